/*
 * Drives the app from the guide screen into the main screen with native graphics, then prints
 * every shown text and saves a PNG screenshot. The guide's swipe makes it start the next activity.
 * nextStarted captures that intent, and the intent is used to build MainActivity, so the main
 * screen opens with whatever the guide put into it.
 */
package com.garlaza.qingsu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlaza.qingsu.ui.GuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start: opens the app as the launcher would and shows its home tab (run with -Dtest=AppStart). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("API server stand-in: " + server.url());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide.findViewById(R.id.viewPager);
        // Jumps without animation to page index 2, then drags from x 600 to x 100. StartTest
        // asserts that this swipe on that page finishes the guide and starts MainActivity.
        pager.setCurrentItem(2, false);
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 600, 500, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 500, 0));
        Intent intent = nextStarted();
        // visible() attaches the window, so the decor view gets a real size for the drawing below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
        // Each settle idles the main looper for about 600 ms, giving the home tab's requests time
        // to answer.
        settle();
        settle();
        printTexts(main.getWindow().getDecorView());
        View root = main.getWindow().getDecorView();
        // Math.max keeps both sides at least 1, because createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream throws.
        File file = new File("target/start.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Walks the tree depth first and prints each shown TextView that has text; buttons and edit
     * fields count as TextViews too.
     */
    private void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
