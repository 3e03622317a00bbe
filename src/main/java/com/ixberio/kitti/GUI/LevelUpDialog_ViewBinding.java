/*
 * Sets LevelUpDialog's title field from the source view by id and throws if that view is absent or
 * not a TextView. unbind only drops the stored dialog reference.
 */
package com.ixberio.kitti.GUI;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixberio.kitti.R;

/**
 * ButterKnife
 */

public class LevelUpDialog_ViewBinding implements Unbinder {
    private LevelUpDialog target;

    public LevelUpDialog_ViewBinding(LevelUpDialog target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    }

    @Override
    public void unbind() {
        target = null;
    }
}
