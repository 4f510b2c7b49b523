/*
 * Shows a paged list of comments for one listing, whose id arrives in the launching intent's
 * "bundle" extra. initViews hands commentList to the adapter, registers the activity as refresh
 * and load-more listener, and posts a first refresh. Every fetch goes through httpData, which
 * sends the id and currentPage and, in the response callback, either replaces (refresh) or appends
 * (load more) rows, updates totalPage, toggles the empty-state text and notifies the adapter.
 * onLoadMore requests another page only while currentPage is below totalPage.
 */
package com.garlaza.qingsu.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.garlaza.qingsu.R;
import com.garlaza.qingsu.adapter.HouseCommentAdapter;
import com.garlaza.qingsu.bean.Comment;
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

public class AllHouseCommentActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.swipe_target)
    ListView mlist;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.tv_empty)
    TextView tv_empty;

    private HouseCommentAdapter adapter;
    /**
     * The same list instance given to the adapter; httpData clears and appends to it in place and
     * then calls notifyDataSetChanged, so it should not be swapped for a new list.
     */
    private List<Comment> commentList;
    /**
     * A 1-based page index sent as "page". totalPage starts at 1, so load-more requests nothing
     * until a successful response reports more pages.
     */
    private int currentPage = 1;
    private int totalPage = 1;
    private String id = "";

    @Override
    public int getLayout() {
        return R.layout.layout_all_list;
    }

    @Override
    public void initViews() {
        viewTitle("房源评价");
        Bundle b = getIntent().getBundleExtra("bundle");
        id = b.getString("id");
        commentList = new ArrayList<>();
        adapter = new HouseCommentAdapter(this, commentList);
        mlist.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        postRefresh();
    }

    private void postRefresh() {
        // Posting to the layout's message queue defers the first fetch and the refresh spinner
        // until the view has been attached.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                httpData(true);
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    private void httpData(final boolean isRefresh) {
        Map<String, String> param = new HashMap<>();
        param.put("id", id);
        param.put("page", String.valueOf(currentPage));
        Http.post("https://api.lodging.example/api/house_reword.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                // A refresh clears the old rows only once the response arrives, so they stay
                // visible while loading; each mode stops its own spinner.
                if (isRefresh) {
                    commentList.clear();
                    swipeToLoadLayout.setRefreshing(false);
                } else {
                    swipeToLoadLayout.setLoadingMore(false);
                }
                try {
                    // A result containing "success" adds the rows and updates totalPage; any other
                    // result leaves the list as cleared or unchanged and keeps the old totalPage.
                    if (ret.getString("result").contains("success")) {
                        List<Comment> r_list = JSON.parseArray(ret.getString("r_list"), Comment.class);
                        if (r_list != null) {
                            commentList.addAll(r_list);
                        }
                        totalPage = ret.getJSONObject("page_info").getInt("total_page");
                    }
                } catch (Exception e) {
                    showToast("加载失败!");
                    // Takes back the increment made in onLoadMore, so the next pull-up asks for
                    // the same page again; a refresh stays on page 1.
                    if (!isRefresh) --currentPage;
                }
                // Runs after both success and failure, so the empty text also appears when a
                // refresh fails.
                if (commentList.size() == 0) {
                    tv_empty.setVisibility(View.VISIBLE);
                    tv_empty.setText("暂无评论");
                } else {
                    tv_empty.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        httpData(true);
    }

    @Override
    public void onLoadMore() {
        // Example: with totalPage 3 and currentPage 2, page 3 is requested; at currentPage 3 the
        // toast shows instead, and the footer is closed here because no request will close it.
        if (currentPage < totalPage) {
            currentPage++;
            httpData(false);
        } else {
            showToast("已全部加载完");
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

}
