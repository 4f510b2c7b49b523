/*
 * Drives the account tab: it shows the login state in the header views, sends menu taps to their
 * screens, fills a banner carousel from the server, and opens the dialer with a hotline fetched on
 * demand. initViews registers with EventBus, wires the carousel adapter and click listener,
 * replays the login event to paint the header, then requests banners; onDestroyView unregisters.
 * The banners list is shared: the response callback fills it, and loadBanner and onItemClick index
 * into it by carousel position. isLogin caches the app's login state at each login or logout event
 * and gates most menu entries.
 */
package com.garlaza.qingsu.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garlaza.qingsu.App;
import com.garlaza.qingsu.R;
import com.garlaza.qingsu.bean.Event;
import com.garlaza.qingsu.bean.MineBanner;
import com.garlaza.qingsu.bean.User;
import com.garlaza.qingsu.http.Http;
import com.garlaza.qingsu.http.HttpListener;
import com.garlaza.qingsu.ui.home.WebViewDetail;
import com.garlaza.qingsu.ui.mine.CouponListActivity;
import com.garlaza.qingsu.ui.person.AboutActivity;
import com.garlaza.qingsu.ui.person.AddContactActivity;
import com.garlaza.qingsu.ui.person.ModifyNickActivity;
import com.garlaza.qingsu.ui.person.ModifyPassActivity;
import com.garlaza.qingsu.ui.quanzi.MineCycleActivity;
import com.garlaza.qingsu.util.LogUtil;
import com.alibaba.fastjson.JSON;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.stx.xhb.xbanner.XBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FragmentMine extends BaseFragment implements XBanner.XBannerAdapter,
        XBanner.OnItemClickListener {
    private App app;
    /**
     * Re-read from app on every handled event rather than kept in sync on its own.
     */
    private User userInfo = null;
    /**
     * Only onMessage updates this, and only for login or logout events.
     */
    private boolean isLogin = false;

    public static FragmentMine newInstance() {
        return new FragmentMine();
    }

    @BindView(R.id.iv_head) RoundedImageView iv_head;
    @BindView(R.id.tv_status) TextView tv_status;
    @BindView(R.id.tv_phone) TextView tv_phone;
    @BindView(R.id.iv_cover) ImageView iv_cover;
    @BindView(R.id.xb_banner) XBanner xb_banner;
    /**
     * Filled only by httpCenter's callback; carousel positions map straight onto its indexes.
     */
    private List<MineBanner> banners;

    @Override
    public int getLayout() {
        return R.layout.layout_mine_new;
    }

    @Override
    public void initViews(View parent) {
        // Must be set before onMessage below, which reads app.isLogin().
        app = (App) mActivity.getApplication();
        // Paired with the unregister in onDestroyView, so each view creation registers once.
        EventBus.getDefault().register(this);
        xb_banner.setmAdapter(this);
        // Must exist before the response callback appends to it.
        banners = new ArrayList<>();
        xb_banner.setOnItemClickListener(this);

        // Calling the handler directly paints the header for the current login state without
        // waiting for a posted event.
        onMessage(Event.EVT_LOGIN);

        httpCenter();
    }

    /**
     * Posts an empty parameter map and appends the parsed info_list entries to banners; a missing
     * key or bad JSON throws into the empty catch, leaving banners as it was.
     */
    private void httpCenter() {
        Map<String, String> param = new HashMap<>();
        Http.post("https://www.lodging-api.example//api/member_center.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                try {
                    LogUtil.e("==>个人中心轮播==" + ret.toString());
                    // Uses contains, so any result text that includes "success" is accepted.
                    if ( ret.getString("result").contains("success") ) {
                        List<MineBanner> temps = JSON.parseArray(ret.getString("info_list"), MineBanner.class);
                        if ( temps != null ) {
                            banners.addAll(temps);
                        }
                    }
                } catch (Exception e) {

                }
                // Runs even after a parse failure; with no banners the carousel is left untouched.
                if ( banners.size() > 0 ) {
                    xb_banner.setData(banners, null);
                }
            }
        });
    }

    @OnClick(R.id.tv_status)
    public void onStatus() {
        // The name label doubles as a button: nickname editor when logged in, login screen
        // otherwise.
        if ( isLogin ) {
            changeView(ModifyNickActivity.class);
        } else {
            changeView(LoginActivity.class);
        }
    }

    @OnClick({R.id.ll_menu_order, R.id.ll_menu_collect, R.id.ll_menu_comment,
            R.id.ll_menu_password, R.id.ll_menu_personcenter, R.id.ll_menu_message,
            R.id.iv_head, R.id.ll_menu_contact, R.id.ll_menu_manager, R.id.ll_menu_about,
            R.id.ll_menu_coupon, R.id.ll_menu_quanzi})
    public void onMenu(View view) {
        // Every entry in this handler leads to the login screen while logged out, whichever view
        // was tapped.
        if ( !isLogin ) {
            changeView(LoginActivity.class);
        } else {
            switch ( view.getId() ) {
                // The head image and the personal-centre row share one destination.
                case R.id.iv_head:
                case R.id.ll_menu_personcenter:
                    changeView(PersonalCenterActivity.class);
                    break;
                case R.id.ll_menu_order:
                    changeView(MineOrderListActivity.class);
                    break;
                case R.id.ll_menu_collect:
                    changeView(MineCollectListActivity.class);
                    break;
                case R.id.ll_menu_comment:
                    changeView(MineCommentListActivity.class);
                    break;
                case R.id.ll_menu_password:
                    changeView(ModifyPassActivity.class);
                    break;
                case R.id.ll_menu_message:
                    changeView(MessageActivity.class);
                    break;
                case R.id.ll_menu_contact:
                    changeView(AddContactActivity.class);
                    break;
                case R.id.ll_menu_manager:
                    // Non-cancelable notice with a single button that just dismisses it; no screen
                    // is opened.
                    new AlertDialog.Builder(mActivity)
                            .setTitle("温馨提示")
                            .setMessage("敬请期待")
                            .setCancelable(false)
                            .setPositiveButton("确定", null)
                            .create()
                            .show();
                    break;
                case R.id.ll_menu_about:
                    changeView(AboutActivity.class);
                    break;
                case R.id.ll_menu_coupon:
                    changeView(CouponListActivity.class);
                    break;
                case R.id.ll_menu_quanzi:
                    changeView(MineCycleActivity.class);
                    break;
            }
        }
    }

    @OnClick(R.id.ll_menu_service)
    public void onService() {
        // The service row is outside onMenu, so it works without login.
        httpHotline();
    }

    /**
     * POSTING runs the handler on the posting thread and it touches views directly; initViews also
     * calls it directly.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(Event event) {
        // Login and logout share a branch that reads the real state from app instead of trusting
        // which event arrived.
        if ( event == Event.EVT_LOGIN || event == Event.EVT_LOGINOUT ) {
            isLogin = app.isLogin();
            if ( isLogin ) {
                userInfo = app.getLoginUser();
                Picasso.with(mActivity).load(userInfo.userface).placeholder(R.drawable.ic_me_head).into(iv_head);

                LogUtil.e("==>fb = " + userInfo.f_banner);
                // With no cover URL, iv_cover keeps whatever image it already shows.
                if ( !TextUtils.isEmpty(userInfo.f_banner) ) {
                    Picasso.with(mActivity).load(userInfo.f_banner).placeholder(R.drawable.quanzi_demo_cover).into(iv_cover);
                }

                String nickName = userInfo.nickname;
                // An empty nickname shows a prompt; tapping it then goes to the nickname editor
                // through onStatus.
                if ( TextUtils.isEmpty(nickName) ) {
                    tv_status.setText("设置昵称");
                } else {
                    tv_status.setText(nickName);
                }
                tv_phone.setVisibility(View.VISIBLE);
                tv_phone.setText(userInfo.phone);
            } else {
                // Logged out: reset the header to defaults and hide the phone line.
                tv_status.setText("登录|注册");
                tv_phone.setText("");
                tv_phone.setVisibility(View.GONE);
                iv_head.setImageResource(R.drawable.ic_me_head);
                iv_cover.setImageResource(R.drawable.quanzi_demo_cover);
            }
        } else if ( event == Event.EVT_MODIFY_NICKNAME ) {
            userInfo = app.getLoginUser();
            String nickName = userInfo.nickname;
            if ( TextUtils.isEmpty(nickName) ) {
                // Unlike the login branch, an empty nickname here falls back to the phone number.
                nickName = userInfo.phone;
            }
            tv_status.setText(nickName);
        } else if ( event == Event.EVT_MODIFY_COVER ) {
            userInfo = app.getLoginUser();
            if ( !TextUtils.isEmpty(userInfo.f_banner) ) {
                Picasso.with(mActivity).load(userInfo.f_banner).placeholder(R.drawable.quanzi_demo_cover).into(iv_cover);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void loadBanner(XBanner banner, Object model, View view, int position) {
        ImageView iv = (ImageView) view;
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        MineBanner ban = banners.get(position);
        Picasso.with(mActivity).load(ban.img)
                .placeholder(R.drawable.mine_demo_123).into(iv);
    }

    @Override
    public void onItemClick(XBanner banner, int position) {
        MineBanner ban = banners.get(position);
        Bundle bundle = new Bundle();
        String url = ban.url;
        if(app.isLogin() && isApiHost(url)) {
            if ( url.contains("?") ) {
                url += "&token=" + app.getLoginUser().token;
            } else {
                url += "?token=" + app.getLoginUser().token;
            }
        }
        bundle.putString("webview", url);
        changeView(WebViewDetail.class, bundle);
    }

    /**
     * True only for http or https URLs whose host equals, ignoring case, the host of the fixed API
     * base URL; empty, scheme-less or host-less URLs return false.
     */
    private boolean isApiHost(String url) {
        if ( TextUtils.isEmpty(url) ) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if ( scheme == null || host == null ) {
            return false;
        }
        if ( !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme) ) {
            return false;
        }
        return host.equalsIgnoreCase(Uri.parse("http://www.lodging-api.example/").getHost());
    }

    /**
     * Default number dialed when the response lacks the key; each successful fetch overwrites it,
     * so a later failed fetch dials the last fetched number.
     */
    private String hotline = "13800000000";
    private void httpHotline() {
        // Shown before the request and hidden first thing in the callback, whatever the response
        // holds.
        showProgress("请求中");
        Http.get("https://www.lodging-api.example/api/hotline.php", null, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                hideProgress();
                try {
                    hotline = ret.getString("hotline");
                } catch (Exception e) {
                }
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + hotline));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }
}
