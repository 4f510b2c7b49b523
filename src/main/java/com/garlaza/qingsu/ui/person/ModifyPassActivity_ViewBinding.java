/*
 * Gives ModifyPassActivity its phone, password and code inputs and the code button, all found by
 * id, and takes them away again in unbind.
 */
package com.garlaza.qingsu.ui.person;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlaza.qingsu.R;

public class ModifyPassActivity_ViewBinding implements Unbinder {
  private ModifyPassActivity target;

  @UiThread
  public ModifyPassActivity_ViewBinding(ModifyPassActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyPassActivity_ViewBinding(ModifyPassActivity target, View source) {
    this.target = target;

    // The description strings only feed error messages: a failed lookup throws
    // IllegalStateException naming the field, e.g. 'field et_code' when et_code is missing.
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_passwrod = Utils.findRequiredViewAsType(source, R.id.et_passwrod, "field 'et_passwrod'", EditText.class);
    target.et_code = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'et_code'", EditText.class);
    // btn_code must be a Button. These fields are written directly, so they cannot be private in
    // the activity.
    target.btn_code = Utils.findRequiredViewAsType(source, R.id.btn_code, "field 'btn_code'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyPassActivity target = this.target;
    // One unbind per binding; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_phone = null;
    target.et_passwrod = null;
    target.et_code = null;
    target.btn_code = null;
  }
}
