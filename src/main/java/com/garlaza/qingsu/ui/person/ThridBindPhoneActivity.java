/*
 * Binds a phone number for a third-party login that has no account token yet. initViews reads
 * l_type and openid from the launching intent, and onCode requests a verification code and runs
 * the resend countdown on tv_code. onConfirm posts l_type, openid, the phone and the code to the
 * bind endpoint. Once the success dialog is confirmed, it returns result code 300 with l_type and
 * openid to the caller and finishes.
 */
package com.garlaza.qingsu.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.garlaza.qingsu.R;
import com.garlaza.qingsu.http.Http;
import com.garlaza.qingsu.http.HttpListener;
import com.garlaza.qingsu.ui.BaseActivity;
import com.github.support.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ThridBindPhoneActivity extends BaseActivity {
	@BindView(R.id.et_phone)
	EditText et_phone;
	@BindView(R.id.et_code)
	EditText et_code;
	@BindView(R.id.tv_code)
	TextView tv_code;
	/**
	 * Login type and openid identify the third-party account in place of a token, and both are
	 * handed back to the caller on success.
	 */
	private String l_type = "";
	private String openid = "";
	private Handler mHandler = new Handler();
	/**
	 * Seconds left in the resend countdown: 60 for the first run, and reset to 90 after each
	 * finished run.
	 */
	private int seocend = 60;
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Each tick disables tv_code, shows the remaining seconds and reposts itself after
			// 1000 ms. At 0 the label is re-enabled with the retry text.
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
		return R.layout.layout_unlogin_bind_phone;
	}

	@Override
	public void initViews() {
		viewTitle("手机号绑定");
		// The caller must supply a Bundle under the key "bundle" that holds l_type and openid.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		l_type = bundle.getString("l_type");
		openid = bundle.getString("openid");
	}

	public void onConfirm(View v) {
		final String mobile = et_phone.getText().toString();
		if (mobile.equals("") || !Util.isMobileNO(mobile)) {
			showToast("请输入合法的手机号码");
			return;
		}
		String code = et_code.getText().toString();
		if (TextUtils.isEmpty(code)) {
			showToast("请填写验证码");
			return;
		}
		String url = "https://www.app-server.example/api/bind_phone.php";
		Map<String, String> param = new HashMap<String, String>();
		// No token is sent here; the server has only l_type and openid to tell which third-party
		// account to bind.
		param.put("l_type", l_type);
		param.put("openid", openid);
		param.put("phone", mobile);
		param.put("v_code", code);
		showProgress("绑定手机中...");
		Http.post(url, param, new HttpListener() {
			@Override
			public void onReturn(JSONObject ret) {
				hideProgress();
				try {
					String message = ret.getString("msg");
					if (ret.getString("result").contains("success")) {
						showSuccess("绑定成功", new OnDialogListener() {
							@Override
							public void onConfirm() {
								// Result code 300 carries l_type and openid back to the launching
								// activity's onActivityResult. setResult has to come before finish
								// so the caller receives it.
								Intent intent = new Intent();
								intent.putExtra("l_type", l_type);
								intent.putExtra("openid", openid);
								setResult(300, intent);
								finish();
							}
						});
					} else {
						showToast(message);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	public void onCode(View v) {
		final String mobile = et_phone.getText().toString();
		if (mobile.equals("") || !Util.isMobileNO(mobile)) {
			showToast("请输入合法的手机号码");
			return;
		}
		Map<String, String> param = new HashMap<String, String>();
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
					if (ret.getString("result").contains("success")) {
						// The countdown starts only when the server reports success; the message
						// is toasted in both cases.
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
		// Removing pending ticks keeps the runnable from touching tv_code after destruction.
		mHandler.removeCallbacks(runnable);
	}
}
