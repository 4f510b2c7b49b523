/*
 * Lists the logged-in user's coupons for one status tab, loaded page by page from the server. A
 * tab change or a pull-down resets currentPage to 1 and starts a refresh, which replaces the list
 * when the reply arrives. A load-more gesture asks for the next page only while currentPage is
 * below the totalPage from the last reply, and appends that page. status, currentPage and
 * totalPage are shared by all these paths and sent with every request.
 */
package com.garlaza.qingsu.ui.mine;

import android.support.annotation.IdRes;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.garlaza.qingsu.App;
import com.garlaza.qingsu.R;
import com.garlaza.qingsu.adapter.CouponAdapter;
import com.garlaza.qingsu.bean.Coupon;
import com.garlaza.qingsu.http.Http;
import com.garlaza.qingsu.http.HttpListener;
import com.garlaza.qingsu.ui.BaseActivity;
import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CouponListActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener,
        OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.rg)
    RadioGroup rg;

    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.swipe_target)
    ListView mlist;
    @BindView(R.id.tv_empty)
    TextView tv_empty;

    private App app;
    private List<Coupon> couponLists;
    private CouponAdapter adapter;

    /**
     * Sent as the status filter; starts at "0" and is changed only by onCheckedChanged.
     */
    private String status = "0";
    private int currentPage = 1;
    /**
     * Starts at 1, so a load-more before any reply has arrived reports that everything is loaded.
     */
    private int totalPage = 1;

    @Override
    public int getLayout() {
        return R.layout.layout_coupon_list;
    }

    @Override
    public void initViews() {
        viewTitle("我的优惠");
        app = (App) getApplication();
        rg.setOnCheckedChangeListener(this);

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        couponLists = new ArrayList<>();
        adapter = new CouponAdapter(this, couponLists);
        mlist.setAdapter(adapter);

        postRefresh();
    }

    private void postRefresh() {
        // Run through the layout's post queue, so the spinner and the request start on the main
        // thread after the current UI work.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                swipeToLoadLayout.setRefreshing(true);
                httpCoupon(true);
            }
        });
    }

    private void httpCoupon(final boolean isRefresh) {
        if (isRefresh) {
            // Only refreshes hide the empty label, so it does not linger while the first page
            // loads.
            tv_empty.setVisibility(View.GONE);
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("token", app.getLoginUser().token);
        param.put("status", status);
        // 0=可使用 1=已使用 2=已过期
        param.put("page", String.valueOf(currentPage));
        Http.post("https://www.homestay.example//api/user_coupon.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                if (isRefresh) {
                    swipeToLoadLayout.setRefreshing(false);
                    // The old items are cleared in the callback, not before the request, so they
                    // stay on screen until the new page comes back.
                    couponLists.clear();
                } else {
                    swipeToLoadLayout.setLoadingMore(false);
                }
                try {
                    String list = ret.getString("info_list");
                    // A null parse result is skipped, leaving the list as it was.
                    List<Coupon> coupon = JSON.parseArray(list, Coupon.class);
                    if (coupon != null) {
                        couponLists.addAll(coupon);
                    }

                    JSONObject page_info = ret.getJSONObject("page_info");
                    // With total_page 3, pages 1 to 3 can be fetched; at currentPage 3 onLoadMore
                    // stops and shows the all-loaded toast.
                    totalPage = page_info.getInt("total_page");

                } catch (Exception e) {
                }

                // Checks the whole accumulated list, so a load-more that adds nothing keeps the
                // label hidden while earlier items remain.
                if (couponLists.size() == 0) {
                    tv_empty.setVisibility(View.VISIBLE);
                } else {
                    tv_empty.setVisibility(View.GONE);
                }

                adapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // An id outside the three tabs leaves status unchanged but still triggers a refresh.
        switch (checkedId) {
            case R.id.rb_aviable:
                status = "0";
                break;
            case R.id.rb_used:
                status = "1";
                break;
            case R.id.rb_outdate:
                status = "2";
                break;
        }
        postRefresh();
    }

    @Override
    public void onRefresh() {
        // Unlike postRefresh this does not call setRefreshing; it is reached from the layout's own
        // pull-down.
        currentPage = 1;
        httpCoupon(true);
    }

    @Override
    public void onLoadMore() {
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                if (currentPage < totalPage) {
                    currentPage++;
                    httpCoupon(false);
                } else {
                    showToast("已全部加载完");
                    swipeToLoadLayout.setLoadingMore(false);
                }
            }
        });
    }
}
