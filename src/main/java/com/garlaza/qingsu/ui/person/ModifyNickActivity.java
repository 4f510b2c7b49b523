/*
 * Sends a new nickname with the login token. On a success reply it updates the cached user, posts
 * EVT_MODIFY_NICKNAME on the default EventBus so other screens can refresh, and closes once the
 * success dialog is confirmed. Any other reply shows the server's message.
 */
package com.garlaza.qingsu.ui.person;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.garlaza.qingsu.App;
import com.garlaza.qingsu.R;
import com.garlaza.qingsu.bean.Event;
import com.garlaza.qingsu.bean.User;
import com.garlaza.qingsu.http.Http;
import com.garlaza.qingsu.http.HttpListener;
import com.garlaza.qingsu.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 修改昵称
 */

public class ModifyNickActivity extends BaseActivity {
    @BindView(R.id.et_nickname)
    EditText et_nickname;


    @Override
    public int getLayout() {
        return R.layout.layout_modify_nickname;
    }

    @Override
    public void initViews() {
        viewTitle("昵称");
    }


    public void onConfirm(View view) {

        final String nickName = et_nickname.getText().toString();

        // Only the empty string is rejected; whitespace-only input passes TextUtils.isEmpty and is
        // submitted.
        if(TextUtils.isEmpty(nickName)){
            showToast("请输入昵称");
        }else{
            final App app = (App) getApplication();

            Map<String, String> param = new HashMap<>();
            param.put("token", app.getLoginUser().token);
            param.put("nickname", nickName);

            showProgress("提交中...");

            Http.post("https://www.lodging-app.example/api/save_nickname.php", param, new HttpListener() {
                @Override
                public void onReturn(JSONObject ret) {
                    hideProgress();

                    try{
                        // msg is read before result is checked, so a reply missing msg throws into
                        // the empty catch and shows nothing.
                        String message = ret.getString("msg");
                        if(ret.getString("result").contains("success")){
                            // The cached user object is changed and stored back with setUser
                            // before the event is posted, so listeners reading it see the new
                            // nickname.
                            User user = app.getLoginUser();
                            user.nickname = nickName;
                            app.setUser(user);

                            EventBus.getDefault().post(Event.EVT_MODIFY_NICKNAME);

                            showSuccess("修改成功", new OnDialogListener() {
                                @Override
                                public void onConfirm() {
                                    finish();
                                }
                            });
                        }else{
                            showToast(message);
                        }

                    }catch (Exception e){
                    }
                }
            });



        }


    }
}
