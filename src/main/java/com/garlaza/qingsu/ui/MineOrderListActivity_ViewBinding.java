/*
 * Binds an order-list activity's views to its fields. The constructors look up a list, an
 * empty-state text view, a swipe-to-load layout and a radio group by resource id and assign them
 * to the target, and unbind sets them back to null. Unbind can succeed only once per binder.
 */
package com.garlaza.qingsu.ui;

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

public class MineOrderListActivity_ViewBinding implements Unbinder {
  private MineOrderListActivity target;

  @UiThread
  public MineOrderListActivity_ViewBinding(MineOrderListActivity target) {
    // Uses the window's decor view as the lookup root, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineOrderListActivity_ViewBinding(MineOrderListActivity target, View source) {
    this.target = target;

    // The lookup throws if the id is missing or the view has another type, and the quoted field
    // name appears in that error.
    target.mlist = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'mlist'", ListView.class);
    target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", TextView.class);
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
    target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineOrderListActivity target = this.target;
    // A second call reaches this throw because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference lets the activity be released from this binder.
    this.target = null;

    target.mlist = null;
    target.tv_empty = null;
    target.swipeToLoadLayout = null;
    target.rg = null;
  }
}
