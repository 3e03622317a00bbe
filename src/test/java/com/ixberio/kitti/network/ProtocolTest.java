/*
 * Tests the game's message handling and its socket transport. The Screen presenter records each
 * callback that GameHandler.onText triggers, as text, so the order of callbacks can be asserted.
 * message wraps content in the JSON envelope that the handler and the socket path read. The later
 * tests run a real MessageServer and KittyNetwork over loopback ports and check start-up failure,
 * acknowledgement replies and shutdown.
 */
package com.ixberio.kitti.network;

import android.content.Intent;

import com.google.gson.Gson;
import com.ixberio.kitti.activities.GamePlayActivity;
import com.ixberio.kitti.activities.HandlerActivity;
import com.ixberio.kitti.callbacks.DeckPresenter;
import com.ixberio.kitti.callbacks.ValueListener;
import com.ixberio.kitti.game.Card;
import com.ixberio.kitti.game.GameHandler;
import com.ixberio.kitti.game.GameMessage;
import com.ixberio.kitti.game.PlayerInfo;
import com.ixberio.kitti.game.Region;
import com.ixberio.kitti.game.ResultRanker;
import com.ixberio.kitti.host.Device;
import com.ixberio.kitti.network.connection.ConnectionType;
import com.ixberio.kitti.network.connection.MessageServer;
import com.ixberio.kitti.network.services.ServerThread;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    /** Writes down what the messages ask of the screen. */
    static class Screen implements DeckPresenter {
        /**
         * Callbacks in the order they arrived, each formatted by the method that logged it.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Read inside onDataLoaded, so that the logged device count is the room's size at the
         * moment of the callback.
         */
        GameHandler room;

        public void onRefresh() { calls.add("refresh"); }
        public void onDataLoaded(PlayerInfo player) { calls.add("player " + player.name + " " + player.money + " " + player.playerNum + " " + player.server + " of " + room.devices.size()); }
        public void onPlayed(ResultRanker round, int index) { calls.add("played " + round.cards.size() + " by " + index); }
        public void onFailure(GameMessage message) { calls.add("state " + message.type + " of " + message.playerIndex); }
        public void onCardPlaced(Card card, int seat) { calls.add("card " + card.rank + card.value.suit + " to " + seat); }
        public void onIndexChanged(int index) { calls.add("turn " + index); }
        public void onClear() { calls.add("dealt"); }
        public void onDone() { calls.add("done"); }
    }

    /**
     * The msg_id of 300 is the same id under which the socket test registers its reply listener.
     */
    private static String message(int type, String content) {
        return "{\"msg_type\":" + type + ",\"msg_id\":300,\"content\":" + content + "}";
    }

    private static Screen screen(GameHandler room) {
        Screen screen = new Screen();
        screen.room = room;
        room.setListener(screen);
        return screen;
    }

    @Test
    public void cardsAreReadFromTheirMessage() throws Exception {
        // ConnectionType.NONE lets the handler be driven by onText alone, with no socket.
        GameHandler room = new GameHandler(new KittyNetwork(ConnectionType.NONE, RuntimeEnvironment.getApplication()));
        Card card = room.parseCard(new JSONObject("{\"type\":\"PAAN\",\"num\":12,\"str\":\"Q\"}"));
        assertEquals(Region.PAAN, card.value.suit);
        assertEquals(12, card.rank);
        assertEquals("Q", card.label);
    }

    @Test
    public void eachMessageTypeReachesTheGame() {
        GameHandler room = new GameHandler(new KittyNetwork(ConnectionType.NONE, RuntimeEnvironment.getApplication()));
        PlayerInfo self = new PlayerInfo();
        self.ready = true;
        // A device already in the room, whose playerNum the type 4 message is expected to change.
        room.devices.add(self);
        Screen screen = screen(room);
        // Two cards: an ace of SURAT for player 1 and a two of ITTY for player 0.
        String cards = "[{\"player\":1,\"num\":14,\"str\":\"A\",\"type\":\"SURAT\"},{\"player\":0,\"num\":2,\"str\":\"2\",\"type\":\"ITTY\"}]";

        room.onText(message(1, "{\"cards\":" + cards + ",\"player_num\":1}"));
        room.onText(message(2, "{\"cards\":" + cards + "}"));
        room.onText(message(3, "{\"name\":\"Guest\",\"ip\":\"a\",\"mac\":\"m\",\"avatar_id\":7,\"money\":900}"));
        room.onText(message(4, "{\"name\":\"Host\",\"ip\":\"b\",\"mac\":\"n\",\"avatar_id\":8,\"client_num\":2,\"info_type\":1,\"money\":60,"
                + "\"devices\":[{\"name\":\"Host\",\"avatar_id\":8,\"ip\":\"b\",\"mac\":\"n\",\"player_num\":0}]}"));
        room.onText(message(5, "{\"message\":\"Game Has been started\"}"));
        room.onText(message(10, "{\"player_turn\":1}"));
        room.onText(message(11, "{\"type\":2,\"playerIndex\":1}"));
        room.onText(message(12, "{\"message\":\"Players already full\"}"));
        // Runs the work posted to the main looper, such as the toast, before the checks.
        ShadowLooper.idleMainLooper();

        // The calls must arrive in exactly this order. The type 12 message adds no call and only
        // shows a toast.
        List<String> expected = new ArrayList<>();
        expected.add("played 2 by 1");
        expected.add("card 14SURAT to 1");
        expected.add("card 2ITTY to 0");
        expected.add("dealt");
        expected.add("player Guest 900 1 false of 2");
        expected.add("player Host 0 0 true of 2");
        expected.add("refresh");
        expected.add("turn 1");
        expected.add("state 2 of 1");
        assertEquals(expected, screen.calls);
        // Expected from the client_num of 2 in the type 4 message.
        assertEquals(2, self.playerNum);
        // The type 4 message's money of 60 is expected in HandlerActivity.boat, while its host is
        // reported above with money 0.
        assertEquals(60, HandlerActivity.boat);
        assertEquals("Players already full", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readyPlayersStartTheGameOnceAllAreReady() {
        GameHandler room = new GameHandler(new KittyNetwork(ConnectionType.NONE, RuntimeEnvironment.getApplication()));
        for (int seat = 0; seat < 2; seat++) {
            PlayerInfo player = new PlayerInfo();
            player.playerNum = seat;
            player.ready = true;
            room.devices.add(player);
        }
        Screen screen = screen(room);
        room.onText(message(6, "{\"player_num\":1,\"is_ready\":true}"));
        // One ready report does not start the game, even though both devices were already marked
        // ready.
        assertFalse(screen.calls.contains("refresh"));
        room.onText(message(6, "{\"player_num\":0,\"is_ready\":true}"));
        // The second report, from seat 0, must end with a refresh.
        assertEquals("refresh", screen.calls.get(screen.calls.size() - 1));
    }

    @Test
    public void malformedMessagesAreDropped() {
        GameHandler room = new GameHandler(new KittyNetwork(ConnectionType.NONE, RuntimeEnvironment.getApplication()));
        Screen screen = screen(room);
        // Three bad inputs: text that is not JSON, an envelope with no content, and content
        // lacking player_turn. None of them may reach the screen.
        room.onText("not a message");
        room.onText("{\"msg_type\":10,\"msg_id\":1}");
        room.onText(message(10, "{\"turn\":1}"));
        assertTrue(screen.calls.isEmpty());
    }

    @Test
    public void aClosedServerStopsListening() throws Exception {
        // Port 0 lets the system choose a free port.
        MessageServer server = new MessageServer(0, new KittyNetwork(ConnectionType.WIFI, RuntimeEnvironment.getApplication()));
        server.open();
        // The test sets running itself before starting the thread. close must then end the
        // listening thread.
        server.running = true;
        Thread listening = new Thread(server);
        listening.start();
        server.close();
        // The join has a time limit, so a server that never stops fails the assertion instead of
        // hanging the test.
        listening.join(5000);
        assertFalse(listening.isAlive());
    }

    @Test
    public void aGameWhoseServerCannotStartClosesWithAMessage() throws Exception {
        Device.setUp();
        List<PlayerInfo> players = new ArrayList<>();
        for (int seat = 0; seat < 2; seat++) {
            PlayerInfo player = new PlayerInfo();
            player.name = "Player " + seat;
            player.playerNum = seat;
            players.add(player);
        }
        // The extras a server game is started with: the seated players as Gson JSON, the WIFI
        // network type, the server role and a boat of 10.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GamePlayActivity.class)
                .putExtra("devices", new Gson().toJson(players)).putExtra("net_type", "WIFI")
                .putExtra("is_server", true).putExtra("boat", 10);
        // Holding the game's server port open keeps its server from starting. The activity must
        // then finish at once with this toast.
        try (ServerSocket taken = new ServerSocket(HandlerActivity.serverPort)) {
            GamePlayActivity game = Device.start(intent);
            assertTrue(game.isFinishing());
            assertEquals("Sorry the network could not be started", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aMessageCrossesTheSocketAndIsAnswered() throws Exception {
        int port;
        // Takes a free port and releases it for the receiver to bind.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        KittyNetwork receiver = new KittyNetwork(ConnectionType.WIFI, RuntimeEnvironment.getApplication());
        receiver.setPort(port);
        BlockingQueue<String> received = new ArrayBlockingQueue<>(4);
        // The receiver's messages land in a queue of capacity 4, so the test can wait on them from
        // this thread.
        receiver.setReceiver(received::add);
        receiver.startServer();
        try {
            KittyNetwork sender = new KittyNetwork(ConnectionType.WIFI, RuntimeEnvironment.getApplication());
            sender.setPort(port);
            BlockingQueue<String> answers = new ArrayBlockingQueue<>(4);
            sender.registerListener(new ValueListener() {
                public void onValueSet(String value) { answers.add("set " + value); }
                public void onValueCleared(String value) { answers.add("cleared " + value); }
            }, 300);
            String text = message(10, "{\"player_turn\":1}");
            sender.sendMessage(text, "127.0.0.1");
            // poll returns null after ten seconds, which fails the comparison instead of blocking.
            assertEquals(text, received.poll(10, TimeUnit.SECONDS));
            String answer = answers.poll(10, TimeUnit.SECONDS);
            // The reply must be the JSON acknowledgement with msg_received true. The raw answer is
            // the failure message.
            assertTrue(answer, answer.startsWith("set ") && new JSONObject(answer.substring(4)).getBoolean("msg_received"));

            // Both frames are written with writeUTF: one claims a msg_length of 99 for a
            // five-character message, the other is not JSON. Each must be answered with
            // msg_received false.
            for (String wrong : new String[]{"{\"msg_id\":5,\"msg_length\":99,\"message\":\"short\"}", "garbage"}) {
                try (Socket socket = new Socket("127.0.0.1", port)) {
                    new DataOutputStream(socket.getOutputStream()).writeUTF(wrong);
                    assertFalse(new JSONObject(new DataInputStream(socket.getInputStream()).readUTF()).getBoolean("msg_received"));
                }
            }
            // Neither rejected frame may have been passed to the receiver.
            assertTrue(received.isEmpty());
        } finally {
            // Stopping in finally keeps the server thread from outliving a failed assertion.
            ServerThread.stop(RuntimeEnvironment.getApplication());
        }
        // Gives the stopped server time to release the port before the connection attempt.
        Thread.sleep(200);
        // The connection must be refused. Any successful connect fails the test.
        try (Socket socket = new Socket("127.0.0.1", port)) {
            throw new AssertionError("the stopped server still answers");
        } catch (ConnectException expected) {
            // the port is closed
        }
    }
}
