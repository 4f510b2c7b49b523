/*
 * Drives MainActivity under Robolectric and checks the home and minsu tabs against the test
 * server's data. It covers banner and card counts, the intents started by banner taps, search and
 * dialling, the city chooser reloading both house tabs, the favourite button on a card, and the
 * scheme of tab requests. Every test calls main() once, which stores the controller in the shared
 * field so the @After hook can tear that activity down. The helpers find a tab's root view through
 * its fragment tag, a banner's ViewPager as the first child of its container, and a view inside
 * the n-th card of ll_house.
 */
package com.garlaza.qingsu.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.garlaza.qingsu.AppTestBase;
import com.garlaza.qingsu.MainActivity;
import com.garlaza.qingsu.R;
import com.garlaza.qingsu.bean.Event;
import com.garlaza.qingsu.bean.User;
import com.garlaza.qingsu.ui.home.HouseDetailActivity;
import com.garlaza.qingsu.ui.home.HouseListActivity;
import com.garlaza.qingsu.ui.home.WebViewDetail;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home and minsu tabs inside MainActivity, the city chooser, collecting from a house card. */
public class HomeTabsTest extends AppTestBase {
    /**
     * Holds the activity built by the latest main() call; destroy() runs the closing lifecycle on
     * it after each test.
     */
    private ActivityController<MainActivity> controller;

    /**
     * setup() creates, starts and resumes the activity, visible() attaches its window, and
     * settle() runs before returning so callers read the tabs in their settled state.
     */
    private MainActivity main() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        settle();
        return controller.get();
    }

    /**
     * Reverses the lifecycle that main() drove, one step at a time.
     */
    @After
    public void destroy() {
        controller.pause().stop().destroy();
    }

    /**
     * The fragment tag is the class's simple name, e.g. "FragmentHome". The lookup gives null for
     * a tab that has not been added yet, so tests click a tab's menu before reading a tab other
     * than home.
     */
    private View tab(MainActivity main, Class<?> c) {
        return main.getSupportFragmentManager().findFragmentByTag(c.getSimpleName()).getView();
    }

    /**
     * A banner id names a wrapper whose first child is the ViewPager, so the pager is taken with
     * getChildAt(0).
     */
    private ViewPager pager(View root, int id) {
        return (ViewPager) ((ViewGroup) root.findViewById(id)).getChildAt(0);
    }

    /**
     * index counts cards inside ll_house in display order; id picks a view inside that card, such
     * as its background, phone area or collect button.
     */
    private View card(View root, int index, int id) {
        return ((ViewGroup) root.findViewById(R.id.ll_house)).getChildAt(index).findViewById(id);
    }

    /**
     * The started activities here carry their arguments in a Bundle under the extra "bundle", and
     * this reads one string from it.
     */
    private String bundle(Intent intent, String key) {
        return intent.getBundleExtra("bundle").getString(key);
    }

    @Test
    public void homeShowsServerContentSearchesAndDials() throws Exception {
        MainActivity main = main();
        User user = login();
        // Viewing house 3 as this user happens before the login event; house 3's title is the one
        // later expected on the first page of xb_log.
        call("house_detail.php", params("id", "3", "token", user.token));
        EventBus.getDefault().post(Event.EVT_LOGIN);
        settle();
        final View home = tab(main, FragmentHome.class);
        // The banner image is polled until its ImageView holds a drawable, rather than assumed to
        // be ready after settle().
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) home.findViewById(R.id.iv_banner)).getDrawable() != null;
            }
        });
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.ll_house)).getChildCount());
        assertEquals("武康路梧桐小洋房", text(card(home, 0, R.id.fl_bg), R.id.title));
        assertEquals("￥388", text(card(home, 0, R.id.fl_bg), R.id.price));
        assertEquals(3, pager(home, R.id.xb_house).getAdapter().getCount());
        assertEquals(3, pager(home, R.id.xb_active).getAdapter().getCount());
        assertEquals(3, pager(home, R.id.xb_story).getAdapter().getCount());
        assertEquals("朱家角水乡院子", text(pager(home, R.id.xb_log).getChildAt(0), R.id.title));

        pager(home, R.id.xb_active).getChildAt(0).performClick();
        Intent active = nextStarted();
        assertEquals(WebViewDetail.class.getName(), active.getComponent().getClassName());
        // The activity banner's target is the server's page path with the user's token appended as
        // a query parameter.
        assertEquals(server.url() + "/page/active1.html?token=" + user.token, bundle(active, "webview"));

        type(main, R.id.et_input, "外滩");
        home.findViewById(R.id.tv_search).performClick();
        Intent search = nextStarted();
        assertEquals(HouseListActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("外滩", bundle(search, "keywords"));
        // No city has been chosen in this test, so the search carries cityid "1" alongside the
        // typed keywords.
        assertEquals("1", bundle(search, "cityid"));

        card(home, 0, R.id.ll_phone).performClick();
        settle();
        // The phone area of a card is expected to start ACTION_DIAL, which opens the dialler with
        // the number filled in rather than placing the call.
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008200000", dial.getDataString());
    }

    @Test
    public void failedRepliesKeepBannersTappable() throws Exception {
        MainActivity main = main();
        View home = tab(main, FragmentHome.class);
        answer("", BUSY);
        EventBus.getDefault().post(Event.EVT_ADDRESS); // reloads activities, houses and stories: each answers a failure
        settle();
        // Even after the failed reloads, each banner still has a first page to tap. Activity and
        // story pages open WebViewDetail, and house pages open HouseDetailActivity, in the same
        // order as the banners array.
        int[] banners = {R.id.xb_active, R.id.xb_house, R.id.xb_story};
        Class<?>[] pages = {WebViewDetail.class, HouseDetailActivity.class, WebViewDetail.class};
        for (int i = 0; i < banners.length; i++) {
            pager(home, banners[i]).getChildAt(0).performClick();
            assertEquals(pages[i].getName(), nextStarted().getComponent().getClassName());
        }
        // The manager entry only confirms a coming-soon notice; no screen is started.
        home.findViewById(R.id.ll_manager).performClick();
        confirm("敬请期待");
    }

    @Test
    public void chosenCityReloadsBothHouseTabs() throws Exception {
        MainActivity main = main();
        // Visiting minsu first adds its fragment, so the city change below can be checked on both
        // tabs.
        click(main, R.id.ll_menu_minsu);
        click(main, R.id.ll_menu_home);
        View home = tab(main, FragmentHome.class);
        home.findViewById(R.id.ll_city).performClick();
        // CityActivity is built from the intent the home tab started, so it gets the same extras.
        CityActivity city = Robolectric.buildActivity(CityActivity.class, nextStarted()).setup().get();
        settle();
        ListView list = (ListView) city.findViewById(R.id.mlist);
        assertEquals(3, list.getAdapter().getCount());
        // Position 1 is the second of the three cities. Choosing it finishes the chooser, and
        // after settle() both tabs are expected to show a single house and the new city name.
        list.performItemClick(null, 1, 1);
        assertTrue(city.isFinishing());
        settle();
        assertEquals("杭州", text(home, R.id.tv_city));
        assertEquals(1, pager(home, R.id.xb_active).getAdapter().getCount());
        View minsu = tab(main, FragmentMinsu.class);
        for (View root : new View[]{home, minsu}) {
            assertEquals(1, ((ViewGroup) root.findViewById(R.id.ll_house)).getChildCount());
            assertEquals("西湖边的茶园民宿", text(card(root, 0, R.id.fl_bg), R.id.title));
        }
        ViewGroup stories = (ViewGroup) minsu.findViewById(R.id.ll_story);
        assertEquals(1, stories.getChildCount());
        assertEquals("茶农周先生", text(stories, R.id.title));
    }

    @Test
    public void minsuShowsBannerHousesAndMoreStories() throws Exception {
        MainActivity main = main();
        click(main, R.id.ll_menu_minsu);
        View minsu = tab(main, FragmentMinsu.class);
        assertEquals(3, ((ViewGroup) minsu.findViewById(R.id.ll_house)).getChildCount());
        ViewGroup stories = (ViewGroup) minsu.findViewById(R.id.ll_story);
        assertEquals(3, stories.getChildCount());
        pager(minsu, R.id.xb_house).getChildAt(0).performClick();
        Intent detail = nextStarted();
        assertEquals(HouseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first page of the minsu house banner opens the detail for house id "2".
        assertEquals("2", bundle(detail, "id"));

        // While the next page of stories loads, the button shows a loading label. Three more
        // stories then bring the count to six and restore the label, and a further tap only toasts
        // that everything is loaded.
        minsu.findViewById(R.id.btn_story_more).performClick();
        assertEquals("加载中...", text(minsu, R.id.btn_story_more));
        settle();
        assertEquals(6, stories.getChildCount());
        assertEquals("房东的早餐桌", text(stories.getChildAt(5), R.id.title));
        assertEquals("更多故事", text(minsu, R.id.btn_story_more));
        minsu.findViewById(R.id.btn_story_more).performClick();
        assertEquals("已全部加载完", toast());
    }

    @Test
    public void tabsGoOverHttps() throws Exception {
        // A stored user plus saved credentials make MainActivity start down its auto-login path,
        // so requests made while logged in are included in the scheme check.
        User user = new User();
        user.token = "t";
        app().setUser(user);
        com.github.support.util.Preference.save(app(), "tag_lostlogin", 100);
        com.github.support.util.Preference.save(app(), "tag_username", "13900000001");
        com.github.support.util.Preference.save(app(), "tag_password", "123456");
        // The expected value is a one-element collection, so every request triggered inside the
        // callable, across all four tabs, must use https.
        assertEquals("[https]", schemes(() -> {
            MainActivity main = main();
            for (int menu : new int[]{R.id.ll_menu_minsu, R.id.ll_menu_quanzi, R.id.ll_menu_mine}) {
                click(main, menu);
            }
            return null;
        }));
    }

    @Test
    public void secondMainActivityGetsItsOwnTabs() throws Exception {
        MainActivity first = main();
        // This second controller is not kept in the field, so the test destroys it itself at the
        // end.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        for (int menu : new int[]{R.id.ll_menu_minsu, R.id.ll_menu_quanzi, R.id.ll_menu_mine}) {
            click(first, menu);
            click(second.get(), menu);
        }
        // Each tab fragment found in the second activity's manager must belong to that activity
        // and not to the first one.
        for (Class<?> c : new Class<?>[]{FragmentHome.class, FragmentMinsu.class, FragmentQuanzi.class, FragmentMine.class}) {
            assertSame(second.get(), second.get().getSupportFragmentManager().findFragmentByTag(c.getSimpleName()).getActivity());
        }
        second.pause().stop().destroy();
    }

    @Test
    public void collectFromCardNeedsLogin() throws Exception {
        MainActivity main = main();
        View home = tab(main, FragmentHome.class);
        // Before login, the collect tap only toasts a login prompt.
        card(home, 0, R.id.ll_collect).performClick();
        assertEquals("请先登录!", toast());

        User user = login();
        EventBus.getDefault().post(Event.EVT_LOGIN);
        settle();
        // After login, collecting card 1 makes house "2" the first favourite on the server. A
        // second tap on the same card reports that it is already collected instead of adding it
        // again.
        card(home, 1, R.id.ll_collect).performClick();
        settle();
        assertEquals("收藏成功", toast());
        ImageView icon = (ImageView) card(home, 1, R.id.iv_collect);
        // The icon is identified by the drawable resource it was created from, which the
        // Robolectric shadow records.
        assertEquals(R.drawable.icon_shoucang_high, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("2", call("getfavorite.php", params("token", user.token, "page", "1"))
                .getJSONArray("fav_list").getJSONObject(0).getString("fang_id"));
        card(home, 1, R.id.ll_collect).performClick();
        settle();
        assertEquals("您已收藏过该房源", toast());
    }
}
