package com.ixberio.kitti.network.d;

/**
 * Result of a device operation such as starting the hotspot; onDone reports its failure.
 */
public interface StatusListener {

    /**
     * Boxed Boolean, so the value passed may be null.
     */
    void onResult(Boolean result);

    void onDone();
}
