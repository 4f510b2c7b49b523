/*
 * Drives a home screen that shows four auto-playing carousels (activities, house banners, stories
 * and recently viewed houses), a list of featured house cards and a single top image, all filled
 * from HTTP responses. Each section has an http method that posts the current city id and, where
 * needed, the login token, and an update method that parses the JSON, refills a field list,
 * rebinds the widget and saves the raw response under a preference key. Startup first replays
 * those saved responses through the same update methods so content appears before the network
 * returns. City and login events from the event bus trigger refetches. A second search bar fades
 * in over the page once it scrolls far enough.
 */
package com.garlaza.qingsu.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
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
import com.garlaza.qingsu.bean.Active;
import com.garlaza.qingsu.bean.Banner;
import com.garlaza.qingsu.bean.Event;
import com.garlaza.qingsu.bean.HouseBean;
import com.garlaza.qingsu.bean.Story;
import com.garlaza.qingsu.http.Http;
import com.garlaza.qingsu.http.HttpListener;
import com.garlaza.qingsu.ui.home.AllStoryActivity;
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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the scroll listener of main_scroll so scrollOritention can show or hide the
 * overlay bar rl_top.
 */
public class FragmentHome extends BaseFragment implements ObserveScrollView.ScrollListener {

	@BindView(R.id.main_scroll)
	ObserveScrollView main_scroll;
	@BindView(R.id.xb_active)
	XBanner xb_active;
	@BindView(R.id.xb_story)
	XBanner xb_story;
	@BindView(R.id.xb_log)
	XBanner xb_log;
	@BindView(R.id.xb_house)
	XBanner xb_house;
	@BindView(R.id.ll_house)
	LinearLayout ll_house;

	@BindView(R.id.tv_city)
	TextView tv_city;
	@BindView(R.id.tv_city_one)
	TextView tv_city_one;
	@BindView(R.id.rl_top)
	RelativeLayout rl_top;
	@BindView(R.id.et_input)
	EditText et_input;
	@BindView(R.id.et_input_one)
	EditText et_input_one;
	@BindView(R.id.iv_banner)
	ImageView iv_banner;

	/**
	 * City id sent with the city-dependent requests; replaced from preferences in initViews and
	 * again on each address event.
	 */
	private String cityid = "1";
	private App app;
	public static FragmentHome newInstance() {
		return new FragmentHome();
	}

	@Override
	public int getLayout() {
		return R.layout.layout_home;
	}

	@OnClick({ R.id.ll_city, R.id.ll_city_one, R.id.ll_message, R.id.ll_message_one })
	public void onItem(View v) {
		switch (v.getId()) {
		case R.id.ll_city:
		case R.id.ll_city_one:
			changeView(CityActivity.class);
			break;
		case R.id.ll_message:
		case R.id.ll_message_one:
			changeView(MessageActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Height of each featured house card in pixels, set in initViews and read by updateHouseUI, so
	 * initViews must run before any card is built.
	 */
	private int houseHeight = 0;;

	@Override
	public void initViews(View parent) {
		// heights below are derived from the screen width
		WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int screenWidth = size.x;
		// 房源！
		double hAsp = 47d / 48d;
		// For a 1080 px wide screen: 1080 * 47 / 48 = 1057.5, truncated to 1057.
		houseHeight = (int) (screenWidth * hAsp);
		double houseAsp = 22d / 43d;
		// Same 1080 px screen: 1080 * 22 / 43 = 552.56, so the house carousel is 552 px tall.
		int houseImageHeight = (int) (screenWidth * houseAsp);
		LinearLayout.LayoutParams xb_houseParam = (LinearLayout.LayoutParams) xb_house.getLayoutParams();
		xb_houseParam.height = houseImageHeight;
		xb_house.setLayoutParams(xb_houseParam);
		// 精彩活动
		double activeAsp = 15d / 29d;
		// 1080 * 15 / 29 = 558.6, giving 558 px.
		int activieHeight = (int) (screenWidth * activeAsp);
		LinearLayout.LayoutParams xb_activeParam = (LinearLayout.LayoutParams) xb_active.getLayoutParams();
		xb_activeParam.height = activieHeight;
		xb_active.setLayoutParams(xb_activeParam);
		// 故事
		double storyAsp = 19d / 39d;
		// 1080 * 19 / 39 = 526.2, giving 526 px.
		int storyHeight = (int) (screenWidth * storyAsp);
		LinearLayout.LayoutParams xb_storyParam = (LinearLayout.LayoutParams) xb_story.getLayoutParams();
		xb_storyParam.height = storyHeight;
		xb_story.setLayoutParams(xb_storyParam);
		// 最近浏览
		LinearLayout.LayoutParams xb_logParam = (LinearLayout.LayoutParams) xb_log.getLayoutParams();
		// The recent-view carousel is one house image tall plus 60dp for its text; at a density
		// where 60dp is 180 px this gives 180 + 552 = 732 px on a 1080 px screen.
		xb_logParam.height = Util.dip2px(mActivity, 60f) + houseImageHeight;
		xb_log.setLayoutParams(xb_logParam);
		app = (App) mActivity.getApplication();
		// The stored city id and name fall back to "1" and a fixed default name when nothing has
		// been saved.
		cityid = Preference.get(mActivity, "cityid", "1");
		String cityName = Preference.get(mActivity, "cityName", "上海");
		tv_city.setText(cityName);
		tv_city_one.setText(cityName);
		et_input.setOnEditorActionListener(editorActionListener);
		et_input_one.setOnEditorActionListener(editorActionListener);
		main_scroll.setScrollListener(this);
		// Paired with the unregister in onDestroyView.
		EventBus.getDefault().register(this);
		// Each list is created here, before loadLocalCache runs, because every update method
		// clears or fills these lists and the click handlers index into them.
		actives = new ArrayList<Active>();
		xb_active.setmAdapter(activeAdapter);
		xb_active.setOnItemClickListener(activeItemClick);
		xb_house.setmAdapter(houseAdapter);
		xb_house.setOnItemClickListener(houseItemClick);
		houseBanners = new ArrayList<Banner>();
		houseBeens = new ArrayList<HouseBean>();
		stories = new ArrayList<Story>();
		xb_story.setmAdapter(storyAdapter);
		xb_story.setOnItemClickListener(storyItemClick);
		logs = new ArrayList<HouseBean>();
		xb_log.setOnItemClickListener(logItemClick);
		xb_log.setmAdapter(logAdapter);

		// Cached responses are rendered first; each http call below later overwrites the same list
		// and cache key with fresh data.
		loadLocalCache();
		httpTopBanner();
		httpActive();
		httpHouseidx();
		httpStory();
		httpHistory();
	}

	/**
	 * Each key is the one its update method writes; absent or malformed entries make the parse
	 * throw, and the exception is ignored, so nothing is shown for that section.
	 */
	private void loadLocalCache() {
		updateBanner(Preference.get(mActivity, "api_banner_home"));
		updateActive(Preference.get(mActivity, "api_active_home"));
		updateHouseIndex(Preference.get(mActivity, "api_house_idx_home"));
		updateStory(Preference.get(mActivity, "api_story_home"));
		updateHistory(Preference.get(mActivity, "api_vist_log_home"));
	}

	private List<HouseBean> logs;
	private void httpHistory() {
		Map<String, String> param = new HashMap<String, String>();
		// Asks for three recently viewed houses.
		param.put("num", "3");
		String token = "";
		if (app.isLogin()) {
			token = app.getLoginUser().token;
		}
		// An empty token is sent when no user is logged in.
		param.put("token", token);
		Http.post("https://www.homestay.example/api/vist_log.php", param, new HttpListener() {

			@Override
			public void onReturn(JSONObject ret) {
				if (null != ret)
					updateHistory(ret.toString());
			}
		});
	}

	/**
	 * Parses the "info" array into logs and binds it with the custom item layout; a null parse
	 * leaves the previous entries in place, whereas the other update methods clear first.
	 */
	private synchronized void updateHistory(String data) {
		try {
			JSONObject ret = new JSONObject(data);
			LogUtil.e("最近浏览=" + ret.toString());
			List<HouseBean> tempLogs = JSON.parseArray(ret.getString("info"), HouseBean.class);
			if (null != tempLogs) {
				logs.clear();
				logs.addAll(tempLogs);
			}
			xb_log.setData(R.layout.layout_home_log_item, logs, null);
			// Saving comes after binding, so a response that fails to parse never replaces the
			// cached copy.
			Preference.save(mActivity, "api_vist_log_home", ret.toString());
		} catch (Exception e) {
			
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Handled on the posting thread, as the annotation says, so UI calls here assume the event is
	 * posted from the main thread.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onMessage(Event event) {
		// A city change refetches the three city-dependent sections.
		if (event == Event.EVT_ADDRESS) {
			cityid = Preference.get(mActivity, "cityid", "1");
			String cityName = Preference.get(mActivity, "cityName", "上海");
			tv_city.setText(cityName);
			tv_city_one.setText(cityName);
			httpActive();
			httpHouseidx();
			httpStory();
		} else if (event == Event.EVT_LOGIN || event == Event.EVT_LOGINOUT) {
			httpHouseidx();
			httpStory();
			httpHistory();
		}
	}

	private void httpTopBanner() {
		Map<String, String> param = new HashMap<String, String>();
		// Banner id 1 selects this page's top image.
		param.put("id", "1");
		Http.post("https://www.homestay.example/api/banner.php", param, new HttpListener() {

			@Override
			public void onReturn(JSONObject ret) {
				if (null != ret)
					updateBanner(ret.toString());
			}
		});
	}

	/**
	 * Loads only the first element's image into iv_banner; an empty list leaves the current image
	 * but still saves the response.
	 */
	private synchronized void updateBanner(String data) {
		try {
			JSONObject ret = new JSONObject(data);
			LogUtil.e("=单页="+ret.toString());
			JSONArray list = ret.getJSONArray("list");
			if (list.length() > 0) {
				String url = list.getJSONObject(0).getString("image");
				Picasso.with(mActivity).load(url).into(iv_banner);
			}
			Preference.save(mActivity, "api_banner_home", ret.toString());
		} catch (Exception e) {
			
		}
	}

	private List<Active> actives;

	private void httpActive() {
		Map<String, String> param = new HashMap<String, String>();
		// Posts the city id with three items requested.
		param.put("cityid", cityid);
		param.put("num", "3");
		param.put("loc", "1");
		Http.post("https://www.homestay.example/api/active.php", param, new HttpListener() {

			@Override
			public void onReturn(JSONObject ret) {
				if (null != ret)
					updateActive(ret.toString());
			}
		});
	}

	/**
	 * Clears actives before refilling so a null parse leaves the carousel empty rather than stale.
	 */
	private synchronized void updateActive(String data) {
		try {
			JSONObject ret = new JSONObject(data);
			LogUtil.e("=精彩活动=" + ret.toString());
			List<Active> temp = JSON.parseArray(ret.getString("list"), Active.class);
			actives.clear();
			if (null != temp) {
				actives.addAll(temp);
			}
			xb_active.setData(actives, null);
			Preference.save(mActivity, "api_active_home", ret.toString());
		} catch (Exception e) {
			
		}
	}

	/**
	 * houseBanners feed xb_house, and houseBeens are rendered as cards in ll_house.
	 */
	private List<Banner> houseBanners;
	private List<HouseBean> houseBeens;

	/**
	 * Requests three items in each of two counts and passes the token, which lets the server mark
	 * favourites in is_favourite.
	 */
	private void httpHouseidx() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("cityid", cityid);
		String token = "";
		if (app.isLogin()) {
			token = app.getLoginUser().token;
		}
		param.put("token", token);
		param.put("l_num", "3");
		param.put("f_num", "3");
		Http.post("https://www.homestay.example/api/house_idx.php", param, new HttpListener() {

			@Override
			public void onReturn(JSONObject ret) {
				if (null != ret)
					updateHouseIndex(ret.toString());
			}
		});
	}

	private synchronized void updateHouseIndex(String data) {
		try {
			JSONObject ret = new JSONObject(data);
			LogUtil.e("=特色民宿=" + ret.toString());
			// "lunbo" supplies the carousel banners and "list" the cards; a missing key throws
			// before anything is cleared.
			List<Banner> temp = JSON.parseArray(ret.getString("lunbo"), Banner.class);
			List<HouseBean> tempHouse = JSON.parseArray(ret.getString("list"), HouseBean.class);
			houseBanners.clear();
			houseBeens.clear();
			if (null != temp) {
				houseBanners.addAll(temp);
			}
			if (null != tempHouse) {
				houseBeens.addAll(tempHouse);
			}
			xb_house.setData(houseBanners, null);
			// Cards are rebuilt only after houseBeens is refilled.
			updateHouseUI();
			Preference.save(mActivity, "api_house_idx_home", ret.toString());
		} catch (Exception e) {
			
		}
	}

	private void updateHouseUI() {
		LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
		// All previous cards are removed first, so repeated responses replace rather than append.
		ll_house.removeAllViews();
		int color170 =  ContextCompat.getColor(mActivity,R.color.color170);
		int mainColor =  ContextCompat.getColor(mActivity,R.color.main_color);
		for (final HouseBean house : houseBeens) {
			View view = layoutInflater.inflate(R.layout.layout_house_item, null);
			FrameLayout fl_bg = findView(view, R.id.fl_bg);
			LinearLayout.LayoutParams flParam = (LinearLayout.LayoutParams) fl_bg.getLayoutParams();
			// Sets each card height to the value computed from screen width in initViews.
			flParam.height = houseHeight;
			fl_bg.setLayoutParams(flParam);
			TextView title = findView(view, R.id.title);
			TextView address = findView(view, R.id.address);
			TextView price = findView(view, R.id.price);
			TextView landlord_name = findView(view, R.id.landlord_name);
			TextView landlord_type = findView(view, R.id.landlord_type);
			TextView abstract_str = findView(view, R.id.abstract_str);
			ImageView image_s = findView(view, R.id.image_s);
			final ImageView iv_collect = findView(view, R.id.iv_collect);
			TextView tv_collect = findView(view, R.id.tv_collect);
			int is_favourite = house.is_favourite;
			// Zero shows the plain icon and grey text; any other value shows the highlighted icon
			// and main colour.
			iv_collect.setImageResource(is_favourite == 0 ? R.drawable.icon_shoucang : R.drawable.icon_shoucang_high);
			tv_collect.setTextColor(is_favourite == 0 ? color170 : mainColor);
			RoundedImageView landlord_face = findView(view, R.id.landlord_face);
			title.setText(house.title);
			address.setText(house.address);
			price.setText("￥" + house.price);
			landlord_name.setText(house.landlord_name);
			landlord_type.setText(house.landlord_type);
			abstract_str.setText(house.abstract_str);
			Picasso.with(mActivity).load(house.image_b).placeholder(R.drawable.picasso_place_bg).into(image_s);
			Picasso.with(mActivity).load(house.landlord_face).placeholder(R.drawable.picasso_place_bg).into(landlord_face);
			// Captured as a final local so the click handlers keep this card's id.
			final String id = house.id;
			findView(view, R.id.ll_bg).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("id", id);
					changeView(HouseDetailActivity.class, bundle);
				}
			});
			findView(view, R.id.ll_collect).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// On success only the icon is switched to highlighted; the text colour stays
					// as set here.
					collectHouse(id, iv_collect);
				}
			});
			findView(view, R.id.ll_share).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Shares the house title and address with a fixed site link.
					UIUtil.showShare(mActivity, house.title, house.address, "http://www.homestay.example/");
				}
			});
			findView(view, R.id.ll_phone).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each phone tap fetches the hotline again before dialing.
					httpHotline();
				}
			});
			ll_house.addView(view);
		}
	}

	/**
	 * Filled by updateStory and indexed by storyItemClick.
	 */
	private List<Story> stories;
	/**
	 * Sent as the page parameter of each story request.
	 */
	private int currentStoryPage = 1;

	private void httpStory() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("cityid", cityid);
		param.put("num", "3");
		param.put("loc", "1");
		// Three stories per request, for the page in currentStoryPage.
		param.put("page", String.valueOf(currentStoryPage));
		Http.post("https://www.homestay.example/api/story.php", param, new HttpListener() {

			@Override
			public void onReturn(JSONObject ret) {
				if (null != ret)
					updateStory(ret.toString());
			}
		});
	}

	/**
	 * Same pattern as updateActive: parse "list", clear, refill, bind, then cache.
	 */
	private synchronized void updateStory(String data) {
		try {
			JSONObject ret = new JSONObject(data);
			LogUtil.e("=房东故事=" + ret.toString());
			List<Story> tempStroy = JSON.parseArray(ret.getString("list"), Story.class);
			stories.clear();
			if (null != tempStroy) {
				stories.addAll(tempStroy);
			}
			xb_story.setData(stories, null);
			Preference.save(mActivity, "api_story_home", ret.toString());
		} catch (Exception e) {
			
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Auto-play starts on each resume and stops in onStop.
		xb_house.startAutoPlay();
		xb_story.startAutoPlay();
		xb_log.startAutoPlay();
		xb_active.startAutoPlay();
	}

	@Override
	public void onStop() {
		super.onStop();
		xb_house.stopAutoPlay();
		xb_story.stopAutoPlay();
		xb_log.stopAutoPlay();
		xb_active.stopAutoPlay();
	}

	/**
	 * Binds a story's large image into the carousel's ImageView, cropped to fill.
	 */
	private XBanner.XBannerAdapter storyAdapter = new XBanner.XBannerAdapter() {

		@Override
		public void loadBanner(XBanner banner, Object model, View view, int position) {
			Story story = (Story) model;
			ImageView iv = (ImageView) view;
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Picasso.with(mActivity).load(story.image_b).into(iv);
		}
	};
	private XBanner.OnItemClickListener storyItemClick = new XBanner.OnItemClickListener() {

		@Override
		public void onItemClick(XBanner banner, int position) {
			// Position indexes stories directly because stories is the list passed to
			// xb_story.setData.
			Story story = stories.get(position);
			Bundle bundle = new Bundle();
			String url = story.webview;
			// logged-in users get their token appended to the page URL
			if (app.isLogin()) {
				// For example "page?a=1" becomes "page?a=1&token=T", while "page" becomes
				// "page?token=T".
				if (url.contains("?")) {
					url += "&token=" + app.getLoginUser().token;
				} else {
					url += "?token=" + app.getLoginUser().token;
				}
			}
			bundle.putString("webview", url);
			bundle.putString("title", story.title);
			changeView(WebViewDetail.class, bundle);
		}
	};
	/**
	 * Fills the custom log item layout with the small image, price, title and address.
	 */
	private XBanner.XBannerAdapter logAdapter = new XBanner.XBannerAdapter() {

		@Override
		public void loadBanner(XBanner banner, Object model, View view, int position) {
			HouseBean log = (HouseBean) model;
			ImageView image_s = findView(view, R.id.image_s);
			Picasso.with(mActivity).load(log.image_s).placeholder(R.drawable.picasso_place_bg).into(image_s);
			TextView price = findView(view, R.id.price);
			TextView title = findView(view, R.id.title);
			TextView address = findView(view, R.id.address);
			price.setText("￥" + log.price);
			title.setText(log.title);
			address.setText(log.address);
		}
	};
	private XBanner.OnItemClickListener logItemClick = new XBanner.OnItemClickListener() {

		@Override
		public void onItemClick(XBanner banner, int position) {
			// Opens house detail for the viewed house's id.
			HouseBean log = logs.get(position);
			Bundle bundle = new Bundle();
			bundle.putString("id", log.id);
			changeView(HouseDetailActivity.class, bundle);
		}
	};
	/**
	 * Binds an activity's small image, cropped to fill, with a placeholder while loading.
	 */
	private XBanner.XBannerAdapter activeAdapter = new XBanner.XBannerAdapter() {

		@Override
		public void loadBanner(XBanner banner, Object model, View view, int position) {
			Active ac = (Active) model;
			ImageView iv = (ImageView) view;
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Picasso.with(mActivity).load(ac.image_s).placeholder(R.drawable.picasso_place_bg).into(iv);
		}
	};
	private XBanner.OnItemClickListener activeItemClick = new XBanner.OnItemClickListener() {

		@Override
		public void onItemClick(XBanner banner, int position) {
			// Builds the web page URL the same way as storyItemClick.
			Active active = actives.get(position);
			Bundle bundle = new Bundle();
			String url = active.webview;
			// logged-in users get their token appended to the page URL
			if (app.isLogin()) {
				if (url.contains("?")) {
					url += "&token=" + app.getLoginUser().token;
				} else {
					url += "?token=" + app.getLoginUser().token;
				}
			}
			bundle.putString("webview", url);
			bundle.putString("title", active.title);
			changeView(WebViewDetail.class, bundle);
		}
	};
	/**
	 * Binds a banner's large image into the house carousel.
	 */
	private XBanner.XBannerAdapter houseAdapter = new XBanner.XBannerAdapter() {

		@Override
		public void loadBanner(XBanner banner, Object model, View view, int position) {
			Banner ban = (Banner) model;
			ImageView iv = (ImageView) view;
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Picasso.with(mActivity).load(ban.image_b).placeholder(R.drawable.picasso_place_bg).into(iv);
		}
	};
	private XBanner.OnItemClickListener houseItemClick = new XBanner.OnItemClickListener() {

		@Override
		public void onItemClick(XBanner banner, int position) {
			// Banners carry a house id and open its detail page.
			Banner ban = houseBanners.get(position);
			Bundle bundle = new Bundle();
			bundle.putString("id", ban.id);
			changeView(HouseDetailActivity.class, bundle);
		}
	};

	@OnClick({ R.id.ll_manager, R.id.ll_manager_one })
	public void qingsuManager2Detail() {
		new AlertDialog.Builder(mActivity).setTitle("温馨提示").setMessage("敬请期待").setCancelable(false).setPositiveButton("确定", null).create().show();
	}

	/**
	 * Without login only a toast is shown; no request is sent.
	 */
	private void collectHouse(String id, final ImageView iv_collect) {
		if (app.isLogin()) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("token", app.getLoginUser().token);
			param.put("id", id);
			Http.post("https://www.homestay.example/api/addfavorite.php", param, new HttpListener() {

				@Override
				public void onReturn(JSONObject ret) {
					try {
						// msg is read before result, so a response lacking msg falls into the
						// failure toast even when it succeeded; a null response also ends there.
						String message = ret.getString("msg");
						// Any result text containing "success" counts as success.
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
		// The overlay starts at 173dp of scroll and fades in over the next 54dp.
		int height = Util.dip2px(mActivity, 173f);
		if (t >= height) { // 开始显示
			int alphaHeight = Util.dip2px(mActivity, 54f); // 渐显高度
			rl_top.setVisibility(View.VISIBLE);
			// At a density where 173dp is 519 px and 54dp is 162 px, t = 600 gives (600 - 519) /
			// 162 = 0.5; from t = 681 on the alpha is held at 1.
			float alpha = (float) ((t - height) * 1d / alphaHeight);
			if (t <= (height + alphaHeight)) {
				rl_top.setAlpha(alpha);
			} else {
				rl_top.setAlpha(1f);
			}
		} else { // 隐藏
			// Below the threshold the overlay takes no space, which the search code uses to decide
			// which field to read.
			rl_top.setVisibility(View.GONE);
		}
	}

	/**
	 * Shared by both search fields; only the keyboard search action is handled.
	 */
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				// Reads the overlay field when the overlay bar is showing, otherwise the in-page
				// field.
				int visible = rl_top.getVisibility();
				String input = et_input.getText().toString();
				if (visible == View.VISIBLE) { // 上边可见
					input = et_input_one.getText().toString();
				}
				// Empty input opens nothing.
				if (!TextUtils.isEmpty(input)) {
					Bundle bundle = new Bundle();
					bundle.putString("keywords", input);
					bundle.putString("cityid", cityid);
					changeView(HouseListActivity.class, bundle);
				}
			}
			// Returning false lets the editor keep its default handling of the action.
			return false;
		}
	};

	@OnClick({ R.id.tv_search, R.id.tv_search_one })
	public void onSearch() {
		int visible = rl_top.getVisibility();
		String input = et_input.getText().toString();
		if (visible == View.VISIBLE) { // 上边可见
			input = et_input_one.getText().toString();
		}
		Bundle bundle = new Bundle();
		bundle.putString("keywords", input);
		bundle.putString("cityid", cityid);
		changeView(HouseListActivity.class, bundle);
	}

	@OnClick(R.id.tv_story)
	public void onMoreStory() {
		Bundle bundle = new Bundle();
		bundle.putString("cityid", cityid);
		changeView(AllStoryActivity.class, bundle);
	}
	
	/**
	 * Hotline used for dialing; replaced by each successful fetch and kept when a fetch fails.
	 */
	private String hotline = "10000000000";
	
	/**
	 * Shows a progress indicator, fetches the hotline, then always opens the dialer.
	 */
	private void httpHotline() {
		showProgress("请求中");
		Http.get("https://www.homestay.example/api/hotline.php", null, new HttpListener() {
			
			@Override
			public void onReturn(JSONObject ret) {
				// Hidden before parsing so the indicator closes on every response.
				hideProgress();
				try {
					// A null response or missing key throws here and the previous hotline is
					// dialed instead.
					hotline = ret.getString("hotline");
				} catch (Exception e) {
				}
		        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + hotline));//跳转到拨号界面，同时传递电话号码
		        // Starts the dialer in a new task.
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        startActivity(intent);
			}
		});
	}
}
