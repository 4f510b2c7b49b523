/*
 * Finds the registration screen's views and stores them on the activity's fields: two linear
 * layouts, a phone field, a code field and code text, and two password fields. Unbind releases
 * those fields. The one-argument constructor searches the window's decor view, so the layout must
 * be inflated before binding; otherwise the required lookups fail.
 */
package com.garlaza.qingsu.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlaza.qingsu.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    // Each required lookup fails with an exception that names the field if its id is missing from
    // the tree or the view is not of the requested type.
    target.ll_first = Utils.findRequiredViewAsType(source, R.id.ll_first, "field 'll_first'", LinearLayout.class);
    target.ll_second = Utils.findRequiredViewAsType(source, R.id.ll_second, "field 'll_second'", LinearLayout.class);
    // The field et_phone takes its view from id et_input_phone, so renaming either side means
    // changing this line.
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_input_phone, "field 'et_phone'", EditText.class);
    target.et_code = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'et_code'", EditText.class);
    target.tv_code = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tv_code'", TextView.class);
    target.et_passwrod = Utils.findRequiredViewAsType(source, R.id.et_passwrod, "field 'et_passwrod'", EditText.class);
    target.et_confirm_passwrod = Utils.findRequiredViewAsType(source, R.id.et_confirm_passwrod, "field 'et_confirm_passwrod'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // Clearing this.target before the fields makes any later unbind throw, so each binding can be
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the views be freed while the activity is still referenced.
    target.ll_first = null;
    target.ll_second = null;
    target.et_phone = null;
    target.et_code = null;
    target.tv_code = null;
    target.et_passwrod = null;
    target.et_confirm_passwrod = null;
  }
}
