// Stand-in for Facebook's bidding kit (com.facebook.biddingkit.abtesting): a segment of an A/B test;
// the project only holds it.
package com.facebook.biddingkit.abtesting;

public interface ABTestSegment {
}
