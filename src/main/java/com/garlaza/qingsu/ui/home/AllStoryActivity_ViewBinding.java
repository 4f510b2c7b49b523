/*
 * Finds the AllStoryActivity's list, its pull-to-load container and its empty-state text view by
 * id under a root view and stores them in the activity's fields. unbind clears those fields again.
 */
package com.garlaza.qingsu.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlaza.qingsu.R;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

public class AllStoryActivity_ViewBinding implements Unbinder {
  private AllStoryActivity target;

  @UiThread
  public AllStoryActivity_ViewBinding(AllStoryActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must be set before
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AllStoryActivity_ViewBinding(AllStoryActivity target, View source) {
    this.target = target;

    target.mlist = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'mlist'", ListView.class);
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
    target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllStoryActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mlist = null;
    target.swipeToLoadLayout = null;
    target.tv_empty = null;
  }
}
