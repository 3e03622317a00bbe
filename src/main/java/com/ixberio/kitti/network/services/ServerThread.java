package com.ixberio.kitti.network.services;

import android.content.Context;
import android.util.Log;

import com.ixberio.kitti.network.KittyNetwork;
import com.ixberio.kitti.network.b.ServerStartException;
import com.ixberio.kitti.network.connection.MessageServer;

/**
 * Runs the one message server of the app on its own thread; every message it takes is handed to
 * the KittyNetwork that started it.
 */
public class ServerThread {

    private static String logTag = "SERVER_THREAD";
    private static MessageServer server;

    public static synchronized void start(Context context, int port, KittyNetwork owner) throws ServerStartException {
        // Closes any running server first, so the app never holds more than one.
        stop(context);
        MessageServer messageServer = new MessageServer(port, owner);
        // If opening fails, the exception leaves server null, because stop has already cleared it.
        messageServer.open();
        // Set before the thread starts, so its loop sees it running from the first pass.
        messageServer.running = true;
        server = messageServer;
        new Thread(messageServer, "message-server-" + port).start();
        Log.e(logTag, "listening on port " + port);
    }

    public static synchronized void stop(Context context) {
        if (server != null) {
            server.close();
            server = null;
        }
    }
}
