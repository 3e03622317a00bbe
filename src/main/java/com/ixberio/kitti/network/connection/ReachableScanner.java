/*
 * Finds reachable hosts on the local network by probing addresses .1 to .255 under the device's
 * own address. scanSubnet queues 51 SubnetScanner blocks of five hosts on a ten-thread pool. Each
 * block starts one thread per host running HostProbe, which reports a reachable address to
 * MessageListener.onMessage and then counts itself done. Per-block counters feed the scan-wide
 * completedTasks counter, which calls onDone once, after all 255 addresses have been counted.
 */
package com.ixberio.kitti.network.connection;

import android.os.AsyncTask;
import android.util.Log;

import com.ixberio.kitti.network.c.NetworkUtils;
import com.ixberio.kitti.network.d.ConnectionListener;
import com.ixberio.kitti.network.d.MessageListener;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

public class ReachableScanner extends AsyncTask {

    private String logTag = "REACHBLE_DEVICE_SCANNIG";
    /**
     * Passed to isReachable, so each probe waits at most 8 seconds for an answer.
     */
    private int timeoutMs = 8000;

    private ThreadPoolExecutor executor;


    /**
     * Counts finished blocks across the whole scan; each new ReachableScanner starts it at zero.
     */
    private AtomicInteger completedTasks = new AtomicInteger();


    public ReachableScanner(){ }

    private Boolean isHostReachable(String host){

        Boolean isReachable;
        try {

            // A failed name lookup or probe error counts as unreachable.
            isReachable = InetAddress.getByName(host).isReachable(timeoutMs);

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return  isReachable;
    }

    private class HostProbe implements   Runnable{

        MessageListener listener;
        ConnectionListener doneCallback;
        String host;
        public HostProbe(String host, MessageListener listener, ConnectionListener doneCallback){

            this.listener = listener;
            this.doneCallback = doneCallback;
            this.host = host;
        }

        @Override
        public void run() {

            if(isHostReachable(this.host)) {

                // onMessage runs on a fresh thread so a slow listener does not hold up this
                // probe's done count. Reports can therefore arrive in any order, and onDone can
                // come before the last onMessage.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMessage(host);
                    }
                }).start();
                this.doneCallback.onAccepted(null);

            }else {
               this.doneCallback.onAccepted(null);
            }

        }
    }

    protected  Void scanSubnet(final MessageListener... listeners){

        Log.e(logTag,"scanning...");
        String lastAddress = NetworkUtils.getIpAddress();

        if(lastAddress == null){
            Log.e(logTag,"Sorry no connection check connection");
            return null;
        }
        lastAddress = lastAddress.substring(0, lastAddress.lastIndexOf('.'));
        lastAddress = lastAddress + ".";
        Log.e(logTag,"base ip=" + lastAddress);


        this.executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(10);

        // 51 blocks of 5 hosts cover .1 to .255
        for(int i=0;i<51;i++) {

           // Block i covers hosts i*5+1 to i*5+5, so i=0 gives 1 to 5 and i=50 gives 251 to 255.
           // Only listeners[0] gets results, so calling with no listener throws
           // ArrayIndexOutOfBoundsException.
           this.executor.execute(new SubnetScanner(lastAddress,(i*5) + 1, (i*5) + 5, listeners[0],new ConnectionListener() {
               @Override
               public void onAccepted(ConnectionListener listener) {
                   int completed = completedTasks.incrementAndGet();

                   Log.e(logTag ,"Num of executor task completed = " + completed);
                   // 51 is the number of blocks queued above, so onDone fires once, after every
                   // block has reported.
                   if(completed ==51){
                       listeners[0].onDone();
                   }
               }
           }));
        }
        // the pool's threads end once the blocks it was given have run
        this.executor.shutdown();

        return null;

    }

    @Override
    protected Object doInBackground(Object[] objects) {

        // The arguments must arrive as a MessageListener[] array, as scanNetwork passes them, or
        // this cast throws ClassCastException.
        return scanSubnet((MessageListener[]) objects);
    }

    private class SubnetScanner implements Runnable{

        private String baseAddress;
        private int startHost, endHost =0;

        private MessageListener listener;
        private ConnectionListener doneCallback;

        private String logTag = "Scanner";

        /**
         * Counts this block's finished hosts, including a skipped local address. When the count
         * reaches endHost - startHost + 1, which is 5 here, the block is reported done exactly
         * once.
         */
        AtomicInteger completedHosts = new AtomicInteger();
        private String localAddress ;

        public SubnetScanner(String baseAddress, int startHost, int endHost, MessageListener listener , ConnectionListener doneCallback){

            this.baseAddress = baseAddress;
            this.startHost = startHost;
            this.endHost = endHost;
            this.listener = listener;
            // Read for each block so that the device's own address is counted without being
            // probed.
            this.localAddress = NetworkUtils.getIpAddress();
            this.doneCallback = doneCallback;
        }
        @Override
        public void run() {

            String base = this.baseAddress;
            Thread probe;

            // Each host gets its own thread, so up to 255 probes can wait on their timeouts at
            // once; the ten-thread pool only limits how many blocks are starting threads.
            for(int i = this.startHost ; i<=this.endHost ; i++){
                if( (this.baseAddress + i).equals(this.localAddress)) {
                    //this is the local address, counted as probed
                    if (completedHosts.incrementAndGet() == (endHost - startHost + 1)) {
                        doneCallback.onAccepted(null);
                    }
                    continue;
                }
                probe  = new Thread(new HostProbe(base+i,this.listener, new ConnectionListener() {
                    @Override
                    public void onAccepted(ConnectionListener listener) {
                        if(completedHosts.incrementAndGet() == (endHost - startHost + 1)){
                            doneCallback.onAccepted(null);
                        }

                    }
                }));
                probe.start();
            }


        }
    }



}
