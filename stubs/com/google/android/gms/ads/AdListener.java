package com.google.android.gms.ads;

/**
 * Stand-in for the ads service's listener; c() is told when an ad is closed.
 */
public class AdListener {

    public void c() {
    }
}
