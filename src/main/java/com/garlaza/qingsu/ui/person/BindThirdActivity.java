/*
 * Lets the user link or unlink the logged-in account with QQ Zone, WeChat and Sina Weibo through
 * ShareSDK. Tapping a row does one of two things. If the platform's stored authorization is valid,
 * it asks to unlink. If not, it starts authorization, and the shared listener handles the result
 * back on the handler's thread. WeChat profile data is uploaded by commitWXInfo before
 * bindLocalUser runs, while QQ and Weibo go straight to bindLocalUser. Binding and unbinding post
 * to the same endpoint with a platform code and the login token. Each row's label comes only from
 * the local ShareSDK authorization state, so a failed bind or a successful unbind removes the
 * local account to keep the label in step.
 */
package com.garlaza.qingsu.ui.person;

import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.garlaza.qingsu.App;
import com.garlaza.qingsu.R;
import com.garlaza.qingsu.http.Http;
import com.garlaza.qingsu.http.HttpListener;
import com.garlaza.qingsu.ui.BaseActivity;
import com.garlaza.qingsu.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 第三方绑定
 */

public class BindThirdActivity extends BaseActivity {

    /**
     * These labels show either the bind or unbind text for their platform; updateUI is the only
     * code that writes them.
     */
    @BindView(R.id.tv_bind_qq)
    TextView tv_bind_qq;
    @BindView(R.id.tv_bind_sina)
    TextView tv_bind_sina;
    @BindView(R.id.tv_bind_weixin)
    TextView tv_bind_weixin;


    /**
     * Created with the activity, so runnables posted here run on the thread that built it; the
     * listener re-posts its callbacks here before touching views or starting requests.
     */
    private Handler handler = new Handler();

    @Override
    public int getLayout() {
        return R.layout.layout_bindthird;
    }

    @Override
    public void initViews() {
        viewTitle("第三方绑定");


        // Sets the three labels from the cached authorizations before any tap.
        updateUI();

    }

    /**
     * Receives the tapped row and picks the platform by view id; other ids do nothing. The
     * listener is attached before branching so that an authorization started here reports back to
     * it. Example: an unauthorized Weibo row shows progress and calls showUser, and onComplete
     * then calls bindLocalUser with the "id" value from the result map.
     */
    public void onBind(View view) {

        switch (view.getId()) {
            case R.id.rl_bind_qq: {
                Platform qqzone = ShareSDK.getPlatform(QZone.NAME);
                qqzone.setPlatformActionListener(listener);
                boolean isQQAuth = qqzone.isAuthValid();
                if (isQQAuth) {
                    new AlertDialog.Builder(this)
                            .setTitle("温馨提示")
                            .setMessage("确定解除QQ绑定吗?")
                            .setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Unbinding starts only from the positive button; the negative
                                    // button just closes the dialog.
                                    unbind(QZone.NAME);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create()
                            .show();

                } else {
                    showProgress("请求授权中...");
                    // Starts authorization; the progress shown above stays until showMessage or
                    // one of the HTTP callbacks hides it.
                    qqzone.showUser(null);
                }

            }
            break;
            case R.id.rl_bind_weixin: {
                Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                weixin.setPlatformActionListener(listener);
                boolean isweixinAuth = weixin.isAuthValid();
                if (isweixinAuth) {
                    new AlertDialog.Builder(this)
                            .setTitle("温馨提示")
                            .setMessage("确定解除微信绑定吗?")
                            .setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    unbind(Wechat.NAME);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create()
                            .show();

                } else {
                    showProgress("请求授权中...");
                    weixin.showUser(null);
                }
            }
            break;
            case R.id.rl_bind_sina: {
                Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                sina.setPlatformActionListener(listener);
                boolean issinaAuth = sina.isAuthValid();
                if (issinaAuth) {
                    new AlertDialog.Builder(this)
                            .setTitle("温馨提示")
                            .setMessage("确定解除新浪微博绑定吗?")
                            .setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    unbind(SinaWeibo.NAME);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create()
                            .show();

                } else {
                    showProgress("请求授权中...");
                    sina.showUser(null);
                }
            }
            break;
        }


    }


    /**
     * Ends a flow that produced no binding: the toast and hideProgress run together on the
     * handler's thread.
     */
    private void showMessage(final String message) {
        handler.post(new Runnable() {
            public void run() {
                showToast(message);
                hideProgress();
            }
        });
    }


    /**
     * Shared by all three platforms, so each callback tells them apart only by platform.getName().
     */
    private PlatformActionListener listener = new PlatformActionListener() {
        public void onError(Platform platform, int action, Throwable t) {
            showMessage("发生错误");
        }

        public void onComplete(final Platform platform, int action,
                               final HashMap<String, Object> map) {
            LogUtil.e("==>" + "name  =" + platform.getName());
            LogUtil.e("==map   =" + map.toString());

            final String name = platform.getName();

            // The id each platform supplies comes from a different place, so the next call depends
            // on which platform completed.
            handler.post(new Runnable() {
                public void run() {

                    if (name.equals(Wechat.NAME)) {
                        // WeChat profile fields are sent to the server first, and binding follows
                        // only if that request returns a usable reply.
                        commitWXInfo(platform.getName(), map);
                    } else if (name.equals(SinaWeibo.NAME)) {
                        // String.valueOf turns a missing "id" entry into the text "null" instead
                        // of throwing.
                        bindLocalUser(platform.getName(), String.valueOf(map.get("id")));
                    } else if (name.equals(QZone.NAME)) {
                        // QQ takes its id from the platform's stored user id rather than from the
                        // result map.
                        bindLocalUser(platform.getName(), platform.getDb().getUserId());
                    }

                }
            });

        }

        public void onCancel(Platform platform, int action) {
            showMessage("取消绑定");
        }
    };


    /**
     * Copies nine fields from the WeChat result into string parameters, and each one absent from
     * the map becomes "null". The reply only counts as successful if it contains o_type. If it
     * doesn't, getString throws and the catch removes the WeChat authorization so the next tap
     * starts over. On success the unionid, not the openid, is what gets bound.
     */
    private void commitWXInfo(final String name, HashMap<String, Object> map) {

        showProgress("授权微信中...");

        final String unionid = String.valueOf(map.get("unionid"));

        Map<String, String> param = new HashMap<>();

        param.put("openid", String.valueOf(map.get("openid")));
        param.put("nickname", String.valueOf(map.get("nickname")));
        param.put("sex", String.valueOf(map.get("sex")));
        param.put("language", String.valueOf(map.get("language")));
        param.put("city", String.valueOf(map.get("city")));
        param.put("province", String.valueOf(map.get("province")));
        param.put("country", String.valueOf(map.get("country")));
        param.put("headimgurl", String.valueOf(map.get("headimgurl")));
        param.put("unionid", unionid);

        Http.post("https://www.lodging-app.example/api/save_wxinfo.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                hideProgress();
                try {

                    String o_type = ret.getString("o_type");
                    LogUtil.e("===>" + o_type);

                    bindLocalUser(name, unionid);

                } catch (Exception e) {
                    ShareSDK.getPlatform(name).removeAccount(true);
                    showToast("授权微信发生错误!");
                }
            }
        });
    }


    /**
     * Maps the platform name to the server code wx, sina or qq; any other name leaves l_type out.
     * The token comes from the logged-in user. msg is read before result, so a reply carrying msg
     * but no result still shows the server's message. Without msg, the default failure text is
     * shown. Success means result contains "success" as a substring.
     */
    private void bindLocalUser(final String platName, String openid) {

        showProgress("绑定中..");

        Map<String, String> param = new HashMap<>();

        if (platName.equals(Wechat.NAME)) {
            param.put("l_type", "wx");
        } else if (platName.equals(SinaWeibo.NAME)) {
            param.put("l_type", "sina");
        } else if (platName.equals(QZone.NAME)) {
            param.put("l_type", "qq");
        }
        param.put("openid", openid);
        param.put("token", ((App) getApplication()).getLoginUser().token);

        Http.post("https://www.lodging-app.example/api/login_bind_user.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                hideProgress();

                boolean isSuccess;
                String message = "绑定失败!";

                try {
                    message = ret.getString("msg");
                    isSuccess = ret.getString("result").contains("success");

                } catch (Exception e) {
                    isSuccess = false;
                }

                if (isSuccess) {
                    showToast("绑定成功");
                    // Authorization is still valid, so updateUI now shows this row with the unbind
                    // label.
                    updateUI();
                } else {
                    showToast(message);
                    // Drops the local authorization so isAuthValid turns false and the row stays
                    // offered for binding.
                    ShareSDK.getPlatform(platName).removeAccount(true);
                }

            }
        });


    }


    /**
     * Sends the same request shape as bindLocalUser, with openid empty. The local account is
     * removed only after the server reports success, then updateUI flips the label to bind. After
     * a failure the platform stays authorized and the label is unchanged.
     */
    private void unbind(final String platName) {

        showProgress("解绑中..");

        Map<String, String> param = new HashMap<>();

        if (platName.equals(Wechat.NAME)) {
            param.put("l_type", "wx");
        } else if (platName.equals(SinaWeibo.NAME)) {
            param.put("l_type", "sina");
        } else if (platName.equals(QZone.NAME)) {
            param.put("l_type", "qq");
        }
        param.put("openid", "");
        param.put("token", ((App) getApplication()).getLoginUser().token);

        Http.post("https://www.lodging-app.example/api/login_bind_user.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                hideProgress();

                boolean isSuccess;
                String message = "解绑失败!";

                try {
                    message = ret.getString("msg");
                    isSuccess = ret.getString("result").contains("success");

                } catch (Exception e) {
                    isSuccess = false;
                }

                if (isSuccess) {
                    showToast("解绑成功");
                    ShareSDK.getPlatform(platName).removeAccount(true);
                    updateUI();
                } else {
                    showToast(message);
                }

            }
        });
    }

    /**
     * For each platform, an authorized account gets the unbind label in color170, and any other
     * state gets the bind label in main_color. Only local ShareSDK authorization is consulted, not
     * the server's binding record.
     */
    private void updateUI() {
        final int color170 = ContextCompat.getColor(this, R.color.color170);
        final int mainColor = ContextCompat.getColor(this, R.color.main_color);

        Platform qqzone = ShareSDK.getPlatform(QZone.NAME);
        boolean isAuth = qqzone.isAuthValid();

        tv_bind_qq.setText(isAuth ? "解绑" : "绑定");
        tv_bind_qq.setTextColor(isAuth ? color170 : mainColor);

        Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
        boolean isweixinAuth = weixin.isAuthValid();

        tv_bind_weixin.setText(isweixinAuth ? "解绑" : "绑定");
        tv_bind_weixin.setTextColor(isweixinAuth ? color170 : mainColor);

        Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
        boolean issinaAuth = sina.isAuthValid();

        tv_bind_sina.setText(issinaAuth ? "解绑" : "绑定");
        tv_bind_sina.setTextColor(issinaAuth ? color170 : mainColor);

    }


}
