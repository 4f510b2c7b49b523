/*
 * Binds ThridBindPhoneActivity's phone and code inputs and its tv_code text view by id, and clears
 * them in unbind.
 */
package com.garlaza.qingsu.ui.person;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlaza.qingsu.R;

public class ThridBindPhoneActivity_ViewBinding implements Unbinder {
  private ThridBindPhoneActivity target;

  @UiThread
  public ThridBindPhoneActivity_ViewBinding(ThridBindPhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ThridBindPhoneActivity_ViewBinding(ThridBindPhoneActivity target, View source) {
    this.target = target;

    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_code = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'et_code'", EditText.class);
    // tv_code is looked up as a TextView, so any TextView subclass under that id, such as a
    // Button, is accepted.
    target.tv_code = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tv_code'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThridBindPhoneActivity target = this.target;
    // If unbind has already run, target is null and this throws IllegalStateException instead of
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_phone = null;
    target.et_code = null;
    target.tv_code = null;
  }
}
