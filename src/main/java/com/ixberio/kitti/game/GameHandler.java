/*
 * Coordinates a networked card game over a KittyNetwork. It keeps the list of known players,
 * builds JSON messages with msg_type, msg_id and content fields, and decodes incoming ones in
 * onText. Each outgoing send draws a random id, registers a ValueListener under that id with the
 * network, then sends the text to one IP; the listener removes itself and reports to a
 * StatusListener or SelectionListener when the network answers. Broadcasts go to every device
 * whose IP differs from this device's and count acknowledgements until all other devices have
 * answered. Decoded PlayerInfo, Card and GameMessage objects go to the DeckPresenter set through
 * setListener, and DeviceJoiner waits on the isBusy flag that sends raise and acknowledgements
 * lower.
 */
package com.ixberio.kitti.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixberio.kitti.callbacks.DeckPresenter;
import com.ixberio.kitti.callbacks.SelectionListener;
import com.ixberio.kitti.callbacks.StatusListener;
import com.ixberio.kitti.callbacks.TextListener;
import com.ixberio.kitti.callbacks.ValueListener;
import com.ixberio.kitti.callbacks.WifiScanListener;
import com.ixberio.kitti.activities.HandlerActivity;
import com.ixberio.kitti.activities.SettingsActivity;
import com.ixberio.kitti.network.KittyNetwork;
import com.ixberio.kitti.network.c.NetworkUtils;
import com.ixberio.kitti.network.d.MessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.ixberio.kitti.network.connection.ConnectionType.HOTSPOT;
import static com.ixberio.kitti.network.connection.ConnectionType.NONE;
import static com.ixberio.kitti.network.connection.ConnectionType.WIFI;

/**
 * The constructor registers this object as the network's TextListener, so every text the network
 * receives reaches onText.
 */
public class GameHandler implements  TextListener {
    private String tag = "Game Handler";
    private DeckPresenter listener;
    /**
     * Read only in onText, where message types 3 and 4 are processed only while it is false.
     */
    public Boolean isHost = false;
    public Boolean isClosed = false;
    /**
     * Known players. In WIFI and HOTSPOT mode, index 0 is this device, added by the constructor;
     * case 4 of onText and sendConnectRequest read and write its playerNum there. Broadcast
     * completion thresholds use this list's size minus one.
     */
    public ArrayList<PlayerInfo> devices = new ArrayList<>();
    public KittyNetwork network;
    /**
     * Raised at the start of each send and lowered when an acknowledgement arrives. It is volatile
     * so that the spinning loop in DeviceJoiner.connect sees writes made by the acknowledgement
     * callbacks.
     */
    private volatile Boolean isBusy = false;
    /**
     * Non-null exactly while a scan-results receiver is registered on the application context.
     * startWifiScan uses it to avoid registering twice, and stopScanning uses it to unregister.
     */
    private BroadcastReceiver scanReceiver = null;
    /**
     * Holds the MessageListener passed to searchDevices, kept as Object and cast back when a type
     * 9 reply arrives or the scan finishes. Before searchDevices runs it is null, so a type 9
     * message then throws a NullPointerException that onText logs.
     */
    private Object connectionListener = null;
    /**
     * Acknowledgement counter shared by sendGameStart, broadcastPlayerTurn, sendState and
     * PlayerCardSender. It returns to zero only when it reaches devices.size() - 1.
     */
    private int receivedCount = 0;
    /**
     * Checked by generateMsgId, which keeps drawing while the candidate id is in this list.
     */
    private ArrayList<Integer> usedMsgIds = new ArrayList<>();
    /**
     * Ready flags keyed by player number as a string, filled by type 6 messages. A repeated report
     * from the same player overwrites its entry, so the size counts distinct players for
     * checkAllReady.
     */
    public HashMap<String,Boolean> readyPlayers = new HashMap<>();

    /**
     * Hooks this handler into the network as its receiver before anything else. Then, for HOTSPOT
     * and WIFI alike, it records this device as the first player, with name and avatar from
     * settings and its own IP and MAC. Any other connection type leaves the device list empty, and
     * later reads of devices.get(0) then fail.
     */
    public GameHandler(KittyNetwork network) {
        this.network = network;
        this.network.setReceiver(this);
        switch (network.type){
            case HOTSPOT:
                PlayerInfo member = new PlayerInfo();
                member.name = SettingsActivity.getName(this.network.getContext());
                member.avatarId = SettingsActivity.getAvatar(this.network.getContext());
                member.ip = NetworkUtils.getIpAddress();
                member.mac = NetworkUtils.getMacAddress();
                member.ready = true;
                member.joinedAt = 0;
                addDevice(member);
                break;
            case WIFI:
                member = new PlayerInfo();
                member.name = SettingsActivity.getName(this.network.getContext());
                member.avatarId = SettingsActivity.getAvatar(this.network.getContext());
                member.ip = NetworkUtils.getIpAddress();
                member.mac = NetworkUtils.getMacAddress();
                member.ready = true;
                member.joinedAt = 0;
                addDevice(member);
                break;
            default:
                break;
        }
    }
    /**
     * Appends the device unless an existing entry has the same playerNum. It returns the device
     * when added and null when rejected; DeviceJoiner relies on that null to skip notifying the
     * presenter. Example: with players 0 and 1 present, a device with playerNum 1 is dropped and
     * one with playerNum 2 is appended.
     */
    private PlayerInfo addDevice(PlayerInfo device){
        PlayerInfo result = device;
        for (PlayerInfo player:devices){
            if (player.playerNum == device.playerNum){
                result = null;
                return result;
            }
        }
        devices.add(device);
        return result;
    }
    /**
     * Answers a type 8 request. For each device in the list marked as server, it sends a type 9
     * message with that server's IP and name to the requesting IP, where onText passes it on to
     * the search listener. On this device an entry is marked server only by case 4 of onText, so
     * with no such entry nothing is sent.
     */
    private void sendDeviceInfo(final String ip){
        for (PlayerInfo  device: devices) {
            if (device.server){
                isBusy = true;
                if (isBusy){
                    Log.e(tag,"sending info to "+ip);
                    isBusy = true;
                    if (this.network.type != NONE){
                        if (this.network.type == WIFI || this.network.type == HOTSPOT) {
                            JSONObject dev = new JSONObject();
                            final JSONObject msg  = new JSONObject();
                            final int msgId = generateMsgId();
                            try {
                                msg.put("ip",device.ip);
                                msg.put("name",device.name);
                                // The listener is registered under the id before the message goes
                                // out, so an answer finds its listener already in place. On
                                // success it lowers isBusy; on failure it only logs.
                                this.network.registerListener(new ValueListener() {
                                    @Override
                                    public void onValueSet(String value) {
                                        network.removeListener(msgId);
                                        isBusy = false;
                                    }

                                    @Override
                                    public void onValueCleared(String value) {
                                        network.removeListener(msgId);
                                        Log.e(tag,"some error occured"+value);
                                    }
                                },msgId);
                                dev.put("msg_type",9);
                                dev.put("content",msg);
                                dev.put("msg_id",msgId);
                                this.network.sendMessage(dev.toString(),ip);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
     }
    // random message id between 233 and 1000 that is not in the used list
    private int generateMsgId(){
        Random rand = new Random();
        // nextInt(768) yields 0 to 767, so adding 233 gives 233 to 1000; for example, a draw of
        // 500 becomes id 733.
        int i = rand.nextInt(768)+233;
        // Each redraw is independent of the previous one, so the number of loop turns has no fixed
        // bound.
        while (this.usedMsgIds.contains(i)){
            i = rand.nextInt(768)+233;
        }
        return i;
    }
    /**
     * Builds a Card from the JSON form that DeviceCardSender and PlayerCardSender write: type is
     * the suit name, num the rank and str the label. Each of the four known suit names becomes a
     * CardValue with that Region and 1. A missing field makes the method print the JSONException
     * and return null, which callers add or place as is.
     */
    public Card parseCard(JSONObject card){
        Card result = null;
        try {
            String type       = card.getString("type");
            int rank          = card.getInt("num");
            CardValue value  = null;
            String label      = card.getString("str");
            switch (type){
                case "SURAT":
                    value  = new CardValue(Region.SURAT, 1);
                    break;
                case "PAAN":
                    value  = new CardValue(Region.PAAN, 1);
                    break;
                case "ITTY":
                    value  = new CardValue(Region.ITTY, 1);
                    break;
                case "CHIDI":
                    value  = new CardValue(Region.CHIDI, 1);
                    break;
            }
            // An unrecognised type leaves value null, so reading value.suit here throws a
            // NullPointerException. This method does not catch it, so it reaches the handler in
            // onText, which logs the raw message.
            Log.e(tag,"card is "+ value.suit+"-"+rank);
            result = new Card(value,rank,label);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Unregisters through the application context, the same one startWifiScan registered on. It
     * then clears the field so a later startWifiScan registers afresh; with no receiver, it only
     * resets the field.
     */
    public void stopScanning(){
        if (scanReceiver != null) {
            network.getContext().getApplicationContext().unregisterReceiver(scanReceiver);
        }
        scanReceiver = null;
    }
    /**
     * Removes entries whose playerNum equals the argument; the parameter, named score, is compared
     * with playerNum.
     */
    public void removeDevice(int score){
        for (int i = 0; i < devices.size(); i++) {
           if (devices.get(i).playerNum == score){
               devices.remove(i);
           }
        }
    }
    /**
     * Sends a type 10 message carrying the turn id to one IP, where onText passes player_turn to
     * the presenter's onIndexChanged. On acknowledgement, callback.onStatusChanged runs and isBusy
     * drops. On failure or a JSON error, the text goes to onStatusText and isBusy stays raised.
     */
    public void sendPlayerTurn(final int id,String ip,final StatusListener callback){
        isBusy = true;
        if (isBusy){
            Log.e(tag,"sending player turn to "+ip);
            isBusy = true;
            if (this.network.type != NONE){
                if (this.network.type == WIFI || this.network.type == HOTSPOT) {
                    JSONObject dev = new JSONObject();
                    final JSONObject msg  = new JSONObject();
                    final int msgId = generateMsgId();
                    try {
                        msg.put("player_turn",id);
                        this.network.registerListener(new ValueListener() {
                            @Override
                            public void onValueSet(String value) {
                                Log.e(tag,"Player turn successfully sent "+value);
                                network.removeListener(msgId);
                                callback.onStatusChanged();
                                isBusy = false;
                            }
                            @Override
                            public void onValueCleared(String value) {
                                Log.e(tag,"some error occured"+value);
                                network.removeListener(msgId);
                                callback.onStatusText(value);
                            }
                        },msgId);
                        dev.put("msg_type",10);
                        dev.put("content",msg);
                        dev.put("msg_id",msgId);
                        this.network.sendMessage(dev.toString(),ip);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onStatusText("json error");
                    }
                }
            }
        }
    }
    /**
     * This presenter receives every decoded message; stop sets it back to null.
     */
    public void setListener(DeckPresenter presenter){
        listener = presenter;
    }
    /**
     * Does nothing while a receiver is already registered, so repeated calls do not stack
     * receivers.
     */
    public void startWifiScan(final WifiScanListener callback){
        Log.e(tag," receiver = "+ scanReceiver);
        if (scanReceiver == null ) {
            // Wi-Fi is forced on before scanning. The loop spins until the manager reports Wi-Fi
            // enabled or setWifiEnabled returns false, so the scan may start with Wi-Fi still off.
            final WifiManager wifiManager = (WifiManager) network.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // until WiFi is on, or the device refuses to switch it on
            while (!wifiManager.isWifiEnabled() && wifiManager.setWifiEnabled(true)){
            }
            // Every scan-results broadcast, including later ones, hands the manager's current
            // results to the callback until stopScanning unregisters it.
            scanReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    callback.onScanResults(wifiManager.getScanResults());
                }
            };
            network.getContext().getApplicationContext().registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            wifiManager.startScan();
        }
    }
    /**
     * Sends a type 5 message to every other device under one shared msg id; receivers call
     * onRefresh. The callback's onSelectionCleared fires once receivedCount reaches devices.size()
     * - 1. With connection type NONE it fires at once and nothing is sent.
     */
    public void sendGameStart(final SelectionListener callback){
        isBusy = true;
        if (isBusy){
            isBusy = true;
            final int msgId = generateMsgId();
            if ( network.type == NONE) {
                callback.onSelectionCleared();
            }else {
                if (network.type == WIFI || network.type == HOTSPOT) {
                    for (PlayerInfo device : devices) {
                        // Skips the entry whose IP is this device's own address, which is why the
                        // completion threshold is one less than the list size.
                        if (!device.ip.equals(NetworkUtils.getIpAddress())){
                            JSONObject dev = new JSONObject();
                            try {
                                JSONObject msg = new JSONObject();
                                msg.put("message","Game Has been started");
                                dev.put("msg_type",5);
                                dev.put("msg_id",msgId);
                                dev.put("content",msg);
                                network.registerListener(new ValueListener() {
                                    @Override
                                    public void onValueSet(String value) {
                                        Log.e(tag,"message sent "+value);
                                        receivedCount++;
                                        // Example: devices holds this device and two others, so
                                        // the second acknowledgement meets 2 >= 3 - 1. That
                                        // acknowledgement resets the counter, lowers isBusy,
                                        // removes the listener and notifies the callback.
                                        if (receivedCount >= devices.size()-1){
                                            receivedCount = 0;
                                            isBusy = false;
                                            network.removeListener(msgId);
                                            callback.onSelectionCleared();
                                        }
                                    }
                                    @Override
                                    public void onValueCleared(String value) {
                                        Log.e(tag,"some error occured"+value);
                                        network.removeListener(msgId);
                                        callback.onSelectionText(value);
                                    }
                                },msgId);
                                network.sendMessage(dev.toString(),device.ip);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onSelectionText("json error");
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Follows the same flow as sendGameStart, but sends a type 10 message carrying turn to every
     * other device. Receivers pass the turn to onIndexChanged. This is the broadcast form of
     * sendPlayerTurn and reports through a SelectionListener.
     */
    public void broadcastPlayerTurn(final SelectionListener callback,int turn){
        isBusy = true;
        if (isBusy){
            isBusy = true;
            final int msgId = generateMsgId();
            if ( network.type == NONE) {
                callback.onSelectionCleared();
            }else {
                if (network.type == WIFI || network.type == HOTSPOT) {
                    for (PlayerInfo device : devices) {
                        if (!device.ip.equals(NetworkUtils.getIpAddress())){
                            JSONObject dev = new JSONObject();
                            try {
                                JSONObject msg = new JSONObject();
                                msg.put("player_turn",turn);
                                dev.put("msg_type",10);
                                dev.put("msg_id",msgId);
                                dev.put("content",msg);
                                network.registerListener(new ValueListener() {
                                    @Override
                                    public void onValueSet(String value) {
                                        Log.e(tag,"message sent "+value);
                                        receivedCount++;
                                        if (receivedCount >= devices.size()-1){
                                            receivedCount = 0;
                                            isBusy = false;
                                            network.removeListener(msgId);
                                            callback.onSelectionCleared();
                                        }
                                    }
                                    @Override
                                    public void onValueCleared(String value) {
                                        Log.e(tag,"some error occured"+value);
                                        network.removeListener(msgId);
                                        callback.onSelectionText(value);
                                    }
                                },msgId);
                                network.sendMessage(dev.toString(),device.ip);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onSelectionText("json error");
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Deals cards. For each device, a PlayerCardSender keeps only the cards whose listener's
     * seatIndex equals that device's playerNum and sends them as a type 2 message, so each player
     * receives only its own hand. All senders share one msg id and the receivedCount threshold.
     */
    public void broadcastCards(SelectionListener callback,ArrayList<Card> cards){
        isBusy = true;
        if (isBusy){
            isBusy = true;
            final int msgId = generateMsgId();
            if ( network.type == NONE) {
                callback.onSelectionCleared();
            }else {
                if (network.type == WIFI || network.type == HOTSPOT) {
                    for (PlayerInfo device : devices) {
                        new PlayerCardSender(callback,cards,device).sendCards(msgId);
                    }
                }
            }
        }
    }
    /**
     * Sends the whole card list, tagged with playerNum, to every other device as a type 1 message.
     * Receivers collect the cards in a ResultRanker and call onPlayed with that player number.
     * Acknowledgements are counted by the CardBroadcaster's own sentCount rather than
     * receivedCount.
     */
    public void sendCardsTo(SelectionListener callback,ArrayList<Card> cards,int playerNum){
        isBusy = true;
        if (isBusy){
            isBusy = true;
            final int msgId = generateMsgId();
            if (network.type == NONE) {
                callback.onSelectionCleared();
            }else {
                if (network.type == WIFI || network.type == HOTSPOT) {
                    new CardBroadcaster(callback,cards,playerNum).sendCardsToAll(msgId);
                }
            }
        }
    }
    /**
     * Sends gameMessage as a type 11 message to every other device; receivers deserialise it with
     * Gson into a GameMessage. When devices holds only this device, nothing is sent, no
     * acknowledgement arrives and the callback is not called.
     */
    public void sendState(GameMessage gameMessage,SelectionListener callback){
        isBusy = true;
        if (isBusy){
            isBusy = true;
            final int msgId = generateMsgId();
            if ( this.network.type == NONE) {
                callback.onSelectionCleared();
            }else {
                if (this.network.type == WIFI || this.network.type == HOTSPOT) {
                    for (PlayerInfo device : devices) {
                        if (!device.ip.equals(NetworkUtils.getIpAddress())){
                            JSONObject dev = new JSONObject();
                            try {
                                 // Converting through Gson's JSON text and back into a JSONObject
                                 // nests the state as an object inside content rather than as a
                                 // quoted string. That lets the receiver hand content.toString()
                                 // straight to Gson.
                                 JSONObject object = new JSONObject(new Gson().toJson(gameMessage));
                                dev.put("msg_type",11);
                                dev.put("msg_id",msgId);
                                dev.put("content",object);
                                this.network.registerListener(new ValueListener() {
                                    @Override
                                    public void onValueSet(String value) {
                                        Log.e(tag,"message sent "+value);
                                        receivedCount++;
                                        if (receivedCount >= devices.size()-1){
                                            receivedCount = 0;
                                            isBusy = false;
                                            network.removeListener(msgId);
                                            callback.onSelectionCleared();
                                        }
                                    }
                                    @Override
                                    public void onValueCleared(String value) {
                                        network.removeListener(msgId);
                                        Log.e(tag,"some error occured"+value);
                                        callback.onSelectionText(value);
                                    }
                                },msgId);
                                this.network.sendMessage(dev.toString(),device.ip);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onSelectionText("json error");
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Looks for a server. The network's scan reports each reachable address, and this method sends
     * each one a type 8 message carrying its own IP. A peer whose list holds a server-flagged
     * entry replies with type 9, which onText forwards to messageListener. When the scan ends,
     * onDone is forwarded to the same listener.
     */
    public  void searchDevices(final MessageListener messageListener){
        isBusy = true;
        // Stored before the scan starts, so that type 9 replies and the final onDone can reach the
        // caller's listener.
        connectionListener = messageListener;
        this.network.scanNetwork(new MessageListener() {
            @Override
            public void onMessage(String message) {
                Log.e(tag,"reachable : "+ message);
                Log.e(tag,"sending connreq to "+message);
                isBusy = true;
                if (network.type != NONE){
                    if (network.type == WIFI || network.type == HOTSPOT) {
                        JSONObject dev = new JSONObject();
                        final JSONObject msg  = new JSONObject();
                        final int msgId = generateMsgId();
                        try {
                            msg.put("ip", NetworkUtils.getIpAddress());
                            network.registerListener(new ValueListener() {
                                @Override
                                public void onValueSet(String value) {
                                    network.removeListener(msgId);
                                    isBusy = false;
                                }

                                @Override
                                public void onValueCleared(String value) {
                                    network.removeListener(msgId);
                                    Log.e(tag,"some error occured"+value);
                                }
                            },msgId);
                            dev.put("msg_type",8);
                            dev.put("content",msg);
                            dev.put("msg_id",msgId);
                            network.sendMessage(dev.toString(),message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            @Override
            public void onDone() {
                // The scan reports completion once every address has been tried. That does not
                // wait for the type 9 replies, which may still arrive afterwards.
                Log.e(tag,"All device is hit ");
                ((MessageListener)connectionListener).onDone();
            }
        });
    }
    /**
     * Decodes one incoming message and dispatches on msg_type; message types without a case are
     * ignored. Malformed or incomplete JSON is printed. A NullPointerException, for example from a
     * null presenter after stop or an unknown card suit, is logged with the raw text.
     */
    @Override
    public void onText(String text) {
        Log.e(tag, "message received as"+ text);
        try {
            JSONObject message = new JSONObject(text);
            // The id is read only so that a message lacking msg_id fails with a JSONException
            // before any handling.
            message.getInt("msg_id");
            int type = message.getInt("msg_type");
            JSONObject content = message.getJSONObject("content");
            switch (type) {
                // cards shown by a player
                case 1 :
                    // Each card object is turned into a Card and collected in a ResultRanker. The
                    // ranker is handed to onPlayed together with the number of the player who
                    // showed the cards.
                    JSONArray cArr = content.getJSONArray("cards");
                    ResultRanker ranker = new ResultRanker();
                    for (int i = 0; i < cArr.length(); i++) {
                        Card card = parseCard(cArr.getJSONObject(i));
                        ranker.cards.add(card);
                    }
                    this.listener.onPlayed(ranker,content.getInt("player_num"));
                    Log.e(tag,content.getInt("player_num")+"showed seq");
                    break;
                // dealt cards
                case 2:
                    // Each entry carries its own player seat, so one message can place cards for
                    // several seats. onClear follows once every card has been placed.
                    JSONArray arr = content.getJSONArray("cards");
                    for (int i = 0; i < arr.length(); i++) {
                        Card card = parseCard(arr.getJSONObject(i));
                        this.listener.onCardPlaced(card,arr.getJSONObject(i).getInt("player"));
                    }
                    this.listener.onClear();
                    break;
                // connect request from a client
                case 3:
                    // Processed only while isHost is false. The newcomer's number is the current
                    // list size, so with this device and one client present, the newcomer becomes
                    // player 2. If the number clashes with an existing entry, addDevice drops the
                    // newcomer, but onDataLoaded still reports it.
                    if (!isHost){
                        String name = content.getString("name");
                        String ip = content.getString("ip");
                        String mac = content.getString("mac");
                        int avtId = content.getInt("avatar_id");
                        PlayerInfo member = new PlayerInfo();
                        member.mac = mac;
                        member.avatarId = avtId;
                        member.name = name;
                        member.ip = ip;
                        member.playerNum = this.devices.size();
                        member.ready = true;
                        member.joinedAt = 0;
                        member.money = content.getInt("money");
                        Log.e(tag,"new connection by"+ member.name);
                        addDevice(member);
                        this.listener.onDataLoaded(member);
                    }
                    break;
                // connection info from the server
                case 4:
                    // Handled on the joining side. client_num overwrites this device's own
                    // playerNum at index 0, and the sender is recorded as the server, the flag
                    // sendDeviceInfo looks for. The presenter hears of the server before addDevice
                    // runs, so it is told even if the number clashes.
                    if (!isHost){
                        Log.e(tag,"connection info");
                        String name = content.getString("name");
                        String ip = content.getString("ip");
                        String mac = content.getString("mac");
                        int avtId = content.getInt("avatar_id");
                        int num = content.getInt("client_num");
                        devices.get(0).playerNum = num;
                        int infoType = content.getInt("info_type");
                        PlayerInfo member = new PlayerInfo();
                        member.name = name;
                        member.avatarId = avtId;
                        member.ip = ip;
                        member.mac = mac;
                        member.joinedAt = 0;
                        member.ready = true;
                        member.server = true;
                        this.listener.onDataLoaded(member);
                        addDevice(member);
                        // info_type 1 also carries the money value, stored in
                        // HandlerActivity.boat, and the sender's device list. From here on, the
                        // name devices means that JSONArray, not the field.
                        switch (infoType){
                            case 1:
                                HandlerActivity.boat = content.getInt("money");
                                JSONArray devices = content.getJSONArray("devices");
                                Log.e(tag,"dev = "+devices.toString());
                                for (int i = 0; i < devices.length(); i++) {
                                    JSONObject dev = devices.getJSONObject(i);
                                    Log.e(tag,"dev = "+dev.toString());
                                    // Skips this device's own entry and any entry with player
                                    // number 0, and joins each remaining device in turn. Each
                                    // connect may spin on isBusy on the thread that delivered this
                                    // message.
                                    if (!dev.getString("ip").equals(NetworkUtils.getIpAddress())){
                                        if (dev.getInt("player_num") != 0){
                                            new DeviceJoiner(dev).connect();
                                        }
                                    }
                                }
                                break;
                        }
                    }
                    break;
                // game started
                case 5:
                    Log.e(tag,"Game sarted");
                    listener.onRefresh();
                    break;
                // player ready
                case 6:
                    // Records the sender's ready flag and shows a type 1 GameMessage for that
                    // player through onFailure. It then forwards the same state to every other
                    // device, and once all of them acknowledge, checkAllReady decides whether to
                    // start.
                    String player = content.getInt("player_num")+"";
                    readyPlayers.put(player,content.getBoolean("is_ready"));
                    GameMessage msgst = new GameMessage();
                    msgst.type = 1;
                    msgst.playerIndex = content.getInt("player_num");
                    listener.onFailure(msgst);
                    sendState(msgst, new SelectionListener() {
                        @Override
                        public void onSelectionCleared() {
                            checkAllReady();
                        }
                        @Override
                        public void onSelectionIndex(int value) {
                        }
                        @Override
                        public void onSelectionText(String value) {
                        }
                    });
                    break;
                // request for this device's info
                case 8:
                    // Replies only if this device's list has a server-flagged entry; see
                    // sendDeviceInfo.
                    sendDeviceInfo(content.getString("ip"));
                    break;
                // server found
                case 9:
                        // Repackages the server's IP and name under server_ip and server_name. The
                        // JSON text goes to the listener stored by searchDevices.
                        JSONObject jsn = new JSONObject();
                        jsn.put("server_ip", content.getString("ip"));
                        jsn.put("server_name", content.getString("name"));
                        ((MessageListener)connectionListener).onMessage(jsn.toString());
                    break;
                // player turn
                case 10:
                    listener.onIndexChanged(content.getInt("player_turn"));
                    break;
                // game state
                case 11:
                    // Deserialises the state written by sendState and hands it to the presenter's
                    // onFailure, the same method case 6 uses for its ready state.
                    GameMessage stateMessage = new Gson().fromJson(content.toString(),GameMessage.class);
                    listener.onFailure(stateMessage);
                    break;
                // text message shown as a toast
                case 12:
                    // msg is final so the Runnable can capture it. Posting to a Handler on the
                    // main looper makes the Toast run on the UI thread, whatever thread delivered
                    // this message.
                    final String msg = content.getString("message");
                    Handler handler = new Handler(network.getContext().getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(network.getContext(),msg,Toast.LENGTH_LONG).show();
                        }
                    });
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (NullPointerException e){
            Log.e(tag,"null ponter eerr"+text);
        }
    }
    /**
     * Sends a type 4 reply to device.ip. For type 1, the content holds the given name, avatar, ip,
     * mac and money, the target's playerNum as client_num, and every known device with its number;
     * the receiver uses that list to join the other players. For any other type the content stays
     * empty, so the receiver's read of name fails and onText prints a JSONException.
     */
    public void sendConnectRequestAndInfo(final String name, final int avatar, final int money, final PlayerInfo device, final String ip, final String mac, final int type, final StatusListener callback){
        isBusy = true;
        if (isBusy){
            Log.e(tag,"sending connreq and info to "+device.name);
            isBusy = true;
            if (network.type != NONE){
                if (network.type == WIFI || network.type == HOTSPOT) {
                    JSONObject dev = new JSONObject();
                    final JSONObject msg  = new JSONObject();
                    final int msgId = generateMsgId();
                    try {
                        switch (type){
                            case 1:
                                // The list includes the target device itself; the receiver skips
                                // its own IP and any player number 0.
                                JSONArray dev_ = new JSONArray();
                                for (PlayerInfo dv:devices) {
                                    JSONObject dvc = new JSONObject();
                                    dvc.put("name",dv.name);
                                    dvc.put("avatar_id",dv.avatarId);
                                    dvc.put("ip",dv.ip);
                                    dvc.put("mac",dv.mac);
                                    dvc.put("player_num",dv.playerNum);
                                    dev_.put(dvc);
                                }
                                msg.put("name",name);
                                msg.put("avatar_id",avatar);
                                msg.put("ip",ip);
                                msg.put("mac",mac);
                                msg.put("client_num",device.playerNum);
                                msg.put("info_type",type);
                                msg.put("money",money);
                                msg.put("devices",dev_);
                                break;
                        }
                        network.registerListener(new ValueListener() {
                            @Override
                            public void onValueSet(String value) {
                                Log.e(tag,"conn req  and info sent "+value);
                                callback.onStatusChanged();
                                network.removeListener(msgId);
                                isBusy = false;
                            }
                            @Override
                            public void onValueCleared(String value) {
                                Log.e(tag,"some error occured"+value);
                                network.removeListener(msgId);
                                callback.onStatusText(value);
                            }
                        },msgId);
                        dev.put("msg_type",4);
                        dev.put("content",msg);
                        dev.put("msg_id",msgId);
                        network.sendMessage(dev.toString(),device.ip);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onStatusText("json error");
                    }
                }
            }
        }
    }
    /**
     * Sends a type 6 ready report to one IP, with this device's player number from index 0 of
     * devices and is_ready true. The receiver records it in readyPlayers and may start the game.
     * An empty device list makes get(0) throw IndexOutOfBoundsException, which is not caught here.
     */
    public void sendConnectRequest(final String ip,final StatusListener callback){
        isBusy = true;
        if (isBusy){
            Log.e(tag,"sending connreq to "+ip);
            isBusy = true;
            if (network.type != NONE){
                if (network.type == WIFI || network.type == HOTSPOT) {
                    final int msgId = generateMsgId();
                    JSONObject dev = new JSONObject();
                    final JSONObject msg  = new JSONObject();
                    try {
                        msg.put("player_num",devices.get(0).playerNum);
                        msg.put("is_ready",true);
                        network.registerListener(new ValueListener() {
                            @Override
                            public void onValueSet(String value) {
                                Log.e(tag,"conn req sent "+value);
                                callback.onStatusChanged();
                                network.removeListener(msgId);
                                isBusy = false;
                            }
                            @Override
                            public void onValueCleared(String value) {
                                Log.e(tag,"some error occured"+value);
                                network.removeListener(msgId);
                                callback.onStatusText(value);
                            }
                        },msgId);
                        dev.put("msg_type",6);
                        dev.put("content",msg);
                        dev.put("msg_id",msgId);
                        network.sendMessage(dev.toString(),ip);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onStatusText("json error");
                    }
                }
            }
        }
    }
    /**
     * Sends free text as a type 12 message to one device, where it is shown as a long Toast. It
     * leaves isBusy untouched and reports nothing back; success and failure are only logged.
     */
    public void sendMessage(String message, PlayerInfo device){
                final int msgId = generateMsgId();
                JSONObject dev = new JSONObject();
                final JSONObject msg  = new JSONObject();
                try {
                    msg.put("message",message);
                    dev.put("msg_type",12);
                    dev.put("msg_id",msgId);
                    dev.put("content",msg);
                    network.registerListener(new ValueListener() {
                        @Override
                        public void onValueSet(String value) {
                            Log.e(tag,"message sent "+value);
                            network.removeListener(msgId);
                        }
                        @Override
                        public void onValueCleared(String value) {
                            network.removeListener(msgId);
                            Log.e(tag,"some error occured"+value);
                        }
                    },msgId);
                    network.sendMessage(dev.toString(),device.ip);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
    }
    /**
     * Delegates to a new ConnectRequestSender, which sends a type 3 join request. myIp goes into
     * the content as the joiner's address, while ip is only the destination.
     */
    public void sendDeviceRequest(String name, String ip, int avatar,String myIp,String mac,StatusListener callback){
            new ConnectRequestSender(callback).sendRequest(name,ip,avatar,myIp,mac);
    }
    /**
     * Returns a new list of the devices whose ready flag is set. Every PlayerInfo this class
     * creates sets ready to true, so all entries added here are included.
     */
    public ArrayList<PlayerInfo> getConnectedDevices(){
        ArrayList<PlayerInfo>s = new ArrayList<PlayerInfo>();
        for (PlayerInfo dv:devices) {
            if (dv.ready){
                s.add(dv);
            }
        }
        return s;
    }
    /**
     * Detaches the presenter, stops the network server and stops scanning. Messages that arrive
     * afterwards and reach the presenter raise a NullPointerException, which onText logs.
     */
    public void stop(String caller){
        Log.e(tag+" : stop",caller);
        this.listener = null;
        network.stopServer();
        stopScanning();
    }
    /**
     * Acts once at least as many players have reported ready as there are ready devices. A lone
     * device with a network calls onDone directly. Otherwise a type 5 game start goes out, and
     * onRefresh runs after every other device acknowledges. Example: three ready devices and three
     * entries in readyPlayers trigger the broadcast, while two entries do nothing.
     */
    public void checkAllReady(){
        if (readyPlayers.size() >= getConnectedDevices().size()) {
            if (getConnectedDevices().size() == 1 && readyPlayers.size() == 1 && network.type != NONE){
                listener.onDone();
            }else{
                sendGameStart(new SelectionListener() {
                    @Override
                    public void onSelectionCleared() {
                        listener.onRefresh();
                    }
                    @Override
                    public void onSelectionIndex(int value) {
                    }
                    @Override
                    public void onSelectionText(String value) {
                    }
                });
            }
        }
    }
    /**
     * Builds the type 3 join request from the caller's name, avatar, address and MAC, plus the
     * money stored in settings; the receiver turns these into a new PlayerInfo. Unlike the other
     * senders here, it lowers isBusy on failure as well as on success, so a DeviceJoiner waiting
     * on the flag is released either way.
     */
    private class ConnectRequestSender {
        private StatusListener callback;
        public ConnectRequestSender(StatusListener callback) {
            this.callback = callback;
        }
        public void sendRequest(final String name,final String ip,final int avatar , final String myIp, final String mac) {
            isBusy = true;
            if (isBusy) {
                Log.e(tag, "sending connreq to " + ip);
                isBusy = true;
                if (network.type != NONE) {
                    if (network.type == WIFI || network.type == HOTSPOT) {
                        JSONObject dev = new JSONObject();
                        final JSONObject msg = new JSONObject();
                        final int msgId = generateMsgId();
                        try {
                            msg.put("name", name);
                            msg.put("ip",myIp);
                            msg.put("avatar_id",avatar);
                            msg.put("mac",mac);
                            msg.put("money", SettingsActivity.getMoney(network.getContext()));
                            network.registerListener(new ValueListener() {
                                @Override
                                public void onValueSet(String value) {
                                    Log.e(tag, "conn req sent " + value);
                                    isBusy = false;
                                    network.removeListener(msgId);
                                    callback.onStatusChanged();
                                }

                                @Override
                                public void onValueCleared(String value) {
                                    isBusy = false;
                                    network.removeListener(msgId);
                                    Log.e(tag, "some error occured" + value);
                                    callback.onStatusText(value);
                                }
                            }, msgId);
                            dev.put("msg_type", 3);
                            dev.put("content", msg);
                            dev.put("msg_id", msgId);
                            network.sendMessage(dev.toString(), ip);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onStatusText("json error");
                        }
                    }
                }
            }
        }
    }
    /**
     * Sends one list of played cards, tagged with the player who played them, to every device
     * except this one, through one DeviceCardSender each. sentCount belongs to this broadcaster
     * and is shared by its senders, so acknowledgements from all recipients add up towards
     * devices.size() - 1.
     */
    private class CardBroadcaster {
        private ArrayList<Card> cards = new ArrayList<>();
        private SelectionListener callback;
        private String tag = "Game\u00a0HandleMCT";
        private int playerNum;
        private int sentCount = 0;
        public CardBroadcaster(SelectionListener callback,ArrayList<Card> cards,int playerNum){
            this.cards = cards;
            this.callback = callback;
            this.playerNum = playerNum;
        }
        public void sendCardsToAll(final int msgId) {
            for (PlayerInfo device : devices) {
                if (!device.ip.equals(NetworkUtils.getIpAddress())) {
                    new DeviceCardSender(device).sendCardsToDevice(msgId);
                }
            }
        }
        private class DeviceCardSender {
            private PlayerInfo device;
            public DeviceCardSender(PlayerInfo deviceInfo){
                device = deviceInfo;
            }
            public void sendCardsToDevice(final int msgId) {
                JSONObject dev = new JSONObject();
                try {
                    JSONArray arr = new JSONArray();
                    for (Card card:cards) {
                        JSONObject card1 =  new JSONObject();
                        // These fields match what parseCard reads: num, str, and the suit name as
                        // type. player records the seat the card belongs to, taken from the card's
                        // listener.
                        card1.put("player",card.listener.seatIndex);
                        card1.put("num",card.rank);
                        card1.put("str",card.label);
                        card1.put("type",card.value.suit.name());
                        arr.put(card1);
                    }
                    JSONObject msg =  new JSONObject();
                    msg.put("cards",arr);
                    msg.put("player_num",playerNum);
                    dev.put("msg_type",1);
                    dev.put("msg_id",msgId);
                    dev.put("content",msg);
                    // The count is set to zero each time a recipient's message is prepared, before
                    // its listener is registered.
                    sentCount = 0;
                    network.registerListener(new ValueListener() {
                        @Override
                        public void onValueSet(String value) {
                            Log.e(tag,"message sent "+value);
                            sentCount++;
                            // Reports each acknowledging player's number to the callback before
                            // checking whether every other device has answered.
                            callback.onSelectionIndex(device.playerNum);
                            if (sentCount >= devices.size()-1){
                                sentCount = 0;
                                isBusy = false;
                                network.removeListener(msgId);
                                callback.onSelectionCleared();
                            }else {
                                Log.e(tag,"device notified : "+sentCount);
                            }
                        }
                        @Override
                        public void onValueCleared(String value) {
                            network.removeListener(msgId);
                            Log.e(tag,"some error occured"+value);
                            callback.onSelectionText(value);
                        }
                    },msgId);
                    network.sendMessage(dev.toString(),device.ip);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onSelectionText("json error");
                }
            }
        }
    }
    /**
     * Holds the subset of cards seated at one device and sends them to it as a type 2 message,
     * which the receiver places one by one. The filter reads each card's listener. If one is null,
     * the NullPointerException stops the filtering, the cards kept so far remain, and the full
     * input count is logged.
     */
    private class PlayerCardSender {
        private ArrayList<Card> cards;
        private PlayerInfo device ;
        private SelectionListener callback;
        public PlayerCardSender(SelectionListener callback ,ArrayList<Card> cards,  PlayerInfo device){
            this.callback = callback;
            this.cards = new ArrayList<>();
            this.device = device ;
            try {
                for (Card card:cards) {
                if (card.listener.seatIndex == device.playerNum){
                    this.cards.add(card);
                }
            }
            }catch (NullPointerException e){
                Log.e(tag,"sending "+cards.size());
            }
        }
        public void sendCards(final int msgId){
            // This device's own entry is skipped, which matches the devices.size() - 1 threshold
            // shared through receivedCount.
            if (!device.ip.equals(NetworkUtils.getIpAddress())) {
                JSONObject dev = new JSONObject();
                try {
                    JSONArray arr = new JSONArray();
                    for (Card card:cards) {
                        // Cards without a listener are left out, since their seat cannot be
                        // written.
                        if (card.listener != null) {
                            JSONObject card1 = new JSONObject();
                            card1.put("player", card.listener.seatIndex);
                            card1.put("num", card.rank);
                            card1.put("str", card.label);
                            card1.put("type", card.value.suit.name());
                            arr.put(card1);
                        }
                    }
                    JSONObject msg =  new JSONObject();
                    network.registerListener(new ValueListener() {
                        @Override
                        public void onValueSet(String value) {
                            Log.e(tag,"message sent "+value);
                            receivedCount++;
                            if (receivedCount >= devices.size()-1){
                                receivedCount = 0;
                                isBusy = false;
                                network.removeListener(msgId);
                                callback.onSelectionCleared();
                            }
                        }
                        @Override
                        public void onValueCleared(String value) {
                            network.removeListener(msgId);
                            Log.e(tag,"some error occured"+value);
                            callback.onSelectionText(value);
                        }
                    },msgId);
                    // The cards array is attached after the listener is registered but before
                    // sending, so the message always carries the filtered hand.
                    msg.put("cards",arr);
                    dev.put("msg_type",2);
                    dev.put("msg_id",msgId);
                    dev.put("content",msg);
                    network.sendMessage(dev.toString(),device.ip);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onSelectionText("json error");
                }
            }
        }
    }
    /**
     * Joins one device named in a server's type 4 list. It sends that device a type 3 request with
     * this device's own details, then records the device under the player number the server
     * listed.
     */
    private class DeviceJoiner{
        private JSONObject info;
        public DeviceJoiner(JSONObject info){
            this.info = info;
        }
        /**
         * Blocks the calling thread in a busy loop until isBusy is false, then reads the entry. A
         * missing mac, name, avatar_id, ip or player_num throws a JSONException before any request
         * is sent, and the caller in onText prints it.
         */
        public void connect() throws JSONException {
            // waiting till all the device finish communication with server
            while (isBusy){}
            // send the device a connect request and add it to the device list
            PlayerInfo member = new PlayerInfo();
            member.mac =  info.getString("mac");
            member.name = info.getString("name");
            member.avatarId = info.getInt("avatar_id");
            member.ip =  info.getString("ip");
            member.playerNum   = info.getInt("player_num");
            member.ready     = true;
            member.joinedAt  = 0;
            Log.e(tag,"new connection by"+ member.name);
            // The request is sent whether or not addDevice later accepts the member; its callbacks
            // only log the outcome.
            sendDeviceRequest(SettingsActivity.getName(network.getContext()),info.getString("ip"), SettingsActivity.getAvatar(network.getContext()), NetworkUtils.getIpAddress(), NetworkUtils.getMacAddress(), new StatusListener() {
                @Override
                public void onStatusChanged() {
                    Log.e(tag,"successfully connected to the server");
                }
                @Override
                public void onStatusText(String value) {
                    Log.e(tag,"some error occured"+value);
                }
            });
            // addDevice returns null when a player with this number is already known, so the
            // presenter is told only of new members.
            if (addDevice(member) != null){
                listener.onDataLoaded(member);
            }
        }
    }
}
