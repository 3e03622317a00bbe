/*
 * Wires BonusActivity's view fields to the ids in a root view and clears them again on unbind. The
 * constructor looks up each id once. The quoted field description is used in the error if an id is
 * missing or a view has the wrong type. unbind works only once; a second call throws
 * IllegalStateException.
 */
package com.ixberio.kitti.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixberio.kitti.R;

public class BonusActivity_ViewBinding implements Unbinder {
  private BonusActivity target;

  /**
   * The five plain View fields use findRequiredView, while the two fields needing a specific class
   * use findRequiredViewAsType, which also checks the view's type.
   */
  public BonusActivity_ViewBinding(BonusActivity target, View source) {
    this.target = target;

    target.bonus1 = Utils.findRequiredView(source, R.id.bonus1, "field 'bonus1'");
    target.bonus2 = Utils.findRequiredView(source, R.id.bonus2, "field 'bonus2'");
    target.bonus3 = Utils.findRequiredView(source, R.id.bonus3, "field 'bonus3'");
    target.initialLayout = Utils.findRequiredView(source, R.id.initial_layout, "field 'initialLayout'");
    target.bonusLayout = Utils.findRequiredView(source, R.id.bonus_layout, "field 'bonusLayout'");
    target.bonusValue = Utils.findRequiredViewAsType(source, R.id.bonus_value, "field 'bonusValue'", TextView.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", com.google.android.gms.ads.AdView.class);
  }

  @Override
  public void unbind() {
    BonusActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field resets makes a repeated unbind fail at the null check
    // above.
    this.target = null;

    target.bonus1 = null;
    target.bonus2 = null;
    target.bonus3 = null;
    target.initialLayout = null;
    target.bonusLayout = null;
    target.bonusValue = null;
    target.adView = null;
  }
}
