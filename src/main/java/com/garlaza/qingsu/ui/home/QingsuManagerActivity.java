/*
 * Collects a housekeeper application through a form dialog and posts it to the server. onConfirm
 * builds the dialog and wires three controls: a radio group that writes the shared sex field, a
 * date picker that fills the date label, and a submit button that checks every field in order
 * before calling confirm. confirm puts the login token and the form values into a parameter map
 * and shows a progress indicator while the post runs. On reply it either shows a success dialog
 * that finishes the activity or shows a toast with the server's message.
 */
package com.garlaza.qingsu.ui.home;

import android.app.DatePickerDialog;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlaza.qingsu.App;
import com.garlaza.qingsu.R;
import com.garlaza.qingsu.http.Http;
import com.garlaza.qingsu.http.HttpListener;
import com.garlaza.qingsu.ui.BaseActivity;
import com.garlaza.qingsu.widget.DiyDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 倾宿管家
 */
public class QingsuManagerActivity extends BaseActivity {

    /**
     * Gender code chosen in the open dialog: "1" for the man button and "0" for the woman button.
     * It stays empty until one is picked, and the submit check treats empty as not chosen.
     */
    private String sex = "";
    @Override
    public int getLayout() {
        return R.layout.layout_qingsu_manager;
    }

    @Override
    public void initViews() {
        viewTitle("倾宿管家");
    }

    public void onConfirm(View v){
        // Reset on every opening so that a choice made in an earlier dialog cannot pass the gender
        // check of a new one.
        sex = "";
        final DiyDialog diyDialog = new DiyDialog(this, R.layout.layout_dialog_qingsu_manager);
        diyDialog.findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diyDialog.dismiss();
            }
        });
        final EditText et_name = findView(diyDialog,R.id.et_name);
        final RadioGroup rg = findView(diyDialog,R.id.rg);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId){
                    case R.id.rb_man:
                        sex = "1";
                        break;
                    case R.id.rb_woman:
                        sex = "0";
                        break;
                }
            }
        });
        final EditText et_phone = findView(diyDialog,R.id.et_phone);
        final TextView tv_date = findView(diyDialog,R.id.tv_date);
        final EditText et_address = findView(diyDialog,R.id.et_address);
        //选择日期
        RelativeLayout rl_date = findView(diyDialog, R.id.rl_date);
        rl_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 日程对话框
                Calendar c = Calendar.getInstance();
                DatePickerDialog dlg = new DatePickerDialog(QingsuManagerActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, hence the +1. Fields are not
                        // zero-padded, so month index 0 and day 5 become "-1-5" after the year.
                        tv_date.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dlg.setTitle("选择日期");
                dlg.show();
            }
        });
        findView(diyDialog,R.id.bt_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_name.getText().toString();
                String phone = et_phone.getText().toString();
                String address = et_address.getText().toString();
                String date = tv_date.getText().toString();
                // Checks run in form order and stop at the first empty field, so each tap shows at
                // most one toast. The dialog stays open until all five fields pass.
                if(TextUtils.isEmpty(name)){
                    showToast("请输入姓名");
                }else if(TextUtils.isEmpty(sex)){
                    showToast("请选择性别");
                }else if(TextUtils.isEmpty(phone)){
                    showToast("请输入手机号");
                }else if(TextUtils.isEmpty(address)){
                    showToast("请填写地址");
                }else if(TextUtils.isEmpty(date)){
                    showToast("请选择日期");
                }else{
                    // The dialog is closed before the request starts, so its submit button can no
                    // longer be tapped.
                    diyDialog.dismiss();
                    confirm(name,sex,phone,address,date);
                }
            }
        });

        diyDialog.show();
    }


    private void confirm(String name,String sex,String phone,String address,String date){
        showProgress("提交中...");
        Map<String,String> param = new HashMap<>();
        // The session token of the logged-in user goes in the same map as the form values.
        param.put("token",((App)getApplication()).getLoginUser().token);
        param.put("sex",sex);
        param.put("realname",name);
        param.put("phone",phone);
        param.put("address",address);
        param.put("day_str",date);
        Http.post("https://www.lodging-api.example/api/apply_housekeeper.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                // Hidden first so the progress indicator goes away on success, on a server refusal
                // and on a parse failure alike.
                hideProgress();
                try {
                    // msg is read before result is checked, so a reply without msg falls into the
                    // catch and shows the generic failure toast even when result reports success.
                    String message = ret.getString("msg");
                    // Success is a substring match, so any result value that contains "success"
                    // counts.
                    if (ret.getString("result").contains("success")) {
                        showSuccess("申请已提交", new OnDialogListener() {

                            @Override
                            public void onConfirm() {
                                // The activity finishes only once the user confirms the success
                                // dialog.
                                finish();
                            }
                        });
                    } else {
                        showToast(message);
                    }
                } catch (Exception e) {
                    showToast("提交失败!");
                }
            }
        });
    }
}
