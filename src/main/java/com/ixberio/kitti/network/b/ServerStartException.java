package com.ixberio.kitti.network.b;

/**
 * The message server could not open its port.
 */
public class ServerStartException extends ConnectionException {

    /**
     * Also caught by anything that catches ConnectionException.
     */
    public ServerStartException(String message) {
        super(message);
    }
}
