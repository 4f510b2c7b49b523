/*
 * Binds ContactChoiceActivity's list, info layout and empty-text views by id when constructed,
 * then nulls the same three fields in unbind.
 */
package com.garlaza.qingsu.ui.person;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlaza.qingsu.R;

public class ContactChoiceActivity_ViewBinding implements Unbinder {
  private ContactChoiceActivity target;

  @UiThread
  public ContactChoiceActivity_ViewBinding(ContactChoiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactChoiceActivity_ViewBinding(ContactChoiceActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent under source or the view is not of the given class,
    // so a layout must keep all three ids with these types.
    target.mlist = Utils.findRequiredViewAsType(source, R.id.mlist, "field 'mlist'", ListView.class);
    target.rl_info = Utils.findRequiredViewAsType(source, R.id.rl_info, "field 'rl_info'", RelativeLayout.class);
    target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactChoiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // With target cleared first, a repeated unbind throws rather than silently re-clearing fields.
    this.target = null;

    target.mlist = null;
    target.rl_info = null;
    target.tv_empty = null;
  }
}
