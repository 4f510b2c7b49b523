/*
 * Shows a paged list of stories for one city with pull-to-refresh and pull-up loading, using the
 * same list layout as the comment screen; the city id comes from the launching intent's "bundle"
 * extra. httpData posts cityid, a fixed loc of "2" and currentPage. Its callback replaces or
 * appends stories, takes both the current and the total page from the response's page_info, then
 * updates the empty text and the adapter. The activity is also the adapter's item listener:
 * tapping a story opens WebViewDetail with the story's web address and title.
 */
package com.garlaza.qingsu.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.garlaza.qingsu.App;
import com.garlaza.qingsu.R;
import com.garlaza.qingsu.adapter.StoryListAdapter;
import com.garlaza.qingsu.bean.Story;
import com.garlaza.qingsu.http.Http;
import com.garlaza.qingsu.http.HttpListener;
import com.garlaza.qingsu.ui.BaseActivity;
import com.garlaza.qingsu.util.LogUtil;
import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AllStoryActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener,
        StoryListAdapter.OnStoryListener {
    @BindView(R.id.swipe_target)
    ListView mlist;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.tv_empty)
    TextView tv_empty;
    private StoryListAdapter adapter;
    private List<Story> stories;
    private int currentPage = 1;
    private int totalPage = 1;

    /**
     * Stays empty until initViews reads it from the intent; httpData sends it as "cityid".
     */
    private String cityid = "";

    @Override
    public int getLayout() {
        return R.layout.layout_all_list;
    }

    @Override
    public void initViews() {
        viewTitle("房东故事");
        Bundle b = getIntent().getBundleExtra("bundle");
        cityid = b.getString("cityid");
        stories = new ArrayList<>();
        adapter = new StoryListAdapter(this, stories);
        adapter.setListener(this);
        mlist.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        postRefresh();
    }

    private void postRefresh() {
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
        param.put("cityid", cityid);
        param.put("loc", "2");
        param.put("page", String.valueOf(currentPage));
        Http.post("https://api.lodging.example/api/story_list.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                // As with the comments list, a refresh empties the list only when the response
                // arrives, and each mode stops its own spinner.
                if (isRefresh) {
                    stories.clear();
                    swipeToLoadLayout.setRefreshing(false);
                } else {
                    swipeToLoadLayout.setLoadingMore(false);
                }
                try {
                    LogUtil.e("=房东故事=" + ret.toString());
                    List<Story> tempStroy = JSON.parseArray(ret.getString("list"), Story.class);
                    if (tempStroy != null) {
                        stories.addAll(tempStroy);
                    }
                    JSONObject page_info = ret.getJSONObject("page_info");
                    // Here the page number is overwritten with the server's now_page, so later
                    // load-more checks compare the page the server reports against total_page.
                    currentPage = page_info.getInt("now_page");
                    totalPage = page_info.getInt("total_page");
                } catch (Exception e) {
                    showToast("加载失败!");
                    // A failed load-more steps back one page so the same page is requested next
                    // time; a failed refresh keeps page 1.
                    if (!isRefresh) --currentPage;
                }
                if (stories.size() == 0) {
                    tv_empty.setVisibility(View.VISIBLE);
                    tv_empty.setText("暂无故事");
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
        // Example: if page_info reported now_page 2 and total_page 2, nothing is requested, the
        // toast shows, and the footer is closed here.
        if (currentPage < totalPage) {
            currentPage++;
            httpData(false);
        } else {
            showToast("已全部加载完");
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onItemClick(int pos) {
        // pos indexes stories directly, so it relies on the adapter showing the rows of this same
        // list in the same order.
        Story story = stories.get(pos);
        Bundle bundle = new Bundle();
        App app = (App) getApplication();
        String url = story.webview;
        // Only a logged-in user's token is added. It is joined with "&" when the address already
        // has a query string and with "?" otherwise, so "page?x=1" becomes "page?x=1&token=T" and
        // "page" becomes "page?token=T".
        if (app.isLogin()) {
            if (url.contains("?")) {
                url = url + "&token=" + app.getLoginUser().token;
            } else {
                url = url + "?token=" + app.getLoginUser().token;
            }
        }
        bundle.putString("webview", url);
        bundle.putString("title", story.title);
        changeView(WebViewDetail.class, bundle);
    }
}
