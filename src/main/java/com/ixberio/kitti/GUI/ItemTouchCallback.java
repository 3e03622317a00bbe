/*
 * Move and dismiss callbacks by row position, implemented by CardAdapter and DeckAdapter.
 */
package com.ixberio.kitti.GUI;

public interface ItemTouchCallback {

        void onItemMove(int fromPosition, int toPosition);

        void onItemDismiss(int position);
}
