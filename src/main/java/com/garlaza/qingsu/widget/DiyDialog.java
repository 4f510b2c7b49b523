/*
 * Dialog without a title bar that shows a given layout; the no-title feature is requested before
 * setContentView, as Android requires.
 */
package com.garlaza.qingsu.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class DiyDialog extends Dialog {

    public DiyDialog(Context context, int layoutResId) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResId);
    }
}
