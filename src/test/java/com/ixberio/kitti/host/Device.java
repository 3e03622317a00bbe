package com.ixberio.kitti.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device and system around the app under Robolectric, shared by the start harness and the
 * tests: sound for MediaPlayer, starting the activities the app asks for, passing time, and what
 * the screen shows.
 */
public class Device {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Gives MediaPlayer the sounds' length, which Robolectric cannot read from the files.
     */
    public static void setUp() {
        // Every source reports a 200 ms length, so sound completions fall on the looper clock that
        // idle() advances.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(200, 0));
    }

    /**
     * A device on a WiFi network, whose player granted the app the permissions it asks for.
     */
    public static void wifiConnected() {
        // The active network is a connected WiFi one.
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_WIFI_STATE,
                android.Manifest.permission.CHANGE_NETWORK_STATE, android.Manifest.permission.CHANGE_WIFI_STATE,
                android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.WRITE_SETTINGS,
                android.Manifest.permission.INTERNET);
    }

    /**
     * The launcher intent the manifest names, started as the system starts it.
     */
    public static Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // The intent must name a component; its class is the activity built.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start and resume up to visible, as a real
            // launch would.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the activity the app asked for last, or returns null when it asked for none.
     */
    public static <T extends Activity> T follow() {
        // Any earlier intents still queued are dropped; only the last one is started.
        Intent intent = nextIntent();
        return intent == null ? null : Device.<T>start(intent);
    }

    public static Intent peekIntent() {
        // Looks at the next queued intent without taking it off the queue.
        return shadowOf(app()).peekNextStartedActivity();
    }

    public static Intent nextIntent() {
        Intent intent = null;
        // Drains the whole queue of started intents. Returns the last one, or null when nothing
        // was started.
        for (Intent next = shadowOf(app()).getNextStartedActivity(); next != null; next = shadowOf(app()).getNextStartedActivity()) {
            intent = next;
        }
        return intent;
    }

    /**
     * Hands what the finished callee set as its result to the caller, as the system does.
     */
    public static void returnResult(Activity caller, Intent request, Activity callee) {
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    public static void idle(long ms) {
        // Moves the main looper's clock forward and runs what falls due, without sleeping real
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Lets the main thread run what other threads posted to it until the condition holds.
     */
    public static void waitFor(java.util.function.BooleanSupplier condition, long ms) throws InterruptedException {
        // The deadline is in real time. Each pass sleeps 20 ms and runs 50 ms of looper time, so
        // looper time runs ahead of the wall clock.
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            idle(50);
        }
    }

    public static void screenshot(View root, File file) throws IOException {
        // The view must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file's path needs a parent directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Texts come in depth-first order. A view that is not VISIBLE hides its whole subtree, and
     * empty texts are skipped.
     */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++) {
                    texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(index)));
                }
            }
        }
        return texts;
    }
}
