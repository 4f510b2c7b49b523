/*
 * Signs the user in, either with a phone number and password or through a ShareSDK account on Sina
 * Weibo, QQ zone or WeChat. On success it stores the returned User in the App, saves login
 * preferences, posts Event.EVT_LOGIN on EventBus and closes. The password path goes straight to
 * login.php. The third-party path starts with a platform's showUser call and reaches the shared
 * listener; for QQ and WeChat the listener first posts the profile to save_wxinfo.php and then
 * calls thirdLogin. When open_login.php says the account is not bound, a phone-binding screen
 * opens for a result, and the l_type and openid it returns are fed back into thirdLogin.
 */
package com.garlaza.qingsu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.garlaza.qingsu.App;
import com.garlaza.qingsu.R;
import com.garlaza.qingsu.bean.Event;
import com.garlaza.qingsu.bean.User;
import com.garlaza.qingsu.http.Http;
import com.garlaza.qingsu.http.HttpListener;
import com.garlaza.qingsu.ui.person.ModifyPassActivity;
import com.garlaza.qingsu.ui.person.ThridBindPhoneActivity;
import com.garlaza.qingsu.util.LogUtil;
import com.alibaba.fastjson.JSON;
import com.github.support.util.Preference;
import com.github.support.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_passwrod)
    EditText et_passwrod;

    /**
     * Created while Android builds the activity on its main thread, so the Runnables posted
     * through it run on that thread. The platform callbacks use it to reach the UI before showing
     * toasts or starting requests.
     */
    private Handler handler = new Handler();

    @Override
    public int getLayout() {
        return R.layout.layout_login;
    }

    @Override
    public void initViews() {

    }

    /**
     * 找回密码
     *
     * @param view
     */
    public void onForgetPass(View view) {
        changeView(ModifyPassActivity.class, null, true);
    }

    /**
     * 注册
     *
     * @param view
     */
    public void onRegister(View view) {
        changeView(RegisterActivity.class, null, true);
    }

    /**
     * 登录
     *
     * @param view
     */
    public void onLogin(View view) {
        // The phone number is checked first, so an empty or malformed number stops here before the
        // password is read. The password only has to be non-empty.
        final String mobile = et_phone.getText().toString();
        if (mobile.equals("") || !Util.isMobileNO(mobile)) {
            showToast("请输入合法的手机号码");
            return;
        }
        final String password = et_passwrod.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
            return;
        }

        Map<String, String> param = new HashMap<>();
        param.put("account", mobile);
        param.put("password", password);
        showProgress("登录中...");
        Http.post("https://www.host.example/api/login.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                hideProgress();
                try {
                    // msg is read before result, so a response without msg falls into the catch
                    // and shows the generic error toast even when the result is a success.
                    String message = ret.getString("msg");
                    if (ret.getString("result").contains("success")) {
                        // If userinfo parses to null despite a success result, nothing further
                        // happens: the progress dialog is already hidden, no toast is shown and
                        // the screen stays open.
                        User user = JSON.parseObject(ret.getString("userinfo"), User.class);
                        if (user != null) {
                            App app = (App) getApplication();
                            app.setUser(user);
                            // The value 100 marks a password login, and the phone number and
                            // password are kept as the stored credentials. thirdLogin saves 200
                            // under the same key and puts l_type and openid in the other two keys.
                            Preference.save(LoginActivity.this, "tag_lostlogin", 100);
                            Preference.save(LoginActivity.this, "tag_username", mobile);
                            Preference.save(LoginActivity.this, "tag_password", password);
                            EventBus.getDefault().post(Event.EVT_LOGIN);
                            showToast("登录成功");
                            finish();
                        }
                    } else {
                        showToast(message);
                    }
                } catch (Exception e) {
                    showToast("登录发生错误!");
                }
            }
        });
    }

    /**
     * 新浪微博登录
     *
     * @param view
     */
    public void onSinaLogin(View view) {
        // Unlike QQ and WeChat, no installed-client check is made here. The progress dialog is
        // shown after showUser is requested. On error or cancel, listener hides it through
        // showMessage; on completion, the later requests hide it.
        Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
        plat.setPlatformActionListener(listener);
        plat.showUser(null);
        showProgress("登录中...");
    }

    /**
     * QQ登录
     *
     * @param view
     */
    public void onQQLogin(View view) {
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        boolean isClient = qzone.isClientValid();
        // Without the client installed, no request starts and no progress dialog is shown.
        if (!isClient) {
            showToast("请先安装QQ客户端！");
        } else {
            qzone.setPlatformActionListener(listener);
            qzone.SSOSetting(false);
            qzone.showUser(null);
            showProgress("登录中...");
        }
    }

    /**
     * 微信登录
     *
     * @param view
     */
    public void onWeixinLogin(View view) {
        Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
        boolean isClient = weixin.isClientValid();
        if (!isClient) {
            showToast("请先安装微信客户端！");
        } else {
            weixin.setPlatformActionListener(listener);
            weixin.showUser(null);
            showProgress("登录中...");
        }
    }

    /**
     * Used by the error and cancel callbacks. Posting through handler runs the toast and the
     * progress hide on the main thread rather than on the callback's thread.
     */
    private void showMessage(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToast(message);
                hideProgress();
            }
        });
    }

    /**
     * 第三方登录监听
     */
    private PlatformActionListener listener = new PlatformActionListener() {
        @Override
        public void onComplete(final Platform platform, int action, final HashMap<String,Object> res) {
            final String name = platform.getName();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (name.equals(Wechat.NAME)) {
                        commitWXInfo(res);
                    } else if (name.equals(SinaWeibo.NAME)) {
                        // String.valueOf turns a missing id into the text "null", and that text is
                        // then sent as the openid.
                        thirdLogin("sina", String.valueOf(res.get("id")));
                    } else if (name.equals(QZone.NAME)) {
                        String openid = platform.getDb().getUserId();
                        commitQQInfo(openid, res);
                    }
                }
            });
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            showMessage("登录发生错误");
        }

        @Override
        public void onCancel(Platform platform, int action) {
            showMessage("取消登录");
        }
    };

    /**
     * 提交qq信息
     *
     * @param openid openid
     * @param res    info
     */
    private void commitQQInfo(final String openid, HashMap<String,Object> res) {
        // Every profile value is sent as text, and absent keys become "null" through
        // String.valueOf. The QQ profile goes to the same save_wxinfo.php endpoint as WeChat's,
        // under QQ-specific field names.
        showProgress("登录中...");
        Map<String, String> param = new HashMap<>();
        param.put("openid", openid);
        param.put("nickname", String.valueOf(res.get("nickname")));
        param.put("gender", String.valueOf(res.get("sex")));
        param.put("province", String.valueOf(res.get("province")));
        param.put("city", String.valueOf(res.get("city")));
        param.put("year", String.valueOf(res.get("is_yellow_year_vip")));
        param.put("figureurl_qq_1", String.valueOf(res.get("figureurl_qq_1")));
        param.put("figureurl_qq_2", String.valueOf(res.get("figureurl_qq_2")));

        Http.post("https://www.host.example/api/save_wxinfo.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                hideProgress();
                try {
                    // o_type is only logged, but reading it still gates the login: if the response
                    // lacks it, getString throws and the error toast is shown instead of calling
                    // thirdLogin.
                    String o_type = ret.getString("o_type");
                    LogUtil.e("==>" + o_type);
                    thirdLogin("qq", openid);
                } catch (Exception e) {
                    showToast("登录发生错误!");
                }

            }
        });
    }

    /**
     * 提交微信信息
     */
    private void commitWXInfo(HashMap<String,Object> res) {
        showProgress("登录中...");
        Map<String, String> param = new HashMap<>();
        param.put("openid", String.valueOf(res.get("openid")));
        param.put("nickname", String.valueOf(res.get("nickname")));
        param.put("sex", String.valueOf(res.get("sex")));
        param.put("language", String.valueOf(res.get("language")));
        param.put("city", String.valueOf(res.get("city")));
        param.put("province", String.valueOf(res.get("province")));
        param.put("country", String.valueOf(res.get("country")));
        param.put("headimgurl", String.valueOf(res.get("headimgurl")));
        // WeChat logs in with unionid as its identifier, while openid is only part of the saved
        // profile. unionid is final so the response callback can use it.
        final String unionid = String.valueOf(res.get("unionid"));
        param.put("unionid", unionid);

        Http.post("https://www.host.example/api/save_wxinfo.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                hideProgress();
                try {
                    String o_type = ret.getString("o_type");
                    LogUtil.e("==>" + o_type);
                    thirdLogin("wx", unionid);
                } catch (Exception e) {
                    showToast("登录发生错误!");
                }
            }
        });
    }

    /**
     * 第三方登录
     *
     * @param l_type l_type
     * @param openid openid
     */
    private void thirdLogin(final String l_type, final String openid) {
        // Shows its own progress dialog because it can also be entered from onActivityResult, when
        // no other step has shown one.
        showProgress("登录中...");
        Map<String, String> param = new HashMap<>();
        param.put("l_type", l_type);
        param.put("openid", openid);
        Http.post("https://www.host.example/api/open_login.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                hideProgress();
                try {
                    String message = ret.getString("msg");
                    if (ret.getString("result").contains("success")) {
                        User user = JSON.parseObject(ret.getString("userinfo"), User.class);
                        if (user != null) {
                            App app = (App) getApplication();
                            app.setUser(user);
                            Preference.save(LoginActivity.this, "tag_lostlogin", 200);
                            Preference.save(LoginActivity.this, "tag_username", l_type);
                            Preference.save(LoginActivity.this, "tag_password", openid);
                            EventBus.getDefault().post(Event.EVT_LOGIN);
                            showToast("登录成功");
                            finish();
                        }
                    } else if(message.contains("未绑定")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("l_type", l_type);
                        bundle.putString("openid", openid);
                        changeViewForResult(ThridBindPhoneActivity.class, bundle, 200);
                    } else {
                        showToast(message);
                    }
                } catch (Exception e) {
                    showToast("登录发生错误!");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200, the one thirdLogin uses, together with result code 300 and
        // non-null data, triggers a retry. For example, a returned intent carrying l_type "qq" and
        // an openid leads to thirdLogin("qq", openid) posting to open_login.php again.
        if(requestCode==200 && resultCode==300 && data!=null) {
            String l_type = data.getStringExtra("l_type");
            String openid = data.getStringExtra("openid");
            thirdLogin(l_type, openid);
        }
    }
}
