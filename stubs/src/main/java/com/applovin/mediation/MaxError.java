// Stand-in for AppLovin MAX (com.applovin.mediation): no ad server here; a load answers at once with a blank placeholder ad.
package com.applovin.mediation;

/** Never produced here: every load is answered with a placeholder ad. */
public class MaxError {
    MaxError() {
    }
}
