/*
 * Front end of the device-to-device messaging layer. It holds the chosen ConnectionType, starts
 * and stops the listening server and the hotspot, and sends text through ClientThread. Outgoing
 * messages are JSON carrying an integer msg_id. Callers register a ValueListener under that id,
 * and when onSendSucceeded or onSendFailed reports a send outcome, the id is looked up and the
 * listener is called on one background worker after a short random delay. Incoming text reaches
 * the app through deliverMessage and the TextListener given to setReceiver, and the started flag
 * stops startServer from starting the server twice until stopServer clears it.
 */
package com.ixberio.kitti.network;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.ixberio.kitti.callbacks.TextListener;
import com.ixberio.kitti.callbacks.ValueListener;
import com.ixberio.kitti.network.connection.ConnectionType;
import com.ixberio.kitti.network.connection.HotspotController;
import com.ixberio.kitti.network.connection.ReachableScanner;
import com.ixberio.kitti.network.b.ConnectionException;
import com.ixberio.kitti.network.c.NetworkUtils;
import com.ixberio.kitti.network.d.ErrorListener;
import com.ixberio.kitti.network.d.MessageListener;
import com.ixberio.kitti.network.d.StatusListener;
import com.ixberio.kitti.network.services.ClientThread;
import com.ixberio.kitti.network.services.ServerThread;
import com.ixberio.kitti.util.AppUtils;

import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class KittyNetwork implements ErrorListener {

    /**
     * Every network buildWifiConfig makes is named with this prefix, and removeKittyNetwork only
     * forgets a connected network whose name starts with it.
     */
    public static String ssidPrefix = "Kitty_";
    /**
     * Pre-shared key put on every hotspot configuration built by buildWifiConfig.
     */
    public static String sharedKey = "hello_kitty";
    private static String logTag = "MY_NETWORK";

    //members
    public ConnectionType type;

    /**
     * Holds the value of NetworkUtils.getMacAddress(); MessageServer sends it back as the from
     * field of every reply it writes.
     */
    public String localIp;
    private Context context;
    /**
     * Used both for the listening server and as the target port of outgoing sends, so both devices
     * must use the same value; change it with setPort before startServer.
     */
    private int port = 4400;

    /**
     * Only the WIFI and HOTSPOT branches of startServer set this, and stopServer clears it for
     * those same two types.
     */
    private Boolean started = false;

    private TextListener receiver;
    /**
     * Maps a message's msg_id to the listener told of that message's send result; registering the
     * same id again replaces the earlier listener.
     */
    private HashMap<Integer,ValueListener> listeners = new HashMap<>();

    /**
     * Single worker that runs DelayedReply tasks, so send results reach listeners one at a time in
     * the order they were queued.
     */
    private ThreadPoolExecutor executor;
    private HotspotController hotspot;

    /**
     * Kept so that a new scanNetwork call can cancel the previous scan task.
     */
    private ReachableScanner scanTask = null;

    public Boolean connected = false;

    public KittyNetwork(ConnectionType connectionType , Context context ){

        this.type = connectionType;
        this.localIp = NetworkUtils.getMacAddress();
        this.context = context;

        // newFixedThreadPool returns a ThreadPoolExecutor, which is why the cast holds and the
        // keep-alive settings below can be applied.
        this.executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
        // the worker ends when idle, so a network left behind keeps no thread alive
        this.executor.setKeepAliveTime(1, TimeUnit.SECONDS);
        this.executor.allowCoreThreadTimeOut(true);


    }

    /**
     * this removes the added connection and removes it from the wifi connection stack of
     * the device therefore performing a cleanup
     * can be used to forget the connection
     * @param context
     */
    public static void removeKittyNetwork(Context context){

        Log.e(logTag,"removing kitty network");
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // With Wi-Fi off there is no current connection to check, so nothing is removed.
        if(manager.isWifiEnabled()){
            // the platform gives the name of a connected network wrapped in double quotes
            if( manager.getConnectionInfo().getSSID().replace("\"", "").startsWith(ssidPrefix)){
                Log.e(logTag,"removing : " + manager.getConnectionInfo().getSSID());
                // Drops the saved configuration of the current connection by its network id;
                // saveConfiguration then writes the changed list to storage.
                manager.removeNetwork(manager.getConnectionInfo().getNetworkId());
                manager.saveConfiguration();
            }else{
                Log.e(logTag,"not removing" + manager.getConnectionInfo().getSSID());
            }

        }else{
            Log.e(logTag,"wifi not enabled");
        }
    }

    private void sendViaClient(String msg , String to){
        ClientThread.send(this.context, this.port, to, msg, this);

    }
    /**
     * Only the exact upper-case names WIFI, HOTSPOT, BLUETOOTH and NONE match. Any other text,
     * including lower case such as "wifi", falls to default and yields NONE, and a null string
     * makes the switch throw NullPointerException.
     */
    public static ConnectionType parseConnectionType(String s) {

        ConnectionType type = ConnectionType.NONE;
        switch (s) {
            // default sits above case "NONE" and falls through into it, so unknown text shares the
            // NONE branch.
            default:
            case "NONE":
                type = ConnectionType.NONE;
                break;
            case "BLUETOOTH":
                type = ConnectionType.BLUETOOTH;
                break;
            case "WIFI":
                type = ConnectionType.WIFI;
                break;
            case "HOTSPOT":
                type = ConnectionType.HOTSPOT;
                break;
        }

        return type;
    }

    /**
     * Builds a WPA/WPA2 pre-shared-key configuration with sharedKey as its password; for example,
     * the name "Lab" gives the network name Kitty_Lab.
     */
    private  WifiConfiguration buildWifiConfig(String name) {


        WifiConfiguration config = new WifiConfiguration();
        config.SSID = KittyNetwork.ssidPrefix + name;

        config.preSharedKey = KittyNetwork.sharedKey;
        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

        return config;


    }

    public Context getContext(){
        return  this.context;
    }

    public void setPort(int port){
        this.port = port;
    }

    public void setReceiver(TextListener listener){
        this.receiver = listener;
    }

    /**
     * Register before sending a message with this msg_id, or its send result finds no listener.
     */
    public void registerListener(ValueListener listener, int listenerId){
        Log.e(logTag,"setting msg sending interface for id : " + listenerId);
        this.listeners.put(listenerId, listener);

    }
    /**
     * scans the network to which it is connected find all the devices which are reachable
     * @param listener
     */
    public void scanNetwork(MessageListener listener){


        // cancel(false) does not interrupt the old task, and probes it already queued on its own
        // pool keep running and can still report to their listener.
        if(scanTask != null){
            scanTask.cancel(false);
        }
        scanTask = new ReachableScanner();

        // The scanner only uses the first listener of this array.
        scanTask.execute(new MessageListener[]{listener});
    }

    /**
     * ResponseWriter reports its write errors here, and they go no further.
     */
    @Override
    public void onError(String msg) {


    }

    public void startHotspot(String name , StatusListener callback){

        //stop internal servers..
        stopServer();

        this.hotspot = new HotspotController(buildWifiConfig(name),callback);
        // setHotspot busy-waits on the calling thread until the hotspot has an address, so this
        // call does not return before then.
        this.hotspot.setHotspot(this.context,true);


    }

    /**
     * WIFI and HOTSPOT send through ClientThread to the given address. BLUETOOTH and NONE drop the
     * message, and nothing reports back to its listener.
     */
    public void sendMessage(String msg, String receiver){

        System.out.println("network, sending message (" + receiver + ") " + msg);

        switch (type){

            case BLUETOOTH:
                break;
            case WIFI:
                sendViaClient(msg,receiver);
                break;
            case HOTSPOT:
                sendViaClient(msg,receiver);
                break;
            case NONE:
                break;
        }

    }

    /**
     * NONE leaves started false, so a later call tries again, and BLUETOOTH throws. Every
     * ConnectionType constant has its own case, so default is not reached.
     */
    public void startServer() throws ConnectionException {

        if(!this.started) {
            switch (type) {
                case BLUETOOTH:
                    throw  new ConnectionException("Bluetooth is currently not supported");
                case WIFI:
                    ServerThread.start(this.context, this.port, this);
                    this.started = true;
                    Log.e(logTag,"Network successfullt initialized");
                    break;
                case HOTSPOT:
                    ServerThread.start(this.context, this.port, this);
                    this.started = true;
                    Log.e(logTag,"Network successfullt initialized");
                    break;
                case NONE:

                    break;
                default:
                    throw  new ConnectionException("the network specified is not supported");
            }
        }
    }

    public void removeListener(int listenerId){

        Log.e(logTag,"removing msg send Listener " + listenerId);
        this.listeners.remove(listenerId);
    }

    /**
     * MessageServer calls this for each received message that passes its length check. setReceiver
     * must have been called first, or this throws NullPointerException.
     */
    public void deliverMessage(String msg){
        this.receiver.onText(msg);

    }

    /**
     * For WIFI this also forgets the current Kitty network. ServerThread.stop runs even if
     * startServer was never called.
     */
    public void stopServer(){
        switch (type){
            case BLUETOOTH:
                break;
            case WIFI:
                ServerThread.stop(this.context);
                KittyNetwork.removeKittyNetwork(this.context);
                this.started = false;
                break;
            case HOTSPOT:
                ServerThread.stop(this.context);
                this.started = false;
                break;
            case NONE:
                break;
        }
    }

    public void onMessageSent(String msg) {
    }

    /**
     * Carries one send result to its listener on the executor thread; isFailure chooses
     * onValueCleared over onValueSet.
     */
    private class DelayedReply implements Runnable{

        ValueListener listener;
        String response;
        Boolean isFailure;

        public DelayedReply(ValueListener listener , String response ,Boolean isFailure){

            this.listener = listener;
            this.response = response;
            this.isFailure = isFailure;
        }
        @Override
        public void run() {

            // The wait passed to sleepFor is a random value from 1 to 50, since nextInt(50) gives
            // 0 to 49.
            AppUtils.sleepFor(new Random().nextInt(50) + 1,"sleepn om msg...");
            if(isFailure){
                // A null listener, which is queued when no listener matched the msg_id, ends in a
                // caught NullPointerException that is only logged.
                try{
                    this.listener.onValueCleared(response);
                }catch(NullPointerException ex){
                    Log.e(logTag ,"Writer err for error message..");
                }

            }else{
                try{
                    this.listener.onValueSet(response);

                }catch(NullPointerException ex){
                    Log.e( logTag ,"Wirter err for good message..");
                }
            }
        }
    }

    /**
     * MessageSender passes the original message with an added err field, so msg_id can still be
     * read to find the listener. Text that is not JSON or has no numeric msg_id throws
     * JSONException, and then no listener is told.
     */
    public void onSendFailed(String msg) {

        ValueListener listener;
        Log.e(logTag , "failed server sending : " + msg);
        try {
            JSONObject object = new JSONObject(msg);
            listener = this.listeners.get(object.getInt("msg_id"));

            if(listener == null){
                Log.e(logTag,"cannot find interface " + object.getInt("msg_id"));
            }
           // This is queued even when listener is null; DelayedReply catches the resulting
           // NullPointerException.
           this.executor.execute(new DelayedReply(listener,msg, true));

        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * msg here is the reply read back from the server, which carries msg_id as text. getInt still
     * parses a numeric string, so "7" becomes 7 and the listener registered under 7 is found.
     */
    public void onSendSucceeded(String msg) {

        ValueListener listener;
        Log.e(logTag,"succesful send : " + msg);
       try {
            JSONObject object = new JSONObject(msg);
            listener = this.listeners.get(object.getInt("msg_id"));

            if (listener == null) {
                Log.e(logTag,"cannot find interface " + object.getInt("msg_id"));
            }

           // The listener receives the server's reply, not the original message.
           this.executor.execute(new DelayedReply(listener, msg, false));

        }catch(JSONException ex){
            ex.printStackTrace();
        }
    }


}
