/*
 * Runs once at process start, before any activity is created. It records the app version in
 * settings, migrates stored settings if needed, initialises the Mobile Ads SDK and installs
 * Calligraphy's default font.
 */
package com.ixberio.kitti;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.ixberio.kitti.activities.SettingsActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Android Application subclass
 */

public class KittiApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SettingsActivity.setVersion(this, "2.7");

        SettingsActivity.migrateIfNeeded(this);

        // Set up the ads library
        MobileAds.initialize(this);

        // Calligraphy uses this font for text views that set no fontPath attribute; the fontPath
        // attr lets a layout choose another font.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Card-fonts.otf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }
}
