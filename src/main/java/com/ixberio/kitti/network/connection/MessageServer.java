/*
 * Accepts TCP connections on one port and handles each on its own thread. The client's writeUTF
 * envelope is read, its message text is checked against msg_length and handed to
 * KittyNetwork.deliverMessage, and a ResponseWriter writes back a JSON reply with from,
 * msg_received and, on success, msg_id. open must be called before run, and running starts false,
 * so the caller must set it true before run or the accept loop ends at once.
 */
package com.ixberio.kitti.network.connection;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

import com.ixberio.kitti.network.KittyNetwork;
import com.ixberio.kitti.network.b.ServerStartException;

public class MessageServer  implements  Runnable{

    private ServerSocket serverSocket = null;
    private int port;

    private KittyNetwork owner = null;
    /**
     * volatile so that close, called from another thread, is seen by the accept loop.
     */
    public volatile Boolean running = false;

    public MessageServer(int port, KittyNetwork owner){
        this.port = port;
        this.owner = owner;

    }
    public void open() throws ServerStartException {


        try {
            this.serverSocket = new ServerSocket(this.port);

        } catch (IOException e) {
            e.printStackTrace();
            throw  new ServerStartException("Server could not be opened at port " + this.port + "may be another server is already utlizing this port");
        }


    }

    /**
     * Closing the socket makes a blocked accept throw, so the loop wakes and sees running is
     * false. Before open the socket is null, and that NullPointerException is caught.
     */
    public void close(){

        this.running = false;
        try {
            this.serverSocket.close();
            System.out.println( "server closed successfully");
        } catch (NullPointerException ex){
            ex.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void run() {

        Socket socket;
        // Errors from accept are printed, and the loop goes on for as long as running stays true.
        while(this.running) {

            try {
                socket = serverSocket.accept();
                new Thread(new ClientHandler(socket)).start();
            } catch (IOException e) {
                e.printStackTrace();

            }

        }


        // Closing a ServerSocket that close() already closed has no further effect.
        try {
            this.serverSocket.close();
            System.out.println( "server closed successfully");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private class ClientHandler implements Runnable{

        Socket socket;
        public ClientHandler(Socket socket){

            this.socket = socket;

        }
        @Override
        public void run() {

            String msg = null;


            DataInputStream in;
            try {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                    }
                }).start();

                in = new DataInputStream(this.socket.getInputStream());
                msg = in.readUTF();
                System.out.println("message from the client" + msg);

                try {

                    System.out.println("parsin message " + msg);

                    JSONObject object = new JSONObject(msg);

                    String message= object.getString("message");
                    // msg_id is read with getString, so the reply carries it as text.
                    int length = object.getInt("msg_length");

                    String msgId = object.getString("msg_id");

                    // A mismatch, for example msg_length 12 with a 10-character message, is not
                    // delivered and gets msg_received false without msg_id.
                    if(length  == message.length()) {

                        // Delivery happens before the reply is written, so the sender's success
                        // callback only follows local delivery.
                        owner.deliverMessage(message);
                        JSONObject obj = new JSONObject();

                        try {
                            obj.put("from", owner.localIp);
                            obj.put("msg_received", true);
                            obj.put("msg_id", msgId);
                            // The socket is handed to ResponseWriter, which writes the reply on
                            // its own thread.
                            new Thread(new ResponseWriter(this.socket, obj.toString(), owner)).start();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            this.socket.close();
                        }
                    }else {

                        JSONObject obj = new JSONObject();

                        try {
                            obj.put("from", owner.localIp);
                            obj.put("msg_received", false);
                            new Thread(new ResponseWriter(this.socket, obj.toString(), owner)).start();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            this.socket.close();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    // Input that is not JSON or lacks one of the fields still gets a reply with
                    // msg_received false.
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("from", owner.localIp);
                        obj.put("msg_received", false);
                        new Thread(new ResponseWriter(this.socket, obj.toString(), owner)).start();

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        this.socket.close();
                    }
                }

            }catch(IOException ex){
                // On a read error the socket is closed, and nothing is delivered or sent back.
                try {
                    this.socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return;
            }

        }
    }
}
