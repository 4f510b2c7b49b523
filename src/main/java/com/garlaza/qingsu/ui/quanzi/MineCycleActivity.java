/*
 * Lists the logged-in user's own circle posts in a paged RecyclerView with pull-to-refresh and
 * load-more, behind a header row whose cover image can be replaced. quanziBeens is the list shared
 * with MineQuanziAdapter, and currentPage/totalPage drive paging across httpFriends, onRefresh and
 * onLoadMore. The adapter calls back here for deletes, photo taps and cover taps. Cover taps run
 * through ImagePicker, which needs onActivityResult forwarded to it, and then through httpCover.
 * The activity registers with EventBus in initViews and unregisters in onDestroy; a publish event
 * triggers a fresh reload, and scrolling fades in a top bar and pauses Picasso.
 */
package com.garlaza.qingsu.ui.quanzi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.garlaza.qingsu.App;
import com.garlaza.qingsu.R;
import com.garlaza.qingsu.adapter.MineQuanziAdapter;
import com.garlaza.qingsu.bean.Event;
import com.garlaza.qingsu.bean.QuanziBean;
import com.garlaza.qingsu.bean.User;
import com.garlaza.qingsu.http.Http;
import com.garlaza.qingsu.http.HttpListener;
import com.garlaza.qingsu.ui.BaseActivity;
import com.garlaza.qingsu.ui.PublishQuanziActivity;
import com.garlaza.qingsu.util.LogUtil;
import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.github.support.listener.OnImagePickListener;
import com.github.support.util.ImagePicker;
import com.github.support.util.Util;
import com.github.support.util.WrapContentLinearLayoutManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MineCycleActivity extends BaseActivity implements MineQuanziAdapter.OnItemClickListener, MineQuanziAdapter.OnHeaderClickListener
        , OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.swipe_target)
    RecyclerView mRecyclerView;
    @BindView(R.id.ll_topbar)
    LinearLayout ll_topbar;
    @BindView(R.id.rl_publish)
    RelativeLayout rl_publish;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    private MineQuanziAdapter adapter;
    private List<QuanziBean> quanziBeens;
    private App app;
    private ImagePicker imagePicker;
    /**
     * currentPage is the last page requested; totalPage comes from each response's page_info and
     * caps onLoadMore.
     */
    private int totalPage = 1, currentPage = 1;
    /**
     * Called by ImagePicker with the cropped cover bitmap, which is Base64-encoded and uploaded.
     */
    private OnImagePickListener listener = new OnImagePickListener() {
        @Override
        public void onPickerResult(Bitmap bitmap, int requestCode) {
            super.onPickerResult(bitmap, requestCode);
            String face = Util.Bitmap2StrByBase64(bitmap);
            httpCover(face);
        }
    };
    /**
     * Pixel height the list must scroll before the top bar shows; it starts at 1 and is set from
     * 150dp in initViews.
     */
    private int headerHeight = 1;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int position = layoutManager.findFirstVisibleItemPosition();
            View firstVisiableChildView = layoutManager.findViewByPosition(position);
            int itemHeight = firstVisiableChildView.getHeight();
            // Estimates scroll distance as rows above the first visible one times that row's
            // height, plus how far it is pushed off the top; this only holds while rows share a
            // height.
            int scrollHeight = (position) * itemHeight - firstVisiableChildView.getTop();
            if (scrollHeight >= headerHeight) {
                ll_topbar.setVisibility(View.VISIBLE);
                int alphaHeight = Util.dip2px(MineCycleActivity.this, 54);
                // The bar fades in over a further 54dp past the header. If those come to 300 px
                // and 108 px, a scroll of 354 gives alpha 0.5, and anything past 408 is fully
                // opaque.
                float alpha = (float) ((scrollHeight - headerHeight) * 1.0 / alphaHeight);
                if (scrollHeight <= headerHeight + alphaHeight) {
                    ll_topbar.setAlpha(alpha);
                } else {
                    ll_topbar.setAlpha(1);
                }
            } else {
                ll_topbar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Picasso loads tagged with this activity are paused while the list moves and resumed
            // once it is idle, so image decoding doesn't compete with scrolling.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                Picasso.with(MineCycleActivity.this).resumeTag(MineCycleActivity.this);
            } else {
                Picasso.with(MineCycleActivity.this).pauseTag(MineCycleActivity.this);
            }
        }
    };

    @Override
    public int getLayout() {
        return R.layout.layout_mine_quanzi;
    }

    @Override
    public void initViews() {
        viewTitle("我的圈子");
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        quanziBeens = new ArrayList<>();
        // The adapter holds this same list, so every later change to quanziBeens must be followed
        // by a notify call.
        adapter = new MineQuanziAdapter(quanziBeens, this);
        adapter.setListener(this);
        adapter.setHeaderClickListener(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(scrollListener);
        app = (App) getApplication();
        EventBus.getDefault().register(this);
        onMessage(Event.EVT_LOGIN);
        imagePicker = new ImagePicker(this);
        imagePicker.setPickerListener(listener);
        // Cover crop is fixed at a 7:4 aspect and a 750x400 output before the picker is ever
        // shown.
        imagePicker.setAspect(7, 4);
        imagePicker.setOutput(750, 400);
        headerHeight = Util.dip2px(this, 150);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // Initial load goes through postRefresh so the first page is fetched and the refresh
        // spinner shown once the layout is ready.
        postRefresh();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(Event event) {
        if (event == Event.EVT_PUBLISH_QUANZI) {
            postRefresh();
        }
    }

    private void postRefresh() {
        // Posted to the layout so it runs after the view is attached; it resets to page 1 and
        // shows the spinner itself, unlike onRefresh, where the user's pull has already shown it.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                httpFriends(false);
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    /**
     * isLoadMore decides whether the response is appended to the list or replaces it.
     */
    private void httpFriends(final boolean isLoadMore) {
        Map<String, String> param = new HashMap<>();
        param.put("token", app.getLoginUser().token);
        param.put("ftype", "self");
        param.put("page", String.valueOf(currentPage));
        Http.post("https://www.api-host.example/api/getfriends.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                if (isLoadMore) {
                    swipeToLoadLayout.setLoadingMore(false);
                } else {
                    // A refresh clears the list before parsing, so a refresh whose response fails
                    // to parse ends with an empty list.
                    quanziBeens.clear();
                    swipeToLoadLayout.setRefreshing(false);
                }
                try {
                    LogUtil.e("==朋友圈==>" + ret.toString());
                    List<QuanziBean> tempBean = JSON.parseArray(ret.getString("msg_list"), QuanziBean.class);
                    if (tempBean != null) {
                        quanziBeens.addAll(tempBean);
                    }
                    JSONObject page_info = ret.getJSONObject("page_info");
                    // Read on every response, so a changed page count takes effect on the next
                    // load-more.
                    totalPage = page_info.getInt("total_page");
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    showToast("加载失败!");
                    if (isLoadMore) {
                        // Undoes the increment made in onLoadMore so the next attempt asks for the
                        // same page again.
                        currentPage--;
                    }
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemDeleteClick(final int pos) {
        // The bean is looked up only once the dialog is confirmed, using the position the adapter
        // reported.
        showTip("确定删除该圈子吗？", new OnDialogListener() {
            @Override
            public void onConfirm() {
                QuanziBean bean = quanziBeens.get(pos);
                deleteQuanzi(pos, bean.id);
            }
        });
    }

    @Override
    public void onItemPhotoClick(int pos, int photoPos) {
        // Collects every photo URL of the tapped post and passes the tapped photo as the start
        // index, under the "pos" and "images" keys that ImageViewActivity reads.
        QuanziBean bean = quanziBeens.get(pos);
        Bundle bundle = new Bundle();
        bundle.putInt("pos", photoPos);
        List<QuanziBean.Photo> ps = bean.photos;
        ArrayList<String> imgs = new ArrayList<>();
        for (QuanziBean.Photo p : ps) {
            imgs.add(p.img);
        }
        bundle.putStringArrayList("images", imgs);
        changeView(ImageViewActivity.class, bundle);
    }

    private void httpCover(String face) {
        Map<String, String> param = new HashMap<>();
        // The image is sent as a JPEG data URI in the "photo" field.
        param.put("photo", "data:image/jpeg;base64," + face);
        param.put("token", app.getLoginUser().token);
        showProgress("设置中...");
        Http.post("https://www.api-host.example/api/save_fbanner.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                hideProgress();
                try {
                    String message = ret.getString("msg");
                    if (ret.getString("result").contains("success")) {
                        String filepath = ret.getString("filepath");
                        User user = app.getLoginUser();
                        // The new cover path is stored on the logged-in user, broadcast as
                        // EVT_MODIFY_COVER, and row 0, the header, is rebound to show it.
                        user.f_banner = filepath;
                        app.setUser(user);
                        EventBus.getDefault().post(Event.EVT_MODIFY_COVER);
                        showToast("设置成功");
                        adapter.notifyItemChanged(0);
                    } else {
                        showToast(message);
                    }
                } catch (Exception e) {
                    showToast("设置失败,检查网络!");
                }
            }
        });
    }

    private void deleteQuanzi(final int pos, String id) {
        showProgress("删除中...");
        Map<String, String> param = new HashMap<>();
        param.put("token", app.getLoginUser().token);
        param.put("id", id);
        Http.post("https://www.api-host.example/api/delete_fmsg.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                hideProgress();
                try {
                    String message = ret.getString("msg");
                    if (ret.getString("result").contains("success")) {
                        showToast("删除成功");
                        quanziBeens.remove(pos);
                        // the adapter's first row is the header, so list items are offset by one
                        adapter.notifyItemRemoved(pos + 1);
                        // Rebinds the rows that shifted up so their stored positions match the
                        // list again. With five posts and pos 1 deleted, four remain and rows 2 to
                        // 4 (count 4 - 1 = 3) are refreshed.
                        adapter.notifyItemRangeChanged(pos + 1, quanziBeens.size() - pos);
                    } else {
                        showToast(message);
                    }
                } catch (Exception e) {
                    showToast("删除失败!");
                }
            }
        });
    }

    @Override
    public void onCover() {
        // 200 is the request code that ImagePicker later matches through the forwarded
        // onActivityResult.
        imagePicker.show(200);
    }

    @Override
    public void onRefresh() {
        // Only resets to page 1 and fetches, because the pull gesture has already put the layout
        // into its refreshing state.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                httpFriends(false);
            }
        });
    }

    @Override
    public void onLoadMore() {
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                // With currentPage 2 and totalPage 3, page 3 is fetched; at 3 of 3, the user is
                // told everything has loaded and the loading spinner is stopped.
                if (currentPage < totalPage) {
                    currentPage++;
                    httpFriends(true);
                } else {
                    showToast("已全部加载完");
                    swipeToLoadLayout.setLoadingMore(false);
                }
            }
        });
    }

    /**
     * Takes a View so it can be used as a click handler; it opens the publish screen, and a later
     * publish event triggers a reload through onMessage.
     */
    public void onPublish(View v) {
        changeView(PublishQuanziActivity.class);
    }

}
