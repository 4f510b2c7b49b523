/*
 * Shows and edits the logged-in user's profile. initViews fills the fields from App's login user,
 * onSex and onCardType let the user pick values from dialogs, and onConfirm posts every field
 * together with the user's token to the save endpoint. On success the same User object is updated
 * with the sent values and stored through app.setUser, and Event.EVT_LOGIN is posted on the
 * default EventBus before the success dialog closes the screen.
 */
package com.garlaza.qingsu.ui.person;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

public class PersonalInfoActivity extends BaseActivity{
	@BindView(R.id.tv_cardtype)TextView tv_cardtype;
	@BindView(R.id.tv_sex)TextView tv_sex;
	@BindView(R.id.et_nickname)EditText et_nickname;
	@BindView(R.id.et_name)EditText et_name;
	@BindView(R.id.et_cardNumber)EditText et_cardNumber;
	private App app;
	/**
	 * Sex code that is sent to the server: "0" or "1" from the picker, or the stored user's value.
	 * It stays empty until one of these sets it.
	 */
	private String sex = "";
	
	@Override
	public int getLayout() {
		return R.layout.layout_personalinfo;
	}

	@Override
	public void initViews() {
		viewTitle("个人信息");
		app = (App) getApplication();
		User user = app.getLoginUser();
		sex = user.sex;
		// Code "0" shows the first label and any other non-empty code shows the second, which
		// matches the picker's index order. An empty code leaves the view's default text.
		if(!TextUtils.isEmpty(sex)){
			tv_sex.setText(sex.equals("0")?"女":"男");
		}
		et_nickname.setText(user.nickname);
		et_cardNumber.setText(user.cardNumber);
		et_name.setText(user.realname);
		tv_cardtype.setText(user.cardtype);
	}
	
	public void onSex(View v){
		final String[] items = { "女", "男" };
		new AlertDialog.Builder(this).setTitle("请选择").setItems(items, new DialogInterface.OnClickListener() {      
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tv_sex.setText(items[which]);
                // which is the tapped index, so picking the second item stores "1", consistent
                // with the mapping in initViews.
                sex = String.valueOf(which);
            }
        }).setNegativeButton("取消", null).create().show();
	}
	
	public void onCardType(View v){
		final String[] items = { "身份证", "护照" };
		new AlertDialog.Builder(this).setTitle("请选择").setItems(items, new DialogInterface.OnClickListener() {      
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the label changes here; onConfirm reads the card type back from this
                // TextView.
                tv_cardtype.setText(items[which]);                
            }
        }).setNegativeButton("取消", null).create().show();
	}
	
	public void onConfirm(View v){
		final String nickName = et_nickname.getText().toString();
		final String realName = et_name.getText().toString();
		// The card type is sent as its displayed text, not as an index.
		final String cardType = tv_cardtype.getText().toString();
		final String carNum = et_cardNumber.getText().toString();
		String url = "https://www.app-server.example/api/saveinfo.php";
		Map<String, String> param =new HashMap<String, String>();
		param.put("token", app.getLoginUser().token);
		param.put("name", realName);
		param.put("nickname", nickName);
		param.put("sex", sex);
		param.put("cardtype", cardType);
		param.put("cardNum", carNum);
		showProgress("保存中...");
		Http.post(url, param, new HttpListener() {
			@Override
			public void onReturn(JSONObject ret) {
				hideProgress();
				try {
				    String message = ret.getString("msg");
				    // The text values come from locals captured when Save was tapped, while sex is
				    // read from the field when the response arrives.
				    if(ret.getString("result").contains("success")){
						User user = app.getLoginUser();
						user.cardNumber = carNum;
						user.cardtype = cardType;
						user.nickname = nickName;
						user.realname = realName;
						user.sex = sex;
						app.setUser(user);
						// This is posted after setUser, so any subscriber that reads the login
						// user sees the saved values.
						EventBus.getDefault().post(Event.EVT_LOGIN);
						showSuccess("保存成功", new OnDialogListener(){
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
}
