/*
 * Connects a FragmentMinsu to the views inside a given root view. The constructor finds each
 * required view by id, stores it in the fragment's fields, and attaches debounced click listeners
 * that call achiveStoryMore or onSearch. The binding keeps its own references to the three
 * clickable views so that unbind can detach their listeners. unbind works once after construction
 * and clears every field it set.
 */
package com.garlaza.qingsu.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlaza.qingsu.R;
import com.garlaza.qingsu.widget.ObserveScrollView;
import com.stx.xhb.xbanner.XBanner;

public class FragmentMinsu_ViewBinding implements Unbinder {
  private FragmentMinsu target;

  /**
   * Held only so unbind can remove this view's listener; the fragment's matching field is cleared
   * separately.
   */
  private View btnStoryMoreView;

  private View rlSearchView;

  private View rlSearchOneView;

  @UiThread
  public FragmentMinsu_ViewBinding(final FragmentMinsu target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class, so
    // a layout without these ids fails here, at binding time.
    target.et_input = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'et_input'", EditText.class);
    target.et_input_one = Utils.findRequiredViewAsType(source, R.id.et_input_one, "field 'et_input_one'", EditText.class);
    target.rl_top = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rl_top'", RelativeLayout.class);
    target.main_scroll = Utils.findRequiredViewAsType(source, R.id.main_scroll, "field 'main_scroll'", ObserveScrollView.class);
    target.xb_house = Utils.findRequiredViewAsType(source, R.id.xb_house, "field 'xb_house'", XBanner.class);
    target.ll_house = Utils.findRequiredViewAsType(source, R.id.ll_house, "field 'll_house'", LinearLayout.class);
    target.ll_story = Utils.findRequiredViewAsType(source, R.id.ll_story, "field 'll_story'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_story_more, "field 'btn_story_more' and method 'achiveStoryMore'");
    target.btn_story_more = Utils.castView(view, R.id.btn_story_more, "field 'btn_story_more'", Button.class);
    btnStoryMoreView = view;
    // The debouncing listener ignores a rapid repeat tap, so achiveStoryMore is not called twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.achiveStoryMore();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_search, "method 'onSearch'");
    rlSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    // Both search rows call the same onSearch handler.
    view = Utils.findRequiredView(source, R.id.rl_search_one, "method 'onSearch'");
    rlSearchOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentMinsu target = this.target;
    // A second unbind throws because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_input = null;
    target.et_input_one = null;
    target.rl_top = null;
    target.main_scroll = null;
    target.xb_house = null;
    target.ll_house = null;
    target.ll_story = null;
    target.btn_story_more = null;

    // Clearing the listeners releases the anonymous classes, which each hold the fragment.
    btnStoryMoreView.setOnClickListener(null);
    btnStoryMoreView = null;
    rlSearchView.setOnClickListener(null);
    rlSearchView = null;
    rlSearchOneView.setOnClickListener(null);
    rlSearchOneView = null;
  }
}
