/*
 * Lets list items be dragged sideways after a long press, and keeps the drawn item inside the
 * RecyclerView's width. Moves between holders of the same view type go to the adapter. Each holder
 * is cast to SelectionListener, so it hears onSelect when a drag begins and onCancel when it is
 * cleared.
 */
package com.ixberio.kitti.util;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.ixberio.kitti.GUI.ItemTouchCallback;
import com.ixberio.kitti.GUI.SelectionListener;

public class SwipeTouchCallback extends ItemTouchHelper.Callback {

    private ItemTouchCallback adapter;

    public SwipeTouchCallback(ItemTouchCallback adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // pos is the item's drawn left edge, and width is really its right edge. With a list 1000
        // wide, left 100, item width 200 and dX 800, the right edge is 1100, so dX becomes 700 and
        // the item stops flush right. Any dX that would push the left edge below 0 draws the item
        // at its laid-out position.
        float pos = viewHolder.itemView.getLeft() + dX;
        float width = viewHolder.itemView.getWidth() + pos;
        if(pos < 0) {
            dX = 0;
        }else if(width > recyclerView.getWidth()){
            dX = recyclerView.getWidth()  - viewHolder.itemView.getWidth() - viewHolder.itemView.getLeft()  ;
        }

        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Refuses moves across view types, so the adapter only sees swaps between items of the
        // same type.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // drag left/right only, no swipe
        final int dragFlags = 12;
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Every view holder must implement SelectionListener, or the cast below throws.
        super.clearView(recyclerView, viewHolder);

        ( (SelectionListener) viewHolder).onCancel();
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any nonzero state, meaning a drag is starting, calls onSelect. The idle state of 0 is
        // handled through clearView.
        if(actionState != 0)
            ((SelectionListener) viewHolder).onSelect();
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Reached only by a swipe, which the zero swipe flags in getMovementFlags do not enable.
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
