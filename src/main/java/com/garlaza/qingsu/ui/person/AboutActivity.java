/*
 * Shows the about screen with a fixed title and the app's installed version name, read from
 * PackageManager for this package and prefixed with "版本v".
 */
package com.garlaza.qingsu.ui.person;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import butterknife.BindView;

import com.garlaza.qingsu.R;
import com.garlaza.qingsu.ui.BaseActivity;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.tv_version) TextView tv_version;

    @Override
    public int getLayout() {
        return R.layout.layout_aboutus;
    }
    @Override
    public void initViews() {
        viewTitle("关于倾宿");
        // Any exception during the version lookup is caught and ignored, so tv_version keeps the
        // text the layout gave it.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            tv_version.setText("版本v"+info.versionName);
        }catch (Exception e){ }
    }

}
