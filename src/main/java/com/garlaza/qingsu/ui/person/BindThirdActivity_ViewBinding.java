/*
 * Fills BindThirdActivity's three TextView fields with views looked up by id from a root view, and
 * nulls them again in unbind. Construct it after the activity's layout is set, and call unbind
 * only once per instance.
 */
package com.garlaza.qingsu.ui.person;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlaza.qingsu.R;

public class BindThirdActivity_ViewBinding implements Unbinder {
  private BindThirdActivity target;

  @UiThread
  public BindThirdActivity_ViewBinding(BindThirdActivity target) {
    // Searches the window's decor view, so the content view must already be in place or the
    // lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindThirdActivity_ViewBinding(BindThirdActivity target, View source) {
    this.target = target;

    target.tv_bind_qq = Utils.findRequiredViewAsType(source, R.id.tv_bind_qq, "field 'tv_bind_qq'", TextView.class);
    target.tv_bind_sina = Utils.findRequiredViewAsType(source, R.id.tv_bind_sina, "field 'tv_bind_sina'", TextView.class);
    target.tv_bind_weixin = Utils.findRequiredViewAsType(source, R.id.tv_bind_weixin, "field 'tv_bind_weixin'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindThirdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target here is what makes a second unbind call fail at the check above.
    this.target = null;

    target.tv_bind_qq = null;
    target.tv_bind_sina = null;
    target.tv_bind_weixin = null;
  }
}
