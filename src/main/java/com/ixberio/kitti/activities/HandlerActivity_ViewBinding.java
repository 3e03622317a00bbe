/*
 * Fills HandlerActivity's view fields from a root view and clears them on unbind. The ad view and
 * the text and layout fields are checked for their class. start, wifi and hotspot are plain Views.
 * A second unbind throws IllegalStateException.
 */
package com.ixberio.kitti.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixberio.kitti.R;

public class HandlerActivity_ViewBinding implements Unbinder {
  private HandlerActivity target;

  public HandlerActivity_ViewBinding(HandlerActivity target, View source) {
    this.target = target;

    target.ip_addr = Utils.findRequiredViewAsType(source, R.id.ip_addr, "field 'ip_addr'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.back_btn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'back_btn'", TextView.class);
    // The field start is bound to R.id.start_game, and it accepts any View type because
    // findRequiredView does no class check.
    target.start = Utils.findRequiredView(source, R.id.start_game, "field 'start'");
    target.wifi = Utils.findRequiredView(source, R.id.wifi, "field 'wifi'");
    target.hotspot = Utils.findRequiredView(source, R.id.hotspot, "field 'hotspot'");
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", com.google.android.gms.ads.AdView.class);
    target.clients = Utils.findRequiredViewAsType(source, R.id.clients, "field 'clients'", LinearLayout.class);
    target.btns = Utils.findRequiredViewAsType(source, R.id.btns, "field 'btns'", LinearLayout.class);
    target.players = Utils.findRequiredViewAsType(source, R.id.players, "field 'players'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HandlerActivity target = this.target;
    // target is set to null only once, so this check turns a repeated unbind into an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ip_addr = null;
    target.title = null;
    target.back_btn = null;
    target.start = null;
    target.wifi = null;
    target.hotspot = null;
    target.adView = null;
    target.clients = null;
    target.btns = null;
    target.players = null;
  }
}
