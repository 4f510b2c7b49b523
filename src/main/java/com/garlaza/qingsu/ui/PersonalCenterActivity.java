/*
 * Personal-center screen: shows the logged-in user's avatar and phone, opens sub-screens from item
 * rows, uploads a new avatar and logs out. The user is read again from App in every onResume, so
 * changes made in sub-screens show up on return. Avatar change goes from onItem to the
 * ImagePicker, which needs the activity and permission results passed through; its listener shows
 * the bitmap and uploads it as base64 in httpFace. A successful upload stores the returned path on
 * the user, saves it in App and posts EVT_LOGIN. Logout clears the App user and saved credentials,
 * then posts EVT_LOGINOUT.
 */
package com.garlaza.qingsu.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.garlaza.qingsu.App;
import com.garlaza.qingsu.R;
import com.garlaza.qingsu.bean.Event;
import com.garlaza.qingsu.bean.User;
import com.garlaza.qingsu.http.Http;
import com.garlaza.qingsu.http.HttpListener;
import com.garlaza.qingsu.ui.person.AboutActivity;
import com.garlaza.qingsu.ui.person.AddContactActivity;
import com.garlaza.qingsu.ui.person.BindThirdActivity;
import com.garlaza.qingsu.ui.person.PersonalInfoActivity;
import com.garlaza.qingsu.ui.person.PhoneBindActivity;
import com.garlaza.qingsu.util.LogUtil;
import com.github.support.listener.OnImagePickListener;
import com.github.support.util.ImagePicker;
import com.github.support.util.Preference;
import com.github.support.util.Util;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class PersonalCenterActivity extends BaseActivity {

    private ImagePicker imagePicker;
    private User user;

    @BindView(R.id.iv_head)
    RoundedImageView iv_head;
    @BindView(R.id.tv_phone)
    TextView tv_phone;

    @Override
    public int getLayout() {
        return R.layout.layout_personalcenter;
    }

    @Override
    public void initViews() {
        viewTitle("个人中心");

        imagePicker = new ImagePicker(this);
        imagePicker.setPickerListener(listener);
        // The picker delivers images scaled to 220 by 220 before upload.
        imagePicker.setOutput(220, 220);
    }

    @Override
    protected void onResume() {
        super.onResume();

        App app = (App) getApplication();
        // May be null; avatar and phone are then left unchanged, and httpFace would need a user
        // for its token.
        user = app.getLoginUser();
        if (user != null) {
            Picasso.with(this).load(user.userface).placeholder(R.drawable.ic_me_head).into(iv_head);
            tv_phone.setText(user.phone);
        }
    }

    /**
     * Shared click handler for the item rows, picking the action by the clicked view's id; other
     * ids do nothing.
     */
    public void onItem(View v) {
        switch (v.getId()) {
            case R.id.rl_item_head:
                // 100 is the request code handed back to onPickerResult.
                imagePicker.show(100);
                break;
            case R.id.rl_item_phone:
                changeView(PhoneBindActivity.class);
                break;
            case R.id.rl_item_info:
                changeView(PersonalInfoActivity.class);
                break;
            case R.id.rl_item_contact:
                changeView(AddContactActivity.class);
                break;
            case R.id.rl_item_bind:
                changeView(BindThirdActivity.class);
                break;
            case R.id.rl_item_about:
                changeView(AboutActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on so the picker receives the result of the image source it started.
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passed on so the picker can continue after its permission request is answered.
        imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private OnImagePickListener listener = new OnImagePickListener() {
        @Override
        public void onPickerResult(Bitmap bitmap, int requestCode) {
            super.onPickerResult(bitmap, requestCode);
            LogUtil.e("===code = " + requestCode);
            // The picked bitmap is shown at once, before the upload finishes.
            iv_head.setImageBitmap(bitmap);
            String face = Util.Bitmap2StrByBase64(bitmap);
            httpFace(face);
        }
    };

    private void httpFace(String face) {
        Map<String, String> param = new HashMap<>();
        // The base64 text is sent as a JPEG data URI.
        param.put("face", "data:image/jpeg;base64," + face);
        param.put("token", user.token);

        showProgress("上传中...");
        Http.post("https://www.homestay.example/api/saveface.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                hideProgress();
                try {
                    String message = ret.getString("msg");
                    if (ret.getString("result").contains("success")) {
                        String filepath = ret.getString("filepath");
                        // The in-memory user now points at the server's stored file, and
                        // App.setUser below keeps that change.
                        user.userface = filepath;
                        Picasso.with(PersonalCenterActivity.this).load(filepath).placeholder(R.drawable.ic_me_head).into(iv_head);

                        App app = (App) getApplication();
                        app.setUser(user);

                        // EVT_LOGIN tells subscribers the user data changed so they can refresh.
                        EventBus.getDefault().post(Event.EVT_LOGIN);
                        showSuccess("提交成功", null);
                    } else {
                        showToast(message);
                    }
                } catch (Exception e) {
                    showToast("提交失败!");
                }
            }
        });
    }

    /**
     * 退出登录
     */
    public void onLogout(View v) {
        new AlertDialog.Builder(this).setTitle("温馨提示").setIcon(R.mipmap.ic_launcher).setMessage("确定退出登录吗?").setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((App) getApplication()).setUser(null);
                        // Stores 300 under tag_lostlogin and empties the saved username and
                        // password.
                        Preference.save(PersonalCenterActivity.this, "tag_lostlogin", 300);
                        Preference.save(PersonalCenterActivity.this, "tag_username", "");
                        Preference.save(PersonalCenterActivity.this, "tag_password", "");
                        // EVT_LOGINOUT is posted before finish so subscribers react to the logout.
                        EventBus.getDefault().post(Event.EVT_LOGINOUT);
                        finish();
                    }
                }).setNegativeButton("取消", null).create().show();
    }
}
