// Stand-in for Google Mobile Ads (com.google.android.gms.ads): told of the reward when a rewarded ad
// is watched.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
