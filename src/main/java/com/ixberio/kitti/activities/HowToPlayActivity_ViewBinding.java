/*
 * Binds HowToPlayActivity's back button, text list and ranking RecyclerView from a root view,
 * checking each view's class. It also clears those fields on unbind, and a repeated unbind throws
 * IllegalStateException.
 */
package com.ixberio.kitti.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixberio.kitti.R;

public class HowToPlayActivity_ViewBinding implements Unbinder {
  private HowToPlayActivity target;

  public HowToPlayActivity_ViewBinding(HowToPlayActivity target, View source) {
    this.target = target;

    target.back_btn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'back_btn'", TextView.class);
    target.htpList = Utils.findRequiredViewAsType(source, R.id.htpList, "field 'htpList'", ListView.class);
    target.ranks = Utils.findRequiredViewAsType(source, R.id.ranks, "field 'ranks'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HowToPlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target here is what makes the check above fail on a second call.
    this.target = null;

    target.back_btn = null;
    target.htpList = null;
    target.ranks = null;
  }
}
