/*
 * Uses the same binding pattern for the nested CardShownHolder, but binds only the four views that
 * holder declares. The $ in the class name matches the nested class's binary name, which is the
 * name ButterKnife uses to find this binder.
 */
package com.ixberio.kitti.GUI;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixberio.kitti.R;

/**
 * ButterKnife
 */

public class CardShownAdapter$CardShownHolder_ViewBinding implements Unbinder {
    private CardShownAdapter.CardShownHolder target;

    public CardShownAdapter$CardShownHolder_ViewBinding(CardShownAdapter.CardShownHolder target, View source) {
        this.target = target;

        target.suite_top = Utils.findRequiredViewAsType(source, R.id.suite_top, "field 'suite_top'", TextView.class);
        target.suite_center = Utils.findRequiredViewAsType(source, R.id.suite_center, "field 'suite_center'", TextView.class);
        target.card_top = Utils.findRequiredViewAsType(source, R.id.card_top, "field 'card_top'", TextView.class);
        target.card_image = Utils.findRequiredViewAsType(source, R.id.card_image, "field 'card_image'", CardView.class);
    }

    @Override
    public void unbind() {
        // Unbinding clears only this reference; views already set on the holder keep their values.
        target = null;
    }
}
