/*
 * Fills WebViewDetail's WebView and ProgressBar fields by id from its window and nulls them on
 * unbind.
 */
package com.garlaza.qingsu.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlaza.qingsu.R;

public class WebViewDetail_ViewBinding implements Unbinder {
  private WebViewDetail target;

  @UiThread
  public WebViewDetail_ViewBinding(WebViewDetail target) {
    // Takes the decor view as root, the same root ButterKnife.bind picks for an activity, so any
    // view in the window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewDetail_ViewBinding(WebViewDetail target, View source) {
    this.target = target;

    // Looked up by the id webview rather than by the field name.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewDetail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.pb = null;
  }
}
