/*
 * Plays one side of a two-device WiFi game under Robolectric, with native graphics and the
 * HotspotWifi shadow standing in for the device's WiFi. Each test reaches the hosting or joining
 * screen through multiplayer, hostScreen or joinScreen. It then waits, with long limits, for the
 * other process to show up in the clients list or for the expected toast. Full games go through
 * play, which lays the hand out with SinglePlayerTest.strongestFirst, saves screenshots under
 * target/screens and prints the result's visible texts.
 */
package com.ixberio.kitti.activities;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixberio.kitti.GUI.ResultDialog;
import com.ixberio.kitti.R;
import com.ixberio.kitti.host.Device;
import com.ixberio.kitti.host.HotspotWifi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One phone of a WiFi multiplayer game. wifi-play.sh runs two of them at once, each in its own
 * network namespace: host with join, hostRefuses with poorJoin, then hostsHotspotGuest with
 * hotspotJoin.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HotspotWifi.class)
public class WifiPlayer {

    private MainMenuActivity menu;

    @Before
    public void openMenu() {
        // WiFi is marked as connected before the menu activity is created.
        Device.setUp();
        Device.wifiConnected();
        menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
    }

    /**
     * The name is stored in settings before the click. It is the name the other side sees: the
     * host waits for "Guest" and the guest expects "Host".
     */
    private MultiplayerActivity multiplayer(String name) {
        SettingsActivity.setPlayerName(menu, name);
        menu.multiPlayerBtn.performClick();
        return Device.follow();
    }

    private HandlerActivity hostScreen(String name) throws Exception {
        multiplayer(name).host.performClick();
        SelectGameBoardActivity board = Device.follow();
        board.boat1.performClick();
        HandlerActivity handler = Device.follow();
        handler.wifi.performClick();
        // The host's screen is ready once ip_addr shows the host's own name; the wait gives up
        // after 10000.
        Device.waitFor(() -> handler.ip_addr.getText().toString().equals(name), 10000);
        return handler;
    }

    private HandlerActivity joinScreen(String name) throws Exception {
        multiplayer(name).join.performClick();
        HandlerActivity handler = Device.follow();
        handler.wifi.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout servers = (LinearLayout) dialog.findViewById(R.id.list_server);
        // The list's first child is skipped; the wait lasts until a second child appears, and that
        // child must read "Host".
        Device.waitFor(() -> servers.getChildCount() > 1, 60000);
        TextView server = (TextView) servers.getChildAt(1);
        assertEquals("Host", server.getText().toString());
        server.performClick();
        return handler;
    }

    /**
     * Every child of the clients list is read as a TextView.
     */
    private static List<String> names(LinearLayout clients) {
        List<String> names = new ArrayList<>();
        for (int index = 0; index < clients.getChildCount(); index++) {
            names.add(((TextView) clients.getChildAt(index)).getText().toString());
        }
        return names;
    }

    /**
     * The game screen opens when the other side starts the game, so this waits for a pending
     * intent before following it.
     */
    private static GamePlayActivity gameOpens() throws Exception {
        Device.waitFor(() -> Device.peekIntent() != null, 60000);
        return Device.follow();
    }

    /** Done with the hand laid in sets of falling rank, then the game to its result. */
    private static ResultDialog play(GamePlayActivity game, String who) throws Exception {
        Device.waitFor(() -> game.player_cards_layout.getVisibility() == View.VISIBLE, 60000);
        Device.screenshot(game.getWindow().getDecorView(), new File("target/screens/wifi-" + who + "-dealt.png"));
        // Unlike arrange in SinglePlayerTest, the accepted order is set straight on the adapter,
        // without dragging.
        SinglePlayerTest.hand(game).setCards(SinglePlayerTest.strongestFirst(SinglePlayerTest.hand(game).getCards()));
        game.done.performClick();
        // A whole network game can take longer, so the result wait is 120000.
        Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ResultDialog && ShadowDialog.getLatestDialog().isShowing(), 120000);
        ResultDialog result = (ResultDialog) ShadowDialog.getLatestDialog();
        Device.screenshot(result.getWindow().getDecorView(), new File("target/screens/wifi-" + who + "-result.png"));
        System.out.println(who + " saw " + Device.visibleTexts(result.getWindow().getDecorView()));
        return result;
    }

    @Test
    public void host() throws Exception {
        HandlerActivity handler = hostScreen("Host");
        // The game starts only after the guest is listed, and it then has exactly two seats.
        Device.waitFor(() -> names(handler.clients).contains("Guest"), 120000);
        handler.start.performClick();
        GamePlayActivity game = gameOpens();
        assertEquals(2, SinglePlayerTest.game(game).players.size());
        play(game, "host");
    }

    @Test
    public void join() throws Exception {
        HandlerActivity handler = joinScreen("Guest");
        // On the guest's side, the host appears as "Host (Server)" and the start button stays
        // hidden.
        Device.waitFor(() -> names(handler.clients).contains("Host (Server)"), 60000);
        assertEquals(View.GONE, handler.start.getVisibility());
        GamePlayActivity game = gameOpens();
        assertEquals(2, SinglePlayerTest.game(game).players.size());
        play(game, "join");
    }

    @Test
    public void hostRefuses() throws Exception {
        HandlerActivity handler = hostScreen("Host");
        // For 45 rounds of a one-second sleep plus idle time, the host must list no client at all
        // while poorJoin's guest tries to join.
        for (int second = 0; second < 45; second++) {
            Thread.sleep(1000);
            Device.idle(100);
            assertTrue(names(handler.clients).isEmpty());
        }
    }

    @Test
    public void poorJoin() throws Exception {
        // The guest has only 100 coins, and the join must end in the not-enough-coins toast.
        SettingsActivity.setMoney(menu, 100);
        joinScreen("Guest");
        Device.waitFor(() -> "You donot have enough coin to play".equals(ShadowToast.getTextOfLatestToast()), 60000);
    }

    @Test
    public void hostsHotspotGuest() throws Exception {
        // The host side for hotspotJoin; it passes once the guest is listed.
        HandlerActivity handler = hostScreen("Host");
        Device.waitFor(() -> names(handler.clients).contains("Guest"), 120000);
    }

    /** The host's hotspot, as this device's WiFi sees it: its network and, once joined, its address as the gateway (HotspotWifi). */
    @Test
    public void hotspotJoin() throws Exception {
        WifiManager wifi = (WifiManager) menu.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A single scan result whose SSID is "Kitty_Host" is the only network this device's WiFi
        // reports.
        ScanResult hotspot = new ScanResult();
        hotspot.SSID = "Kitty_Host";
        shadowOf(wifi).setScanResults(Collections.singletonList(hotspot));
        multiplayer("Guest").join.performClick();
        HandlerActivity handler = Device.follow();
        handler.hotspot.performClick();
        Device.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.list_server) != null, 20000);
        LinearLayout networks = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.list_server);
        Device.waitFor(() -> networks.getChildCount() > 1, 20000);
        TextView network = (TextView) networks.getChildAt(1);
        // The list shows the network as "HOST", not by its SSID.
        assertEquals("HOST", network.getText().toString());
        network.performClick();
        Device.waitFor(() -> names(handler.clients).contains("Host (Server)"), 60000);
        // Joining stores a configured network whose SSID is wrapped in quotes, as Android's
        // WifiConfiguration stores SSIDs.
        assertEquals("\"Kitty_Host\"", wifi.getConfiguredNetworks().get(0).SSID);
    }
}
