/*
 * Shows a paged feed of posts in a RecyclerView with pull-to-refresh and load-more, and lets a
 * logged-in user like, comment, reply, open photos and change the header cover image. On start it
 * fills the list from the cached first page, then registers for EventBus and runs the login
 * handler, which fetches page 1 from the server. httpFriends either replaces the list (refresh) or
 * appends to it (load-more), stores the page count and caches only page 1. The list object is
 * shared with the adapter, so every handler edits it in place and then notifies the adapter, where
 * row 0 is the header and post i sits at row i + 1. Any action that needs an account sends
 * logged-out users to loginTip instead.
 */
package com.garlaza.qingsu.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.garlaza.qingsu.App;
import com.garlaza.qingsu.R;
import com.garlaza.qingsu.adapter.QuanziAdapter;
import com.garlaza.qingsu.bean.Event;
import com.garlaza.qingsu.bean.QuanziBean;
import com.garlaza.qingsu.bean.User;
import com.garlaza.qingsu.http.Http;
import com.garlaza.qingsu.http.HttpListener;
import com.garlaza.qingsu.ui.quanzi.ImageViewActivity;
import com.garlaza.qingsu.ui.quanzi.MineCycleActivity;
import com.garlaza.qingsu.util.LogUtil;
import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.github.support.listener.OnImagePickListener;
import com.github.support.util.ImagePicker;
import com.github.support.util.KeyboardChangeListener;
import com.github.support.util.Preference;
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

/**
 * Acts as the adapter's item and header listener, the keyboard listener, and the refresh and
 * load-more listener of the swipe layout.
 */
public class FragmentQuanzi extends BaseFragment implements QuanziAdapter.OnItemClickListener, KeyboardChangeListener.KeyBoardListener, QuanziAdapter.OnHeaderClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * The same list instance is given to the adapter in initViews, so clearing or adding here
     * changes what the adapter shows, but only after a notify call.
     */
    private List<QuanziBean> quanziBeens;
    private QuanziAdapter adapter;
    /**
     * At most one comment dialog is tracked; showCommentDialog replaces it, and a hidden keyboard
     * dismisses it.
     */
    private Dialog dialogComment;
    private KeyboardChangeListener keyboardChangeListener;
    /**
     * Snapshot of the logged-in user, refreshed on login and logout events; its token and name are
     * used by the like and comment requests.
     */
    private User userInfo;
    /**
     * Points at the input of the latest comment dialog and is reassigned each time one is built.
     */
    private EditText etComment;
    private App app;
    private ImagePicker imagePicker;
    /**
     * Page count reported by the server; load-more stops once currentPage reaches it.
     */
    private int totalPage = 1;
    /**
     * One-based page to request; raised before a load-more request and lowered again if that
     * request fails.
     */
    private int currentPage = 1;
    private Handler handler = new Handler();
    /**
     * Stays 1 until initViews sets it to 150dp in pixels; the scroll listener uses it as the point
     * where the top bar appears.
     */
    private int headerHeight = 1;

    @BindView(R.id.ll_topbar)
    LinearLayout ll_topbar;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.swipe_target)
    RecyclerView mRecyclerView;

    public static FragmentQuanzi newInstance() {
        return new FragmentQuanzi();
    }

    @Override
    public int getLayout() {
        return R.layout.layout_quanzi;
    }

    @Override
    public void initViews(View parent) {
        app = (App) mActivity.getApplication();
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mActivity));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        quanziBeens = new ArrayList<>();
        adapter = new QuanziAdapter(quanziBeens, mActivity);
        adapter.setListener(this);
        adapter.setHeaderClickListener(this);
        mRecyclerView.setAdapter(adapter);
        // Shows the cached first page before any network reply; a missing or unparsable cache is
        // swallowed by updateQuanzi and leaves the list empty.
        updateQuanzi(Preference.get(mActivity, "api_getfriends"));
        mRecyclerView.addOnScrollListener(scrollListener);
        EventBus.getDefault().register(this);
        // Called directly after registering so the current login user is read and the first
        // refresh starts without waiting for an event.
        onMessage(Event.EVT_LOGIN);
        keyboardChangeListener = new KeyboardChangeListener(mActivity);
        keyboardChangeListener.setKeyBoardListener(this);
        imagePicker = new ImagePicker(mActivity);
        imagePicker.setPickerListener(listener);
        // Crops the cover to a 7:4 ratio and scales the result to 750x400 px before the picker
        // hands it back.
        imagePicker.setAspect(7, 4);
        imagePicker.setOutput(750, 400);
        // Converts 150dp to pixels; on a density-2 screen this gives 300 px.
        headerHeight = Util.dip2px(mActivity, 150);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(Event event) {
        if (event == Event.EVT_LOGIN || event == Event.EVT_LOGINOUT) {
            userInfo = app.getLoginUser();
            postRefresh();
        } else if (event == Event.EVT_MODIFY_NICKNAME) {
            adapter.notifyItemChanged(0);
        } else if (event == Event.EVT_PUBLISH_QUANZI) {
            postRefresh();
        }
    }

    private void postRefresh() {
        // Resets to page 1, starts the request and shows the spinner; the reply's
        // setRefreshing(false) hides it again.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                httpFriends(false);
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    private void httpFriends(final boolean isLoadMore) {
        Map<String, String> param = new HashMap<>();
        // Logged-out users still fetch the feed, with an empty token.
        String token = "";
        if (app.isLogin()) {
            token = app.getLoginUser().token;
        }
        param.put("token", token);
        param.put("ftype", "all");
        param.put("page", String.valueOf(currentPage));
        Http.post("https://www.guesthouse.example/api/getfriends.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                // Stops the indicator that matches this request before parsing, so it stops even
                // when parsing throws.
                if (isLoadMore) {
                    swipeToLoadLayout.setLoadingMore(false);
                } else {
                    swipeToLoadLayout.setRefreshing(false);
                }
                try {
                    LogUtil.e("==朋友圈==>" + ret.toString());
                    String msg_list = ret.getString("msg_list");

                    // A refresh clears first so the list holds only page 1; load-more keeps
                    // existing items and appends.
                    if (!isLoadMore) {
                        quanziBeens.clear();
                    }
                    updateQuanzi(msg_list);
                    JSONObject page_info = ret.getJSONObject("page_info");
                    totalPage = page_info.getInt("total_page");
                    adapter.notifyDataSetChanged();
                    if (!isLoadMore) {
                        // Only the first page is cached, and initViews shows that cache on the
                        // next start.
                        Preference.save(mActivity, "api_getfriends", msg_list);
                    }
                } catch (Exception e) {
                    showToast("加载失败!");
                    if (isLoadMore) {
                        // Rolls the page back so the next load-more asks for the same page again.
                        currentPage--;
                    }
                }
            }
        });
    }

    /**
     * Parses a JSON array into beans and appends them; null or bad data adds nothing and raises no
     * error. It never notifies the adapter, so callers must do that.
     */
    private synchronized void updateQuanzi(String data) {
        try {
            List<QuanziBean> tempBean = JSON.parseArray(data, QuanziBean.class);
            if (tempBean != null) {
                quanziBeens.addAll(tempBean);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases what initViews set up, including the EventBus registration.
        keyboardChangeListener.destroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the picker finish its pick and crop flow, which ends in the listener's
        // onPickerResult.
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemLikeClick(final int pos) {
        if (!app.isLogin()) {
            loginTip();
        } else {
            final QuanziBean bean = quanziBeens.get(pos);
            Map<String, String> param = new HashMap<>();
            param.put("token", userInfo.token);
            param.put("id", bean.id);
            Http.post("https://www.guesthouse.example/api/addlikes.php", param, new HttpListener() {
                @Override
                public void onReturn(JSONObject ret) {
                    try {
                        String message = ret.getString("msg");
                        if (ret.getString("result").contains("success")) {
                            String name;
                            if (TextUtils.isEmpty(userInfo.nickname)) {
                                name = userInfo.phone;
                            } else {
                                name = userInfo.nickname;
                            }
                            // The display name falls back to the phone number when the nickname is
                            // empty; List.remove below matches by Like equality.
                            QuanziBean.Like like = new QuanziBean.Like(userInfo.id, name);
                            // A cancel message sets islike to "0" and removes the like; a success
                            // message sets "1" and puts the like first. Any other text changes
                            // nothing but still redraws the row.
                            if (message.contains("取消点赞")) {
                                quanziBeens.get(pos).islike = "0";
                                quanziBeens.get(pos).likes.remove(like);
                            } else if (message.contains("点赞成功")) {
                                quanziBeens.get(pos).islike = "1";
                                quanziBeens.get(pos).likes.add(0, like);
                            }
                            // Adapter row 0 is the header, so list index pos is at adapter row pos
                            // + 1.
                            adapter.notifyItemChanged(pos + 1);
                        } else {
                            showToast(message);
                        }
                    } catch (Exception ignore) {
                    }
                }
            });
        }
    }

    @Override
    public void onItemCommentClick(final int pos) {
        if (!app.isLogin()) {
            loginTip();
        } else {
            LogUtil.e("===评论位置===" + pos);
            // Empty hint, uid and name mean a top-level comment with no reply target.
            showCommentDialog(pos, "", "", "");
        }
    }

    @Override
    public void onItemRewordClick(final int pos, final QuanziBean.Reword reword) {
        if (!app.isLogin()) {
            loginTip();
        } else {
            // Tapping one's own comment does nothing; for another user's comment the hint names
            // who is being answered.
            if (!app.getLoginUser().id.equals(reword.uid)) {
                showCommentDialog(pos, "回复:" + reword.username + ":", reword.uid, reword.username);
            }
        }
    }

    /**
     * The uid is sent only for replies. On success the new comment, with its reply target if there
     * is one, is appended locally instead of reloading the feed.
     */
    private void commitComment(final int pos, final String text, final String uid, final String rname) {
        QuanziBean bean = quanziBeens.get(pos);
        Map<String, String> param = new HashMap<>();
        param.put("token", userInfo.token);
        param.put("id", bean.id);
        if (!TextUtils.isEmpty(uid)) {
            param.put("uid", uid);
        }
        param.put("content", text);
        Http.post("https://www.guesthouse.example/api/addword.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                try {
                    String message = ret.getString("msg");
                    if (ret.getString("result").contains("success")) {
                        String name = userInfo.nickname;
                        if (TextUtils.isEmpty(name)) {
                            name = userInfo.phone;
                        }
                        QuanziBean.Reword word = new QuanziBean.Reword(userInfo.id, name, text);
                        if (!TextUtils.isEmpty(uid)) {
                            word.rid = uid;
                            word.rname = rname;
                        }
                        quanziBeens.get(pos).reword.add(word);
                        adapter.notifyItemChanged(pos + 1);
                    } else {
                        showToast(message);
                    }
                } catch (Exception ignore) {

                }
            }
        });
    }

    private void showCommentDialog(final int pos, final String hint, final String uid, final String rname) {
        // Dismisses a dialog that is still open so only one stays on screen.
        if (dialogComment != null && dialogComment.isShowing()) {
            dialogComment.dismiss();
            dialogComment = null;
        }
        dialogComment = new Dialog(mActivity, R.style.CustomDialog);
        dialogComment.setContentView(R.layout.layout_dialog_comment);
        dialogComment.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        dialogComment.findViewById(R.id.rl_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comText = etComment.getText().toString();
                // Empty text is ignored and the dialog stays open.
                if (!TextUtils.isEmpty(comText)) {
                    dialogComment.dismiss();
                    commitComment(pos, comText, uid, rname);
                }
            }
        });
        // The send listener reads this field when clicked, so it must be assigned before the user
        // can tap send.
        etComment = (EditText) dialogComment.findViewById(R.id.et_comment);
        Window window = dialogComment.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        if (!TextUtils.isEmpty(hint)) {
            etComment.setHint(hint);
        }
        // Focus is requested after show, and the keyboard is requested 50 ms later rather than at
        // once.
        dialogComment.show();
        etComment.setFocusable(true);
        etComment.setFocusableInTouchMode(true);
        etComment.requestFocus();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) etComment.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etComment, 0);
            }
        }, 50);
    }

    @Override
    public void onItemPhotoClick(final int pos, final int photoPos) {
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

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        // Closing the keyboard also closes the comment dialog and drops any text typed so far.
        if (!isShow && dialogComment != null && dialogComment.isShowing()) {
            dialogComment.dismiss();
        }
    }

    /**
     * Uploads the cover as a base64 JPEG data URI. On success it stores the returned path on the
     * user, saves the user, broadcasts EVT_MODIFY_COVER and redraws the header.
     */
    private void httpCover(final String face) {
        Map<String, String> param = new HashMap<>();
        param.put("photo", "data:image/jpeg;base64," + face);
        param.put("token", app.getLoginUser().token);
        showProgress("设置中...");
        Http.post("https://www.guesthouse.example/api/save_fbanner.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                // Hides progress first so it goes away whatever the reply holds.
                hideProgress();
                try {
                    String message = ret.getString("msg");
                    if (ret.getString("result").contains("success")) {
                        String filepath = ret.getString("filepath");
                        User user = app.getLoginUser();
                        user.f_banner = filepath;
                        App app = (App) mActivity.getApplication();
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

    private OnImagePickListener listener = new OnImagePickListener() {
        @Override
        public void onPickerResult(Bitmap bitmap, int requestCode) {
            super.onPickerResult(bitmap, requestCode);
            String face = Util.Bitmap2StrByBase64(bitmap);
            httpCover(face);
        }
    };

    @Override
    public void onItemHead(int pos) {
        if (!app.isLogin()) {
            loginTip();
        } else {
            QuanziBean bean = quanziBeens.get(pos);
            if (app.getLoginUser().nickname.equals(bean.nickname)) {
                changeView(MineCycleActivity.class);
            }
        }
    }

    private void loginTip() {
        showTip("您还未登录，确定去登录吗?", new BaseFragment.OnDialogListener() {
            @Override
            public void onConfirm() {
                changeView(LoginActivity.class);
            }
        });
    }

    @Override
    public void onCover() {
        if (!app.isLogin()) {
            loginTip();
        } else {
            // Request code 200 comes back through onActivityResult into the picker.
            imagePicker.show(200);
        }
    }

    @Override
    public void onHead() {
        if (!app.isLogin()) {
            loginTip();
        } else {
            changeView(MineCycleActivity.class);
        }
    }

    // Shows the top bar once the list scrolls past the header and fades it in over the next 54dp.
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            final int position = layoutManager.findFirstVisibleItemPosition();
            final View firstVisiableChildView = layoutManager.findViewByPosition(position);
            final int itemHeight = firstVisiableChildView.getHeight();
            // Estimates the scrolled distance as rows above times the first visible row's height
            // minus its top, which is negative once it is partly off screen. Example: position 1,
            // height 200, top -150 gives 200 + 150 = 350.
            final int scrollHeight = (position) * itemHeight - firstVisiableChildView.getTop();
            if (scrollHeight >= headerHeight) {
                ll_topbar.setVisibility(View.VISIBLE);
                int alphaHeight = Util.dip2px(mActivity, 54);
                // Fades in over 54dp past the header. Example at density 2: header 300,
                // alphaHeight 108, scrollHeight 354 gives alpha (354 - 300) / 108 = 0.5.
                float alpha = (float) ((scrollHeight - headerHeight) * 1.0 / alphaHeight);
                if (scrollHeight <= (headerHeight + alphaHeight)) {
                    ll_topbar.setAlpha(alpha);
                } else {
                    ll_topbar.setAlpha(1.0f);
                }
            } else {
                ll_topbar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Pauses Picasso loads tagged with the activity while scrolling and resumes them when
            // scrolling stops.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                Picasso.with(mActivity).resumeTag(mActivity);
            } else {
                Picasso.with(mActivity).pauseTag(mActivity);
            }
        }
    };

    @OnClick({R.id.rl_publish, R.id.rl_publish_top})
    public void onPublish() {
        if (!app.isLogin()) {
            loginTip();
        } else {
            changeView(PublishQuanziActivity.class);
        }
    }

    @Override
    public void onRefresh() {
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
                // Example: currentPage 2 of 3 loads page 3; the next call sees 3 == 3, shows the
                // end toast and stops the indicator.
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
}
