/*
 * Sends one message over a new TCP connection and reports the result to its KittyNetwork. The
 * message must be JSON with an integer msg_id. It is wrapped in an envelope of msg_id, msg_length
 * and the message text and written with writeUTF, and the reply read with readUTF goes to
 * onSendSucceeded.
 */
package com.ixberio.kitti.network.connection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

import com.ixberio.kitti.network.KittyNetwork;

public class MessageSender implements Runnable{

    private  int port ;
    private  String message;
    private  String host ;

    private KittyNetwork owner;

    public MessageSender(String host, int port, String message, KittyNetwork owner){

        this.port = port;
        this.message = message;
        this.host = host;
        this.owner = owner;
    }

    @Override
    public void run() {

        Socket  socket;
        System.out.println("sending msg (" + this.host + "," + this.port + ") " + this.message );
        try {

            socket = new Socket(this.host, this.port);

            JSONObject object = new JSONObject();
            try {

                // Throws JSONException when the message is not JSON or has no integer msg_id; that
                // path passes plain text, not JSON, to onSendFailed.
                object.put("msg_id",new JSONObject(this.message).getInt("msg_id"));
                // Character count of the message, which MessageServer compares with the length of
                // the received message text.
                object.put("msg_length" , this.message.length());
                object.put("message", this.message);

                DataOutputStream out = new DataOutputStream(socket.getOutputStream());

                out.writeUTF(object.toString());


                System.out.println("message sent as" + object.toString());

                DataInputStream in = new DataInputStream(socket.getInputStream());
                this.owner.onSendSucceeded(in.readUTF());

            } catch (JSONException e) {
                e.printStackTrace();
                this.owner.onSendFailed("cannot write to sever" + this.host);
            } finally {
                socket.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
            // Connection and stream errors land here. The original message gets an err field so
            // that onSendFailed can still read its msg_id.
            try {
                JSONObject object = new JSONObject(this.message);
                object.put("err", "cannot write to sever" + this.host);
                this.owner.onSendFailed(object.toString());

            } catch (JSONException e1) {
                e1.printStackTrace();
            }catch(NullPointerException e1){
                System.err.println("no receivers obtained " + e1.getMessage());
            }
        }

    }
}
