package com.ixberio.kitti.activities;

import android.app.Activity;

import com.ixberio.kitti.KittiApplication;
import com.ixberio.kitti.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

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
}
