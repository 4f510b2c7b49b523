/*
 * Looks up a HouseDetailActivity's views by id under a root view, stores them in the activity's
 * fields, and sends clicks on the collect and share icons to its onOprate method. The constructor
 * fills the fields and keeps the two clickable views in fields of its own. unbind later nulls the
 * activity's fields and detaches both click listeners. If a required id is missing or has the
 * wrong view type, the lookup fails during construction, before any later bindings are made.
 */
package com.garlaza.qingsu.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlaza.qingsu.R;
import com.garlaza.qingsu.widget.CustomGridView;
import com.garlaza.qingsu.widget.ObserveScrollView;
import com.baidu.mapapi.map.TextureMapView;
import com.stx.xhb.xbanner.XBanner;

public class HouseDetailActivity_ViewBinding implements Unbinder {
  private HouseDetailActivity target;

  /**
   * These are kept only so unbind can remove the listeners attached in the constructor. The share
   * icon has no activity field, so shareView is the only reference held to it.
   */
  private View collectView;
  private View shareView;

  @UiThread
  public HouseDetailActivity_ViewBinding(HouseDetailActivity target) {
    // The decor view is the lookup root, so setContentView must already have run on the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HouseDetailActivity_ViewBinding(final HouseDetailActivity target, View source) {
    this.target = target;

    target.jieshao = Utils.findRequiredViewAsType(source, R.id.jieshao, "field 'jieshao'", TextView.class);
    target.rzsj = Utils.findRequiredViewAsType(source, R.id.rzsj, "field 'rzsj'", TextView.class);
    target.qingjie = Utils.findRequiredViewAsType(source, R.id.qingjie, "field 'qingjie'", TextView.class);
    target.zc_title = Utils.findRequiredViewAsType(source, R.id.zc_title, "field 'zc_title'", TextView.class);
    target.tfsj = Utils.findRequiredViewAsType(source, R.id.tfsj, "field 'tfsj'", TextView.class);
    target.tv_index = Utils.findRequiredViewAsType(source, R.id.tv_index, "field 'tv_index'", TextView.class);
    target.rb_star = Utils.findRequiredViewAsType(source, R.id.rb_star, "field 'rb_star'", RatingBar.class);
    // One lookup serves both the iv_collect field and the click handler. The description names
    // both uses, so a failed lookup reports everything that needed this view.
    View view = Utils.findRequiredView(source, R.id.iv_collect, "field 'iv_collect' and method 'onOprate'");
    target.iv_collect = Utils.castView(view, R.id.iv_collect, "field 'iv_collect'", ImageView.class);
    collectView = view;
    // The debouncing listener ignores a click that arrives too soon after a handled one, so a
    // quick double tap calls onOprate only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both icons call the same onOprate, which has to tell them apart by the view it is given,
        // for example by its id.
        target.onOprate(p0);
      }
    });
    target.zuiduoren = Utils.findRequiredViewAsType(source, R.id.zuiduoren, "field 'zuiduoren'", TextView.class);
    target.jianping = Utils.findRequiredViewAsType(source, R.id.jianping, "field 'jianping'", TextView.class);
    target.shi_ting_wei = Utils.findRequiredViewAsType(source, R.id.shi_ting_wei, "field 'shi_ting_wei'", TextView.class);
    target.cgv_peitao = Utils.findRequiredViewAsType(source, R.id.cgv_peitao, "field 'cgv_peitao'", CustomGridView.class);
    target.jiage = Utils.findRequiredViewAsType(source, R.id.jiage, "field 'jiage'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.iv_zc_detail = Utils.findRequiredViewAsType(source, R.id.iv_zc_detail, "field 'iv_zc_detail'", ImageView.class);
    target.tv_zc_content = Utils.findRequiredViewAsType(source, R.id.tv_zc_content, "field 'tv_zc_content'", TextView.class);
    target.dizhi = Utils.findRequiredViewAsType(source, R.id.dizhi, "field 'dizhi'", TextView.class);
    target.xBanner = Utils.findRequiredViewAsType(source, R.id.xb_banner, "field 'xBanner'", XBanner.class);
    target.osv_main = Utils.findRequiredViewAsType(source, R.id.osv_main, "field 'osv_main'", ObserveScrollView.class);
    target.ll_top = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'll_top'", LinearLayout.class);
    target.ll_record = Utils.findRequiredViewAsType(source, R.id.ll_record, "field 'll_record'", LinearLayout.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.bmapView, "field 'mMapView'", TextureMapView.class);
    // Only the click is bound here, with no field, so the description names just the method.
    view = Utils.findRequiredView(source, R.id.iv_share, "method 'onOprate'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOprate(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HouseDetailActivity target = this.target;
    // A second unbind throws because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.jieshao = null;
    target.rzsj = null;
    target.qingjie = null;
    target.zc_title = null;
    target.tfsj = null;
    target.tv_index = null;
    target.rb_star = null;
    target.iv_collect = null;
    target.zuiduoren = null;
    target.jianping = null;
    target.shi_ting_wei = null;
    target.cgv_peitao = null;
    target.jiage = null;
    target.title = null;
    target.iv_zc_detail = null;
    target.tv_zc_content = null;
    target.dizhi = null;
    target.xBanner = null;
    target.osv_main = null;
    target.ll_top = null;
    target.ll_record = null;
    target.mMapView = null;

    // Removing the listeners stops a late click from calling onOprate on an activity whose view
    // fields are now null. It also drops the listeners' reference to the activity.
    collectView.setOnClickListener(null);
    collectView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
