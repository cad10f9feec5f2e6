// Stand-in for AppLovin MAX (com.applovin.mediation): no ad server here; a load answers at once with a blank placeholder ad.
package com.applovin.mediation;

public class MaxReward {
    public MaxReward() {
    }
}
