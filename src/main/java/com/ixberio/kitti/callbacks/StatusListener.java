/*
 * Receives status text and a bare notice that the status changed.
 */
package com.ixberio.kitti.callbacks;

public interface StatusListener {

    void onStatusText(String status);

    void onStatusChanged();
}
