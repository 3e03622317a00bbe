package com.ixberio.kitti.host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app in its host as Android does (the Application, then the manifest's launcher),
 * lets the splash hand over, and reports the screen it reaches. README: the start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Device.setUp();
        Activity splash = Device.launch();
        // Native graphics mode makes draw() produce real pixels; this shot is the splash as first
        // drawn.
        Device.screenshot(splash.getWindow().getDecorView(), new File("target/screens/splash.png"));
        // 3000 ms of looper time lets the splash's timed hand-over run.
        Device.idle(3000);
        // follow() returns null when the splash started nothing, and the lines below then fail on
        // it.
        Activity screen = Device.follow();
        File shot = new File("target/screens/start.png");
        Device.screenshot(screen.getWindow().getDecorView(), shot);
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("Texts: " + Device.visibleTexts(screen.getWindow().getDecorView()));
        System.out.println("Screenshot: " + shot.getAbsolutePath());
    }
}
