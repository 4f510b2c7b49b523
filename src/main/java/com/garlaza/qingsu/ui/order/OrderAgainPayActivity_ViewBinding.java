/*
 * Binds OrderAgainPayActivity's title, price and order-number text views by id, and nulls them in
 * unbind.
 */
package com.garlaza.qingsu.ui.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlaza.qingsu.R;

public class OrderAgainPayActivity_ViewBinding implements Unbinder {
  private OrderAgainPayActivity target;

  @UiThread
  public OrderAgainPayActivity_ViewBinding(OrderAgainPayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderAgainPayActivity_ViewBinding(OrderAgainPayActivity target, View source) {
    this.target = target;

    // Each of the three lookups is required: a missing id or a non-TextView aborts the constructor
    // with IllegalStateException, which names the field taken from its description string.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_ordersn = Utils.findRequiredViewAsType(source, R.id.tv_ordersn, "field 'tv_ordersn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderAgainPayActivity target = this.target;
    // unbind may run only once per binding; any later call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.tv_price = null;
    target.tv_ordersn = null;
  }
}
