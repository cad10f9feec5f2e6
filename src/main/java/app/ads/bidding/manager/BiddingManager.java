/*
 * Keeps the bidding state as a singleton. init stores the context and listener, creates an
 * AbTestManager and starts a BidTokenFetcher. That fetcher's result arrives later through
 * onBidTokenReady and fills the two token fields. setUnits supplies the list that canShowBidding
 * searches by placement. canShowBidding compares the found unit's eCPM with currentUnit's and
 * clears currentUnit when the comparison fails, so a later isBidReady returns false.
 */
package app.ads.bidding.manager;

import android.content.Context;
import android.text.TextUtils;

import app.ads.AdEventListener;
import app.ads.AdManager;
import app.ads.AdType;
import app.ads.bidding.abtest.AbTestManager;
import app.ads.bidding.token.BidTokenFetcher;
import app.ads.bidding.token.BidTokenListener;
import app.ads.unit.AdUnit;

import com.elrabex.util.EventLogger;

import java.util.List;

/**
 * Manages bidding state for ads.
 */
public class BiddingManager implements BidTokenListener {
    private Context context = null;
    private List<AdUnit> units = null;
    private AdUnit currentUnit = null;
    private AdEventListener listener = null;
    /**
     * When true, prepare returns at once. The field is package-private, so code in this package
     * can set it directly.
     */
    boolean disabled = false;
    private AbTestManager abTest;
    /**
     * Filled by onBidTokenReady and null until the fetch started by init has finished;
     * appLovinToken below follows the same rule.
     */
    String facebookToken;
    String appLovinToken;
    private BiddingManager() {
    }

    public static final BiddingManager getInstance() {
        return instance;
    }

    /**
     * Initializes the A/B testing configuration.
     */
    private void initAbTest() {
        abTest = new AbTestManager();
    }

    /**
     * Created when the class is initialized, so getInstance returns this same object on every
     * call.
     */
    private static final BiddingManager instance = new BiddingManager();
    private static boolean initialized = false;

    /**
     * Sets the ad units for the bidding process.
     *
     * @param units List of AdUnit instances.
     */
    public void setUnits(List<AdUnit> units) {
        // Stores the list reference as given. canShowBidding searches this list through findUnit,
        // so it must be set before that search runs.
        this.units = units;
    }

    @Override
    public void onBidTokenReady(String appLovinToken, String facebookToken) {
        this.facebookToken = facebookToken;
        this.appLovinToken = appLovinToken;
        log("onBidTokenReady");

    }


    /**
     * Initializes the bidding process.
     *
     * @param context   The context of the application.
     * @param listener  The ad event listener.
     */
    public void init(Context context, AdEventListener listener) {
        this.context = context;
        initSdk(context);
        initAbTest();
        this.listener = listener;

        // The fetch runs in the background, so init returns before the tokens exist; they arrive
        // later through onBidTokenReady.
        BidTokenFetcher tokenFetcher = new BidTokenFetcher(context, this);
        tokenFetcher.execute();
    }

    private void initSdk(Context context) {
    }

    public boolean canShowBidding(String placement) {
        log("adjustBiding mCurrentUnits == null？  :" + (currentUnit == null));
        // Without a current unit there is nothing to compare against, so the check fails before
        // any search and nothing is cleared.
        if (currentUnit == null)
            return false;
        AdUnit unit = findUnit(this.units, placement);
        // The placement's unit may show only when its eCPM does not exceed the current one. For
        // example, a unit at 150.0 against a current 200.0 gives true, 250.0 gives false, and a
        // missing unit also gives false.
        boolean canShow = unit != null && unit.getEcpm() <= currentUnit.getEcpm();
        if (canShow) {
            // Logging errors are swallowed so they cannot change the result. With placement home,
            // current placement bidA and eCPM 200.0 the label reads p:home_bidA_200.0.
            try {
                EventLogger.logEvent("adjustbidding", "p:" + placement + "_" + currentUnit.getPlacement() + "_" + currentUnit.getEcpm());
            } catch (Exception ignored) {
            }
        }
        log("adjustBiding canShowBidding？  :" + canShow);
        if (!canShow) {
            // A failed check drops the current unit, so isBidReady returns false afterwards.
            clearCurrent();
        }
        return canShow;
    }

    public boolean isBidReady() {
        return currentUnit != null;
    }

    public AdUnit findUnit(List<AdUnit> units, String place) {
        // A null or empty placement returns null without touching the list, which must otherwise
        // be non-null.
        if (TextUtils.isEmpty(place))
            return null;
        int i = 0;
        // Linear scan that stops at the first unit whose placement equals place, so with
        // duplicates the earliest one wins. Every unit scanned needs a non-null placement.
        for (; i < units.size() && !units.get(i).getPlacement().equals(place); i++
        ) {
        }

        // Reaching the end of the list means no unit matched.
        if (i == units.size())
            return null;
        return units.get(i);
    }

    public void clearCurrent() {
        if (currentUnit != null) {
            if (currentUnit.getNetwork() == AdType.BIDER_FACEBOOK_ADS) {
                throw new NullPointerException();
            }
        }
        currentUnit = null;
    }

    public void prepare(String place, List<AdUnit> units, AdManager manager) {
        if (disabled) {
            return;
        }
    }

    public AdUnit getCurrentUnit() {
        return currentUnit;
    }

    public void showBidAd() {
        if (currentUnit != null) {
            if (currentUnit.getNetwork() == AdType.BIDER_APPLOVIN_ADS) {
                throw new NullPointerException();
            }
            if (currentUnit.getNetwork() == AdType.BIDER_FACEBOOK_ADS) {
                throw new NullPointerException();
            } else if (currentUnit.getNetwork() == AdType.BIDER_TAPJOY_ADS) {
                throw new NullPointerException();
            } else if (currentUnit.getNetwork() == AdType.BIDER_CHARTBOOST_ADS) {
                throw new NullPointerException();
            } else if (currentUnit.getNetwork() == AdType.BIDER_IRONSOURCE_ADS) {
            }
        }
    }

    public static void log(String msg) {
    }
}
