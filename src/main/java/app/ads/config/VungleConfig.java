package app.ads.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Defines the Vungle ad network integration within the RemoteConfig.
 * This class provides the identifier for the Vungle ad network.
 */
public class VungleConfig {
    // The identifier for the application within the Vungle network.
    // Serialized name is "app_id" and it's exposed for serialization.
    @SerializedName("app_id")
    @Expose
    private String appId;

    /**
     * Returns the identifier for the application within the Vungle network.
     *
     * @return String, the application ID for Vungle.
     */
    public String getAppId() {
        // Returns null when the "vungle" object has no "app_id" key, because Gson leaves absent
        // fields unset.
        return appId;
    }
}
