package app.ads.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Defines the RemoteConfig, holding the remote ad settings.
 * This class provides a structured way to handle SDK settings and placement configurations.
 */
public class RemoteConfig {
    @SerializedName("sdk_config")
    @Expose
    private SdkConfig sdkConfig; // Stores the SDK configuration.

    @SerializedName("placement_config")
    @Expose
    private PlacementConfig placementConfig; // Stores the placement configuration.

    /**
     * This is a boxed Integer, so a missing key leaves it null rather than 0, and unboxing it
     * would then throw NullPointerException.
     */
    @SerializedName("queue_reset_interval")
    @Expose
    private Integer queueResetInterval; // Interval for resetting the ad queue.

    @SerializedName("cap_reset_interval")
    @Expose
    private Integer capResetInterval; // Interval for resetting ad caps.

    @SerializedName("queue_load_interval")
    @Expose
    private Integer queueLoadInterval; // Interval for loading the ad queue.

    @SerializedName("queue_over_interval")
    @Expose
    private Integer queueOverInterval;

    /**
     * Primitive booleans read as false when their key is absent from the JSON.
     */
    @SerializedName("open_bidding_r1")
    @Expose
    private boolean openBiddingR1; // Indicates whether to open the Bidding model r1.

    /**
     * Stays 0.0 when the key is absent.
     */
    @SerializedName("ecpm_multiply")
    @Expose
    private double ecpmMultiply;

    @SerializedName("open_charboost")
    @Expose
    private boolean openCharboost; // Indicates whether to enable Chartboost ads.

    @SerializedName("open_tapjoy")
    @Expose
    private boolean openTapjoy; // Indicates whether to open the tapjoy.

    @SerializedName("open_facebook_bider")
    @Expose
    private boolean openFacebookBider; // Indicates whether to open the Facebook bidder.


    /**
     * The key is case-sensitive, with a capital M. This int flag reads as 0 when the key is
     * absent.
     */
    @SerializedName("open_Max_r1")
    @Expose
    private int openMaxR1;

    /**
     * Returns null when "placement_config" is missing from the JSON.
     */
    public PlacementConfig getPlacementConfig() {
        return placementConfig;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }


    public int getOpenMaxR1() {
        return openMaxR1;
    }

    public boolean isOpenCharboost() {
        return openCharboost;
    }

    public boolean isOpenTapjoy() {
        return openTapjoy;
    }

    public boolean isOpenBiddingR1() {
        return openBiddingR1;
    }
}
