package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the ads service's rewarded video: a() is loaded?, b() shows it.
 */
public interface RewardedVideoAd {

    void loadAd(String adUnitId, AdRequest request);

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    boolean a();

    void b();
}
