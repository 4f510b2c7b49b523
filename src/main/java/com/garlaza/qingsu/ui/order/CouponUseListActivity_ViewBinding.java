/*
 * ButterKnife binding for CouponUseListActivity: the constructor looks up three required views in
 * the activity's decor view, or in a given source view, and assigns them to the activity's fields.
 * unbind nulls the same three fields and the target reference, so calling unbind twice throws
 * IllegalStateException.
 */
package com.garlaza.qingsu.ui.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlaza.qingsu.R;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

public class CouponUseListActivity_ViewBinding implements Unbinder {
    private CouponUseListActivity target;

    @UiThread
    public CouponUseListActivity_ViewBinding(CouponUseListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CouponUseListActivity_ViewBinding(CouponUseListActivity target, View source) {
        this.target = target;

        // Each lookup is required, so the layout must contain all three ids with matching view
        // types, or binding fails.
        target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
        // The mlist field is bound to the view with id swipe_target, not an id named after the
        // field.
        target.mlist = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'mlist'", ListView.class);
        target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CouponUseListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeToLoadLayout = null;
        target.mlist = null;
        target.tv_empty = null;
    }
}
