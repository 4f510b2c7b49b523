/*
 * Binds SeachFilterPeopleActivity's gridView to the view with id grid and clears it in unbind; the
 * field is written directly from this same-package class, so it cannot be private.
 */
package com.garlaza.qingsu.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlaza.qingsu.R;

public class SeachFilterPeopleActivity_ViewBinding implements Unbinder {
  private SeachFilterPeopleActivity target;

  @UiThread
  public SeachFilterPeopleActivity_ViewBinding(SeachFilterPeopleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SeachFilterPeopleActivity_ViewBinding(SeachFilterPeopleActivity target, View source) {
    this.target = target;

    // The id grid differs from the field name, so renaming either one means updating this line.
    target.gridView = Utils.findRequiredViewAsType(source, R.id.grid, "field 'gridView'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SeachFilterPeopleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
  }
}
