/*
 * Connects a FragmentMine instance to the views inside an inflated layout, then undoes that
 * connection. The constructor looks up five views and stores them in the fragment's fields, and it
 * attaches click handlers to fourteen views. Twelve of those clicks go to onMenu with the clicked
 * view, one goes to onStatus and one goes to onService. The binder keeps its own references to the
 * fourteen clickable views so that unbind can later detach their listeners and release them. Call
 * unbind at most once per construction.
 */
package com.garlaza.qingsu.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlaza.qingsu.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.stx.xhb.xbanner.XBanner;

public class FragmentMine_ViewBinding implements Unbinder {
  /**
   * This field is non-null from construction until unbind. Setting it to null is how unbind
   * detects that it has already run.
   */
  private FragmentMine target;

  /**
   * Each clickable view is held here, including menu rows the fragment never stores, so unbind can
   * reach them again.
   */
  private View headView;
  private View statusView;
  private View orderView;
  private View collectView;
  private View commentView;
  private View passwordView;
  private View personCenterView;
  private View messageView;
  private View contactView;
  private View managerView;
  private View aboutView;
  private View couponView;
  private View quanziView;
  private View serviceView;

  /**
   * The constructor must run on the UI thread, after source already contains the layout. Each
   * lookup fails at once when an id is absent or has the wrong type, and the quoted text names the
   * field or method in that error.
   */
  @UiThread
  public FragmentMine_ViewBinding(final FragmentMine target, View source) {
    this.target = target;

    View view;
    // The banner is only stored on the fragment and gets no click handler.
    target.xb_banner = Utils.findRequiredViewAsType(source, R.id.xb_banner, "field 'xb_banner'", XBanner.class);
    // The head image is both a fragment field and a click source, so it is looked up once, then
    // cast and stored.
    view = Utils.findRequiredView(source, R.id.iv_head, "field 'iv_head' and method 'onMenu'");
    target.iv_head = Utils.castView(view, R.id.iv_head, "field 'iv_head'", RoundedImageView.class);
    headView = view;
    // The debouncing listener suppresses a click that arrives while an earlier debounced click is
    // still pending. This stops rapid taps from running the handler repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view p0 is passed on, so onMenu has to tell its twelve sources apart from
        // that view. For example, a tap on the head passes iv_head, not a menu row.
        target.onMenu(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_status, "field 'tv_status' and method 'onStatus'");
    target.tv_status = Utils.castView(view, R.id.tv_status, "field 'tv_status'", TextView.class);
    statusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The status click drops the view and calls onStatus with no argument.
        target.onStatus();
      }
    });
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
    // The menu rows are bound only for clicks. The fragment gets no field for them, and only this
    // binder keeps the reference.
    view = Utils.findRequiredView(source, R.id.ll_menu_order, "method 'onMenu'");
    orderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenu(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_menu_collect, "method 'onMenu'");
    collectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenu(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_menu_comment, "method 'onMenu'");
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenu(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_menu_password, "method 'onMenu'");
    passwordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenu(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_menu_personcenter, "method 'onMenu'");
    personCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenu(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_menu_message, "method 'onMenu'");
    messageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenu(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_menu_contact, "method 'onMenu'");
    contactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenu(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_menu_manager, "method 'onMenu'");
    managerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenu(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_menu_about, "method 'onMenu'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenu(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_menu_coupon, "method 'onMenu'");
    couponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenu(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_menu_quanzi, "method 'onMenu'");
    quanziView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenu(p0);
      }
    });
    // The service row is the single row whose click goes to onService instead of onMenu.
    view = Utils.findRequiredView(source, R.id.ll_menu_service, "method 'onService'");
    serviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onService();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local before it is cleared. A second call then finds null and
    // throws instead of clearing everything twice.
    FragmentMine target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields keeps the fragment from holding views after its layout is
    // discarded.
    target.xb_banner = null;
    target.iv_head = null;
    target.tv_status = null;
    target.tv_phone = null;
    target.iv_cover = null;

    // Each listener is removed before its reference is dropped. A view that outlives this binder
    // can then no longer call into the fragment.
    headView.setOnClickListener(null);
    headView = null;
    statusView.setOnClickListener(null);
    statusView = null;
    orderView.setOnClickListener(null);
    orderView = null;
    collectView.setOnClickListener(null);
    collectView = null;
    commentView.setOnClickListener(null);
    commentView = null;
    passwordView.setOnClickListener(null);
    passwordView = null;
    personCenterView.setOnClickListener(null);
    personCenterView = null;
    messageView.setOnClickListener(null);
    messageView = null;
    contactView.setOnClickListener(null);
    contactView = null;
    managerView.setOnClickListener(null);
    managerView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    couponView.setOnClickListener(null);
    couponView = null;
    quanziView.setOnClickListener(null);
    quanziView = null;
    serviceView.setOnClickListener(null);
    serviceView = null;
  }
}
