// Stand-in for Facebook's bidding kit (com.facebook.biddingkit.abtesting): the A/B test the project's
// AbTestManager implements.
package com.facebook.biddingkit.abtesting;

public interface ABTest {
    ABTestSegment getCurrent();
}
