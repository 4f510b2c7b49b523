/*
 * Builds a homestay home tab from three POST requests: a top banner carousel, a list of featured
 * houses and a paged list of host stories. Each JSON reply is parsed with fastjson into bean
 * lists, which are then turned into inflated item views. The raw banner and house replies are
 * stored in Preference, and initViews replays those cached strings before calling the network, so
 * the screen fills at once and fresh replies overwrite it later. A scroll listener fades in a
 * second top bar past a threshold, and searches from either bar open the house list for the
 * current city. EventBus messages about a city change or a login change re-run the house and story
 * requests.
 */
package com.garlaza.qingsu.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garlaza.qingsu.App;
import com.garlaza.qingsu.R;
import com.garlaza.qingsu.bean.Event;
import com.garlaza.qingsu.bean.HouseBean;
import com.garlaza.qingsu.bean.Story;
import com.garlaza.qingsu.bean.TopBannerBean;
import com.garlaza.qingsu.http.Http;
import com.garlaza.qingsu.http.HttpListener;
import com.garlaza.qingsu.ui.home.HouseDetailActivity;
import com.garlaza.qingsu.ui.home.HouseListActivity;
import com.garlaza.qingsu.ui.home.WebViewDetail;
import com.garlaza.qingsu.util.LogUtil;
import com.garlaza.qingsu.util.UIUtil;
import com.garlaza.qingsu.widget.ObserveScrollView;
import com.alibaba.fastjson.JSON;
import com.github.support.util.Preference;
import com.github.support.util.Util;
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

/**
 * The fragment is its own XBanner adapter, its own banner click listener and its own scroll
 * listener, so initViews wires all three callbacks by passing this.
 */
public class FragmentMinsu extends BaseFragment implements XBanner.XBannerAdapter, XBanner.OnItemClickListener, ObserveScrollView.ScrollListener {

    public static FragmentMinsu newInstance(){
        return new FragmentMinsu();
    }

    @BindView(R.id.et_input)
    EditText et_input;
    @BindView(R.id.et_input_one)
    EditText et_input_one;
    @BindView(R.id.rl_top)
    RelativeLayout rl_top;
    @BindView(R.id.main_scroll)
    ObserveScrollView main_scroll;
    @BindView(R.id.xb_house)
    XBanner xb_house;
    @BindView(R.id.ll_house)
    LinearLayout ll_house;
    @BindView(R.id.ll_story)
    LinearLayout ll_story;
    @BindView(R.id.btn_story_more)
    Button btn_story_more;

    private App app;
    /**
     * Starts as "1" and is replaced from Preference in initViews and on address events; it is sent
     * with the house, story and search requests.
     */
    private String cityid = "1";
    private List<TopBannerBean> banners;
    private List<HouseBean> houseBeens;
    /**
     * Pixel height given to every house card's image frame; it is computed once in initViews from
     * the screen width.
     */
    private int houseHeight = 0;
    private List<Story> stories;
    /**
     * Page last asked for. achiveStoryMore advances it before the request, and the failure branch
     * of httpStory rolls it back.
     */
    private int currentStoryPage = 1;
    /**
     * Taken from the server's page_info. Both counters start at 1, so the more button only toasts
     * until a reply reports more pages.
     */
    private int totalStoryPage = 1;
    @Override
    public int getLayout() {
        return R.layout.layout_mingsu;
    }

    @Override
    public void initViews(View mView) {
        // Paired with the unregister in onDestroyView, and it must happen before onMessage can be
        // delivered.
        EventBus.getDefault().register(this);
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        // The card height is 47/48 of the screen width, e.g. 1080 px wide gives (int)(1080*47/48)
        // = (int)1057.5 = 1057.
        double hAsp = 47d / 48d;
        houseHeight=(int)(screenWidth*hAsp);

        // banners must exist before loadLocalCache, because updateTopBanner clears and refills it.
        banners = new ArrayList<>();
        app = (App)mActivity.getApplication();

        xb_house.setmAdapter(this);
        main_scroll.setScrollListener(this);
        xb_house.setOnItemClickListener(this);
        cityid = Preference.get(mActivity,"cityid","1");
        et_input.setOnEditorActionListener(editorActionListener);
        et_input_one.setOnEditorActionListener(editorActionListener);
        houseBeens = new ArrayList<>();
        stories = new ArrayList<>();


        // The cached replay runs before the three requests, so stale content shows until each
        // reply replaces it.
        loadLocalCache();
        httpTopBanner();
        httpHouseidx();
        httpStory();

    }

    private void loadLocalCache(){
        // These keys hold the raw JSON text of the last reply that parsed, the same text the
        // update methods save.
        String banner = Preference.get(mActivity,"api_banner_minsu");
        String house = Preference.get(mActivity,"api_house_idx_minsu");
        updateTopBanner(banner);
        updateHouseIndex(house);
    }

    //获取banner数据
    private void httpTopBanner() {
        Map<String, String> param = new HashMap<>();
        param.put("id", "2");
        Http.post("https://www.homestay.example/api/banner.php",param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                if(ret != null){
                    updateTopBanner(ret.toString());
                }
            }
        });
    }

    /**
     * Synchronized so that the cached replay and a network reply cannot interleave their
     * clear-and-fill of banners.
     */
    private synchronized void updateTopBanner(String data){
        try {
            JSONObject ret = new JSONObject(data);
            LogUtil.e("=单页="+ret.toString());
            // If "list" parses to null, the previous banners are kept and shown again.
            List<TopBannerBean> tempBan = JSON.parseArray(ret.getString("list"), TopBannerBean.class);
            if(tempBan != null){
                banners.clear();
                banners.addAll(tempBan);
            }
            xb_house.setData(banners,null);
            // Saving comes after parsing, so text that throws is never cached. Any exception is
            // swallowed and leaves the carousel unchanged.
            Preference.save(mActivity,"api_banner_minsu",data);
        } catch (Exception e) {
        }
    }

    @Override
    public void loadBanner(XBanner banner, Object model, View view, int position) {
        // model is one element of the banners list handed to setData, hence the cast.
        TopBannerBean ban = (TopBannerBean) model;
        Picasso.with(mActivity)
                .load(ban.image)
                .into((ImageView) view);
    }

    @Override
    public void onItemClick(XBanner banner, int position) {
        // position indexes the same banners list given to setData, and the banner's fang_id
        // becomes the detail screen's id.
        TopBannerBean ban = banners.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("id", ban.fang_id);
        changeView(HouseDetailActivity.class,bundle);

    }
    //房源列表
    private void httpHouseidx(){
        Map<String, String> param = new HashMap<>();
        param.put("cityid",cityid);
        param.put("l_num", "0");
        // The token is added only when logged in, which is why onMessage re-runs this request on
        // login and logout.
        if(app.isLogin()){
            param.put("token",app.getLoginUser().token);
        }
        param.put("f_num", "3");
        Http.post("https://www.homestay.example/api/house_idx.php",param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                if(ret != null){
                    updateHouseIndex(ret.toString());
                }
            }
        });
    }

    /**
     * Follows the same pattern as updateTopBanner: parse "list", replace houseBeens if it is
     * non-null, rebuild the cards, then cache the raw JSON.
     */
    private synchronized void updateHouseIndex(String data){
        try {
            JSONObject ret = new JSONObject(data);
            LogUtil.e("=特色民宿="+ret.toString());
            List<HouseBean> tempHouse = JSON.parseArray(ret.getString("list"),HouseBean.class);
            if(tempHouse != null){
                houseBeens.clear();
                houseBeens.addAll(tempHouse);
            }
            xb_house.setData(banners,null);
            updateHouseUI();
            Preference.save(mActivity,"api_house_idx_minsu",data);
        } catch (Exception e) {

        }
    }

    /**
     * Rebuilds every card from houseBeens. removeAllViews comes first so that a second reply
     * replaces the cards instead of appending.
     */
    private void updateHouseUI(){
        LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
        ll_house.removeAllViews();
        final int color170 = ContextCompat.getColor(mActivity, R.color.color170);
        final int mainColor = ContextCompat.getColor(mActivity, R.color.main_color);
        for (HouseBean house:houseBeens) {
            View view = layoutInflater.inflate(R.layout.layout_house_item,null);
            FrameLayout fl_bg = findView(view,R.id.fl_bg);
            LinearLayout.LayoutParams flParam = (LinearLayout.LayoutParams)fl_bg.getLayoutParams();
            // Overrides the layout's frame height with houseHeight, so each image keeps the 47:48
            // box whatever the item layout says.
            flParam.height=houseHeight;
            fl_bg.setLayoutParams(flParam);
            TextView title = findView(view,R.id.title);
            TextView address = findView(view,R.id.address);
            TextView price = findView(view,R.id.price);
            TextView landlord_name = findView(view,R.id.landlord_name);
            TextView landlord_type = findView(view,R.id.landlord_type);
            TextView abstract_str = findView(view,R.id.abstract_str);
            ImageView image_s = findView(view,R.id.image_s);
            final ImageView iv_collect = findView(view,R.id.iv_collect);
            final TextView  tv_collect = findView(view,R.id.tv_collect);
            int is_favourite = house.is_favourite;
            // An is_favourite of 0 shows the plain icon and color170; any other value shows the
            // highlighted icon and main_color.
            iv_collect.setImageResource(is_favourite == 0 ? R.drawable.icon_shoucang : R.drawable.icon_shoucang_high);
            tv_collect.setTextColor(is_favourite == 0 ? color170 : mainColor);
            RoundedImageView landlord_face = findView(view,R.id.landlord_face);

            title.setText(house.title);
            address.setText(house.address);
            price.setText("￥"+house.price);
            landlord_name.setText(house.landlord_name);
            landlord_type.setText(house.landlord_type);
            abstract_str.setText(house.abstract_str);
            Picasso.with(mActivity).load(house.image_b).placeholder(R.drawable.picasso_place_bg).into(image_s);
            Picasso.with(mActivity).load(house.landlord_face).placeholder(R.drawable.picasso_place_bg).into(landlord_face);
            // Final copies let the anonymous click listeners below capture this house's id and
            // bean.
            final String id = house.id;
            findView(view,R.id.ll_bg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id",id);
                    changeView(HouseDetailActivity.class,bundle);
                }
            });
            findView(view,R.id.ll_collect).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon view is passed along so the reply callback can switch it after a
                    // successful add.
                    collectHouse(id, iv_collect);
                }
            });
            final HouseBean temp = house;
            findView(view,R.id.ll_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIUtil.showShare(mActivity,temp.title,temp.address,"http://www.homestay.example/");
                }
            });
            findView(view,R.id.ll_phone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    httpHotline();
                }
            });

            ll_house.addView(view);
        }
    }

    // 收藏
    private void collectHouse(String id, final ImageView iv_collect){
        if(app.isLogin()){
            Map<String, String> param = new HashMap<>();
            param.put("token",app.getLoginUser().token);
            param.put("id",id);
            Http.post("https://www.homestay.example/api/addfavorite.php",param, new HttpListener() {
                @Override
                public void onReturn(JSONObject ret) {
                    try {
                        String message = ret.getString("msg");
                        // A result containing "success" switches the icon to highlighted, while
                        // tv_collect's colour is left as it was. Any other result shows the
                        // server's msg, and any exception, such as a missing field, shows the
                        // generic failure toast.
                        if(ret.getString("result").contains("success") ){
                            showToast("收藏成功");
                            iv_collect.setImageResource(R.drawable.icon_shoucang_high);
                        }
                        else{
                            showToast(message);
                        }
                    } catch (Exception e) {
                        showToast("收藏失败!");
                    }
                }
            });
        }
        else{
            // When not logged in, no request is sent and only a toast is shown.
            showToast("请先登录!");
        }
    }

    private void httpStory(){
        Map<String, String> param = new HashMap<>();
        param.put("cityid",cityid);
        param.put("loc", "2");
        // This sends whatever page the caller set: 1 at start or after a city change, or the value
        // achiveStoryMore just incremented.
        param.put("page",String.valueOf(currentStoryPage));
        Http.post("https://www.homestay.example/api/story_list.php",param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                try {
                    LogUtil.e("=房东故事="+ret.toString());
                    List<Story> tempStroy = JSON.parseArray(ret.getString("list"), Story.class);
                    if(tempStroy != null){
                        // Appends rather than replaces, so pages pile up in stories and ll_story;
                        // onMessage clears both to restart from page 1.
                        stories.addAll(tempStroy);
                        addStory2UI(tempStroy);
                    }
                    JSONObject page_info = ret.getJSONObject("page_info");
                    // The server's page numbers overwrite the local counters once a reply parses.
                    currentStoryPage = page_info.getInt("now_page");
                    totalStoryPage = page_info.getInt("total_page");
                }catch (Exception e){
                    // Undoes the increment from achiveStoryMore so the next tap retries the same
                    // page, e.g. a failure on page 3 sets the counter back to 2, and the next tap
                    // asks for 3 again.
                    currentStoryPage--;
                    showToast("加载失败!");
                }
                // Runs after both success and failure, resetting the loading label set in
                // achiveStoryMore.
                btn_story_more.setText("更多故事");
               }
        });
    }

    /**
     * Adds views under the existing ones without clearing them; httpStory's paging relies on that.
     */
    private synchronized void addStory2UI(List<Story> aStorys){
        LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
        for (Story story:aStorys) {
            View view = layoutInflater.inflate(R.layout.layout_story_item,null);
            TextView title = findView(view,R.id.title);
            TextView abstract_str = findView(view,R.id.abstract_str);
            ImageView image_s = findView(view,R.id.image_s);
            title.setText(story.title);
            abstract_str.setText(story.abstract_str);
            Picasso.with(mActivity).load(story.image_s).into(image_s);
            final Story tempStory = story;
            findView(view,R.id.ll_bg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    String url = tempStory.webview;
                    if(app.isLogin()){
                        // The token is joined with & when a query already exists, e.g. "a.php"
                        // becomes "a.php?token=T" and "a.php?x=1" becomes "a.php?x=1&token=T".
                        // When logged out the URL passes through unchanged.
                        if(url.contains("?")){
                            url+="&token="+app.getLoginUser().token;
                        }else {
                            url+="?token="+app.getLoginUser().token;
                        }
                    }
                    bundle.putString("webview",url);
                    bundle.putString("title",tempStory.title);
                    changeView(WebViewDetail.class,bundle);
                }
            });
            ll_story.addView(view);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Autoplay runs only while the fragment is visible: it starts in onResume and stops in
        // onStop.
        xb_house.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        xb_house.stopAutoPlay();
    }

    @OnClick({R.id.btn_story_more})
    public void achiveStoryMore(){

        // A request is sent only while pages remain, e.g. with current 2 and total 2 the tap just
        // toasts that everything is loaded.
        if(currentStoryPage<totalStoryPage){
            currentStoryPage++;
            httpStory();
            btn_story_more.setText("加载中...");
        }
        else {
            showToast("已全部加载完");
        }
    }


    /**
     * One listener serves both inputs and reacts only to the search action key.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                int visible = rl_top.getVisibility();
                String input  = et_input.getText().toString();
                // When rl_top is visible the query comes from et_input_one, otherwise from
                // et_input, whichever field fired the action.
                if(visible ==  View.VISIBLE){
                    input  = et_input_one.getText().toString();
                }
                Bundle bundle = new Bundle();
                bundle.putString("keywords",input);
                bundle.putString("cityid",cityid);
                changeView(HouseListActivity.class,bundle);
            }
            // Returns false even after handling a search, so the action is not reported as
            // consumed.
            return false;
        }
    };

    @Override
    public void scrollOritention(int l, int t, int oldl, int oldt) {
        // The top bar is hidden above a threshold and fades in over the next stretch. For example,
        // if dip2px gave 346 for 173 and 108 for 54, then t = 400 gives alpha (400-346)/108 = 0.5,
        // and any t above 454 gives full opacity.
        int height = Util.dip2px(mActivity, 173);
        if (t >= height) {
            int alphaHeight = Util.dip2px(mActivity, 54);
            rl_top.setVisibility(View.VISIBLE);
            float alpha = (float) ((t - height) * 1.0 / alphaHeight);
            if (t <= height + alphaHeight) {
                rl_top.setAlpha(alpha);
            } else {
                rl_top.setAlpha(1.0f);
            }
        } else {
            rl_top.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same bar-choice rule as editorActionListener, for taps on either search box.
     */
    @OnClick({R.id.rl_search,R.id.rl_search_one})
    public void onSearch(){
        int visible = rl_top.getVisibility();
        String input  = et_input.getText().toString();
        if(visible ==  View.VISIBLE){
            input  = et_input_one.getText().toString();
        }
        Bundle bundle = new Bundle();
        bundle.putString("keywords",input);
        bundle.putString("cityid",cityid);
        changeView(HouseListActivity.class,bundle);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters in onDestroyView to match the register in initViews.
        EventBus.getDefault().unregister(this);
    }

    /**
     * POSTING mode runs this on whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(Event event) {
        // A city change re-reads cityid, reloads houses, and restarts stories at page 1 after
        // emptying both the list and its views.
        if(event == Event.EVT_ADDRESS){
            cityid = Preference.get(mActivity,"cityid","1");
            httpHouseidx();
            currentStoryPage = 1;
            stories.clear();
            ll_story.removeAllViews();
            httpStory();
        }
        else if(event == Event.EVT_LOGIN || event ==Event.EVT_LOGINOUT){
            httpHouseidx();
        }
    }
    /**
     * This default is dialled when the hotline reply lacks a "hotline" field or cannot be read.
     */
    private String hotline = "13000000000";
    private void httpHotline(){
        showProgress("请求中");
        Http.get("https://www.homestay.example/api/hotline.php",null,new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                // The progress dialog is hidden before parsing, so it closes whatever the reply
                // holds.
                hideProgress();
                try {
                    hotline = ret.getString("hotline");
                } catch (Exception e) {
                }
                // 系统拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+hotline));
                // Launched with NEW_TASK to open the system dialer pre-filled with the number; the
                // user still has to place the call.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }
}
