/*
 * Finds three views by id in a MineCollectListActivity layout and stores them in the activity's
 * fields, then clears those fields in unbind. The one-argument constructor searches the window's
 * decor view, and unbind works only once per binding because it drops the stored target.
 */
package com.garlaza.qingsu.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlaza.qingsu.R;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

public class MineCollectListActivity_ViewBinding implements Unbinder {
    private MineCollectListActivity target;

    @UiThread
    public MineCollectListActivity_ViewBinding(MineCollectListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MineCollectListActivity_ViewBinding(MineCollectListActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is not found, and the quoted field name goes
        // into that error message.
        target.mlist = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'mlist'", ListView.class);
        target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", TextView.class);
        target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MineCollectListActivity target = this.target;
        // A second unbind arrives here with target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these fields stops the activity from keeping references to views after
        // unbinding.
        target.mlist = null;
        target.tv_empty = null;
        target.swipeToLoadLayout = null;
    }
}
