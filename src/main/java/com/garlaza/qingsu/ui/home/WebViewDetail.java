/*
 * Loads the URL passed under "webview" in the launching intent's bundle into a WebView with
 * JavaScript on, and shows a progress bar while the page loads. The title starts as a fixed string
 * and is replaced by the bundle's "title" when that is non-empty.
 */
package com.garlaza.qingsu.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.garlaza.qingsu.R;
import com.garlaza.qingsu.ui.BaseActivity;
import com.garlaza.qingsu.util.LogUtil;

/**
 * 网页详情
 */
public class WebViewDetail extends BaseActivity {
    @BindView(R.id.webview)
    WebView webView;
    @BindView(R.id.pb)
    ProgressBar pb;

    @Override
    public int getLayout() {
        return R.layout.layout_active_detail;
    }

    @Override
    public void initViews() {
        viewTitle("详情");
        WebSettings settings = webView.getSettings();
        // Single-column layout, wide viewport and overview mode together fit the page to the
        // screen width, zoomed out to show the whole page width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        String url = bundle.getString("webview");
        LogUtil.e("==>url = "+url);
        webView.loadUrl(url);

        String title = bundle.getString("title");
        if(!TextUtils.isEmpty(title))
            viewTitle(title);

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the page is done and the bar is hidden. Any lower value shows the bar
                // again and sets its level, so a report of 40 makes the bar visible at progress
                // 40.
                if(newProgress == 100){
                    pb.setVisibility(View.GONE);
                }else {
                    pb.setVisibility(View.VISIBLE);
                    pb.setProgress(newProgress);
                }
            }
        });
    }
}
