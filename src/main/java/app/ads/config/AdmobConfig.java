package app.ads.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Defines the Admob integration within the RemoteConfig.
 * This class provides the identifier for the AdMob app.
 */
public class AdmobConfig {
    // The identifier for the application within the AdMob network.
    // Serialized name is "app_id" and it's exposed for serialization.
    @SerializedName("app_id")
    @Expose
    private String appId;

    /**
     * Returns the identifier for the application within the AdMob network.
     *
     * @return String, the application ID for AdMob.
     */
    public String getAppId() {
        // Returns null when the "admob" object has no "app_id" key, because Gson leaves absent
        // fields unset.
        return appId;
    }
}
