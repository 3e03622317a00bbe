package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Stand-in for the ads service's entry point: b() gives the rewarded video ad, which never loads.
 */
public class MobileAds {

    public static RewardedVideoAd b(Context context) {
        return new RewardedVideoAd() {
            @Override
            public void loadAd(String adUnitId, AdRequest request) {
            }

            @Override
            public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            }

            @Override
            public boolean a() {
                return false;
            }

            @Override
            public void b() {
            }
        };
    }
}
