// Stand-in for the Aspsine SwipeToLoadLayout library (not served by any registry): called when SwipeToLoadLayout starts refreshing.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
