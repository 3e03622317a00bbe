/*
 * Checks the app's start: the launcher activity is the splash, which finishes after 3000 of idle
 * time and opens the main menu showing 1000 coins. It also checks that rerunning the application's
 * onCreate replaces stored avatar and coin picks with the expected defaults.
 */
package com.ixberio.kitti.activities;

import android.app.Activity;

import com.ixberio.kitti.KittiApplication;
import com.ixberio.kitti.R;
import com.ixberio.kitti.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTheSplashThenTheMainMenu() {
        Device.setUp();
        assertTrue(Device.app() instanceof KittiApplication);
        Activity splash = Device.launch();
        assertTrue(splash instanceof SplashActivity);

        Device.idle(3000);
        assertTrue(splash.isFinishing());
        MainMenuActivity menu = Device.follow();
        assertEquals("1000", menu.coin_count.getText().toString());
    }

    @Test
    public void anUpdateMovesAPickThatNoLongerExistsToTheFirstChoice() {
        // Stored picks from before the update: avatar 9 and coin 2, marked as migrated from "2.6".
        // Calling onCreate again applies the migration, and it must give avatar_1 and coin_3.
        Device.app().getSharedPreferences("kitti", 0).edit().putInt("avatar", 9).putInt("coin", 2)
                .putString("migrated_version", "2.6").apply();
        Device.app().onCreate();
        assertEquals(R.drawable.avatar_1, SettingsActivity.getAvatar(Device.app()));
        assertEquals(R.drawable.coin_3, SettingsActivity.getCoin(Device.app()));
    }
}
