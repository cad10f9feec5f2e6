package app.ads.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Defines the Applovin integration within the RemoteConfig.
 * This class provides the identifier for Applovin's ad network setup.
 */
public class ApplovinConfig {
    // The identifier used within Applovin's network.
    // Serialized name is "app_id" and it's exposed for serialization.
    @SerializedName("app_id")
    @Expose
    private String appId;

    /**
     * Returns the identifier for the application within the Applovin network.
     *
     * @return String, the application ID for Applovin ads.
     */
    public String getAppId() {
        // Returns null when the "applovin" object has no "app_id" key, because Gson leaves absent
        // fields unset.
        return appId;
    }
}
