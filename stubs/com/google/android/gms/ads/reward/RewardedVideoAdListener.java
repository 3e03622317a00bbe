package com.google.android.gms.ads.reward;

/**
 * Stand-in for the ads service's rewarded video listener, with the members the app implements.
 */
public interface RewardedVideoAdListener {

    void a();

    void b();

    void c();

    void d();

    void onRewarded(RewardItem reward);

    void e();

    void f();

    void onRewardedVideoAdFailedToLoad(int error);
}
