/*
 * Binds one row holder of the how-to-play ranking list: a title plus three lists of three
 * TextViews each. The lists are built in the order 1, 2, 3, so index i in each list is card slot
 * i, matching how bindItem walks positions 0 to 2. unbind releases all four fields, and a second
 * call throws IllegalStateException.
 */
package com.ixberio.kitti.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixberio.kitti.R;

public class HowToPlayActivity$HowToPlayAdapater$CustomHolder_ViewBinding implements Unbinder {
  private HowToPlayActivity.HowToPlayAdapater.CustomHolder target;

  public HowToPlayActivity$HowToPlayAdapater$CustomHolder_ViewBinding(HowToPlayActivity.HowToPlayAdapater.CustomHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // All three lookups share one field description, so an error message names the list, not the
    // single id that failed.
    target.card_top = Utils.listOf(
        new TextView[]{Utils.findRequiredViewAsType(source, R.id.card_top1, "field 'card_top'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.card_top2, "field 'card_top'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.card_top3, "field 'card_top'", TextView.class)});
    target.suite_top = Utils.listOf(
        new TextView[]{Utils.findRequiredViewAsType(source, R.id.suite_top1, "field 'suite_top'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.suite_top2, "field 'suite_top'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.suite_top3, "field 'suite_top'", TextView.class)});
    target.suite_center = Utils.listOf(
        new TextView[]{Utils.findRequiredViewAsType(source, R.id.suite_center1, "field 'suite_center'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.suite_center2, "field 'suite_center'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.suite_center3, "field 'suite_center'", TextView.class)});
  }

  @Override
  public void unbind() {
    HowToPlayActivity.HowToPlayAdapater.CustomHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.card_top = null;
    target.suite_top = null;
    target.suite_center = null;
  }
}
