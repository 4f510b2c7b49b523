/*
 * Finds ten required views in an OrderConfirmActivity's layout, stores them in that activity's
 * fields, and clears them again on unbind. The one-argument constructor uses the window's decor
 * view as the search root and delegates to the two-argument form. Each binding can be unbound only
 * once.
 */
package com.garlaza.qingsu.ui.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlaza.qingsu.R;

public class OrderConfirmActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the activity's fields; it is set to null on unbind, which also marks
   * the binding as cleared.
   */
  private OrderConfirmActivity target;

  @UiThread
  public OrderConfirmActivity_ViewBinding(OrderConfirmActivity target) {
    // The decor view is the root of the whole window, so ids inside the activity's content view
    // are found, provided the content view is set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderConfirmActivity_ViewBinding(OrderConfirmActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent or the view has the wrong type, and the quoted string
    // names the field in the error.
    target.btn_pay = Utils.findRequiredViewAsType(source, R.id.btn_pay, "field 'btn_pay'", Button.class);
    target.btn_unfund = Utils.findRequiredViewAsType(source, R.id.btn_unfund, "field 'btn_unfund'", Button.class);
    target.tv_total = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tv_total'", TextView.class);
    target.ll_customers = Utils.findRequiredViewAsType(source, R.id.ll_customers, "field 'll_customers'", LinearLayout.class);
    target.fang_title = Utils.findRequiredViewAsType(source, R.id.fang_title, "field 'fang_title'", TextView.class);
    target.fang_address = Utils.findRequiredViewAsType(source, R.id.fang_address, "field 'fang_address'", TextView.class);
    target.fang_img = Utils.findRequiredViewAsType(source, R.id.fang_img, "field 'fang_img'", ImageView.class);
    target.tv_startdate = Utils.findRequiredViewAsType(source, R.id.tv_startdate, "field 'tv_startdate'", TextView.class);
    target.tv_enddate = Utils.findRequiredViewAsType(source, R.id.tv_enddate, "field 'tv_enddate'", TextView.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderConfirmActivity target = this.target;
    // A second unbind reaches here with a null target and throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the old view hierarchy.
    target.btn_pay = null;
    target.btn_unfund = null;
    target.tv_total = null;
    target.ll_customers = null;
    target.fang_title = null;
    target.fang_address = null;
    target.fang_img = null;
    target.tv_startdate = null;
    target.tv_enddate = null;
    target.ll_bottom = null;
  }
}
