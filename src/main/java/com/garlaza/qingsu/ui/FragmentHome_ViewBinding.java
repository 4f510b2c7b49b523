/*
 * Binds the home fragment's views from a source view into the fragment's fields and wires click
 * listeners to its handler methods; unbind undoes both. The constructor looks up each required
 * view by id and stops with an error if one is missing or has the wrong type. It keeps each
 * clickable view in a field so unbind can detach its listener. Several views come in pairs, such
 * as ll_city with ll_city_one and tv_search with tv_search_one, that call the same handler. unbind
 * may run only once; a second call throws.
 */
package com.garlaza.qingsu.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlaza.qingsu.R;
import com.garlaza.qingsu.widget.ObserveScrollView;
import com.stx.xhb.xbanner.XBanner;

public class FragmentHome_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private FragmentHome target;

  /**
   * Clickable views are kept only so unbind can clear their listeners, so the plain View type is
   * enough.
   */
  private View llCityView;

  private View llCityOneView;

  private View llMessageView;

  private View llMessageOneView;

  private View llManagerView;

  private View llManagerOneView;

  private View tvSearchView;

  private View tvSearchOneView;

  private View tvStoryView;

  @UiThread
  public FragmentHome_ViewBinding(final FragmentHome target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field in the error raised when the id is absent or the view
    // is not of the given class.
    target.main_scroll = Utils.findRequiredViewAsType(source, R.id.main_scroll, "field 'main_scroll'", ObserveScrollView.class);
    target.xb_active = Utils.findRequiredViewAsType(source, R.id.xb_active, "field 'xb_active'", XBanner.class);
    target.xb_story = Utils.findRequiredViewAsType(source, R.id.xb_story, "field 'xb_story'", XBanner.class);
    target.xb_log = Utils.findRequiredViewAsType(source, R.id.xb_log, "field 'xb_log'", XBanner.class);
    target.xb_house = Utils.findRequiredViewAsType(source, R.id.xb_house, "field 'xb_house'", XBanner.class);
    target.ll_house = Utils.findRequiredViewAsType(source, R.id.ll_house, "field 'll_house'", LinearLayout.class);
    target.tv_city = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tv_city'", TextView.class);
    target.tv_city_one = Utils.findRequiredViewAsType(source, R.id.tv_city_one, "field 'tv_city_one'", TextView.class);
    target.rl_top = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rl_top'", RelativeLayout.class);
    target.et_input = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'et_input'", EditText.class);
    target.et_input_one = Utils.findRequiredViewAsType(source, R.id.et_input_one, "field 'et_input_one'", EditText.class);
    target.iv_banner = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'iv_banner'", ImageView.class);
    // Here the description names the handler method instead of a field; the view is stored because
    // only its listener, not a target field, must be undone later.
    view = Utils.findRequiredView(source, R.id.ll_city, "method 'onItem'");
    llCityView = view;
    // The debouncing listener ignores a click that arrives before the previous click's re-enable
    // has run, so a rapid double tap calls onItem once; the clicked view is passed on because
    // onItem serves four views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItem(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_city_one, "method 'onItem'");
    llCityOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItem(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_message, "method 'onItem'");
    llMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItem(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_message_one, "method 'onItem'");
    llMessageOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItem(p0);
      }
    });
    // qingsuManager2Detail takes no argument, so both manager views trigger exactly the same
    // action.
    view = Utils.findRequiredView(source, R.id.ll_manager, "method 'qingsuManager2Detail'");
    llManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.qingsuManager2Detail();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_manager_one, "method 'qingsuManager2Detail'");
    llManagerOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.qingsuManager2Detail();
      }
    });
    // tv_search and tv_search_one both lead to onSearch.
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'onSearch'");
    tvSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search_one, "method 'onSearch'");
    tvSearchOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_story, "method 'onMoreStory'");
    tvStoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreStory();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentHome target = this.target;
    // A second unbind finds target already null and throws instead of touching the cleared
    // listener fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as spent even if a later step fails.
    this.target = null;

    // After this, the fragment's view fields are null, so fragment code that touches them once the
    // view is gone gets a NullPointerException instead of using a stale view.
    target.main_scroll = null;
    target.xb_active = null;
    target.xb_story = null;
    target.xb_log = null;
    target.xb_house = null;
    target.ll_house = null;
    target.tv_city = null;
    target.tv_city_one = null;
    target.rl_top = null;
    target.et_input = null;
    target.et_input_one = null;
    target.iv_banner = null;

    // The anonymous listeners hold target, so removing them stops the old views from keeping the
    // fragment reachable.
    llCityView.setOnClickListener(null);
    llCityView = null;
    llCityOneView.setOnClickListener(null);
    llCityOneView = null;
    llMessageView.setOnClickListener(null);
    llMessageView = null;
    llMessageOneView.setOnClickListener(null);
    llMessageOneView = null;
    llManagerView.setOnClickListener(null);
    llManagerView = null;
    llManagerOneView.setOnClickListener(null);
    llManagerOneView = null;
    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
    tvSearchOneView.setOnClickListener(null);
    tvSearchOneView = null;
    tvStoryView.setOnClickListener(null);
    tvStoryView = null;
  }
}
