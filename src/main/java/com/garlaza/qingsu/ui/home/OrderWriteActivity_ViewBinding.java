/*
 * Connects OrderWriteActivity to its layout. The constructor looks up six views by id and stores
 * them in the activity's fields, and it attaches debounced click listeners to the two date rows
 * that forward to onDate. unbind reverses this: it nulls the fields, detaches both listeners, and
 * may be called only once.
 */
package com.garlaza.qingsu.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlaza.qingsu.R;

public class OrderWriteActivity_ViewBinding implements Unbinder {
  private OrderWriteActivity target;

  private View llStartDateView;

  private View llEndDateView;

  @UiThread
  public OrderWriteActivity_ViewBinding(OrderWriteActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderWriteActivity_ViewBinding(final OrderWriteActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is of another type; the
    // quoted text names the field in that error.
    target.tv_in_date = Utils.findRequiredViewAsType(source, R.id.tv_in_date, "field 'tv_in_date'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_out_date = Utils.findRequiredViewAsType(source, R.id.tv_out_date, "field 'tv_out_date'", TextView.class);
    target.mlist = Utils.findRequiredViewAsType(source, R.id.mlist, "field 'mlist'", ListView.class);
    target.tv_coupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'tv_coupon'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_start_date, "method 'onDate'");
    llStartDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDate(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_end_date, "method 'onDate'");
    llEndDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDate(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderWriteActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_in_date = null;
    target.tv_price = null;
    target.tv_out_date = null;
    target.mlist = null;
    target.tv_coupon = null;
    target.tv_content = null;

    // The listeners hold the activity, so detaching them keeps the views from referencing it after
    // unbind.
    llStartDateView.setOnClickListener(null);
    llStartDateView = null;
    llEndDateView.setOnClickListener(null);
    llEndDateView = null;
  }
}
