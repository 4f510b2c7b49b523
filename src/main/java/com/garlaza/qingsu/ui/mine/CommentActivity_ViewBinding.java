/*
 * Binds CommentActivity's rating bar and text input by id; unbind then drops both fields and the
 * binding's own link to the activity.
 */
package com.garlaza.qingsu.ui.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlaza.qingsu.R;

public class CommentActivity_ViewBinding implements Unbinder {
  private CommentActivity target;

  @UiThread
  public CommentActivity_ViewBinding(CommentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentActivity_ViewBinding(CommentActivity target, View source) {
    this.target = target;

    // The lookup checks that the view is a RatingBar; a view of any other type under rbar makes it
    // throw IllegalStateException with 'field rbar' in the message.
    target.rbar = Utils.findRequiredViewAsType(source, R.id.rbar, "field 'rbar'", RatingBar.class);
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentActivity target = this.target;
    // Calling unbind twice throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbar = null;
    target.et_content = null;
  }
}
