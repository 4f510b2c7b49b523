// Stand-in for the com.github.support library (not served by any registry): a vertical LinearLayoutManager.
package com.github.support.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }
}
