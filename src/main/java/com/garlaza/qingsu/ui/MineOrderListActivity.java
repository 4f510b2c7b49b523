/*
 * Shows the logged-in user's orders in unpaid and paid tabs, loaded page by page from the server,
 * with pull-to-refresh and load-more. The list reloads from page 1 in every onResume, after a tab
 * change and after a successful cancel, all through postRefresh and httpOrderList. Row actions
 * come in through the adapter listener and use the row position as an index into orders: pay and
 * detail open other screens with the order, cancel asks for confirmation and then calls
 * deleteOrder, and refund fetches a hotline number and offers to dial it.
 */
package com.garlaza.qingsu.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.garlaza.qingsu.App;
import com.garlaza.qingsu.R;
import com.garlaza.qingsu.adapter.OrderAdapter;
import com.garlaza.qingsu.bean.Order;
import com.garlaza.qingsu.bean.User;
import com.garlaza.qingsu.http.Http;
import com.garlaza.qingsu.http.HttpListener;
import com.garlaza.qingsu.ui.order.OrderAgainPayActivity;
import com.garlaza.qingsu.ui.order.OrderConfirmActivity;
import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MineOrderListActivity extends BaseActivity implements OnRefreshListener,
        OnLoadMoreListener, RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.swipe_target)
    ListView mlist;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.tv_empty)
    TextView tv_empty;
    @BindView(R.id.rg)
    RadioGroup rg;

    /**
     * Its listener is the anonymous field further down, which is assigned before initViews runs
     * because field initializers run at construction.
     */
    private OrderAdapter adapter;
    /**
     * Shared with the adapter and changed in place; the listener's positions index into it.
     */
    private List<Order> orders;

    private User user;

    /**
     * One-based page last requested; it is reset to 1 on every refresh.
     */
    private int currentPage = 1;
    /**
     * Taken from the last good response; it stays 1 until then, so load-more only shows the end
     * toast.
     */
    private int totalPage = 1;

    /**
     * Sent as actions; rb_unpay sets "unpay" and rb_payed sets "pay".
     */
    private String actions = "unpay";

    @Override
    public int getLayout() {
        return R.layout.layout_mine_order_list;
    }

    @Override
    public void initViews() {
        viewTitle("我的订单");
        orders = new ArrayList<>();
        adapter = new OrderAdapter(this, orders);
        adapter.setListener(listener);
        mlist.setAdapter(adapter);

        App app = (App) getApplication();
        user = app.getLoginUser();

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        rg.setOnCheckedChangeListener(this);
    }

    /**
     * initViews starts no load, so this gives the first load and also reloads after returning from
     * the pay or detail screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        postRefresh();
    }

    private void postRefresh() {
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                httpOrderList(true);
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    private void httpOrderList(final boolean isRefresh) {
        Map<String, String> param = new HashMap<>();
        param.put("token", user.token);
        param.put("actions", actions);
        param.put("page", String.valueOf(currentPage));

        Http.post("https://www.homestay.example/api/getorder.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                // Rows are cleared only when the refresh response arrives; if parsing then fails,
                // the list stays empty and the empty view shows.
                if (isRefresh) {
                    orders.clear();
                    swipeToLoadLayout.setRefreshing(false);
                } else {
                    swipeToLoadLayout.setLoadingMore(false);
                }

                try {
                    List<Order> temp = JSON.parseArray(ret.getString("orderinfo"), Order.class);
                    if (temp != null)
                        orders.addAll(temp);

                    JSONObject page_info = ret.getJSONObject("page_info");
                    totalPage = page_info.getInt("totalPage");
                } catch (Exception e) {
                    showToast("加载失败!");
                    // Undoes the increment from onLoadMore, so after a failed page 2 the next
                    // load-more asks for page 2 again.
                    if (!isRefresh) --currentPage;
                }

                tv_empty.setVisibility(orders.size() == 0 ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        httpOrderList(true);
    }

    @Override
    public void onLoadMore() {
        // Once currentPage reaches totalPage, no request is sent and the spinner is stopped here,
        // since no response will stop it.
        if (currentPage < totalPage) {
            currentPage++;
            httpOrderList(false);
        } else {
            showToast("已全部加载完");
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.rb_unpay:
                actions = "unpay";
                break;
            case R.id.rb_payed:
                actions = "pay";
                break;
        }
        postRefresh();
    }

    /**
     * Each callback receives the row position and reads orders at that index when it runs.
     */
    private OrderAdapter.OnOrderClickListener listener = new OrderAdapter.OnOrderClickListener() {
        @Override
        public void onPay(int pos) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("order", orders.get(pos));
            changeView(OrderAgainPayActivity.class, bundle);
        }

        @Override
        public void onCancel(final int pos) {
            // The order is looked up only after the user confirms, using the position given when
            // the dialog opened.
            showTip("您确定取消该订单吗?", new OnDialogListener() {
                @Override
                public void onConfirm() {
                    Order order = orders.get(pos);
                    deleteOrder(order.id);
                }
            });
        }

        @Override
        public void onRefund(int pos) {
            httpHotline();
        }

        @Override
        public void onDetail(int pos) {
            Order order = orders.get(pos);

            Bundle bundle = new Bundle();
            bundle.putSerializable("order", order);
            changeView(OrderConfirmActivity.class, bundle);
        }
    };

    /**
     * Value used when the hotline response lacks the field; a fetched number replaces it and stays
     * for later refund taps.
     */
    private String hotline = "10000000000";

    private void deleteOrder(String id) {
        Map<String, String> param = new HashMap<>();
        param.put("token", user.token);
        param.put("id", id);

        showProgress("取消中...");
        Http.post("https://www.homestay.example/api/del_order.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                hideProgress();

                try {
                    String message = ret.getString("msg");
                    // msg is read before result, so a response without msg goes to the catch even
                    // when it reports success.
                    if (ret.getString("result").contains("success")) {
                        showToast("取消成功");
                        // Reloads page 1 so the list reflects the cancel.
                        postRefresh();
                    } else {
                        showToast(message);
                    }
                } catch (Exception e) {
                    showToast("取消失败,检查网络");
                }
            }
        });
    }

    /**
     * 申请退款前调用,提醒联系客服
     */
    private void httpHotline() {
        showProgress("请求中");
        // No parameters are sent; the dialog opens after any response, whether or not a number was
        // read.
        Http.get("https://www.homestay.example/api/hotline.php", null, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                hideProgress();
                try {
                    hotline = ret.getString("hotline");
                } catch (Exception e) {

                }
                showTip("退款请联系：" + hotline, new OnDialogListener() {
                    @Override
                    public void onConfirm() {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + hotline));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
            }
        });
    }
}
