// Stand-in for Facebook Audience Network (com.facebook.ads): the reward data given with an ad load.
package com.facebook.ads;

public class RewardData {
    private final String userId;
    private final String currency;
    private final int amount;

    public RewardData(String userId, String currency, int amount) {
        this.userId = userId;
        this.currency = currency;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return "RewardData(" + userId + ", " + currency + ", " + amount + ")";
    }
}
