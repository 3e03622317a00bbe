/*
 * Assigns the host, join, ad and back views of MultiplayerActivity from its layout and clears them
 * on unbind. Lookups fail when an id is missing, and unbinding twice throws IllegalStateException.
 */
package com.ixberio.kitti.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.ixberio.kitti.R;

public class MultiplayerActivity_ViewBinding implements Unbinder {
    private MultiplayerActivity target;

    public MultiplayerActivity_ViewBinding(MultiplayerActivity target, View source) {
        this.target = target;

        target.host = Utils.findRequiredView(source, R.id.host, "field 'host'");
        target.join = Utils.findRequiredView(source, R.id.join, "field 'join'");
        target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
        target.back_btn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'back_btn'", TextView.class);
    }

    @Override
    public void unbind() {
        MultiplayerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.host = null;
        target.join = null;
        target.adView = null;
        target.back_btn = null;
    }
}
