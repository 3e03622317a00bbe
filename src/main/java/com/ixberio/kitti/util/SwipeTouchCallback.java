package com.ixberio.kitti.util;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

import com.ixberio.kitti.GUI.ItemTouchCallback;
import com.ixberio.kitti.GUI.SelectionListener;

/**
 * Lets list items be dragged sideways within the list's bounds and notifies the adapter of moves
 * and dismissals.
 */
public class SwipeTouchCallback extends android.support.v7.widget.a.a_2.a_3 {

    private ItemTouchCallback adapter;

    public SwipeTouchCallback(ItemTouchCallback adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean a() {
        return true;
    }

    @Override
    public boolean b() {
        return true;
    }

    @Override
    public void a(Canvas c, RecyclerView recyclerView, RecyclerView.w viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Keeps the dragged item inside the list: a left edge below zero pins dX to zero, and a
        // right edge past the list's width pins it flush to the right edge.
        float pos = viewHolder.a.getLeft() + dX;
        float width = viewHolder.a.getWidth() + pos;
        if(pos < 0) {
            dX = 0;
        }else if(width > recyclerView.getWidth()){
            dX = recyclerView.getWidth()  - viewHolder.a.getWidth() - viewHolder.a.getLeft()  ;
        }

        super.a(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean b(RecyclerView recyclerView, RecyclerView.w source, RecyclerView.w target) {
        // Items of different view types never swap.
        if (source.h() != target.h()) {
            return false;
        }

        adapter.onItemMove(source.e(), target.e());
        return true;
    }

    @Override
    public int a(RecyclerView recyclerView, RecyclerView.w viewHolder) {
        // drag left/right only, no swipe
        final int dragFlags = 12;
        final int swipeFlags = 0;
        return b(dragFlags, swipeFlags);
    }

    @Override
    public void d(RecyclerView recyclerView, RecyclerView.w viewHolder) {
        // The view holder must implement SelectionListener or this cast throws.
        super.d(recyclerView, viewHolder);

        ( (SelectionListener) viewHolder).onCancel();
    }

    @Override
    public void b(RecyclerView.w viewHolder, int actionState) {
        // State 0 is idle; any other state means the item was just picked up.
        if(actionState != 0)
            ((SelectionListener) viewHolder).onSelect();
        super.b(viewHolder, actionState);
    }

    @Override
    public void a(RecyclerView.w viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.e());
    }
}
