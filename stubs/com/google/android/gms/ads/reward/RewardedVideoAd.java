package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the ads service's rewarded video.
 */
public interface RewardedVideoAd {

    void loadAd(String adUnitId, AdRequest request);

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    boolean isLoaded();

    void show();
}
