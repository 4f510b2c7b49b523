/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more, and deletes an
 * item after a confirmation. Pages come from getmessage.php. A refresh resets currentPage to 1 and
 * replaces messageList when the response arrives, while load-more appends the next page.
 * total_page, taken from the latest response, limits how far load-more goes. messageList is shared
 * with MessageAdapter, so each change is followed by notifyDataSetChanged, and tv_empty is shown
 * whenever the list ends up empty.
 */
package com.garlaza.qingsu.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.garlaza.qingsu.App;
import com.garlaza.qingsu.R;
import com.garlaza.qingsu.adapter.MessageAdapter;
import com.garlaza.qingsu.http.Http;
import com.garlaza.qingsu.http.HttpListener;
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

public class MessageActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener,
        MessageAdapter.OnMessageListener {

    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;

    @BindView(R.id.swipe_target)
    ListView mlist;

    @BindView(R.id.tv_empty)
    TextView tv_empty;

    private MessageAdapter adapter;
    private List<com.garlaza.qingsu.bean.Message> messageList;

    /**
     * currentPage is the last page requested and counts from 1. total_page starts at 1, so
     * load-more stays stopped until a response reports more pages.
     */
    private int currentPage = 1;
    private int total_page = 1;
    private App app;

    @Override
    public int getLayout() {
        return R.layout.layout_message;
    }

    @Override
    public void initViews() {
        viewTitle("消息中心");
        app = (App) getApplication();
        messageList = new ArrayList<>();
        adapter = new MessageAdapter(this, messageList);
        adapter.setListener(this);
        mlist.setAdapter(adapter);

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        postRefresh();
    }

    private void postRefresh() {
        // Posted to the layout so the first request and the refreshing indicator run from the main
        // thread's queue after initViews returns.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                httpMessage(true);
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    private void httpMessage(final boolean isRefresh) {
        final Map<String, String> param = new HashMap<>();
        // Without a logged-in user the request still goes out, with an empty token.
        String token = "";
        if (app.isLogin()) {
            token = app.getLoginUser().token;
        }
        param.put("token", token);
        param.put("page", String.valueOf(currentPage));

        Http.post("https://www.host.example/api/getmessage.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                // Old items are cleared only when a refresh response arrives, so they stay visible
                // during the request. In both modes the indicator is stopped before parsing, so it
                // also stops when parsing fails.
                if (isRefresh) {
                    messageList.clear();
                    swipeToLoadLayout.setRefreshing(false);
                } else {
                    swipeToLoadLayout.setLoadingMore(false);
                }
                try {
                    List<com.garlaza.qingsu.bean.Message> temList = JSON.parseArray(ret.getString("info_list"),
                            com.garlaza.qingsu.bean.Message.class);
                    if (temList != null) messageList.addAll(temList);

                    JSONObject page_info = ret.getJSONObject("page_info");
                    total_page = page_info.getInt("total_page");

                } catch (Exception ex) {
                    LogUtil.e("==error = " + ex.getMessage());
                    // A failed load-more steps currentPage back so the next attempt asks for the
                    // same page. For example, page 2 of 3 advances to 3, fails, and returns to 2.
                    // A failed refresh stays on page 1 with messageList already cleared.
                    if (!isRefresh) currentPage--;
                    showToast("加载失败!");
                }
                if (messageList.size() == 0) {
                    tv_empty.setVisibility(View.VISIBLE);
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
        httpMessage(true);
    }

    @Override
    public void onLoadMore() {
        // Example: with currentPage 3 and total_page 3, no request is made and only the loading
        // indicator is stopped.
        if (currentPage < total_page) {
            currentPage += 1;
            httpMessage(false);
        } else {
            showToast("已全部加载完");
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onDelete(final int position) {
        showTip("确定删除该消息吗?", new OnDialogListener() {
            @Override
            public void onConfirm() {
                deleteMsg(position);
            }
        });
    }

    private void deleteMsg(final int pos) {
        // pos is the adapter position passed through onDelete and the confirmation dialog. The
        // same index is removed from messageList when the server reports success.
        com.garlaza.qingsu.bean.Message message = messageList.get(pos);
        showProgress("删除中...");

        Map<String, String> param = new HashMap<>();
        param.put("token", ((App) getApplication()).getLoginUser().token);
        param.put("id", message.id);
        Http.post("https://www.host.example/api/deletemsg.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                hideProgress();
                try {
                    String message = ret.getString("msg");
                    if (ret.getString("result").contains("success")) {
                        showToast("删除成功");
                        messageList.remove(pos);
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast(message);
                    }
                } catch (Exception e) {
                    showToast("删除失败!");
                }
            }
        });
    }

}
