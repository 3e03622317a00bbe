/*
 * Connects SelectGameBoardActivity's annotated fields to views from its layout and later
 * disconnects them. The constructor looks up each id under the source view and assigns the result
 * to the matching field, with typed lookups casting to TextView, ImageView or AdView. unbind nulls
 * every field and drops the activity reference, so it can succeed only once per binding.
 */
package com.ixberio.kitti.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.ixberio.kitti.R;

public class SelectGameBoardActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; set to null by unbind, which marks the bindings as cleared.
   */
  private SelectGameBoardActivity target;

  public SelectGameBoardActivity_ViewBinding(SelectGameBoardActivity target, View source) {
    this.target = target;

    // ButterKnife's required lookups throw if the id is absent from the layout, naming the field
    // in the message.
    target.boat1 = Utils.findRequiredView(source, R.id.boat1, "field 'boat1'");
    target.boat2 = Utils.findRequiredView(source, R.id.boat2, "field 'boat2'");
    target.boat3 = Utils.findRequiredView(source, R.id.boat3, "field 'boat3'");
    target.back_btn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'back_btn'", TextView.class);
    target.coin_img_boat1 = Utils.findRequiredViewAsType(source, R.id.coin_img_boat1, "field 'coin_img_boat1'", ImageView.class);
    target.coin_img_boat2 = Utils.findRequiredViewAsType(source, R.id.coin_img_boat2, "field 'coin_img_boat2'", ImageView.class);
    target.coin_img_boat3 = Utils.findRequiredViewAsType(source, R.id.coin_img_boat3, "field 'coin_img_boat3'", ImageView.class);
    target.coin_count_boat1 = Utils.findRequiredViewAsType(source, R.id.coin_count_boat1, "field 'coin_count_boat1'", TextView.class);
    target.coin_count_boat2 = Utils.findRequiredViewAsType(source, R.id.coin_count_boat2, "field 'coin_count_boat2'", TextView.class);
    target.coin_count_boat3 = Utils.findRequiredViewAsType(source, R.id.coin_count_boat3, "field 'coin_count_boat3'", TextView.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
  }

  @Override
  public void unbind() {
    SelectGameBoardActivity target = this.target;
    // A second unbind call fails here instead of silently clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.boat1 = null;
    target.boat2 = null;
    target.boat3 = null;
    target.back_btn = null;
    target.coin_img_boat1 = null;
    target.coin_img_boat2 = null;
    target.coin_img_boat3 = null;
    target.coin_count_boat1 = null;
    target.coin_count_boat2 = null;
    target.coin_count_boat3 = null;
    target.adView = null;
  }
}
