/*
 * Binds FragmentQuanzi's three view fields from the layout and wires both publish buttons to
 * onPublish through debounced click listeners. unbind clears the fields and listeners and works
 * only once; a second call throws IllegalStateException.
 */
package com.garlaza.qingsu.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlaza.qingsu.R;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

public class FragmentQuanzi_ViewBinding implements Unbinder {
  private FragmentQuanzi target;

  /**
   * The publish views are kept so unbind can detach their click listeners.
   */
  private View rlPublishView;

  private View rlPublishTopView;

  @UiThread
  public FragmentQuanzi_ViewBinding(final FragmentQuanzi target, View source) {
    this.target = target;

    View view;
    // findRequired* throws if the view is missing or of the wrong type; the string names the field
    // in that error.
    target.ll_topbar = Utils.findRequiredViewAsType(source, R.id.ll_topbar, "field 'll_topbar'", LinearLayout.class);
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.rl_publish, "method 'onPublish'");
    rlPublishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPublish();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_publish_top, "method 'onPublish'");
    rlPublishTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPublish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentQuanzi target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the views are released, so a repeat call hits the check above.
    this.target = null;

    target.ll_topbar = null;
    target.swipeToLoadLayout = null;
    target.mRecyclerView = null;

    rlPublishView.setOnClickListener(null);
    rlPublishView = null;
    rlPublishTopView.setOnClickListener(null);
    rlPublishTopView = null;
  }
}
