/*
 * Connects CouponListActivity's radio group, pull-to-refresh layout, list and empty text to views
 * by id, and disconnects them in unbind. All four views must be present, or construction fails.
 */
package com.garlaza.qingsu.ui.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlaza.qingsu.R;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

public class CouponListActivity_ViewBinding implements Unbinder {
  private CouponListActivity target;

  @UiThread
  public CouponListActivity_ViewBinding(CouponListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CouponListActivity_ViewBinding(CouponListActivity target, View source) {
    this.target = target;

    // Lookups run in order, so if a later one throws, rg and any fields above the failing one are
    // already set on the activity.
    target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", RadioGroup.class);
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
    // swipe_target is the child id that SwipeToLoadLayout treats as its content, which is why
    // mlist is found under that id.
    target.mlist = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'mlist'", ListView.class);
    target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Drops the binding's own reference before clearing the fields, so repeat calls fail the null
    // check.
    this.target = null;

    target.rg = null;
    target.swipeToLoadLayout = null;
    target.mlist = null;
    target.tv_empty = null;
  }
}
