package app.ads;

import android.app.Activity;

/**
 * Holds the config address; {@link #fetch()} does nothing.
 */
public class ConfigFetcher {

    /**
     * Stored here but not read by fetch.
     */
    String configUrl = "http://www.studio.example/json/adnroid/bricksball9";

    private Activity activity;

    public ConfigFetcher(Activity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing, so AdManager's call to it has no effect.
     */
    public void fetch() {
    }
}
