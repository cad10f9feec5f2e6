/*
 * Fetches the Facebook and AppLovin bidder tokens off the main thread with an AsyncTask.
 * doInBackground packs both tokens into a TokenResult, and onPostExecute, which AsyncTask runs on
 * the main thread, unpacks it into one listener call.
 */
package app.ads.bidding.token;

import android.content.Context;
import android.os.AsyncTask;

import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.BidderTokenProvider;

public class BidTokenFetcher extends AsyncTask<Void, Void, BidTokenFetcher.TokenResult> {
    private Context context;
    private BidTokenListener listener;

    public BidTokenFetcher(Context context, BidTokenListener listener) {
        // Keeps the application context rather than the one passed in, so the running task does
        // not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    protected TokenResult doInBackground(Void... voids) {
        String facebookToken = BidderTokenProvider.getBidderToken(context);
        String appLovinToken = AppLovinSdk.getInstance(context).getAdService().getBidToken();
        return new TokenResult(appLovinToken, facebookToken);
    }

    @Override
    protected void onPostExecute(TokenResult result) {
        listener.onBidTokenReady(result.appLovinToken, result.facebookToken);
    }

    public static class TokenResult {
        private String appLovinToken;
        private String facebookToken;

        public TokenResult(String appLovinToken, String facebookToken) {
            this.appLovinToken = appLovinToken;
            this.facebookToken = facebookToken;
        }
    }
}
