/*
 * Drives the multiplayer hotspot screens from the main menu under Robolectric, taking each next
 * screen through Device.follow. Each flow starts without permission to change system settings.
 * Every test must therefore first see the system settings screen requested, then grant the
 * permission before hosting or joining continues. The tests cover hosting where the hotspot cannot
 * start, joining whether or not WiFi can be switched on, the list of game networks, and removal of
 * the game network when the menu is destroyed.
 */
package com.ixberio.kitti.activities;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixberio.kitti.R;
import com.ixberio.kitti.host.Device;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HotspotTest {

    private MainMenuActivity menu;

    @Before
    public void openMenu() {
        Device.setUp();
        Device.wifiConnected();
        // MODE_ERRORED means the app lacks the write-settings grant, so the hotspot button must
        // ask for it.
        writeSettings(AppOpsManager.MODE_ERRORED);
        menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
    }

    private static void writeSettings(int mode) {
        // Sets the write-settings app-op for this app's own uid and package in the shadow
        // AppOpsManager.
        shadowOf((AppOpsManager) Device.app().getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), Device.app().getPackageName(), mode);
    }

    /** The player allows the app to change system settings on the screen the app opened. */
    private static void grantWriteSettings(HandlerActivity handler) {
        Intent request = shadowOf(handler).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.getAction());
        writeSettings(AppOpsManager.MODE_ALLOWED);
        // Hands the settings screen's result back to the handler, as when the player returns from
        // it; the grant is already in place by then.
        shadowOf(handler).receiveResult(request, 0, null);
    }

    @Test
    public void hostHotspotNeedsTheGrantAndFailsWhereTheDeviceHasNoHotspotCall() throws Exception {
        menu.multiPlayerBtn.performClick();
        ((MultiplayerActivity) Device.follow()).host.performClick();
        ((SelectGameBoardActivity) Device.follow()).boat1.performClick();
        HandlerActivity handler = Device.follow();
        handler.hotspot.performClick();
        grantWriteSettings(handler);

        // A LoadingDialog is showing while the hotspot is being started.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof LoadingDialog);
        Device.waitFor(() -> !progress.isShowing(), 10000);
        WifiManager wifi = (WifiManager) handler.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The failed hotspot leaves WiFi off and no address shown.
        assertFalse(wifi.isWifiEnabled());
        assertEquals("", handler.ip_addr.getText().toString());
    }

    /** Join, HOTSPOT and the grant: the join dialog opens once WiFi is on, or the device refused it. */
    private LinearLayout joinHotspot() throws Exception {
        menu.multiPlayerBtn.performClick();
        ((MultiplayerActivity) Device.follow()).join.performClick();
        HandlerActivity handler = Device.follow();
        handler.hotspot.performClick();
        grantWriteSettings(handler);
        // The join dialog counts as open once the latest dialog holds the server list view.
        Device.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.list_server) != null, 10000);
        return (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.list_server);
    }

    @Test
    public void joinHotspotOpensTheListWhereTheDeviceRefusesToSwitchWifiOn() throws Exception {
        WifiManager wifi = (WifiManager) menu.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        // With WiFi not modifiable, setWifiEnabled calls have no effect, so WiFi stays off and the
        // list must still open.
        shadowOf(wifi).setWifiModifiable(false);
        joinHotspot();
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void leavingTheMenuForgetsTheGameNetworkItIsOn() {
        WifiManager wifi = (WifiManager) menu.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration network = new WifiConfiguration();
        // The configured SSID is in quotes, as Android stores configured networks, while the
        // connection's SSID below is set without quotes.
        network.SSID = "\"Kitty_Asha\"";
        WifiInfo connection = ShadowWifiInfo.newInstance();
        shadowOf(connection).setSSID("Kitty_Asha");
        shadowOf(connection).setNetworkId(wifi.addNetwork(network));
        shadowOf(wifi).setConnectionInfo(connection);
        // A second menu is built and destroyed; destroying it must remove the configured game
        // network the device is connected to.
        Robolectric.buildActivity(MainMenuActivity.class).setup().destroy();
        assertTrue(wifi.getConfiguredNetworks().isEmpty());
    }

    @Test
    public void joinHotspotListsTheGameNetworksFound() throws Exception {
        WifiManager wifi = (WifiManager) menu.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ScanResult game = new ScanResult();
        game.SSID = "Kitty_Asha";
        ScanResult home = new ScanResult();
        home.SSID = "HomeNet";
        // One ordinary network and one named like a game network.
        shadowOf(wifi).setScanResults(Arrays.asList(home, game));
        wifi.setWifiEnabled(false);

        LinearLayout servers = joinHotspot();
        Device.waitFor(() -> servers.getChildCount() > 0, 10000);
        assertTrue(wifi.isWifiEnabled());
        // A single game network found gives three children, and the second shows the part after
        // Kitty_ in capitals.
        assertEquals(3, servers.getChildCount());
        assertEquals("ASHA", ((TextView) servers.getChildAt(1)).getText().toString());
    }
}
