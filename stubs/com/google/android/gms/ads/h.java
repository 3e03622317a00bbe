package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads service's set-up call. There is no ad server here: nothing is set up and
 * no ad ever loads.
 */
public class h {

    public static void a(Context context) {
    }
}
