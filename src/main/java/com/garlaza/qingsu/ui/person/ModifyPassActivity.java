/*
 * Resets an account password by phone number. onCode checks the number, asks the server to send a
 * verification code and, when the server reports success, starts a one-second countdown on
 * btn_code. onConfirm checks the phone, code and new password, posts them to the reset endpoint,
 * and closes the screen once the success dialog is confirmed. The countdown state (seocend and
 * runnable) is shared between onCode's callback and onDestroy, which removes any pending tick.
 */
package com.garlaza.qingsu.ui.person;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.garlaza.qingsu.R;
import com.garlaza.qingsu.http.Http;
import com.garlaza.qingsu.http.HttpListener;
import com.garlaza.qingsu.ui.BaseActivity;
import com.github.support.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModifyPassActivity extends BaseActivity{
	@BindView(R.id.et_phone)
	EditText et_phone;
	@BindView(R.id.et_passwrod)
	EditText et_passwrod;
	@BindView(R.id.et_code)
	EditText et_code;
	@BindView(R.id.btn_code)
	Button btn_code;
	
	private Handler mHandler = new Handler();	
	/**
	 * Seconds left in the resend countdown. The first run starts at 60, and every finished run
	 * sets it to 90 for the next run.
	 */
	private int seocend = 60;
	private Runnable runnable = new Runnable() {			
		@Override
		public void run() {				
			// Each tick shows the remaining seconds on a disabled button and reposts itself after
			// 1000 ms. For example, starting from 60 the button reads 60s, 59s and so on down to
			// 1s; the next tick finds 0 and re-enables the button with the retry label.
			if (seocend > 0) {
				btn_code.setEnabled(false);
				btn_code.setText(seocend + "s");
				seocend--;
				mHandler.postDelayed(runnable, 1000);
			} else {
				btn_code.setEnabled(true);
				btn_code.setText("重新获取");
				seocend = 90;
			}
		}
	};
	
	@Override
	public int getLayout() {
		return R.layout.layout_modify_password;
	}

	@Override
	public void initViews() {
		viewTitle("修改密码");		
	}

	public void onConfirm(View v){
		String url = "https://www.app-server.example/api/resetpwd.php";
		final String mobile = et_phone.getText().toString();
		// An empty string is rejected before Util.isMobileNO is consulted.
		if(mobile.equals("") || !Util.isMobileNO(mobile)){
			showToast("请输入合法的手机号码");
			return;
		}
		String code = et_code.getText().toString();
		if(TextUtils.isEmpty(code)){
			showToast("请填写验证码");
			return;
		}
		String pass = et_passwrod.getText().toString();
		if(TextUtils.isEmpty(pass)){
			showToast("请输入密码");
			return;
		}
		// This reads the same field again, so account carries the number that was just validated
		// unless the text changed in between.
		String phone = et_phone.getText().toString();
		Map<String, String> param =new HashMap<String, String>();
		param.put("account", phone);
		param.put("v_code", code);
		param.put("password1", pass);
		// The form has a single password field, so both password parameters get the same value.
		param.put("password2", pass);
		showProgress("修改密码中...");
		Http.post(url, param, new HttpListener() {
			@Override
			public void onReturn(JSONObject ret) {
				hideProgress();
				try {
				    String message = ret.getString("msg");
				    // Success is detected by a substring match on result, so any value containing
				    // "success" counts. msg is read first, so a response without it throws into
				    // the catch and shows neither the dialog nor the toast.
				    if(ret.getString("result").contains("success")){						
						showSuccess("修改密码成功", new OnDialogListener(){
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
		param.put("action", "找回密码");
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
						// The countdown starts only on success, but the server's message is
						// toasted in both cases.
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
		// Removing pending ticks keeps the runnable from touching btn_code after the activity is
		// destroyed.
		mHandler.removeCallbacks(runnable);
	}
}
