/*
 * Finds the list, the two radio buttons and the radio group of a SeachFilterDateActivity in a view
 * tree, stores them in the activity's fields, and sets them back to null on unbind. The
 * constructor binds once; unbind may be called only once, because a second call finds the target
 * already null and throws.
 */
package com.garlaza.qingsu.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlaza.qingsu.R;

public class SeachFilterDateActivity_ViewBinding implements Unbinder {
  private SeachFilterDateActivity target;

  @UiThread
  public SeachFilterDateActivity_ViewBinding(SeachFilterDateActivity target) {
    // With no root given, the window's decor view is searched, so the activity's content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SeachFilterDateActivity_ViewBinding(SeachFilterDateActivity target, View source) {
    this.target = target;

    target.mlist = Utils.findRequiredViewAsType(source, R.id.mlist, "field 'mlist'", ListView.class);
    target.rb_startday = Utils.findRequiredViewAsType(source, R.id.rb_startday, "field 'rb_startday'", RadioButton.class);
    target.rb_endday = Utils.findRequiredViewAsType(source, R.id.rb_endday, "field 'rb_endday'", RadioButton.class);
    target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SeachFilterDateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mlist = null;
    target.rb_startday = null;
    target.rb_endday = null;
    target.rg = null;
  }
}
