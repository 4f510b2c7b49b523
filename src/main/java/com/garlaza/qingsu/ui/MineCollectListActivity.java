/*
 * Lists the signed-in user's favourites from getfavorite.php, with pull-to-refresh and paged
 * load-more. Tapping one opens its house detail screen, and a favourite is removed through
 * deletefavorite.php after an AlertDialog confirms it. fangyuanList is shared with
 * CollectListAdapter: a refresh clears and refills it when the response arrives, load-more appends
 * to it, and cancelling removes an entry by position. currentPage is a cursor counting from 1,
 * total_page is the last reported page count, and tv_empty shows whether the list is empty.
 */
package com.garlaza.qingsu.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.garlaza.qingsu.App;
import com.garlaza.qingsu.R;
import com.garlaza.qingsu.adapter.CollectListAdapter;
import com.garlaza.qingsu.bean.Fangyuan;
import com.garlaza.qingsu.bean.User;
import com.garlaza.qingsu.http.Http;
import com.garlaza.qingsu.http.HttpListener;
import com.garlaza.qingsu.ui.home.HouseDetailActivity;
import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MineCollectListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;

    @BindView(R.id.swipe_target)
    ListView mlist;

    @BindView(R.id.tv_empty)
    TextView tv_empty;

    private CollectListAdapter adapter;
    private App app;
    private List<Fangyuan> fangyuanList;
    private int currentPage = 1;
    private int total_page = 1;

    @Override
    public int getLayout() {
        return R.layout.layout_mine_collect_list;
    }

    @Override
    public void initViews() {
        viewTitle("我的收藏");
        app = (App)getApplication();
        fangyuanList = new ArrayList<>();
        adapter = new CollectListAdapter(this, fangyuanList);
        // listener is a field initialised when the activity is constructed, so it is already set
        // when initViews hands it to the adapter.
        adapter.setListener(listener);
        mlist.setAdapter(adapter);

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        postRefresh();
    }

    /**
     * Posted to the layout so the first page request and the refreshing indicator run after
     * initViews returns; currentPage is reset so the request asks for page 1.
     */
    private void postRefresh() {
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                httpCollect(true);
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    private void httpCollect(final boolean isResh) {
        // Needs a logged-in user: if getLoginUser returns null, reading user.token throws before
        // any request is sent.
        User user = app.getLoginUser();
        Map<String, String> param = new HashMap<>();
        param.put("token", user.token);
        param.put("page", String.valueOf(currentPage));

        Http.post("https://www.host.example/api/getfavorite.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                // The list is cleared only when a refresh response arrives, and the matching
                // indicator is stopped before parsing, so it stops even if the body cannot be
                // read.
                if(isResh) {
                    fangyuanList.clear();
                    swipeToLoadLayout.setRefreshing(false);
                } else {
                    swipeToLoadLayout.setLoadingMore(false);
                }
                try {
                    List<Fangyuan> temList = JSON.parseArray(ret.getString("fav_list"), Fangyuan.class);
                    if(temList!=null) fangyuanList.addAll(temList);

                    JSONObject page_info = ret.getJSONObject("page_info");
                    total_page = page_info.getInt("total_page");

                } catch (Exception ex) {
                    showToast("加载失败!");
                    // A failed load-more rolls currentPage back so the next attempt asks for the
                    // same page again; for example, 3 goes back to 2. A refresh keeps page 1.
                    if (!isResh) currentPage--;
                }
                if(fangyuanList.size()==0) {
                    tv_empty.setVisibility(View.VISIBLE);
                } else {
                    tv_empty.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 取消收藏
     * @param pos 位置
     */
    private void cancelCollect(final int pos) {
        showProgress("取消中...");
        Map<String, String> param = new HashMap<>();
        param.put("token", app.getLoginUser().token);
        // The favourite's id names the record to delete, while onItemClick sends fang_id to the
        // detail screen. pos is reused on success to remove the same row.
        param.put("id", fangyuanList.get(pos).id);

        Http.post("https://www.host.example/api/deletefavorite.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                hideProgress();
                try {
                    String message = ret.getString("msg");
                    if (ret.getString("result").contains("success")) {
                        // Success removes the row with no toast. tv_empty is only turned on here,
                        // because removing a row can never make the list non-empty.
                        fangyuanList.remove(pos);
                        adapter.notifyDataSetChanged();
                        if(fangyuanList.size() == 0) {
                            tv_empty.setVisibility(View.VISIBLE);
                        }
                    } else {
                        showToast(message);
                    }
                } catch (Exception e) {
                    showToast("取消收藏失败!");
                }

            }
        });
    }

    private CollectListAdapter.OnItemClickListener listener = new CollectListAdapter.OnItemClickListener() {
        @Override
        public void onCancelCollect(final int pos) {
            // setCancelable(false) means back presses and outside touches do not close the dialog,
            // so the user must pick a button. Only 确定 runs cancelCollect; 取消 has a null listener
            // and just dismisses.
            new AlertDialog.Builder(MineCollectListActivity.this)
                    .setTitle("温馨提示")
                    .setMessage("确定取消该收藏吗?")
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            cancelCollect(pos);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create()
                    .show();
        }

        @Override
        public void onItemClick(int pos) {
            Fangyuan fangyuan = fangyuanList.get(pos);
            Bundle bundle = new Bundle();
            // fang_id, not the favourite's own id, is what the detail screen receives under the
            // "id" key.
            bundle.putString("id", fangyuan.fang_id);
            changeView(HouseDetailActivity.class, bundle);
        }
    };

    @Override
    public void onRefresh() {
        currentPage = 1;
        httpCollect(true);
    }

    @Override
    public void onLoadMore() {
        // Load-more only advances while pages remain; at the last page it shows the all-loaded
        // toast and stops the indicator without a request.
        if(currentPage < total_page) {
            currentPage += 1;
            httpCollect(false);
        } else {
            showToast("已全部加载完");
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
}
