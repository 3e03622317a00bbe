/*
 * Reports a selection as cleared, as text, or as an index.
 */
package com.ixberio.kitti.callbacks;

public interface SelectionListener {

     void onSelectionCleared();

     void onSelectionText(String text);

     void onSelectionIndex(int index);
}
