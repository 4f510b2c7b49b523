/*
 * Tests the Mine tab first logged out, where every menu leads to login, then logged in, where each
 * menu opens its own screen. MENUS and SCREENS are paired by index. After login the same fragment
 * view is checked again once EVT_LOGIN is posted. Its local tap only idles the looper, without
 * settle or a click check.
 */
package com.garlaza.qingsu.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.garlaza.qingsu.AppTestBase;
import com.garlaza.qingsu.MainActivity;
import com.garlaza.qingsu.R;
import com.garlaza.qingsu.bean.Event;
import com.garlaza.qingsu.bean.User;
import com.garlaza.qingsu.ui.home.WebViewDetail;
import com.garlaza.qingsu.ui.mine.CouponListActivity;
import com.garlaza.qingsu.ui.person.AboutActivity;
import com.garlaza.qingsu.ui.person.AddContactActivity;
import com.garlaza.qingsu.ui.person.ModifyNickActivity;
import com.garlaza.qingsu.ui.person.ModifyPassActivity;
import com.garlaza.qingsu.ui.quanzi.MineCycleActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab inside MainActivity, logged out and logged in. */
public class FragmentMineTest extends AppTestBase {
    /**
     * tv_status is a menu too: logged out it leads to login, and logged in it opens the nickname
     * screen.
     */
    private static final int[] MENUS = {R.id.ll_menu_order, R.id.ll_menu_collect, R.id.ll_menu_comment,
            R.id.ll_menu_password, R.id.ll_menu_personcenter, R.id.iv_head, R.id.ll_menu_message, R.id.ll_menu_contact,
            R.id.ll_menu_about, R.id.ll_menu_coupon, R.id.ll_menu_quanzi, R.id.tv_status};
    private static final Class<?>[] SCREENS = {MineOrderListActivity.class, MineCollectListActivity.class,
            MineCommentListActivity.class, ModifyPassActivity.class, PersonalCenterActivity.class,
            PersonalCenterActivity.class, MessageActivity.class, AddContactActivity.class, AboutActivity.class,
            CouponListActivity.class, MineCycleActivity.class, ModifyNickActivity.class};

    @Test
    public void mineTab() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.ll_menu_mine).performClick();
        settle();
        // The fragment is looked up by the tag equal to its simple class name.
        View v = c.get().getSupportFragmentManager().findFragmentByTag(FragmentMine.class.getSimpleName()).getView();
        assertEquals("登录|注册", text(v, R.id.tv_status));
        assertEquals(View.GONE, v.findViewById(R.id.tv_phone).getVisibility());
        for (int id : MENUS) {
            tap(v, id);
            assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
        // Customer service works without login and opens the dialer with a tel URI.
        v.findViewById(R.id.ll_menu_service).performClick();
        settle();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008200000", dial.getDataString());

        User user = login();
        // login stores the user in App, and the fragment's texts are read only after EVT_LOGIN is
        // posted.
        EventBus.getDefault().post(Event.EVT_LOGIN);
        assertEquals("设置昵称", text(v, R.id.tv_status));
        assertEquals(user.phone, text(v, R.id.tv_phone));
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_phone).getVisibility());
        for (int i = 0; i < MENUS.length; i++) {
            tap(v, MENUS[i]);
            assertEquals(SCREENS[i].getName(), nextStarted().getComponent().getClassName());
        }
        // The manager menu only shows a dialog with the 敬请期待 message.
        tap(v, R.id.ll_menu_manager);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("敬请期待", text(d.getWindow().getDecorView(), android.R.id.message));

        // The banner's first child is the ViewPager that holds its pages, two here.
        ViewPager banner = (ViewPager) ((ViewGroup) v.findViewById(R.id.xb_banner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        Intent page = nextStarted();
        assertEquals(WebViewDetail.class.getName(), page.getComponent().getClassName());
        // The first page opens WebViewDetail with a page URL under the shared server, passed as
        // webview inside the "bundle" extra.
        assertEquals(server.url() + "/page/member1.html", page.getBundleExtra("bundle").getString("webview"));
        c.destroy();
    }

    private void tap(View v, int id) {
        // Clicks without checking that a listener ran and only idles the looper, so requests a
        // click starts are not awaited.
        v.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
