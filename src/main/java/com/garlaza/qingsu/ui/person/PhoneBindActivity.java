/*
 * Binds a phone number to the logged-in account. onCode checks the number, requests a verification
 * code and, on success, runs a one-second countdown on tv_code. onConfirm sends the user's token,
 * the phone and the code to the bind endpoint. On success it writes the new phone into the cached
 * User and stores it through app.setUser before the success dialog closes the screen. onDestroy
 * cancels any pending countdown tick.
 */
package com.garlaza.qingsu.ui.person;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.garlaza.qingsu.App;
import com.garlaza.qingsu.R;
import com.garlaza.qingsu.bean.User;
import com.garlaza.qingsu.http.Http;
import com.garlaza.qingsu.http.HttpListener;
import com.garlaza.qingsu.ui.BaseActivity;
import com.github.support.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PhoneBindActivity extends BaseActivity {
	@BindView(R.id.et_phone)
	EditText et_phone;	
	@BindView(R.id.et_code)
	EditText et_code;
	@BindView(R.id.tv_code)
	TextView tv_code;

	private Handler mHandler = new Handler();	
	/**
	 * Seconds left in the resend countdown. The first run starts at 60, and each finished run sets
	 * it to 90 for the next run.
	 */
	private int seocend = 60;
	private Runnable runnable = new Runnable() {			
		@Override
		public void run() {				
			// Each tick shows the remaining seconds on the disabled label and reposts itself after
			// 1000 ms. When it reaches 0, the label is re-enabled with the retry text.
			if (seocend > 0) {
				tv_code.setEnabled(false);
				tv_code.setText(seocend + "s");
				seocend--;
				mHandler.postDelayed(runnable, 1000);
			} else {
				tv_code.setEnabled(true);
				tv_code.setText("重新获取");
				seocend = 90;
			}
		}
	};
	
	@Override
	public int getLayout() {
		return R.layout.layout_bindphone;
	}

	@Override
	public void initViews() {
		viewTitle("手机号绑定");
	}
	
	public void onConfirm(View v){	
		final String mobile = et_phone.getText().toString();
		if(mobile.equals("") || !Util.isMobileNO(mobile)){
			showToast("请输入合法的手机号码");
			return;
		}
		String code = et_code.getText().toString();
		if(TextUtils.isEmpty(code)){
			showToast("请填写验证码");
			return;
		}
		// The login user's token identifies the account that the phone is being bound to.
		final App app = (App) getApplication();
		String url = "https://www.app-server.example/api/save_userephone.php";
		Map<String, String> param =new HashMap<String, String>();
		param.put("token", app.getLoginUser().token);
		param.put("phone", mobile);		
		param.put("v_code", code);
		showProgress("绑定手机中...");
		Http.post(url, param, new HttpListener() {
			@Override
			public void onReturn(JSONObject ret) {
				hideProgress();
				try {
				    String message = ret.getString("msg");
				    // On success only the phone of the cached user changes. No event is posted,
				    // unlike on the profile screen.
				    if(ret.getString("result").contains("success")){
				    	User user = app.getLoginUser();
				    	user.phone = mobile;
				    	app.setUser(user);
						showSuccess("绑定成功", new OnDialogListener(){
							@Override
							public void onConfirm() {
								finish();								
							}							
						});
				    }else{
				    	showToast(message);
				    }
				} catch (Exception e) {
				}
			}			
		});	
	}
	
	
	public void onCode(View v){
		final String mobile = et_phone.getText().toString();
		if(mobile.equals("") || !Util.isMobileNO(mobile)){
			showToast("请输入合法的手机号码");
			return;
		}
		Map<String, String> param =new HashMap<String, String>();
		// This action value matches the third-party binding screen and differs from the one the
		// password reset screen sends.
		param.put("action", "绑定手机");
		param.put("phone", mobile);		
		String url = "https://www.app-server.example/api/sendcode.php";
		showProgress("获取验证码中...");
		Http.post(url, param, new HttpListener() {
			@Override
			public void onReturn(JSONObject ret) {
				hideProgress();
				try {
					String message = ret.getString("msg");
					if(ret.getString("result").contains("success")){
						// The countdown starts only on success; the server's message is toasted
						// either way.
						mHandler.post(runnable);
					}
					showToast(message);
				} catch (Exception e) {
				}				
			}			
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This stops the countdown from updating tv_code after the activity is destroyed.
		mHandler.removeCallbacks(runnable);
	}
}
