/*
 * Marker with no methods; CardAdapter.createHandler casts its touch listener to it for
 * CardDragListener.
 */
package com.ixberio.kitti.GUI;

public interface DragTarget {
}
