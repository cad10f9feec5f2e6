package app.ads;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

/**
 * Helper class to initialize the Audience Network SDK.
 */
public class AudienceNetworkInitializer implements AudienceNetworkAds.InitListener {
    private final Context context;

    private AudienceNetworkInitializer(Context context) {
        this.context = context;
    }

    /**
     * Initialize the Audience Network SDK if it has not already been initialized.
     */
    public static void initAudienceNetwork(Context context) {
        // Skips setup when the SDK reports it is already initialised, so repeat calls start
        // nothing.
        if (!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds.buildInitSettings(context)
                    .withInitListener(new AudienceNetworkInitializer(context)).initialize();
        }
    }

    /**
     * The init result is not acted on.
     */
    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {

    }
}
