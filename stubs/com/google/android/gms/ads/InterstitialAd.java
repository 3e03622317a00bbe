package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads service's full-screen ad. Nothing ever loads: a() (is loaded) stays false,
 * so b() (show) is never reached by the app.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean a() {
        return false;
    }

    public void b() {
    }
}
