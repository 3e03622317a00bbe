/*
 * Binds the MainMenuActivity view fields to the views in its layout and clears them again. The
 * constructor looks up each view by id in the given source view and assigns it to the matching
 * field on the target, so the activity can use every field right after binding. unbind sets each
 * field back to null and drops the target reference, after which a second unbind is refused.
 */
package com.ixberio.kitti.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cunoraz.gifview.library.GifView;
import com.ixberio.kitti.R;

import de.hdodenhof.circleimageview.CircleImageView;

import me.itangqi.waveloadingview.WaveLoadingView;

/**
 * Holds the target between construction and unbind; a null target is how unbind detects a repeated
 * call.
 */
public class MainMenuActivity_ViewBinding implements Unbinder {
    private MainMenuActivity target;

    public MainMenuActivity_ViewBinding(MainMenuActivity target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the quoted field when the id is missing from the
        // layout; the typed variant also checks the view's class before assigning it.
        target.singlePlayerBtn = Utils.findRequiredView(source, R.id.singlePlayer, "field 'singlePlayerBtn'");
        target.multiPlayerBtn = Utils.findRequiredView(source, R.id.multiPlayer, "field 'multiPlayerBtn'");
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
        target.rewardBtn = Utils.findRequiredViewAsType(source, R.id.rewardBtn, "field 'rewardBtn'", Button.class);
        target.player_name = Utils.findRequiredViewAsType(source, R.id.player_name, "field 'player_name'", EditText.class);
        target.soundBtn = Utils.findRequiredViewAsType(source, R.id.soundBtn, "field 'soundBtn'", TextView.class);
        target.cardBtn = Utils.findRequiredViewAsType(source, R.id.cardBtn, "field 'cardBtn'", TextView.class);
        target.themeBtn = Utils.findRequiredViewAsType(source, R.id.themeBtn, "field 'themeBtn'", TextView.class);
        target.coinBtn = Utils.findRequiredViewAsType(source, R.id.coinBtn, "field 'coinBtn'", TextView.class);
        target.howToPlay = Utils.findRequiredViewAsType(source, R.id.howToPlay, "field 'howToPlay'", TextView.class);
        target.coin_count = Utils.findRequiredViewAsType(source, R.id.coin_count, "field 'coin_count'", TextView.class);
        target.timer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'timer'", TextView.class);
        target.coin_img = Utils.findRequiredViewAsType(source, R.id.coin_img, "field 'coin_img'", ImageView.class);
        target.bonus_img = Utils.findRequiredViewAsType(source, R.id.bonus_img, "field 'bonus_img'", GifView.class);
        target.timer_layout = Utils.findRequiredViewAsType(source, R.id.timer_layout, "field 'timer_layout'", LinearLayout.class);
        target.bonus_layout = Utils.findRequiredViewAsType(source, R.id.bonus_layout, "field 'bonus_layout'", LinearLayout.class);
        target.levelProgress = Utils.findRequiredViewAsType(source, R.id.levelProgress, "field 'levelProgress'", WaveLoadingView.class);
    }

    @Override
    public void unbind() {
        MainMenuActivity target = this.target;
        // A second call throws instead of silently clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.singlePlayerBtn = null;
        target.multiPlayerBtn = null;
        target.avatar = null;
        target.rewardBtn = null;
        target.player_name = null;
        target.soundBtn = null;
        target.cardBtn = null;
        target.themeBtn = null;
        target.coinBtn = null;
        target.howToPlay = null;
        target.coin_count = null;
        target.timer = null;
        target.coin_img = null;
        target.bonus_img = null;
        target.timer_layout = null;
        target.bonus_layout = null;
        target.levelProgress = null;
    }
}
