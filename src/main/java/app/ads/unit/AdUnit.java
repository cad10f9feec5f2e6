/*
 * Describes one ad unit by network, placement, eCPM, currency and pricing model. The public
 * constructor forwards to the private one with currency USD. That constructor parses the eCPM
 * text, scales it by 100 and raises a non-positive minimum price to 1.
 */
package app.ads.unit;

import app.ads.AdType;

public class AdUnit {
    public String getCurrency() {
        return currency;
    }

    private String placement = "";
    /**
     * These defaults are overwritten by the private constructor, which the only public constructor
     * always reaches.
     */
    private double ecpm = -1;
    private double minPrice;
    private AdType network = AdType.INVAILD_ID;

    private String currency = "USD";
    private String pricingModel = "CPM";




    public AdUnit(AdType network, String placement, String ecpm, double minPrice, String pricingModel) {
        this(network, placement, ecpm, "USD", minPrice, pricingModel);

    }

    public double getEcpm() {
        return ecpm;
    }

    public String getPricingModel() {
        return pricingModel;
    }

    public AdType getNetwork() {
        return network;
    }

    public String getPlacement() {
        return placement;
    }

    private AdUnit(AdType network, String placement, String ecpm, String currency, double minPrice, String pricingModel) {
        double newEcpm = 0;
        try {
            // Unparseable text leaves 0. For example, "1.25" becomes 125.0 after scaling and "abc"
            // becomes 0.0.
            newEcpm = Double.parseDouble(ecpm);
        } catch (NumberFormatException ignored) {
        }

        this.minPrice = minPrice;
        // A zero or negative minimum becomes 1; for example, -0.5 is stored as 1.
        if (minPrice <= 0) {
            this.minPrice = 1;
        }
        this.network = network;
        this.placement = placement;
        this.ecpm = newEcpm * 100;
        this.currency = currency;
        this.pricingModel = pricingModel;
    }
}
