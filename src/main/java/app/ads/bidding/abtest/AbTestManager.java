package app.ads.bidding.abtest;

import com.facebook.biddingkit.abtesting.ABTest;
import com.facebook.biddingkit.abtesting.ABTestSegment;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the A/B testing segments for bidding.
 */
public class AbTestManager implements ABTest {
    // List of segments used for A/B testing.
    List<ABTestSegment> segments = new ArrayList<ABTestSegment>();

    // The current active segment in the A/B test.
    private ABTestSegment currentSegment ;


    /**
     * Returns the current active segment for A/B testing.
     *
     * @return ABTestSegment, the current active segment.
     */
    @Override
    public ABTestSegment getCurrent() {
        // Returns null unless currentSegment is assigned. This class only declares the segment
        // list and never fills it.
        return currentSegment;
    }



}
