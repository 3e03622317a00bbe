package com.google.android.gms.ads;

/**
 * Stand-in for the ads service's listener; onAdClosed is told when an ad is closed.
 */
public class AdListener {

    public void onAdClosed() {
    }
}
