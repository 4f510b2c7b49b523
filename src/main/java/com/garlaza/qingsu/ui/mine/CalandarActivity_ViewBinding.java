/*
 * ButterKnife binding for CalandarActivity: the constructor finds the required ListView with id
 * mlist in the activity's decor view, or in a given source view, and stores it in the activity's
 * mlist field. unbind clears that field and drops the target, so a second unbind throws
 * IllegalStateException.
 */
package com.garlaza.qingsu.ui.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlaza.qingsu.R;

public class CalandarActivity_ViewBinding implements Unbinder {
  private CalandarActivity target;

  @UiThread
  public CalandarActivity_ViewBinding(CalandarActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CalandarActivity_ViewBinding(CalandarActivity target, View source) {
    this.target = target;

    target.mlist = Utils.findRequiredViewAsType(source, R.id.mlist, "field 'mlist'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CalandarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mlist = null;
  }
}
