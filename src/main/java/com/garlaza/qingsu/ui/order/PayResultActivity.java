/*
 * Shows the outcome of a payment. The boolean "result" from the launching intent's "bundle" extra
 * drives the whole screen in one pass: it picks the title, icon, status text, message, phone row
 * visibility and home button style. Success hides the phone row. Failure shows it, so the user can
 * reach support through onPhone, and onHome leads to the main screen.
 */
package com.garlaza.qingsu.ui.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.garlaza.qingsu.MainActivity;
import com.garlaza.qingsu.R;
import com.garlaza.qingsu.ui.BaseActivity;

public class PayResultActivity extends BaseActivity {

    @BindView(R.id.iv_icon) ImageView iv_icon;
    @BindView(R.id.tv_status) TextView tv_status;
    @BindView(R.id.tv_message) TextView tv_message;
    @BindView(R.id.tv_phone) TextView tv_phone;
    @BindView(R.id.btn_home) Button btn_home;

    @Override
    public int getLayout() {
        return R.layout.layout_order_pay_result;
    }
    @Override
    public void initViews() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // getBoolean returns false when the key is absent, so a bundle without "result" shows the
        // failure screen.
        boolean result = bundle.getBoolean("result");
        viewTitle(result ? "支付成功" : "支付失败");

        iv_icon.setImageResource(result ? R.drawable.icon_pay_success : R.drawable.icon_pay_fail);
        tv_status.setText(result ? "支付成功" : "支付失败");

        String falMsg = "您的订单支付失败，您可以返回 我的-我的订单 重新支付，或者拨打客服电话：";
        tv_message.setText(result ? "您的订单已经付款成功，订单已发往预定店家，感谢您的预定!" : falMsg);

        tv_phone.setVisibility(result ? View.GONE : View.VISIBLE);
        btn_home.setBackgroundResource(result ? R.drawable.btn_main_selector : R.drawable.btn_main_red_selector);
    }
    public void onPhone(View v){
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
        // ACTION_DIAL only fills in the number in the dialer, so no call is placed, and NEW_TASK
        // starts the dialer as its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    public void onHome(View v){
        changeView(MainActivity.class,null,true);
    }
}
