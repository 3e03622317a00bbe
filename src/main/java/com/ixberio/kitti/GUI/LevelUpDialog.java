/*
 * Builds a borderless, transparent, full-screen dialog that plays the level_up GIF. Each time it
 * is shown, it titles itself with the current level read from SettingsActivity. The constructor
 * sets window features and flags, sets the content, binds the title with ButterKnife and then
 * looks up the GIF view by id.
 */
package com.ixberio.kitti.GUI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixberio.kitti.R;
import com.ixberio.kitti.activities.SettingsActivity;

/**
 * Dialog to show when a level is crossed
 */

public class LevelUpDialog extends Dialog implements DialogInterface.OnShowListener {
    public Context context;
    GifImageView levelUpGif;
    @BindView(R.id.title) TextView title;

    public LevelUpDialog(Context context) {
        super(context);
        this.context = context;

        // requestFeature has to run before setContentView, or the window throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        configureWindow();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window does not take input focus, and the next line stops touches outside from
        // cancelling the dialog.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        this.setCanceledOnTouchOutside(false);
        this.setOnShowListener(this);
        setContentView(R.layout.layout_level_up_dialog);
        ButterKnife.bind(this);

        levelUpGif = (GifImageView) findViewById(R.id.ic_level_up);
        levelUpGif.setGifImageResource(R.drawable.level_up);
    }

    private void configureWindow() {
        // Below API 16 the window fullscreen flag hides the status bar. From API 16 on, system UI
        // flags hide it and lay the content out beneath it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            this.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Reading the level on each show, not at construction, keeps a reused dialog up to date.
        title.setText("LEVEL " + SettingsActivity.getLevel(getContext()));
    }
}
