package com.ixberio.kitti.network.d;

/**
 * Told when a step (a connection, an animation, a send) has been accepted and is done.
 */
public interface ConnectionListener {

    /**
     * Called once the step is done, not when it starts.
     */
    void onAccepted(ConnectionListener listener);
}
