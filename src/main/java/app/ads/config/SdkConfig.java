package app.ads.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Defines the SdkConfig, which encompasses the configurations for various ad networks.
 * This class provides the details for different SDKs such as Vungle, Applovin, Admob, etc.
 */
public class SdkConfig {
    // Configuration for Vungle ad network.
    @SerializedName("vungle")
    @Expose
    private VungleConfig vungle;

    // Configuration for Applovin ad network.
    @SerializedName("applovin")
    @Expose
    private ApplovinConfig applovin;

    // Configuration for Admob ad network.
    @SerializedName("admob")
    @Expose
    private AdmobConfig admob;

    // Configuration for Unity ad network.
    @SerializedName("unity")
    @Expose
    private UnityConfig unity;

    // Configuration for Facebook ad network.
    @SerializedName("facebook")
    @Expose
    private FacebookConfig facebook;

    // Configuration for IronSource ad network.
    @SerializedName("ironsource")
    @Expose
    private IronSourceConfig ironSource;

    /**
     * Returns the Admob configuration settings.
     *
     * @return AdmobConfig, containing configuration details for Admob.
     */
    public AdmobConfig getAdmob() {
        // Each getter here returns null when its network's object is absent from "sdk_config".
        // Check the result before calling getAppId().
        return admob;
    }

    /**
     * Returns the Applovin configuration settings.
     *
     * @return ApplovinConfig, containing configuration details for Applovin.
     */
    public ApplovinConfig getApplovin() {
        return applovin;
    }

    /**
     * Returns the Facebook configuration settings.
     *
     * @return FacebookConfig, containing configuration details for Facebook.
     */
    public FacebookConfig getFacebook() {
        return facebook;
    }

    /**
     * Returns the IronSource configuration settings.
     *
     * @return IronSourceConfig, containing configuration details for IronSource.
     */
    public IronSourceConfig getIronSource() {
        // This field is read from the lower-case JSON key "ironsource". A key spelled "ironSource"
        // would not match and would leave it null.
        return ironSource;
    }

    /**
     * Returns the Unity configuration settings.
     *
     * @return UnityConfig, containing configuration details for Unity.
     */
    public UnityConfig getUnity() {
        // Returns null when "unity" is absent.
        return unity;
    }

    /**
     * Returns the Vungle configuration settings.
     *
     * @return VungleConfig, containing configuration details for Vungle.
     */
    public VungleConfig getVungle() {
        // Returns null when "vungle" is absent.
        return vungle;
    }
}
