package com.ixberio.kitti.network.d;

/**
 * Receives each message of a search, then onDone when the search is over.
 */
public interface MessageListener {

    /**
     * Called for each message; onDone comes after the last one.
     */
    void onMessage(String message);

    void onDone();
}
