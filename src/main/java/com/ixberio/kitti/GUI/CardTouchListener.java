/*
 * Callback told which row holder was touched; CardAdapter calls it from its card-image touch
 * listener.
 */
package com.ixberio.kitti.GUI;

import android.support.v7.widget.RecyclerView;

public interface CardTouchListener {
    public void onCardTouched(RecyclerView.ViewHolder holder);
}
