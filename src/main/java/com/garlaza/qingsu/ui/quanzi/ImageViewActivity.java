/*
 * Shows a set of image URLs as a swipeable full-screen pager with a "current/total" counter in the
 * title. initViews reads the start index and the URL list from the intent's "bundle" extra,
 * inflates one page view per URL, and starts a Picasso load into each. It then notifies the
 * adapter and jumps to the start index. The shared transformation scales each decoded bitmap
 * against the screen size stored in initViews, and onPageSelected keeps the counter in step using
 * the stored size.
 */
package com.garlaza.qingsu.ui.quanzi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.garlaza.qingsu.R;
import com.garlaza.qingsu.adapter.AdapterViewpager;
import com.garlaza.qingsu.ui.BaseActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class ImageViewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.title)
    TextView title;
    private AdapterViewpager adapterViewpager;
    /**
     * Number of images from the intent; onPageSelected uses it as the counter's total, and it
     * stays 0 when no list was passed.
     */
    private int size = 0;
    /**
     * Screen width and height in pixels, filled in initViews before any load starts, so the
     * transformation never sees them at 0.
     */
    private int targetWidth = 0;
    private int screenHeight = 0;
    /**
     * Images at least as wide as the screen are scaled to screen width, narrower ones that are at
     * least screen-height tall are scaled to screen height, and narrow, short images are returned
     * as they are; aspect ratio is kept in every case. On a 1080x1920 screen a 2160x1000 image
     * becomes 1080x500, and a 540x3840 image becomes 270x1920.
     */
    private Transformation transformation = new Transformation() {
        @Override
        public Bitmap transform(Bitmap source) {
            int sourceWidth = source.getWidth();
            int sourceHeight = source.getHeight();
            if (sourceWidth != 0 && sourceHeight != 0) {
                if (sourceWidth < targetWidth) {
                    if (sourceHeight >= screenHeight) {
                        double aspectRatio = (double) sourceWidth / (double) sourceHeight;
                        int targetW = (int) (screenHeight * aspectRatio);
                        if (targetW != 0 && screenHeight != 0) {
                            Bitmap result = Bitmap.createScaledBitmap(source, targetW, screenHeight, false);
                            // Picasso requires a transformation that returns a new bitmap to
                            // recycle the source; when createScaledBitmap hands back the same
                            // object it must not be recycled.
                            if (result != source) {
                                source.recycle();
                            }

                            source = result;
                        }
                    }

                } else {
                    double aspectRatio = (double) sourceHeight / (double) sourceWidth;
                    int targetHeight = (int) (targetWidth * aspectRatio);
                    if (targetHeight != 0 && targetWidth != 0) {
                        Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                        if (result != source) {
                            source.recycle();
                        }

                        source = result;
                    }
                }

            }
            return source;
        }

        @Override
        public String key() {
            return "transformation" + " desiredWidth";
        }
    };

    @Override
    public int getLayout() {
        return R.layout.layout_quanzi_image_view;
    }

    @Override
    public void initViews() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        targetWidth = screenSize.x;
        screenHeight = screenSize.y;
        int pos = bundle.getInt("pos");
        List<View> views = new ArrayList<>();
        adapterViewpager = new AdapterViewpager(views);
        viewPager.setAdapter(adapterViewpager);
        viewPager.addOnPageChangeListener(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        ArrayList<String> imgs = bundle.getStringArrayList("images");
        if (imgs != null) {
            size = imgs.size();
            // The + operators run left to right, so pos + 1 is numeric before the string join:
            // start index 0 of 3 images shows "1/3".
            title.setText(pos + 1 + "/" + imgs.size());
            for (String img : imgs) {
                View view = layoutInflater.inflate(R.layout.layout_simple_iamge, null);
                ImageView iv = (ImageView) view.findViewById(R.id.iv);
                final ProgressBar pb = findView(view, R.id.pb);
                // Requests are tagged with this activity so they can be paused, resumed or
                // cancelled as a group; both callbacks hide the page's spinner, so a failed load
                // leaves an empty page rather than a spinner that never stops.
                Picasso.with(this).load(img).transform(transformation).tag(this).into(iv, new Callback() {
                    @Override
                    public void onSuccess() {
                        pb.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        pb.setVisibility(View.GONE);
                    }
                });
                views.add(view);
            }
            // Page views were added to the list after it was handed to the adapter, so the adapter
            // is told to refresh before the pager is moved to the start index.
            adapterViewpager.notifyDataSetChanged();
            viewPager.setCurrentItem(pos);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position is zero-based, so the second page shows "2/size".
        title.setText(position + 1 + "/" + size);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
