/*
 * Shows one house listing, identified by the "id" inside the launching intent's "bundle" extra.
 * initViews starts the detail and comment requests together, and their callbacks fill the views on
 * the main thread. The detail reply also fills fields (title, address, price, cleaning fee, policy
 * text, photos) that the photo counter and the click handling read later, so before it arrives
 * they hold their defaults. Scrolling fades in a top bar, and the map view is given the activity's
 * resume, pause and destroy calls.
 */
package com.garlaza.qingsu.ui.home;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garlaza.qingsu.App;
import com.garlaza.qingsu.R;
import com.garlaza.qingsu.adapter.HouseCommentAdapter;
import com.garlaza.qingsu.adapter.PeitaoAdapter;
import com.garlaza.qingsu.bean.Banner;
import com.garlaza.qingsu.bean.Comment;
import com.garlaza.qingsu.bean.Peitao;
import com.garlaza.qingsu.http.Http;
import com.garlaza.qingsu.http.HttpListener;
import com.garlaza.qingsu.ui.BaseActivity;
import com.garlaza.qingsu.ui.LoginActivity;
import com.garlaza.qingsu.util.LogUtil;
import com.garlaza.qingsu.util.UIUtil;
import com.garlaza.qingsu.widget.CustomGridView;
import com.garlaza.qingsu.widget.ObserveScrollView;
import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.TextureMapView;
import com.github.support.util.Util;
import com.squareup.picasso.Picasso;
import com.stx.xhb.xbanner.XBanner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HouseDetailActivity extends BaseActivity implements ObserveScrollView.ScrollListener {
    @BindView(R.id.xb_banner)
    XBanner xBanner;
    @BindView(R.id.tv_index)
    TextView tv_index;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.jiage)
    TextView jiage;
    @BindView(R.id.rb_star)
    RatingBar rb_star;
    @BindView(R.id.iv_collect)
    ImageView iv_collect;
    @BindView(R.id.dizhi)
    TextView dizhi;
    @BindView(R.id.jieshao)
    TextView jieshao;
    @BindView(R.id.shi_ting_wei)
    TextView shi_ting_wei;
    @BindView(R.id.jianping)
    TextView jianping;
    @BindView(R.id.zuiduoren)
    TextView zuiduoren;
    @BindView(R.id.rzsj)
    TextView rzsj;
    @BindView(R.id.tfsj)
    TextView tfsj;
    @BindView(R.id.qingjie)
    TextView qingjie;
    @BindView(R.id.cgv_peitao)
    CustomGridView cgv_peitao;
    @BindView(R.id.bmapView)
    TextureMapView mMapView;
    @BindView(R.id.zc_title)
    TextView zc_title;
    @BindView(R.id.iv_zc_detail)
    ImageView iv_zc_detail;
    @BindView(R.id.tv_zc_content)
    TextView tv_zc_content;
    @BindView(R.id.ll_record)
    LinearLayout ll_record;
    @BindView(R.id.osv_main)
    ObserveScrollView osv_main;
    @BindView(R.id.ll_top)
    LinearLayout ll_top;

    /**
     * Supplies login state and the user's token for the requests that need one.
     */
    private App app;
    private String id;
    /**
     * Keep these defaults until httpDetail succeeds, so a share before then passes an empty title
     * and address.
     */
    private String houseTitle = "", address = "", price = "0", qingjieFee = "0", zcContent = "";
    /**
     * Null until the detail reply parses; the page listener reads its size for the counter.
     */
    private List<Banner> photos;

    @Override
    public int getLayout() {
        return R.layout.layout_house_detail;
    }

    @Override
    public void initViews() {
        viewTitle("房源详情");
        app = (App) getApplication();
        // getBundleExtra returns null without a "bundle" extra, which makes this line throw, so
        // callers must put "id" inside a Bundle under that key.
        id = getIntent().getBundleExtra("bundle").getString("id");
        // Routes scroll offsets to scrollOritention, which drives the top bar.
        osv_main.setScrollListener(this);
        xBanner.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                ImageView iv = (ImageView) view;
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Picasso.with(HouseDetailActivity.this).load(((Banner) model).image_b).placeholder(R.drawable.picasso_place_bg).into(iv);
            }
        });
        xBanner.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Turns the 0-based page into a 1-based counter, e.g. page 2 of 5 photos shows
                // "3/5".
                tv_index.setText((position + 1) + "/" + photos.size());
            }
        });
        httpDetail();
        httpComment();
    }

    private void httpDetail() {
        showProgress("加载中...");
        Map<String, String> param = new HashMap<>();
        param.put("id", id);
        // The token is added only for a logged-in user; without it the request still goes out with
        // just the id.
        if (app.isLogin()) {
            param.put("token", app.getLoginUser().token);
        }
        Http.post("https://www.homestay.example/api/house_detail.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                hideProgress();
                try {
                    LogUtil.e("=房源详情=" + ret.toString());
                    // A null ret or any missing key throws into the catch and shows the failure
                    // toast; fields and views set before the failing key keep their new values.
                    JSONObject info = ret.getJSONObject("info");
                    houseTitle = info.getString("title");
                    address = info.getString("dizhi");
                    price = info.getString("price");
                    qingjieFee = info.getString("qingjie");
                    zcContent = info.getString("zc_content");
                    title.setText(houseTitle);
                    ((TextView) findView(R.id.tv_top_title)).setText(houseTitle);
                    dizhi.setText(address);
                    jiage.setText("￥" + price);
                    qingjie.setText("￥" + qingjieFee);
                    jieshao.setText(info.getString("jieshao"));
                    rzsj.setText(info.getString("rzsj"));
                    tfsj.setText(info.getString("tfsj"));
                    zuiduoren.setText(info.getString("zuiduoren"));
                    shi_ting_wei.setText(info.getString("shi_ting_wei"));
                    jianping.setText(info.getString("jianping"));
                    rb_star.setRating((float) info.getDouble("stars"));
                    zc_title.setText(info.getString("zc_title"));
                    // From API 24 the one-argument fromHtml is deprecated, so newer devices pass
                    // FROM_HTML_MODE_LEGACY, which renders the same way.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        tv_zc_content.setText(Html.fromHtml(zcContent, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        tv_zc_content.setText(Html.fromHtml(zcContent));
                    }
                    // 0 shows the plain icon; any other value shows the highlighted one.
                    iv_collect.setImageResource(info.getInt("is_favourite") == 0 ? R.drawable.icon_shoucang : R.drawable.icon_shoucang_high);
                    photos = JSON.parseArray(info.getString("photos"), Banner.class);
                    xBanner.setData(photos, null);
                    // Starts the counter on the first photo; onPageSelected keeps it current
                    // afterwards.
                    tv_index.setText("1/" + photos.size());
                    List<Peitao> peitaos = JSON.parseArray(info.getString("peitao"), Peitao.class);
                    cgv_peitao.setAdapter(new PeitaoAdapter(HouseDetailActivity.this, peitaos));
                } catch (Exception e) {
                    showToast("加载失败!");
                }
            }
        });
    }

    private void httpComment() {
        Map<String, String> param = new HashMap<>();
        param.put("id", id);
        param.put("page", "1");
        // Fetches only page 1 of the comments; a null ret or a parse failure is swallowed, leaving
        // ll_record with no added rows.
        Http.post("https://api.lodging.example/api/house_reword.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                try {
                    if (ret.getString("result").contains("success")) {
                        List<Comment> r_list = JSON.parseArray(ret.getString("r_list"), Comment.class);
                        HouseCommentAdapter adapter = new HouseCommentAdapter(HouseDetailActivity.this, r_list);
                        // At most three rows are added, each built by the adapter's getView with
                        // no view to reuse, e.g. 5 comments add 3 rows and 2 comments add 2.
                        for (int i = 0; i < r_list.size() && i < 3; i++) {
                            ll_record.addView(adapter.getView(i, null, ll_record));
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @OnClick({ R.id.iv_collect, R.id.iv_share })
    public void onOprate(View v) {
        // Picks the action by the clicked view's id.
        switch (v.getId()) {
            case R.id.iv_collect:
                collectHouse();
                break;
            case R.id.iv_share:
                // Shares the title and address from the last detail reply, or the empty defaults.
                UIUtil.showShare(this, houseTitle, address, "http://www.homestay.example/");
                break;
            case R.id.ll_record:
                // Passes the house id in a Bundle to the full comment list.
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                changeView(AllHouseCommentActivity.class, bundle);
                break;
            case R.id.btn_book:
                // Booking needs login; the order screen gets the price, cleaning fee and policy
                // text as strings from the detail reply, while a guest goes to the login screen
                // instead.
                if (app.isLogin()) {
                    Bundle b = new Bundle();
                    b.putString("id", id);
                    b.putString("price", price);
                    b.putString("qingjie", qingjieFee);
                    b.putString("content", zcContent);
                    changeView(OrderWriteActivity.class, b);
                } else {
                    changeView(LoginActivity.class);
                }
                break;
            default:
                break;
        }
    }

    private void collectHouse() {
        // Without login nothing is sent; only a toast asks the user to log in.
        if (app.isLogin()) {
            Map<String, String> param = new HashMap<>();
            param.put("token", app.getLoginUser().token);
            param.put("id", id);
            Http.post("https://www.homestay.example/api/addfavorite.php", param, new HttpListener() {
                @Override
                public void onReturn(JSONObject ret) {
                    try {
                        // msg is read before result, so a reply lacking msg goes to the catch even
                        // when result says success.
                        String message = ret.getString("msg");
                        // Any result text that contains "success" counts as success.
                        if (ret.getString("result").contains("success")) {
                            showToast("收藏成功");
                            iv_collect.setImageResource(R.drawable.icon_shoucang_high);
                        } else {
                            showToast(message);
                        }
                    } catch (Exception e) {
                        showToast("收藏失败!");
                    }
                }
            });
        } else {
            showToast("请先登录!");
        }
    }

    @Override
    public void scrollOritention(int l, int t, int oldl, int oldt) {
        // Below 220dp of scroll the top bar is hidden; over the next 54dp its alpha rises linearly
        // from 0 to 1, and beyond that it stays opaque. At density 2, height is 440px and
        // alphaHeight 108px, so t=494 gives (494-440)/108 = 0.5.
        int height = Util.dip2px(this, 220f);
        if (t >= height) {
            int alphaHeight = Util.dip2px(this, 54f);
            ll_top.setVisibility(View.VISIBLE);
            if (t <= (height + alphaHeight)) {
                // The 1d forces floating division; integer division would jump straight from 0 to
                // 1.
                ll_top.setAlpha((float) ((t - height) * 1d / alphaHeight));
            } else {
                ll_top.setAlpha(1f);
            }
        } else {
            ll_top.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view keeps its own lifecycle and must be given these calls from the activity.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
