/*
 * Writes one reply string to an already connected socket with writeUTF, on whatever thread runs
 * it, and reports stream failures to an ErrorListener.
 */
package com.ixberio.kitti.network.connection;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import com.ixberio.kitti.network.d.ErrorListener;

public class ResponseWriter  implements  Runnable{

    private Socket socket;
    private DataOutputStream out = null;
    private ErrorListener errorListener = null;
    private String response;

    public ResponseWriter(Socket socket , String response, ErrorListener listener ){

        this.socket = socket;
        this.errorListener = listener;
        this.response = response;

        try {
            // The stream is opened here in the constructor; if that fails, out stays null and run
            // writes nothing.
            out = new DataOutputStream(this.socket.getOutputStream());
        } catch (IOException e) {
            e.printStackTrace();
            this.errorListener.onError("could not write msg to client");

        }


    }
    @Override
    public void run() {

        if(out != null) {
            try {
                // run only writes and does not close the socket.
                out.writeUTF(this.response);
            } catch (IOException e) {
                e.printStackTrace();
                this.errorListener.onError("could not write msg to client");

            }
        }
    }
}
