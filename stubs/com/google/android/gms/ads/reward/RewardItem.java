package com.google.android.gms.ads.reward;

/**
 * Stand-in for the ads service's reward: b() is the amount.
 */
public interface RewardItem {

    int b();
}
