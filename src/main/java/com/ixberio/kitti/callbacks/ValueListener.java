/*
 * Reports a string value being set or cleared, passing the value both times.
 */
package com.ixberio.kitti.callbacks;

public interface ValueListener {

    void onValueSet(String value);

    void onValueCleared(String value);
}
