package com.ixberio.kitti.network.b;

/**
 * The network could not be started or used.
 */
public class ConnectionException extends Exception {

    /**
     * The message is the exception's detail message.
     */
    public ConnectionException(String message) {
        super(message);
    }
}
