/*
 * Runs a two-step phone registration: the first panel takes the phone number and an SMS code, and
 * the second takes the password and its confirmation. onCode asks the server to send a code and,
 * on success, starts a once-per-second countdown on the code button through mHandler. onFinish
 * posts the phone, the code and both passwords to the register endpoint and, on success, moves to
 * the login screen. onBack returns from the second panel to the first, and closes the screen
 * otherwise.
 */
package com.garlaza.qingsu.ui;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.garlaza.qingsu.R;
import com.garlaza.qingsu.http.Http;
import com.garlaza.qingsu.http.HttpListener;
import com.github.support.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
    @BindView(R.id.ll_first)
    LinearLayout ll_first;
    @BindView(R.id.ll_second)
    LinearLayout ll_second;
    @BindView(R.id.et_input_phone)
    EditText et_phone;
    @BindView(R.id.et_code)
    EditText et_code;
    @BindView(R.id.tv_code)
    TextView tv_code;
    @BindView(R.id.et_passwrod)
    EditText et_passwrod;
    @BindView(R.id.et_confirm_passwrod)
    EditText et_confirm_passwrod;
    private Handler mHandler=new Handler();
    /**
     * Seconds left on the resend countdown; runnable decrements it and resets it once it reaches
     * zero.
     */
    private int seocend=60;
    @Override
    public int getLayout() {
        return R.layout.layout_register;
    }

    @Override
    public void initViews() {

    }

    public void onLogin(View v) {
        changeView(LoginActivity.class, null, true);
    }

    @Override
    public void onBack(View v) {
        int visibility=ll_second.getVisibility();
        if(visibility==View.VISIBLE){
            ll_first.setVisibility(View.VISIBLE);
            ll_second.setVisibility(View.GONE);
        }else{
            finish();
        }
    }

    public void onNext(View v){
        String mobile=et_phone.getText().toString();
        // The empty check short-circuits before the format check.
        if(mobile.equals("")|| !Util.isMobileNO(mobile)){
            showToast("请输入合法的手机号码");
            return;
        }
        String code=et_code.getText().toString();
        if(TextUtils.isEmpty(code)){
            showToast("请输入验证码");
            return;
        }
        // The code is only checked for being non-empty here; the server first sees it in onFinish.
        ll_first.setVisibility(View.GONE);
        ll_second.setVisibility(View.VISIBLE);
    }

    public void onCode(View v){
        String mobile=et_phone.getText().toString();
        if(mobile.equals("")|| !Util.isMobileNO(mobile)){
            showToast("请输入合法的手机号码");
            return;
        }
        Map<String,String>param=new HashMap<>();
        param.put("action","注册");
        param.put("phone",mobile);
        showProgress("获取验证码中...");
        Http.post("https://www.app-server.example/api/sendcode.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                hideProgress();
                try {
                    String message = ret.getString("msg");
                    // The countdown starts only on a success result, but msg is shown either way.
                    if (ret.getString("result").contains("success")) {
                        mHandler.post(runnable);
                    }
                    showToast(message);
                } catch (Exception e) {
                    showToast("获取验证码失败!");
                }

            }
        });
    }

    private Runnable runnable=new Runnable() {
        @Override
        public void run() {
            // Each tick disables the button, shows the remaining seconds and reschedules itself
            // 1000ms later, so a start of 60 gives 60 ticks from 60s down to 1s; at zero the
            // button is re-enabled and the counter is set to 90 for the next request.
            if(seocend>0){
                tv_code.setEnabled(false);
                tv_code.setText(seocend+"s");
                seocend--;
                mHandler.postDelayed(this,1000);
            }else{
                tv_code.setEnabled(true);
                tv_code.setText("重新获取");
                seocend=90;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so the countdown stops touching the views of a destroyed
        // activity.
        mHandler.removeCallbacks(runnable);
    }

    public void onFinish(View v){
        String pass=et_passwrod.getText().toString();
        if(TextUtils.isEmpty(pass)){
            showToast("请输入密码");
            return;
        }
        String confPass=et_confirm_passwrod.getText().toString();
        if(!confPass.equals(pass)){
            showToast("两次密码输入不一致");
            return;
        }
        // Phone and code are read again from the first panel, whose fields keep their values while
        // hidden.
        String phone=et_phone.getText().toString();
        String code=et_code.getText().toString();
        Map<String,String> param=new HashMap<>();
        param.put("account",phone);
        param.put("v_code",code);
        param.put("password1",pass);
        param.put("password2",confPass);
        showProgress("注册中...");
        Http.post("https://www.app-server.example/api/reg.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                hideProgress();
                try {
                    String message = ret.getString("msg");
                    // The login screen opens only after the user confirms the success dialog.
                    if (ret.getString("result").contains("success")) {
                        showSuccess("注册成功", new OnDialogListener() {
                            @Override
                            public void onConfirm() {
                                changeView(LoginActivity.class,null,true);
                            }
                        });
                    } else {
                        showToast(message);
                    }
                } catch (Exception e) {
                    showToast("注册失败!");
                }
            }
        });
    }
}
