/*
 * Drives the home-area screens under Robolectric against the server reached through the call and
 * server helpers of AppTestBase. It covers the house list with its people, date and rent filters,
 * the house detail page with reviews, collecting and sharing, the story list, and the housekeeper
 * application form. A filter screen is opened from the list by taking the intent the list started
 * for a result and building that activity; its result is then fed back to the list. The request
 * field links each open to the confirm that follows it. Orders a test needs are created and marked
 * paid on the server before the screen under test starts.
 */
package com.garlaza.qingsu.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garlaza.qingsu.AppTestBase;
import com.garlaza.qingsu.R;
import com.garlaza.qingsu.bean.User;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** House detail, collect and share there, search with filters, reviews, stories, 倾宿管家. */
public class HouseScreensTest extends AppTestBase {
    /**
     * Format of the start and end days sent to the server; the list's date label and the filter's
     * end-day button are expected to show dates in the same form.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");
    private ShadowActivity.IntentForResult request;

    private Bundle bundle(String key, String value) {
        Bundle b = new Bundle();
        b.putString(key, value);
        return b;
    }

    /** A paid one-night order of the user for the house on that day. */
    private String paidOrder(User u, String house, Calendar day) throws Exception {
        // Adds a guest for the user, then books the house for one night starting on day, with that
        // guest as the only occupant.
        String guest = call("addcustomer.php", params("token", u.token, "realname", "张三", "sex", "1", "cardtype", "1",
                "cardnum", "310101199001011234", "phone", "13800000000")).getString("id");
        String start = DAY.format(day.getTime());
        // This moves the caller's Calendar forward by one day. Callers that need the day unchanged
        // pass a clone, and repeated calls with the same Calendar book consecutive nights.
        day.add(Calendar.DATE, 1);
        String order = call("addorder.php", params("token", u.token, "id", house, "startday", start,
                "endday", DAY.format(day.getTime()), "users", guest)).getString("orderid");
        // Marks the new order paid through the server before its id is returned.
        server.notifyPaid(order);
        return order;
    }

    private void loadMore(Activity a) throws Exception {
        ((SwipeToLoadLayout) a.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        settle();
    }

    /**
     * Renders every adapter row afresh with a null convertView and reads its title, so the result
     * follows the adapter's current data rather than which rows the ListView has laid out.
     */
    private List<String> titles(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.swipe_target);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(text(list.getAdapter().getView(i, null, list), R.id.title));
        }
        return titles;
    }

    /**
     * Clicks the view, takes the intent the list started for a result and builds that activity
     * from the intent's component class name. The intent stays in request because confirm must
     * return the result against it; a second open before confirm overwrites it.
     */
    private Activity open(HouseListActivity list, int row) throws Exception {
        click(list, row);
        request = shadowOf(list).getNextStartedActivityForResult();
        Class<? extends Activity> cls = Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, request.intent).setup().get();
    }

    private void confirm(HouseListActivity list, Activity filter) throws Exception {
        // Taps the filter's 确定 button and checks that the filter finished. It then replays the
        // filter's result code and intent into the list, as a return to the list would; settle
        // lets the refreshed search complete.
        tap(filter, "确定");
        assertTrue(filter.isFinishing());
        shadowOf(list).receiveResult(request.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        settle();
    }

    /**
     * Finds the month row by counting months from now, and the day cell from the weekday of the
     * month's first day. Example: now is November and the target is 20 July next year, so row =
     * 1*12 + 6 - 10 = 8. If that July 1st is a Wednesday, DAY_OF_WEEK is 4 and cell = 4 - 2 + 20 =
     * 22.
     */
    private void tapDay(SeachFilterDateActivity a, Calendar day) {
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        Calendar now = Calendar.getInstance();
        int row = (first.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + first.get(Calendar.MONTH) - now.get(Calendar.MONTH);
        ListView months = (ListView) a.findViewById(R.id.mlist);
        // The month view is built afresh from the adapter and its grid is clicked directly, not a
        // row already laid out in the list.
        AdapterView<?> grid = (AdapterView<?>) months.getAdapter().getView(row, null, months).findViewById(R.id.cgv_month);
        int cell = first.get(Calendar.DAY_OF_WEEK) - 2 + day.get(Calendar.DAY_OF_MONTH);
        grid.performItemClick(null, cell, cell);
    }

    @Test
    public void searchWithPeopleRentAndDateFilters() throws Exception {
        // Empty keywords with city 1 list the city's houses, which are expected to be three titles
        // on a single page.
        Bundle b = bundle("keywords", "");
        b.putString("cityid", "1");
        HouseListActivity list = start(HouseListActivity.class, b);
        assertEquals(Arrays.asList("武康路梧桐小洋房", "外滩江景loft", "朱家角水乡院子"), titles(list));
        loadMore(list);
        assertEquals("已全部加载完", toast());

        // Opening the people filter and confirming without a choice must leave both the label and
        // the three results unchanged.
        String people = text(list.getWindow().getDecorView(), R.id.tv_personNum);
        confirm(list, open(list, R.id.ll_filter_people));
        assertEquals(people, text(list.getWindow().getDecorView(), R.id.tv_personNum));
        assertEquals(3, titles(list).size());

        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, 8);
        day.set(Calendar.DAY_OF_MONTH, 20);
        String start = DAY.format(day.getTime());
        // A clone is passed because paidOrder advances the Calendar, and day must still hold the
        // start day for tapDay. House 2 is now booked and paid for that night, so the date filter
        // drops 外滩江景loft.
        paidOrder(login(), "2", (Calendar) day.clone());
        SeachFilterDateActivity dates = (SeachFilterDateActivity) open(list, R.id.ll_filter_date);
        tapDay(dates, day);
        // Switches the picker to the end day before the next day is tapped; the end button then
        // shows its label and the date on two lines.
        dates.findViewById(R.id.rb_endday).performClick();
        day.add(Calendar.DATE, 1);
        tapDay(dates, day);
        String end = DAY.format(day.getTime());
        assertEquals("结束日期\n" + end, text(dates.getWindow().getDecorView(), R.id.rb_endday));
        confirm(list, dates);
        assertEquals(start + "\n" + end, text(list.getWindow().getDecorView(), R.id.tv_date));
        assertEquals(Arrays.asList("武康路梧桐小洋房", "朱家角水乡院子"), titles(list));

        Activity rent = open(list, R.id.ll_filter_rent);
        ((AdapterView<?>) rent.findViewById(R.id.grid)).performItemClick(null, 3, 3);
        confirm(list, rent);
        assertEquals("300-500元", text(list.getWindow().getDecorView(), R.id.tv_price));
        assertEquals(Arrays.asList("武康路梧桐小洋房"), titles(list));

        Activity persons = open(list, R.id.ll_filter_people);
        ((AdapterView<?>) persons.findViewById(R.id.grid)).performItemClick(null, 5, 5);
        confirm(list, persons);
        assertEquals("6人及以上", text(list.getWindow().getDecorView(), R.id.tv_personNum));
        assertEquals(0, titles(list).size());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void detailShowsHouseAndReviewsAndAllReviewsPage() throws Exception {
        User guest = login();
        Calendar day = Calendar.getInstance();
        // Starts between 3000 and 3000 + 4999*12 days out, picked from the clock. Example:
        // nanoTime/1000 % 5000 = 7 gives 3084 days ahead.
        day.add(Calendar.DATE, 3000 + (int) (System.nanoTime() / 1000 % 5000) * 12);
        // day itself is passed, so each paidOrder books the next night. The result is eleven
        // consecutive paid stays, each with a five-star review numbered 0 to 10.
        for (int i = 0; i < 11; i++) {
            call("addrewords.php", params("token", guest.token, "id", paidOrder(guest, "2", day), "rewords", "点评" + i, "stars", "5"));
        }
        HouseDetailActivity detail = start(HouseDetailActivity.class, bundle("id", "2"));
        assertEquals("外滩江景loft", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals("￥568", ((TextView) detail.findViewById(R.id.jiage)).getText().toString());
        assertEquals("￥80", ((TextView) detail.findViewById(R.id.qingjie)).getText().toString());
        assertEquals(4.8f, ((RatingBar) detail.findViewById(R.id.rb_star)).getRating(), 0.25f);
        assertEquals("1/2", ((TextView) detail.findViewById(R.id.tv_index)).getText().toString());
        assertEquals(3, ((AdapterView<?>) detail.findViewById(R.id.cgv_peitao)).getAdapter().getCount());
        ViewGroup record = (ViewGroup) detail.findViewById(R.id.ll_record);
        // One leading child plus three review rows; the newest review, 点评10, is expected at index
        // 1.
        assertEquals(1 + 3, record.getChildCount());
        assertEquals("点评10", text(record.getChildAt(1), R.id.l_words));

        // Tapping the review block starts the all-reviews page with the house id inside its bundle
        // extra.
        click(detail, R.id.ll_record);
        Intent all = nextStarted();
        assertEquals("2", all.getBundleExtra("bundle").getString("id"));
        Activity reviews = Robolectric.buildActivity(AllHouseCommentActivity.class, all).setup().get();
        settle();
        ListView list = (ListView) reviews.findViewById(R.id.swipe_target);
        assertEquals(10, list.getAdapter().getCount());
        // The server's page count and the size of its last page give the expected total. Example:
        // 3 pages with 4 reviews on the last means 2*10 + 4 = 24 rows after pages 2 and 3 are
        // loaded.
        JSONObject first = call("house_reword.php", params("id", "2", "page", "1"));
        int pages = first.getJSONObject("page_info").getInt("total_page");
        int last = call("house_reword.php", params("id", "2", "page", "" + pages)).getJSONArray("r_list").length();
        for (int p = 2; p <= pages; p++) {
            loadMore(reviews);
        }
        assertEquals((pages - 1) * 10 + last, list.getAdapter().getCount());
        loadMore(reviews);
        assertEquals("已全部加载完", toast());
    }

    @Test
    public void collectAndShareFromDetail() throws Exception {
        HouseDetailActivity detail = start(HouseDetailActivity.class, bundle("id", "3"));
        // Before any login, the collect tap only shows 请先登录!. After login the same tap stores the
        // favourite, which the server then lists first with fang_id 3.
        click(detail, R.id.iv_collect);
        assertEquals("请先登录!", toast());
        User user = login();
        click(detail, R.id.iv_collect);
        assertEquals("收藏成功", toast());
        ImageView icon = (ImageView) detail.findViewById(R.id.iv_collect);
        // getCreatedFromResId checks that the icon is now drawn from the highlighted drawable.
        assertEquals(R.drawable.icon_shoucang_high, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("3", call("getfavorite.php", params("token", user.token, "page", "1"))
                .getJSONArray("fav_list").getJSONObject(0).getString("fang_id"));

        // Sharing goes through a chooser whose EXTRA_INTENT is a SEND intent. Its text must start
        // with the title and district of house 3.
        click(detail, R.id.iv_share);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("朱家角水乡院子\n上海市青浦区"));
    }

    @Test
    public void allStoriesPageAndOpenOne() throws Exception {
        AllStoryActivity stories = start(AllStoryActivity.class, bundle("cityid", "1"));
        // The first page shows three stories. After one more page the sixth row, at index 5, is
        // 房东的早餐桌, and a further load reports that nothing is left.
        assertEquals(3, titles(stories).size());
        loadMore(stories);
        assertEquals("房东的早餐桌", titles(stories).get(5));
        loadMore(stories);
        assertEquals("已全部加载完", toast());

        ListView list = (ListView) stories.findViewById(R.id.swipe_target);
        // Clicks the background view inside a freshly built first row. This must start
        // WebViewDetail with the story's title and its page on the server.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_bg).performClick();
        WebViewDetail web = Robolectric.buildActivity(WebViewDetail.class, nextStarted()).setup().get();
        assertEquals("林小姐和她的老洋房", text(web.getWindow().getDecorView(), R.id.tv_bar_title));
        assertEquals(server.url() + "/page/story1.html", shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void housekeeperApplication() throws Exception {
        login();
        QingsuManagerActivity manager = start(QingsuManagerActivity.class, null);
        // Validation runs in order: an empty form complains about the name first, then, with a
        // name but no sex chosen, about the sex.
        tap(manager, "申请管家服务");
        Dialog form = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.bt_commit).performClick();
        assertEquals("请输入姓名", toast());
        ((TextView) form.findViewById(R.id.et_name)).setText("王小明");
        form.findViewById(R.id.bt_commit).performClick();
        assertEquals("请选择性别", toast());
        fill(form);
        assertEquals("2030-5-6", text(form.getWindow().getDecorView(), R.id.tv_date));
        form.findViewById(R.id.bt_commit).performClick();
        settle();
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        // After a successful submit, a message dialog reports 申请已提交; its positive button finishes
        // the housekeeper screen.
        assertEquals("申请已提交", text(done.getWindow().getDecorView(), android.R.id.message));
        ((android.support.v7.app.AlertDialog) done).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(manager.isFinishing());
    }

    @Test
    public void housekeeperApplicationGoesOverHttps() throws Exception {
        // A bare user holding token t is enough to reach the form. The assertion expects schemes
        // to give only [https] for everything the block triggers, submit included.
        User u = new User();
        u.token = "t";
        app().setUser(u);
        assertEquals("[https]", schemes(() -> {
            tap(start(QingsuManagerActivity.class, null), "申请管家服务");
            Dialog form = ShadowDialog.getLatestDialog();
            ((TextView) form.findViewById(R.id.et_name)).setText("王小明");
            fill(form);
            form.findViewById(R.id.bt_commit).performClick();
            return null;
        }));
    }

    /**
     * Fills in sex, phone, address and date. DatePicker months count from 0, so updateDate(2030,
     * 4, 6) is 6 May 2030, which the form shows as 2030-5-6 without zero padding.
     */
    private void fill(Dialog form) throws Exception {
        form.findViewById(R.id.rb_man).performClick();
        ((TextView) form.findViewById(R.id.et_phone)).setText("13812345678");
        ((TextView) form.findViewById(R.id.et_address)).setText("上海市徐汇区武康路1号");
        form.findViewById(R.id.rl_date).performClick();
        // The date row opens a DatePickerDialog; its positive button writes the chosen date back
        // into the form.
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker date = picker.getDatePicker();
        date.updateDate(2030, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }
}
