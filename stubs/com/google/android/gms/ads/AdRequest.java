package com.google.android.gms.ads;

/**
 * Stand-in for the ads service's request; no ad server is reached with it.
 */
public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
