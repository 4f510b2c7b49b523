/*
 * Follows the app from the guide into MainActivity, switches through the four tabs, and checks
 * that pressing Back twice quits. The second Back calls System.exit. A temporary SecurityManager
 * turns that exit into an exception carrying the status, and the previous manager is restored in a
 * finally block.
 */
package com.garlaza.qingsu;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.garlaza.qingsu.ui.GuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The guide's last page opens the tabs; the four tabs switch; Back twice leaves. */
public class StartTest extends AppTestBase {

    @Test
    public void guideTabsAndBack() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
        // Page index 2 plus a right-to-left drag finishes the guide and starts MainActivity.
        pager.setCurrentItem(2, false);
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 600, 500, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 500, 0));
        assertTrue(guide.isFinishing());
        Intent intent = nextStarted();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        settle();
        FragmentManager fm = main.getSupportFragmentManager();
        // The home tab shows first.
        assertTrue(fm.findFragmentByTag("FragmentHome").isVisible());
        int[] tabs = {R.id.ll_menu_minsu, R.id.ll_menu_quanzi, R.id.ll_menu_mine, R.id.ll_menu_home};
        int[] icons = {R.id.iv_menu_minsu, R.id.iv_menu_quanzi, R.id.iv_menu_mine, R.id.iv_menu_home};
        String[] tags = {"FragmentMinsu", "FragmentQuanzi", "FragmentMine", "FragmentHome"};
        // Tabs, icons and fragment tags are paired by index. (i + 3) % 4 is the tab clicked just
        // before, so at i = 0 the check is that home, shown at start, is now off.
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            assertTrue(main.findViewById(icons[i]).isSelected());
            assertFalse(main.findViewById(icons[(i + 3) % 4]).isSelected());
            assertTrue(fm.findFragmentByTag(tags[i]).isVisible());
            assertFalse(fm.findFragmentByTag(tags[(i + 3) % 4]).isVisible());
        }

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first Back only warns by toast and keeps the activity open.
        assertEquals("再按一次返回退出!", toast());
        assertFalse(main.isFinishing());
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Stops System.exit from ending the JVM and reports the status it was called with.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Reached only if the second Back did not exit.
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        assertTrue(main.isFinishing());
        // Destroys the activity once the exit has been caught.
        controller.destroy();
    }
}
