/*
 * Callback pair reporting that a selection was made or cancelled.
 */
package com.ixberio.kitti.GUI;

public interface SelectionListener {

    public void onSelect();

    public void onCancel();
}
