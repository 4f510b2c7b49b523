/*
 * Looks up four views by resource id under a root view and stores them in a MineCycleActivity's
 * fields, then sets those fields back to null on unbind. Build the binding after the layout is
 * set, and call unbind only once, because a second call throws.
 */
package com.garlaza.qingsu.ui.quanzi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlaza.qingsu.R;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

public class MineCycleActivity_ViewBinding implements Unbinder {
  private MineCycleActivity target;

  @UiThread
  public MineCycleActivity_ViewBinding(MineCycleActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineCycleActivity_ViewBinding(MineCycleActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted field name is used in that error.
    target.ll_topbar = Utils.findRequiredViewAsType(source, R.id.ll_topbar, "field 'll_topbar'", LinearLayout.class);
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
    // The RecyclerView is looked up under the swipe_target id.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'mRecyclerView'", RecyclerView.class);
    target.rl_publish = Utils.findRequiredViewAsType(source, R.id.rl_publish, "field 'rl_publish'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineCycleActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_topbar = null;
    target.swipeToLoadLayout = null;
    target.mRecyclerView = null;
    target.rl_publish = null;
  }
}
