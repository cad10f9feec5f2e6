package app.ads.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Defines the IronSource integration within the RemoteConfig.
 * This class provides the identifier for the IronSource app.
 */
public class IronSourceConfig {
    // The identifier for the application within the IronSource network.
    // Serialized name is "app_id" and it's exposed for serialization.
    @SerializedName("app_id")
    @Expose
    private String appId;

    /**
     * Returns the identifier for the application within the IronSource network.
     *
     * @return String, the application ID for IronSource.
     */
    public String getAppId() {
        // Returns null when the "ironsource" object has no "app_id" key, because Gson leaves
        // absent fields unset.
        return appId;
    }
}
