/*
 * Lifecycle contract with start, stop and refresh calls.
 */
package com.ixberio.kitti.callbacks;

public interface ScreenController {
    void start();
    void stop();

    void refresh();
}
