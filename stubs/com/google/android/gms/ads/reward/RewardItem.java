package com.google.android.gms.ads.reward;

/**
 * Stand-in for the ads service's reward and its amount.
 */
public interface RewardItem {

    /**
     * Lacks the service's getType.
     */
    int getAmount();
}
