/*
 * Shows the logged-in user's orders for review in two tabs chosen by a radio group, loading them
 * page by page from the server. initViews ties the adapter to the shared rewordInfos list,
 * registers on EventBus and starts the first load through postRefresh. Pull-to-refresh, load-more,
 * a tab change and an update-comment event all lead into httpRewordList, which fills that list and
 * the page counters from the response. currentPage and totalPage are shared between onLoadMore and
 * the response handler, and actions picks which tab the next request asks for.
 */
package com.garlaza.qingsu.ui;

import android.support.annotation.IdRes;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.garlaza.qingsu.App;
import com.garlaza.qingsu.R;
import com.garlaza.qingsu.adapter.CommentListAdapter;
import com.garlaza.qingsu.bean.Event;
import com.garlaza.qingsu.bean.RewordInfo;
import com.garlaza.qingsu.bean.User;
import com.garlaza.qingsu.http.Http;
import com.garlaza.qingsu.http.HttpListener;
import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 我的点评
 */
public class MineCommentListActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * Read once in initViews; it must be non-null before any request, because every request reads
     * its token.
     */
    private User user;

    private CommentListAdapter adapter;
    /**
     * Owned by the activity and handed to the adapter, so it is changed in place and
     * notifyDataSetChanged makes the rows follow it.
     */
    private List<RewordInfo> rewordInfos;

    /**
     * One-based page number of the last page requested; it is reset to 1 on every refresh.
     */
    private int currentPage = 1;
    /**
     * Taken from the last good response and starts at 1, so a load-more before any response only
     * shows the end-of-list toast.
     */
    private int totalPage = 1;

    @BindView(R.id.swipe_target)
    ListView mlist;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.tv_empty)
    TextView tv_empty;
    @BindView(R.id.rg)
    RadioGroup rg;

    /**
     * Sent as the actions parameter; it starts with the value that rb_uncomment sets.
     */
    private String actions = "unrewords";

    @Override
    public int getLayout() {
        return R.layout.layout_mine_comment_list;
    }

    @Override
    public void initViews() {
        viewTitle("我的点评");

        rewordInfos = new ArrayList<>();
        adapter = new CommentListAdapter(this, rewordInfos);
        mlist.setAdapter(adapter);

        // Paired with the unregister in onDestroy, so onMessage stops receiving events once the
        // activity is destroyed.
        EventBus.getDefault().register(this);

        App app = (App) getApplication();
        user = app.getLoginUser();

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        rg.setOnCheckedChangeListener(this);

        postRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void postRefresh() {
        // Posting to the layout's queue runs the reset and request after the current UI pass, so
        // the refreshing indicator is set on a view that is already laid out.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                httpRewordList(true);
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    private void httpRewordList(final boolean isRefresh) {
        Map<String, String> param = new HashMap<>();
        param.put("token", user.token);
        param.put("actions", actions);
        param.put("page", String.valueOf(currentPage));

        Http.post("https://www.homestay.example/api/get_order_list.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                // The old rows are cleared when the response arrives, not when the request is
                // sent, so they stay visible until then; if parsing then fails, the list stays
                // empty and the empty view shows.
                if (isRefresh) {
                    rewordInfos.clear();
                    swipeToLoadLayout.setRefreshing(false);
                } else {
                    swipeToLoadLayout.setLoadingMore(false);
                }

                try {
                    // A missing orderinfo or page_info field makes org.json throw, which goes to
                    // the catch; a null parse result adds nothing.
                    List<RewordInfo> temp = JSON.parseArray(ret.getString("orderinfo"), RewordInfo.class);
                    if (temp != null)
                        rewordInfos.addAll(temp);

                    JSONObject page_info = ret.getJSONObject("page_info");
                    totalPage = page_info.getInt("totalPage");
                } catch (Exception e) {
                    showToast("加载失败!");
                    // Undoes the increment made by onLoadMore: going from page 1 to page 2, a
                    // failure sets currentPage back to 1, so the next load-more asks for page 2
                    // again.
                    if (!isRefresh) --currentPage;
                }

                tv_empty.setVisibility(rewordInfos.size() == 0 ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        httpRewordList(true);
    }

    @Override
    public void onLoadMore() {
        // With currentPage 3 and totalPage 3, no request is sent; the toast shows and the
        // load-more spinner is stopped here, because no response will stop it.
        if (currentPage < totalPage) {
            currentPage++;
            httpRewordList(false);
        } else {
            showToast("已全部加载完");
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.rb_uncomment:
                actions = "unrewords";
                break;
            case R.id.rb_commented:
                actions = "rewords";
                break;
        }
        // Any change of checked button reloads from page 1 with the new actions value.
        postRefresh();
    }

    /**
     * POSTING runs the handler on the thread that posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(Event event) {
        // Reloads page 1 without setting the refreshing indicator; the response still calls
        // setRefreshing(false), which leaves it off.
        if (event == Event.EVT_UPDATE_COMMENT) {
            currentPage = 1;
            httpRewordList(true);
        }
    }
}
