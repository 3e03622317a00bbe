/*
 * Performs the view lookups that ButterKnife.bind runs for CardHolder. The constructor finds each
 * annotated view in the source view by id, casts it to the declared type and stores it in the
 * holder's package-visible field. unbind only drops the reference to the holder; the fields it set
 * stay assigned.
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
public class CardHolder_ViewBinding implements Unbinder {
    private CardHolder target;

    public CardHolder_ViewBinding(CardHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, and puts
        // the quoted field name in the message, so a layout change shows up at bind time.
        target.suite_top = Utils.findRequiredViewAsType(source, R.id.suite_top, "field 'suite_top'", TextView.class);
        target.suite_center = Utils.findRequiredViewAsType(source, R.id.suite_center, "field 'suite_center'", TextView.class);
        target.suite_bottom = Utils.findRequiredViewAsType(source, R.id.suite_bottom, "field 'suite_bottom'", TextView.class);
        target.card_top = Utils.findRequiredViewAsType(source, R.id.card_top, "field 'card_top'", TextView.class);
        target.card_bottom = Utils.findRequiredViewAsType(source, R.id.card_bottom, "field 'card_bottom'", TextView.class);
        target.card_image = Utils.findRequiredViewAsType(source, R.id.card_image, "field 'card_image'", CardView.class);
    }

    @Override
    public void unbind() {
        target = null;
    }
}
