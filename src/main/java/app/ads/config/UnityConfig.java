package app.ads.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Defines the UnityConfig, which holds the configuration for the Unity ad network.
 * This class provides the application ID for Unity's ad network.
 */
public class UnityConfig {
    // The identifier for the application within the Unity ad network.
    // Serialized name is "app_id" and it's exposed for serialization purposes.
    @SerializedName("app_id")
    @Expose
    private String appId;

    /**
     * Returns the application ID for Unity's ad network.
     *
     * @return String, the application ID for Unity ad network.
     */
    public String getAppId() {
        // Returns null when the "unity" object has no "app_id" key, because Gson leaves absent
        // fields unset.
        return appId;
    }
}
