/*
 * Assigns the PlayerSelectActivity views from its layout, including the four count images, and
 * clears them again on unbind. Lookups fail with an error naming the field when an id is missing
 * or the view has the wrong class.
 */
package com.ixberio.kitti.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.ixberio.kitti.R;

/**
 * Keeps the target only until unbind, which uses the cleared reference to reject a repeated call.
 */
public class PlayerSelectActivity_ViewBinding implements Unbinder {
    private PlayerSelectActivity target;

    public PlayerSelectActivity_ViewBinding(PlayerSelectActivity target, View source) {
        this.target = target;

        target.selected_players = Utils.findRequiredViewAsType(source, R.id.selected_players, "field 'selected_players'", TextView.class);
        target.back_btn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'back_btn'", TextView.class);
        target.start_game = Utils.findRequiredViewAsType(source, R.id.start_game, "field 'start_game'", Button.class);
        // The ids one to four fill no_of_players1 to no_of_players4, the views whose clicks
        // onClick turns into opponent counts 1 to 4.
        target.no_of_players1 = Utils.findRequiredViewAsType(source, R.id.one, "field 'no_of_players1'", ImageView.class);
        target.no_of_players2 = Utils.findRequiredViewAsType(source, R.id.two, "field 'no_of_players2'", ImageView.class);
        target.no_of_players3 = Utils.findRequiredViewAsType(source, R.id.three, "field 'no_of_players3'", ImageView.class);
        target.no_of_players4 = Utils.findRequiredViewAsType(source, R.id.four, "field 'no_of_players4'", ImageView.class);
        target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
    }

    @Override
    public void unbind() {
        PlayerSelectActivity target = this.target;
        // A second unbind throws because the target reference is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.selected_players = null;
        target.back_btn = null;
        target.start_game = null;
        target.no_of_players1 = null;
        target.no_of_players2 = null;
        target.no_of_players3 = null;
        target.no_of_players4 = null;
        target.adView = null;
    }
}
