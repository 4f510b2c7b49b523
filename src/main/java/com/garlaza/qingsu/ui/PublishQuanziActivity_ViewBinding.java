/*
 * Finds the activity's photo grid and text field in a view tree and stores them on its fields,
 * then clears them on unbind. The one-argument constructor searches from the window's decor view,
 * so the content view must already be set.
 */
package com.garlaza.qingsu.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlaza.qingsu.R;
import com.garlaza.qingsu.widget.CustomGridView;

public class PublishQuanziActivity_ViewBinding implements Unbinder {
  private PublishQuanziActivity target;

  @UiThread
  public PublishQuanziActivity_ViewBinding(PublishQuanziActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublishQuanziActivity_ViewBinding(PublishQuanziActivity target, View source) {
    this.target = target;

    target.cgv_photos = Utils.findRequiredViewAsType(source, R.id.cgv_photos, "field 'cgv_photos'", CustomGridView.class);
    target.et_text = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'et_text'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishQuanziActivity target = this.target;
    // A second unbind throws, because the target reference is nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cgv_photos = null;
    target.et_text = null;
  }
}
