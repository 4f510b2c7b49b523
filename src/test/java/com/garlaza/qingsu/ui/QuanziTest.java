/*
 * Exercises the circle feature against the test server: the feed tab of MainActivity, publishing a
 * post with pictures, and the my-circle screen with deletion and cover changes. Setup data goes
 * straight to the server through call(). The app user is then whoever logged in last, and openMain
 * starts MainActivity with that user's saved credentials, storing the controller in the main field
 * for the @After teardown. Rows come from the RecyclerView in the list field, which each test
 * assigns before calling row(); row 0 is the header with cover and avatar, and posts start at row
 * 1. Picking pictures is simulated by pick(), which registers content URIs backed by JPEG bytes
 * and returns them as the result of the activity's pending picker request.
 */
package com.garlaza.qingsu.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaza.qingsu.AppTestBase;
import com.garlaza.qingsu.MainActivity;
import com.garlaza.qingsu.R;
import com.garlaza.qingsu.bean.QuanziBean;
import com.garlaza.qingsu.bean.User;
import com.garlaza.qingsu.ui.quanzi.ImageViewActivity;
import com.garlaza.qingsu.ui.quanzi.MineCycleActivity;
import com.github.support.util.Preference;
import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The circle feed (MainActivity's third tab), publishing a post, my circle; rules: like toggling, login first. */
public class QuanziTest extends AppTestBase {
    /**
     * Null until openMain runs, so close() skips teardown in tests that only start other
     * activities.
     */
    private ActivityController<MainActivity> main;
    /**
     * row(), lineView() and line() all read through this field, so each test sets it first.
     */
    private RecyclerView list;

    @After
    public void close() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void feed() throws Exception {
        // User b posts with two pictures and comments on the post through the server. User a logs
        // in afterwards and is the app user when the feed opens, as the likes below show.
        User b = login();
        call("addfriends.php", params("token", b.token, "msg", "湖边的早晨", "img1", img(), "img2", img()));
        String id = post(b, "self").getString("id");
        call("addword.php", params("token", b.token, "id", id, "content", "来玩"));
        User a = login();
        openMain(R.id.ll_menu_quanzi);
        list = (RecyclerView) tab(FragmentQuanzi.class).findViewById(R.id.swipe_target);
        assertEquals(b.phone, text(row(1), R.id.nickname));
        assertEquals("湖边的早晨", text(row(1), R.id.msg));
        // A comment line reads as the author's name, a colon, then the content.
        assertEquals(b.phone + ":来玩", line(0));

        // Liking toggles. The first tap lists a's phone under likes and the server reports islike
        // "1"; the second hides the likes line and islike goes back to "0".
        row(1).findViewById(R.id.rl_like).performClick();
        settle();
        assertEquals(a.phone, text(row(1), R.id.tv_likes));
        assertEquals("1", post(a, "all").getString("islike"));
        row(1).findViewById(R.id.rl_like).performClick();
        settle();
        assertEquals(View.GONE, row(1).findViewById(R.id.tv_likes).getVisibility());
        assertEquals("0", post(a, "all").getString("islike"));

        row(1).findViewById(R.id.rl_comment).performClick();
        send("很美");
        assertEquals(a.phone + ":很美", line(1));
        lineView(0).performClick();
        assertEquals("回复:" + b.phone + ":", send("谢谢"));
        assertEquals(a.phone + "回复" + b.phone + ":谢谢", line(2));
        assertEquals(b.phone, post(a, "all").getJSONArray("reword").getJSONObject(2).getString("rname"));
        Dialog last = ShadowDialog.getLatestDialog();
        lineView(1).performClick();
        assertSame(last, ShadowDialog.getLatestDialog());

        ((GridView) row(1).findViewById(R.id.gv_photos)).getChildAt(1).findViewById(R.id.ll_bg).performClick();
        Intent photo = nextStarted();
        assertEquals(ImageViewActivity.class.getName(), photo.getComponent().getClassName());
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, photo).setup().get();
        assertEquals("2/2", text(viewer.getWindow().getDecorView(), R.id.title));

        // The header cover takes one picked picture, and the app's stored f_banner must then match
        // what a fresh login.php returns for a.
        row(0).findViewById(R.id.iv_cover).performClick();
        pick(main.get(), 1);
        settle();
        assertEquals("设置成功", toast());
        assertEquals(app().getLoginUser().f_banner, call("login.php", params("account", a.phone, "password", "123456"))
                .getJSONObject("userinfo").getString("f_banner"));

        // After b deletes the post on the server, a like tap on the row still on screen reports
        // the post as deleted.
        call("delete_fmsg.php", params("token", b.token, "id", id));
        row(1).findViewById(R.id.rl_like).performClick();
        settle();
        assertEquals("该圈子已删除", toast());
    }

    @Test
    public void loggedOutFeedAsksToLogin() throws Exception {
        User b = login();
        call("addfriends.php", params("token", b.token, "msg", "游客可见", "img1", img()));
        // With no user, openMain saves no credentials, so MainActivity starts logged out.
        app().setUser(null);
        openMain(R.id.ll_menu_quanzi);
        list = (RecyclerView) tab(FragmentQuanzi.class).findViewById(R.id.swipe_target);
        assertEquals("游客可见", text(row(1), R.id.msg));
        View[] views = {row(1).findViewById(R.id.rl_like), row(1).findViewById(R.id.rl_comment),
                row(0).findViewById(R.id.iv_cover), row(0).findViewById(R.id.iv_face),
                tab(FragmentQuanzi.class).findViewById(R.id.rl_publish)};
        // Each of the five views (like, comment, cover, avatar and publish) must ask to log in
        // and, once confirmed, start LoginActivity.
        for (View v : views) {
            v.performClick();
            confirm("您还未登录，确定去登录吗?");
            assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void failedRefreshLetsThePullRetry() throws Exception {
        User b = login();
        openMain(R.id.ll_menu_quanzi);
        View swipe = tab(FragmentQuanzi.class).findViewById(R.id.swipeToLoadLayout);
        list = (RecyclerView) swipe.findViewById(R.id.swipe_target);
        // From here requests get an empty BUSY answer, so the first pull is expected to fail with
        // a toast.
        answer("", BUSY);
        pull(swipe);
        assertEquals("加载失败!", toast());
        // The server property is pointed at the test server's URL before the retry; the second
        // pull then shows the new post at row 1.
        System.setProperty("qingsu.server", server.url());
        call("addfriends.php", params("token", b.token, "msg", "网络恢复了", "img1", img()));
        pull(swipe);
        assertEquals("网络恢复了", text(row(1), R.id.msg));
    }

    @Test
    public void publish() throws Exception {
        User u = login();
        final PublishQuanziActivity act = start(PublishQuanziActivity.class, null);
        final GridView grid = (GridView) act.findViewById(R.id.cgv_photos);
        // Two pictures are picked and the text is typed. Publishing is then awaited until an
        // AlertDialog is the latest dialog, and that dialog carries the success message.
        addPictures(act, grid, 2);
        type(act, R.id.et_text, "新发现的小院");
        publishButton(act).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        });
        confirm("发布成功");
        assertTrue(act.isFinishing());
        // The user's newest own post on the server holds the typed text and both photos.
        JSONObject post = post(u, "self");
        assertEquals("新发现的小院", post.getString("msg"));
        assertEquals(2, post.getJSONArray("photos").length());
    }

    @Test
    public void publishNeedsTextAndPicture() throws Exception {
        login();
        PublishQuanziActivity act = start(PublishQuanziActivity.class, null);
        GridView grid = (GridView) act.findViewById(R.id.cgv_photos);
        // With no text, publishing only toasts a prompt.
        publishButton(act).performClick();
        assertEquals("请输入内容!", toast());
        type(act, R.id.et_text, "只有文字");
        addPictures(act, grid, 1);
        // Deleting the single picture leaves only the add cell, so the grid is back to one child
        // and publishing asks for at least one picture.
        grid.getChildAt(0).findViewById(R.id.rl_delete).performClick();
        frames();
        assertEquals(1, grid.getChildCount());
        publishButton(act).performClick();
        assertEquals("请至少选择一张图!", toast());
    }

    @Test
    public void myCircle() throws Exception {
        User u = login();
        // Three posts are made in order, and my circle shows them newest first, so rows 1 to 3
        // hold the third, second and first.
        for (String msg : new String[]{"一", "二", "三"}) {
            call("addfriends.php", params("token", u.token, "msg", msg, "img1", img()));
        }
        openMain(R.id.ll_menu_mine);
        View mine = tab(FragmentMine.class);
        mine.findViewById(R.id.ll_menu_quanzi).performClick();
        ActivityController<MineCycleActivity> circle = Robolectric.buildActivity(MineCycleActivity.class, nextStarted()).setup();
        MineCycleActivity act = circle.get();
        settle();
        list = (RecyclerView) act.findViewById(R.id.swipe_target);
        assertEquals("三", text(row(1), R.id.msg));
        assertEquals("二", text(row(2), R.id.msg));
        assertEquals("一", text(row(3), R.id.msg));

        // Deleting row 2 twice removes the second post, then the first, which moved up into row 2.
        // Only the third post is left on the server.
        for (int i = 0; i < 2; i++) {
            row(2).findViewById(R.id.rl_delete).performClick();
            confirm("确定删除该圈子吗？");
            settle();
            assertEquals("删除成功", toast());
        }
        JSONArray left = call("getfriends.php", params("token", u.token, "ftype", "self", "page", "1")).getJSONArray("msg_list");
        assertEquals(1, left.length());
        assertEquals("三", left.getJSONObject(0).getString("msg"));

        // Setting the cover from my circle also updates the mine tab's cover. It is polled until
        // it holds a bitmap, which is expected to be 750 pixels wide rather than the picked
        // picture's 80.
        row(0).findViewById(R.id.iv_cover).performClick();
        pick(act, 1);
        settle();
        assertEquals("设置成功", toast());
        final ImageView cover = (ImageView) mine.findViewById(R.id.iv_cover);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                frames();
                return cover.getDrawable() instanceof BitmapDrawable;
            }
        });
        assertEquals(750, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
        circle.pause().stop().destroy();
    }

    /** A refresh of my circle that fails leaves no post on screen that the list no longer holds. */
    @Test
    public void myCircleRefreshFails() throws Exception {
        User u = login();
        call("addfriends.php", params("token", u.token, "msg", "一", "img1", img()));
        final MineCycleActivity act = start(MineCycleActivity.class, null);
        list = (RecyclerView) act.findViewById(R.id.swipe_target);
        assertEquals("一", text(row(1), R.id.msg));
        // After the busy answer a forced refresh fails. Once frames run, the RecyclerView is
        // expected to lay out a single child.
        answer("", BUSY);
        ((SwipeToLoadLayout) act.findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
        settle();
        assertEquals("加载失败!", toast());
        frames();
        assertEquals(1, list.getChildCount());
    }

    /** A post whose author has no avatar shows in the feed and in my circle; with its likes and replies it serializes. */
    @Test
    public void postWithoutAvatar() throws Exception {
        login();
        // The post has an empty userface, one like and one reply, and every getfriends.php request
        // gets this single-post page.
        final String post = "{\"id\":\"1\",\"addtime\":\"1700000000\",\"msg\":\"没有头像\",\"nickname\":\"小倾\",\"userface\":\"\","
                + "\"photos\":[],\"islike\":\"1\",\"likes\":[{\"l_uid\":\"1\",\"l_name\":\"小倾\"}],"
                + "\"reword\":[{\"id\":\"2\",\"uid\":\"1\",\"username\":\"小倾\",\"rname\":\"\",\"content\":\"好\"}]}";
        answer("/getfriends.php", "{\"result\":\"success\",\"msg\":\"\",\"page_info\":{\"total_page\":1},\"msg_list\":[" + post + "]}");
        openMain(R.id.ll_menu_quanzi);
        list = (RecyclerView) main.get().findViewById(R.id.swipe_target);
        assertEquals("没有头像", text(row(1), R.id.msg));
        list = (RecyclerView) start(MineCycleActivity.class, null).findViewById(R.id.swipe_target);
        assertEquals("没有头像", text(row(1), R.id.msg));
        // ObjectOutputStream throws if any object reachable from the parsed bean is not
        // serializable, so finishing without an exception is the check.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(JSON.parseArray("[" + post + "]", QuanziBean.class).get(0));
    }

    @Test
    public void myCircleGoesOverHttps() throws Exception {
        User u = new User();
        u.token = "t";
        app().setUser(u);
        // Only the requests made while MainCycleActivity starts are checked, and they must all use
        // https.
        assertEquals("[https]", schemes(() -> start(MineCycleActivity.class, null)));
    }

    /** Starts the app with the auto-login that LoginActivity leaves behind, then opens a tab. */
    private void openMain(int tab) throws Exception {
        // The saved password matches the one used with login.php in feed, so the auto-login can
        // sign the current user in again.
        User u = app().getLoginUser();
        if (u != null) {
            Preference.save(app(), "tag_lostlogin", 100);
            Preference.save(app(), "tag_username", u.phone);
            Preference.save(app(), "tag_password", "123456");
        }
        main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        click(main.get(), tab);
    }

    /**
     * Same lookup by class simple name as the fragment tag; it works only after openMain has built
     * main.
     */
    private View tab(Class<?> c) {
        return main.get().getSupportFragmentManager().findFragmentByTag(c.getSimpleName()).getView();
    }

    /**
     * Sends a down at (100,100) and then a move to (100,400) 100 ms later, a 300-pixel downward
     * drag on the swipe layout, then settles. No up event is sent.
     */
    private void pull(View swipe) throws Exception {
        long now = android.os.SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_MOVE, 100, 400, 0));
        settle();
    }

    private void frames() {
        // Advances the paused main looper by two seconds, running the tasks posted or due in that
        // time, such as layout passes and animation steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private View row(int pos) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so the
        // list scrolls there first and frames() lets the layout happen.
        list.scrollToPosition(pos);
        frames();
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private View lineView(int i) {
        // Reply lines live in ll_reword of the first post row, and i is the line's index there.
        return ((ViewGroup) row(1).findViewById(R.id.ll_reword)).getChildAt(i).findViewById(R.id.tv);
    }

    private String line(int i) {
        return ((TextView) lineView(i)).getText().toString();
    }

    /** Types into the comment dialog and sends; returns the dialog's hint. */
    private String send(String text) throws Exception {
        // Relies on the comment dialog being the most recently shown dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText et = (EditText) dialog.findViewById(R.id.et_comment);
        et.setText(text);
        dialog.findViewById(R.id.rl_send).performClick();
        settle();
        // The hint is read after sending; feed compares it with the reply prefix set by tapping a
        // line.
        return String.valueOf(et.getHint());
    }

    private JSONObject post(User u, String ftype) throws Exception {
        // Returns the first entry on page 1 of getfriends.php. The tests expect the newest post
        // first, and they use ftype "self" for a user's own posts and "all" for the feed.
        return call("getfriends.php", params("token", u.token, "ftype", ftype, "page", "1"))
                .getJSONArray("msg_list").getJSONObject(0);
    }

    private View publishButton(Activity act) {
        // The publish button is taken as the third child of the text field's parent rather than by
        // an id.
        return ((ViewGroup) act.findViewById(R.id.et_text).getParent()).getChildAt(2);
    }

    private void addPictures(Activity act, final GridView grid, final int n) throws Exception {
        // The grid's last cell is the add cell. After n pictures are picked, the grid is polled
        // until it holds n picture cells plus that add cell.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.rl_bg).performClick();
        pick(act, n);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                frames();
                return grid.getChildCount() == n + 1;
            }
        });
    }

    private static byte[] jpeg() {
        // An 80 by 60 bitmap in one colour, compressed as JPEG at quality 90. Every uploaded or
        // picked picture in these tests uses these bytes.
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff43babc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static String img() {
        // Wraps the JPEG as a base64 data URI with no line breaks, which is the form the image
        // parameters of addfriends.php take here.
        return "data:image/jpeg;base64," + Base64.encodeToString(jpeg(), Base64.NO_WRAP);
    }

    /** Answers the picker the activity started with n pictures from a content provider. */
    private static void pick(Activity activity, int n) {
        Intent data = new Intent();
        for (int i = 0; i < n; i++) {
            Uri uri = Uri.parse("content://media/external/images/media/" + i);
            // Each URI gets a supplier, so the content resolver yields fresh JPEG bytes every time
            // the URI is opened.
            shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, new Supplier<InputStream>() {
                public InputStream get() {
                    return new ByteArrayInputStream(jpeg());
                }
            });
            // The first URI becomes both the intent's data and the first clip item, and later ones
            // are added to that ClipData. For n of 2, this gives the data plus two clip items.
            if (i == 0) {
                data.setData(uri).setClipData(ClipData.newRawUri("", uri));
            } else {
                data.getClipData().addItem(new ClipData.Item(uri));
            }
        }
        // The activity must already have started a request for a result; that pending request is
        // answered with RESULT_OK and the built data.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
    }
}
