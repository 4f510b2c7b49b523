/*
 * Shows a swipeable series of guide images in a ViewPager and leaves for the main screen when the
 * user swipes left, or taps, on the last page. initViews inflates one image page per drawable and
 * registers this class as both the page-change and touch listener. onPageSelected keeps the
 * current page index, which onTouch reads on finger lift to decide whether to exit.
 */
package com.garlaza.qingsu.ui;

import android.content.Intent;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;

import com.garlaza.qingsu.MainActivity;
import com.garlaza.qingsu.R;
import com.garlaza.qingsu.adapter.AdapterViewpager;
import com.github.support.util.Preference;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnTouchListener {
    private int currentIndex = 0;
    private int width;
    /**
     * One page is built per entry, so the last index here is 2, and that is the only page where
     * lifting a finger can exit.
     */
    private int[] imgs = {R.drawable.iv_guide_one, R.drawable.iv_guide_two, R.drawable.iv_guide_threee};
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @Override
    public int getLayout() {
        return R.layout.layout_guide;
    }

    @Override
    public void initViews() {
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(getApplicationContext().WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        width = size.x;
        List<View> views = new ArrayList<>();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        for (int index = 0; index < imgs.length; index++) {
            View view = layoutInflater.inflate(R.layout.layout_iamge_item, null);
            ImageView iv = findView(view, R.id.iv);
            iv.setImageResource(imgs[index]);
            views.add(view);
        }
        AdapterViewpager adapterViewpager = new AdapterViewpager(views);
        viewPager.setAdapter(adapterViewpager);
        viewPager.addOnPageChangeListener(this);
        // onTouch always returns false, so the ViewPager still receives every event and keeps
        // handling paging itself.
        viewPager.setOnTouchListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // onTouch reads this to check whether the last page is showing.
        currentIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private float startX = 0;
    private float endX = 0;

    /**
     * Saves the "tag_have_guide" flag before starting MainActivity, and finish removes the guide
     * from the back stack. The fade transition is set after both calls so it applies to this
     * switch.
     */
    private void go2Main() {
        Preference.save(this, "tag_have_guide", true);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                endX = event.getX();
                // startX >= endX means the finger moved left or not at all. On the third page,
                // down at x=600 and up at x=200 exits, and so does a tap. A rightward drag back
                // toward page two does not exit.
                if (currentIndex == imgs.length - 1 && startX >= endX) {
                    go2Main();
                }
                break;
            default:
                break;
        }
        return false;
    }
}
