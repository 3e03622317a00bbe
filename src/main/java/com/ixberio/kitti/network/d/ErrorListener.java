package com.ixberio.kitti.network.d;

/**
 * Told when a reply could not be written.
 */
public interface ErrorListener {

    /**
     * Called with a text that describes the failed write.
     */
    void onError(String message);
}
