package app.ads.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Defines the Facebook ad network configuration within the RemoteConfig.
 * This class provides the identifier for the Facebook ad network.
 */
public class FacebookConfig {
    // The identifier for the Facebook ad network.
    // Serialized name is "app_id" and it's exposed for serialization.
    @SerializedName("app_id")
    @Expose
    private String appId;

    /**
     * Returns the identifier for the Facebook ad network.
     *
     * @return String, the application ID for the Facebook ad network.
     */
    public String getAppId() {
        // Returns null when the "facebook" object has no "app_id" key, because Gson leaves absent
        // fields unset.
        return appId;
    }
}
