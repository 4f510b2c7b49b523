/*
 * Builds and submits a booking order. initViews reads the id, price, qingjie and HTML content from
 * the launching intent, shows the HTML text, and starts two requests: one loads the user's saved
 * guests (ruzhus) and one loads the ruzhu and tuifang day lists. The date rows open a calendar
 * screen and the coupon row opens a coupon list; both return through onActivityResult, which
 * stores the choice and calls updatePrice to recompute the total. Guests are picked with
 * checkboxes into choicesCustomers or added through a dialog that posts them and selects them.
 * onCommit checks dates and guests, posts the order and opens the payment screen with the returned
 * order id.
 */
package com.garlaza.qingsu.ui.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garlaza.qingsu.App;
import com.garlaza.qingsu.R;
import com.garlaza.qingsu.bean.Coupon;
import com.garlaza.qingsu.bean.Customer;
import com.garlaza.qingsu.bean.User;
import com.garlaza.qingsu.http.Http;
import com.garlaza.qingsu.http.HttpListener;
import com.garlaza.qingsu.ui.BaseActivity;
import com.garlaza.qingsu.ui.mine.CalandarActivity;
import com.garlaza.qingsu.ui.order.CouponUseListActivity;
import com.garlaza.qingsu.ui.order.OrderPayActivity;
import com.garlaza.qingsu.util.LogUtil;
import com.garlaza.qingsu.widget.DiyDialog;
import com.alibaba.fastjson.JSON;
import com.github.support.adapter.DataAdapter;
import com.github.support.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderWriteActivity extends BaseActivity {

    @BindView(R.id.tv_in_date)
    TextView tv_in_date;

    @BindView(R.id.tv_price)
    TextView tv_price;

    @BindView(R.id.tv_out_date)
    TextView tv_out_date;

    @BindView(R.id.mlist)
    ListView mlist;

    @BindView(R.id.tv_coupon)
    TextView tv_coupon;


    @BindView(R.id.tv_content)
    TextView tv_content;


    /**
     * ruzhus backs the list adapter, and choicesCustomers is the checked subset of it; contains
     * and remove on it match entries through Customer.equals.
     */
    private List<Customer>  ruzhus,choicesCustomers;

    private ArrayList<String> ruzhuDates, tuifangDates;//已入住和准备退房的的日期
    /**
     * Amounts are kept as strings and parsed with Float.parseFloat only inside updatePrice;
     * couponPrice "0" means no discount is subtracted.
     */
    private String id, sex = "", price = "0", qingjie = "0", couponPrice = "0";
    /**
     * Empty means no coupon is chosen, and onCommit then leaves the coupon parameter out.
     */
    private String couponCode = "";

    private User user;

    @Override
    public int getLayout() {
        return R.layout.layout_order_write;
    }

    @Override
    protected void onResume() {
        super.onResume();
        App app = (App) getApplication();
        // Re-read on every resume, so onCommit and confirm send the token of the user who is
        // logged in at that moment.
        user = app.getLoginUser();
    }

    @Override
    public void initViews() {
        viewTitle("填写订单");
        // The intent must carry a Bundle under "bundle" with the keys id, price, qingjie and
        // content; price and qingjie must parse as floats or updatePrice leaves the total
        // unchanged.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        id = bundle.getString("id");
        price = bundle.getString("price");
        qingjie = bundle.getString("qingjie");

        String zcContent = bundle.getString("content");

        Spanned spanned = null;
        // The two-argument fromHtml exists only from API 24 (N), so older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(zcContent, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(zcContent);
        }
        tv_content.setText(spanned);


        /**   列表被触摸时 让列表自己处理滑动事件*/
        mlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                /**	请求父控件不要拦截触摸事件  第一个参数传true：请求父控件不要拦截触摸事件*/
                mlist.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event unconsumed, so the ListView still scrolls and
                // clicks normally after its parent is told not to intercept.
                return false;
            }
        });

        // No dates are set yet, so this shows one day's total: price "100" and qingjie "20" give
        // "￥120.0".
        updatePrice();
        ruzhus = new ArrayList<>();
        choicesCustomers = new ArrayList<>();
        ruzhuDates = new ArrayList<>();
        tuifangDates = new ArrayList<>();
        // The adapter must exist before httpCustomer, because its response callback calls
        // notifyDataSetChanged on it.
        adapter = new ContactChoiceAdapter(this, ruzhus);
        mlist.setAdapter(adapter);
        httpCustomer();

        httpCalender();
    }

    public void onCommit(View v) {
        String startday = tv_in_date.getText().toString();
        if (TextUtils.isEmpty(startday)) {
            showToast("请选择入住日期!");
            return;
        }

        String endday = tv_out_date.getText().toString();
        if (TextUtils.isEmpty(endday)) {
            showToast("请选择离开日期");
            return;
        }

        // This check guarantees at least one selected guest, so the id joining below can read
        // index len - 1.
        if (choicesCustomers.size() == 0) {
            showToast("请选择入住人");
            return;
        }

        Map<String, String> param = new HashMap<>();
        param.put("token", user.token);
        param.put("id", id);
        param.put("startday", startday);
        param.put("endday", endday);
        param.put("customernum", "1");
        if (!TextUtils.isEmpty(couponCode)) {
            param.put("coupon", couponCode);
        }

        // Joins the selected ids with commas and appends the last one separately, so there is no
        // trailing comma: ids 5, 8 and 9 give "5,8,9".
        int len = choicesCustomers.size();
        StringBuffer sb = new StringBuffer();
        for (int index = 0; index < len - 1; index++) {
            Customer customer = choicesCustomers.get(index);
            sb.append(customer.id + ",");

        }
        Customer cus = choicesCustomers.get(len - 1);
        sb.append(cus.id);

        param.put("users", sb.toString());

        showProgress("下单中...");
        Http.post("https://www.stay-booking.example/api/addorder.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                hideProgress();
                try {
                    String message = ret.getString("msg");

                    // Success is detected by a substring match on "result", and any other value
                    // shows the server's msg; an exception while reading the response is
                    // swallowed, so the screen stays as it was without a message.
                    if (ret.getString("result").contains("success")) {
                        String orderid = ret.getString("orderid");
                        postPay(orderid);
                    } else {
                        showToast(message);
                    }
                } catch (Exception e) {
                }
            }
        });
    }


    public void onAddContact(View v) {
        showDialog();
    }

    /**
     * Request code 300 is the check-in date and 400 the check-out date. The calendar receives the
     * current text of that field and the matching day list, which stays empty until httpCalender
     * responds.
     */
    @OnClick({R.id.ll_start_date, R.id.ll_end_date})
    public void onDate(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.ll_start_date:
                bundle.putString("title", "入住日期");
                bundle.putString("date", tv_in_date.getText().toString());
                bundle.putStringArrayList("day_str", ruzhuDates);
                changeViewForResult(CalandarActivity.class, bundle, 300);
                break;
            case R.id.ll_end_date:
                bundle.putString("title", "离开日期");
                bundle.putString("date", tv_out_date.getText().toString());
                bundle.putStringArrayList("day_str", tuifangDates);
                changeViewForResult(CalandarActivity.class, bundle, 400);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The calendar screen replies with result code 500 and a "date" extra. The coupon screen
        // is request code 200 replying with result code 300, which is different from request code
        // 300 used for the check-in date.
        if (resultCode == 500 && data != null) {
            String date = data.getStringExtra("date");
            if (requestCode == 300) {
                tv_in_date.setText(date);
            } else if (requestCode == 400) {
                tv_out_date.setText(date);
            }

            updatePrice();
        } else if (requestCode == 200 && resultCode == 300 && data != null) {
           Coupon coupon = (Coupon) data.getSerializableExtra("coupon");
            // A null coupon clears the code, the discount and the label, so a previous choice can
            // be removed.
            if (coupon == null){
                couponCode = "";
                couponPrice = "0";
                tv_coupon.setText("");
            }else{
                // The label joins fulfilled_cn and derate; derate then becomes couponPrice, which
                // updatePrice subtracts once from the whole stay.
                tv_coupon.setText(coupon.fulfilled_cn + coupon.derate);
                couponCode = coupon.code;
                couponPrice = coupon.derate;
            }
            updatePrice();
        }
    }


    private void postPay(String orderid) {
        Bundle bundle = new Bundle();
        bundle.putString("orderid", orderid);
        changeView(OrderPayActivity.class, bundle, true);
    }

    /**
     * Appends each entry's day_str from the "ruzhu" array to ruzhuDates and from "tuifang" to
     * tuifangDates. The lists are never cleared, and initViews is the only caller.
     */
    private void httpCalender() {
        Map<String, String> param = new HashMap<>();
        param.put("id", id);
        Http.post("https://www.stay-booking.example/api/order_days.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                try {
                    // When result lacks "success", or a field is missing, both lists stay empty
                    // and the calendar gets no days.
                    if (ret.getString("result").contains("success")) {
                        JSONArray ruzhu = ret.getJSONArray("ruzhu");
                        for (int index = 0; index < ruzhu.length(); index++) {
                            JSONObject objRuzhu = ruzhu.getJSONObject(index);
                            ruzhuDates.add(objRuzhu.getString("day_str"));
                        }

                        JSONArray tuifang = ret.getJSONArray("tuifang");
                        for (int index = 0; index < tuifang.length(); index++) {
                            JSONObject objTui = tuifang.getJSONObject(index);
                            tuifangDates.add(objTui.getString("day_str"));
                        }
                    }


                } catch (Exception e) {

                }
            }
        });
    }


    private ContactChoiceAdapter adapter;

    /**
     * Clears ruzhus before posting, then parses the "info" array with fastjson into Customer
     * objects.
     */
    private void httpCustomer() {
        showProgress("获取中...");
        App app = (App) getApplication();
        Map<String, String> param = new HashMap<>();
        param.put("token", app.getLoginUser().token);
        ruzhus.clear();
        Http.post("https://www.stay-booking.example/api/getcustomer.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                hideProgress();
                try {
                    LogUtil.e("=常用="+ ret.toString());
                    List<Customer> temp = JSON.parseArray(ret.getString("info"), Customer.class);
                    if (temp != null) {
                        ruzhus.addAll(temp);
                    }
                } catch (Exception e) {

                }

                // Runs even when parsing failed, so the list and its height always match what is
                // now in ruzhus.
                adapter.notifyDataSetChanged();

                updateListHeight();
            }
        });


    }

    /**
     * Draws each guest with a checkbox whose checked state mirrors choicesCustomers membership.
     */
    private class ContactChoiceAdapter extends DataAdapter<Customer> {


        public ContactChoiceAdapter(Context mContext, List<Customer> mList) {
            super(mContext, mList);
        }

        @Override
        protected View makeView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.layout_contact_simpe_text, null);
            }
            TextView tv_name = getViewById(convertView, R.id.tv_name);
            TextView tv_phone = getViewById(convertView, R.id.tv_phone);
            final Customer customer = mList.get(position);
            tv_name.setText(customer.realname);
            tv_phone.setText("[" + customer.phone + "]");

            CheckBox cb_check = getViewById(convertView, R.id.cb_check);
            // The tag holds the row's current position. setChecked below runs before the new
            // listener is attached, so on a recycled view it fires the old listener; that listener
            // holds the old position, sees that it differs from the tag, and does nothing.
            cb_check.setTag(position);
            cb_check.setChecked(choicesCustomers.contains(customer));

            cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int tag = (int) buttonView.getTag();
                    if (tag == position) {
                        if (isChecked) {
                            choicesCustomers.add(customer);
                        } else {
                            choicesCustomers.remove(customer);

                        }

                        // Redraws so every row's checkbox matches choicesCustomers again.
                        notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }
    }


    private void showDialog() {
        // Reset so a gender picked in an earlier dialog does not count as picked in this one.
        sex = "";
        final DiyDialog diyDialog = new DiyDialog(this, R.layout.layout_dialog_edit_contact);
        View rl_back = diyDialog.findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diyDialog.dismiss();
            }
        });
        /*姓名*/
        final EditText et_name = findView(diyDialog, R.id.et_name);
        RadioGroup rg = findView(diyDialog, R.id.rg);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_man:
                        // The server value is "1" for rb_man and "0" for rb_woman; confirm maps
                        // "1" back to 男 and anything else to 女.
                        sex = "1";
                        break;
                    case R.id.rb_woman:
                        sex = "0";
                        break;
                }
            }
        });

        /*手机号*/
        final EditText et_phone = findView(diyDialog, R.id.et_phone);
        /*证件类型*/
        final TextView tv_cardtype = findView(diyDialog, R.id.tv_cardtype);
        final EditText et_cardNumber = findView(diyDialog, R.id.et_cardNumber);
        Button btn_save = findView(diyDialog, R.id.btn_save);
        btn_save.setText("添加");
        RelativeLayout rl_cardtype = findView(diyDialog, R.id.rl_cardtype);
        rl_cardtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] items = new String[]{"身份证", "护照"};
                new AlertDialog.Builder(OrderWriteActivity.this).setTitle("请选择").setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen label itself becomes the cardtype value sent to the server.
                        tv_cardtype.setText(items[which]);
                    }
                }).setNegativeButton("取消", null).create().show();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_name.getText().toString();
                String phone = et_phone.getText().toString();
                String number = et_cardNumber.getText().toString();
                String type = tv_cardtype.getText().toString();

                // Fields are checked in the order name, gender, phone, card type, card number; the
                // first empty one shows a toast and the dialog stays open.
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入姓名");
                    return;
                }

                if (TextUtils.isEmpty(sex)) {
                    showToast("请选择性别");
                    return;
                }

                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                }


                if (TextUtils.isEmpty(type)) {
                    showToast("请选择证件类型");
                    return;
                }

                if (TextUtils.isEmpty(number)) {
                    showToast("请输入证件号码");
                    return;
                }

                diyDialog.dismiss();
                confirm(name, type, number, phone);
            }
        });

        diyDialog.show();

    }

    /**
     * Reads the sex field when the response arrives, not when the request is sent.
     */
    private void confirm(final String realname, final String cardtype, final String cardnum, final String phone) {
        showProgress("提交中...");
        Map<String, String> param = new HashMap<>();
        param.put("token", user.token);

        param.put("realname", realname);
        param.put("sex", sex);
        param.put("cardtype", cardtype);
        param.put("cardnum", cardnum);
        param.put("phone", phone);
        Http.post("https://www.stay-booking.example/api/addcustomer.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                hideProgress();
                try {
                    String message = ret.getString("msg");
                    if (ret.getString("result").contains("success")) {
                        // Builds the guest locally with the id the server returned instead of
                        // reloading the list, then adds it to both lists so it shows up already
                        // checked.
                        Customer customer = new Customer();
                        customer.cardnum = cardnum;
                        customer.cardtype = cardtype;
                        customer.phone = phone;
                        customer.sex = sex;
                        customer.realname = realname;
                        String cusid = ret.getString("id");
                        customer.id = cusid;
                        customer.sex_cn = sex.equals("1") ? "男" : "女";

                        ruzhus.add(customer);
                        choicesCustomers.add(customer);
                        updateListHeight();
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast(message);
                    }

                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Each row counts as 40dp and the list stops growing at three rows, after which it scrolls.
     * For example, 2 guests give 80dp, 5 guests give 120dp and 0 guests give height 0. The cast
     * requires mlist to sit inside a LinearLayout.
     */
    private void updateListHeight() {
        int dx = Util.dip2px(this, 40);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mlist.getLayoutParams();
        int size = ruzhus.size();
        LogUtil.e("==>size = " + size);
        if (size > 3) {
            params.height = dx * 3;
        } else {
            params.height = dx * size;
        }

        LogUtil.e("==>height = " + params.height);

        mlist.setLayoutParams(params);
    }

    public void onCoupon(View v) {
        Bundle bundle = new Bundle();
        // Sends the price value from the launching bundle as "total", not the computed total on
        // screen.
        bundle.putString("total", price);
        changeViewForResult(CouponUseListActivity.class, bundle, 200);
    }

    private void updatePrice() {
        try {
            String startday = tv_in_date.getText().toString();
            String endday = tv_out_date.getText().toString();

            // Stays 1 while either date is empty, so the total is shown as if for one day.
            int day = 1;
            if (!TextUtils.isEmpty(startday) && !TextUtils.isEmpty(endday)) {
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

                Calendar start = (Calendar) calendar.clone();
                start.setTime(format.parse(startday));
                Calendar end = (Calendar) calendar.clone();
                end.setTime(format.parse(endday));
                // 按毫秒差计算天数，跨年时也正确
                int dayt = (int) Math.round((end.getTimeInMillis() - start.getTimeInMillis()) / (24 * 60 * 60 * 1000.0));
                // A check-out on or before check-in clears the check-out date and returns, so the
                // previous total stays visible.
                if (dayt <= 0) {
                    tv_out_date.setText("");
                    return;
                }
                day = dayt;
            }


            float qingjieFee = Float.parseFloat(qingjie);
            float priceVale = Float.parseFloat(price);
            float coPrice = Float.parseFloat(couponPrice);
            // For example, price 100, qingjie 20, 3 days and coupon 50 give (20 + 100) × 3 − 50 =
            // 310, shown as "￥310.0".
            float va = (qingjieFee + priceVale) * day - coPrice;
            tv_price.setText("￥" + String.valueOf(va));
        } catch (Exception e) {

        }
    }

}
