package app.ads.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Defines the PlacementConfig, which holds the "global" placement entry.
 * This class provides a method to retrieve it.
 */
public class PlacementConfig {
    // The strings of the "global" placement entry.
    // Serialized name is "global" and it's exposed for serialization.
    @SerializedName("global")
    @Expose
    private List<String> global = null;

    /**
     * Returns the strings of the "global" placement entry.
     *
     * @return List<String>, the global placement entries.
     */
    public List<String> getGlobal() {
        // Returns null, not an empty list, when the JSON has no "global" key. A present key
        // replaces the null initializer.
        return global;
    }
}
