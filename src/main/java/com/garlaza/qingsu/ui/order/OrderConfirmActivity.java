/*
 * Shows one booked order's details and, depending on its status, offers either payment or a refund
 * contact. initViews reads the Order from the intent, decides which bottom buttons to show, then
 * fetches the full details. parseInfo writes those details into the views and adds one row per
 * guest. Pay forwards the same Order to OrderAgainPayActivity, refund fetches a hotline and offers
 * to dial it, and the detail link opens the house page with fang_id from the last parsed response.
 */
package com.garlaza.qingsu.ui.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.garlaza.qingsu.App;
import com.garlaza.qingsu.R;
import com.garlaza.qingsu.bean.Order;
import com.garlaza.qingsu.http.Http;
import com.garlaza.qingsu.http.HttpListener;
import com.garlaza.qingsu.ui.BaseActivity;
import com.garlaza.qingsu.ui.home.HouseDetailActivity;
import com.garlaza.qingsu.util.LogUtil;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmActivity extends BaseActivity {

    @BindView(R.id.btn_pay)
    Button btn_pay;

    @BindView(R.id.btn_unfund)
    Button btn_unfund;

    @BindView(R.id.tv_total)
    TextView tv_total;

    @BindView(R.id.ll_customers)
    LinearLayout ll_customers;

    @BindView(R.id.fang_title)
    TextView fang_title;

    @BindView(R.id.fang_address)
    TextView fang_address;

    @BindView(R.id.fang_img)
    ImageView fang_img;

    @BindView(R.id.tv_startdate)
    TextView tv_startdate;

    @BindView(R.id.tv_enddate)
    TextView tv_enddate;

    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;

    private Order order;
    /**
     * Stays empty until parseInfo runs, so tapping onDetail before the fetch finishes sends an
     * empty id.
     */
    private String fang_id = "";

    /**
     * Fallback number used when the hotline request yields no "hotline" value; a successful fetch
     * overwrites it for later taps.
     */
    private String hotline = "13800000000";

    @Override
    public int getLayout() {
        return R.layout.layout_order_confirm;
    }

    @Override
    public void initViews(){
        viewTitle("订单详情");

        Bundle bundle = getIntent().getBundleExtra("bundle");
        order = (Order)bundle.getSerializable("order");

        // Status 0 hides refund and shows pay, and valid 0 then hides the whole bottom bar. Any
        // other status hides pay and shows refund. E.g. status 0 with valid 1 leaves only the pay
        // button visible.
        if(order.status == 0){
            btn_unfund.setVisibility(View.GONE);
            if(order.valid == 0){
                ll_bottom.setVisibility(View.GONE);
            }else{
                ll_bottom.setVisibility(View.VISIBLE);
            }
        }else{
            btn_pay.setVisibility(View.GONE);
            btn_unfund.setVisibility(View.VISIBLE);
        }

        httpDetail();
    }

    /**
     * Posts the order id and login token. A missing field in "orderinfo" makes parseInfo throw
     * into the catch, so views filled before that field keep their new values.
     */
    private void httpDetail(){
        showProgress("加载中...");
        App app = (App) getApplication();
        Map<String, String> param = new HashMap<>();
        param.put("id", order.id);
        param.put("token",app.getLoginUser().token);

        Http.post("https://www.homestay.example/api/getorder_id.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                hideProgress();

                try{
                    JSONObject obj = ret.getJSONObject("orderinfo");
                    parseInfo(obj);

                }catch (Exception ex){
                    LogUtil.e("==error = " + ex.getMessage());
                    showToast("加载失败!");
                }
            }
        });
    }

    /**
     * Fills the image, title, address, dates and total, e.g. total "268.00" shows as "￥268.00".
     * Every key is required, since getString throws JSONException when one is missing.
     */
    private void parseInfo(JSONObject obj) throws JSONException{

        fang_id = obj.getString("fang_id");
        Picasso.with(this).load(obj.getString("fang_img_thumb"))
                .into(fang_img);

        fang_title.setText(obj.getString("fang_title"));
        fang_address.setText(obj.getString("fang_address"));
        tv_startdate.setText(obj.getString("startdate"));
        tv_enddate.setText(obj.getString("enddate"));
        tv_total.setText("￥"+obj.getString("total"));

        JSONArray customers = obj.getJSONArray("customers");

        int len = customers.length();

        // Clearing first stops guest rows from piling up if the details are parsed again.
        ll_customers.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(this);

        // Adds one inflated row per guest, with the name and the phone in square brackets; an
        // empty array leaves the list empty.
        for(int i = 0;i < len;i++){
            JSONObject cus = customers.getJSONObject(i);
            View view = inflater.inflate(R.layout.order_con_simple_text,null);
            TextView tv_name = findView(view,R.id.tv_name);
            TextView tv_phone = findView(view,R.id.tv_phone);
            tv_name.setText(cus.getString("realname"));
            tv_phone.setText("[" + cus.getString("phone") +"]");
            ll_customers.addView(view);
        }
    }

    public void onDetail(View v){
        Bundle bundle = new Bundle();
        bundle.putString("id",fang_id);
        changeView(HouseDetailActivity.class,bundle);
    }

    public void onUnfund(View v){
        httpHotline();
    }

    /**
     * Passes the whole Order on, so the next screen can show its title and number without another
     * lookup.
     */
    public void onPay(View v){
        Bundle bundle = new Bundle();
        bundle.putSerializable("order",order);
        changeView(OrderAgainPayActivity.class,bundle);
    }

    /**
     * GET with no parameters. A parse failure is swallowed, so the dialog still appears with the
     * previous or default number. Confirming opens the dialer with a tel: URI prefilled; it does
     * not place the call.
     */
    private void httpHotline(){
        showProgress("请求中");
        Http.get("https://www.homestay.example/api/hotline.php", null, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                hideProgress();

                try{
                    hotline = ret.getString("hotline");
                }catch (Exception ex){
                }

                showTip("退款请联系：" + hotline, new OnDialogListener() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+hotline));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
            }
        });
    }
}
