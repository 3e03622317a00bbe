/*
 * Holds the views of one card row in a RecyclerView. ButterKnife fills the suit and rank TextViews
 * and the CardView from the row view, and the CardHost passed in is kept on the holder for its
 * callers. The two selection callbacks have empty bodies.
 */
package com.ixberio.kitti.GUI;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixberio.kitti.R;
import com.ixberio.kitti.callbacks.CardHost;

/**
 * Card View Holder - Bound to a particular CardView for the provided Card object
 */

public class CardHolder extends RecyclerView.ViewHolder implements SelectionListener {
    public CardHost listener;
    public Boolean selected = false;
    @BindView(R.id.suite_top) TextView suite_top;
    @BindView(R.id.suite_center) TextView suite_center;
    @BindView(R.id.suite_bottom) TextView suite_bottom;
    @BindView(R.id.card_top) TextView card_top;
    @BindView(R.id.card_bottom) TextView card_bottom;
    @BindView(R.id.card_image) CardView card_image;

    public CardHolder(View v, CardHost listener) {
        super(v);
        // Must run before any bound field is read, because it fills them from v by id; a layout
        // that lacks one of the ids fails here, not later.
        ButterKnife.bind(this, v);
        this.listener = listener;
    }

    @Override
    public void onSelect() {

    }

    @Override
    public void onCancel() {

    }

}
