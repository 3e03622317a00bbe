package com.ixberio.kitti.network.services;

import android.content.Context;

import com.ixberio.kitti.network.KittyNetwork;
import com.ixberio.kitti.network.connection.MessageSender;

/**
 * Sends one message on its own thread; the sender reports the reply to the KittyNetwork.
 */
public class ClientThread {

    public static void send(Context context, int port, String to, String message, KittyNetwork owner) {
        // Returns at once; each send has its own thread, so replies can arrive in any order.
        new Thread(new MessageSender(to, port, message, owner), "message-sender").start();
    }
}
