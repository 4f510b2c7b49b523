// Stand-in for the Aspsine SwipeToLoadLayout library (not served by any registry): called when SwipeToLoadLayout starts loading more.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
