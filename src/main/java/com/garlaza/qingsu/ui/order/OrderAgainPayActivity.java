/*
 * Lets the user pay again for an existing Order by WeChat Pay or Alipay. The Order arrives in the
 * launching intent's "bundle" extra. On start the screen shows the order's title and number,
 * fetches its total from the server and registers on the default EventBus. onWXPay gets signed
 * prepay data from the server and hands it to the WeChat SDK, and the outcome comes back later as
 * an Event in onMessage. onAlipay gets an order string and runs the Alipay SDK in AlipayTask. Both
 * routes end on PayResultActivity with a boolean "result", except a cancel, which only shows a
 * toast.
 */
package com.garlaza.qingsu.ui.order;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.garlaza.qingsu.App;
import com.garlaza.qingsu.R;
import com.garlaza.qingsu.bean.Event;
import com.garlaza.qingsu.bean.Order;
import com.garlaza.qingsu.http.Http;
import com.garlaza.qingsu.http.HttpListener;
import com.garlaza.qingsu.ui.BaseActivity;
import com.garlaza.qingsu.util.LogUtil;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class OrderAgainPayActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.tv_price)
    TextView tv_price;

    @BindView(R.id.tv_ordersn)
    TextView tv_ordersn;

    private App app;
    /**
     * Read once in initViews and needed before any handler runs, since httpDetail, onWXPay and
     * onAlipay all send its id.
     */
    private Order order;

    @Override
    public int getLayout() {
        return R.layout.layout_order_pay_again;
    }

    @Override
    public void initViews(){
        viewTitle("订单支付");
        app = (App) getApplication();

        // The launcher must put a Bundle under "bundle" that holds a Serializable Order under
        // "order"; both are dereferenced here without checks.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        order = (Order)bundle.getSerializable("order");

        // The request is asynchronous, so the price stays blank until onReturn runs. The title and
        // order number below come straight from the passed Order.
        httpDetail();

        title.setText(order.fang_title);
        tv_ordersn.setText("订单号:"+order.ordernum);

        // Pairs with the unregister in onDestroy; without this, onMessage would never receive
        // WeChat payment outcomes.
        EventBus.getDefault().register(this);
    }

    /**
     * Posts the order id and the logged-in user's token, then shows the "total" of the returned
     * "orderinfo" object with a yuan sign, e.g. "268.00" becomes "￥268.00". A missing key goes to
     * the catch, which logs the error and shows a load-failure toast.
     */
    private void httpDetail(){
        showProgress("确认中...");
        App app = (App) getApplication();
        Map<String, String> param = new HashMap<>();
        param.put("id", order.id);
        param.put("token",app.getLoginUser().token);

        Http.post("https://www.homestay.example/api/getorder_id.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                // Hidden before parsing so the progress dialog closes on both success and failure.
                hideProgress();

                try{
                    JSONObject obj = ret.getJSONObject("orderinfo");
                    tv_price.setText("￥"+ obj.getString("total"));

                }catch (Exception ex){
                    LogUtil.e("==error = " + ex.getMessage());
                    showToast("加载失败!");
                }
            }
        });
    }


    /**
     * Builds a PayReq from the server's signed fields and sends it through the WeChat SDK; only
     * the package value is fixed here. A missing field makes getString throw, and onWXPay's catch
     * handles it. The payment outcome does not return here but through onMessage.
     */
    private void payByWeixin(JSONObject object) throws Exception {
        String appid = "YOUR_WX_APP_ID";
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, appid);

        LogUtil.e("weixin Order = " + object.toString());

        PayReq request = new PayReq();
        request.appId = appid;
        request.partnerId = object.getString("partnerid");
        request.prepayId = object.getString("prepayid");
        request.packageValue = "Sign=WXPay";
        request.nonceStr= object.getString("noncestr");
        request.timeStamp= object.getString("timestamp");
        request.sign= object.getString("sign");
        msgApi.sendReq(request);
    }

    /**
     * Click handler that asks the server for WeChat prepay data for this order. The "order_data"
     * object is used only when "result" contains "success"; otherwise the server's "msg" is shown.
     * If "msg" or "result" is missing, the catch reports a failed request.
     */
    public void onWXPay(View v){

        Map<String,String> param = new HashMap<>();
        param.put("token",app.getLoginUser().token);
        param.put("id", order.id);

        showProgress("请求支付中...");
        Http.post("https://www.homestay.example/wxpay/pay.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                hideProgress();
                try {

                    String msg = ret.getString("msg");
                    String result = ret.getString("result");
                    if (result.contains("success")) {
                        // This local hides the order field inside the callback; it holds prepay
                        // data, not the Order.
                        JSONObject order = ret.getJSONObject("order_data");
                        payByWeixin(order);
                    } else {
                        showToast(msg);
                    }

                } catch (Exception ex) {
                    LogUtil.e("==error = " + ex.getMessage());
                    showToast("请求支付失败!");
                }
            }
        });
    }

    /**
     * Same request pattern as onWXPay, but on success the string under "url" goes to AlipayTask.
     * PayTask.payV2 blocks until the payment ends, so it runs off the main thread.
     */
    public void onAlipay(View v){
        Map<String,String> param = new HashMap<>();
        param.put("token",app.getLoginUser().token);
        param.put("id", order.id);

        showProgress("请求支付中...");
        Http.post("https://www.homestay.example/api/alipay/pay.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                hideProgress();
                try {

                    String msg = ret.getString("msg");
                    String result = ret.getString("result");
                    if (result.contains("success")) {
                        String url = ret.getString("url");

                        AlipayTask alipay = new AlipayTask(OrderAgainPayActivity.this);
                        alipay.execute(new String[]{url});
                    } else {
                        showToast(msg);
                    }

                } catch (Exception ex) {
                    LogUtil.e("==error = " + ex.getMessage());
                    showToast("请求支付失败!");
                }
            }
        });
    }

    /**
     * POSTING runs this handler on the thread that posted the event. Success and failure both open
     * PayResultActivity with "result" set to true or false. A cancel only toasts and leaves the
     * user here to try again, and other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(Event event){
        if (event == Event.EVT_WX_PAYSUCCESS) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("result",true);
            changeView(PayResultActivity.class,bundle,true);
        } else if (event == Event.EVT_WX_PAYFAIL) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("result",false);
            changeView(PayResultActivity.class,bundle,true);
        } else if (event == Event.EVT_WX_PAYCANCEL) {
            showToast("取消支付!");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops EventBus from delivering to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs the Alipay payment in the background and maps its result onto the same outcome screens
     * as onMessage.
     */
    private class AlipayTask extends AsyncTask<String, Integer, Map<String, String>> {

        private Activity mContext;

        public AlipayTask(Activity context) {
            mContext = context;
        }

        @Override
        protected Map<String,String> doInBackground(String... params) {

            String orderInfo = params[0];
            PayTask alipay = new PayTask(mContext);

            //调用支付接口，获取支付结果
            Map<String,String> result = alipay.payV2(orderInfo, true);
            // The map reaches onPostExecute on the main thread.
            return result;
        }

        @Override
        protected void onPostExecute(Map<String,String> payResult) {
            super.onPostExecute(payResult);

            // Starts at 0 so a null result map falls to the default branch and counts as a failed
            // payment.
            int resultStatus = 0;
            if (payResult != null) {
                resultStatus = Integer.parseInt(payResult.get("resultStatus"));
            }

            // 9000 opens the result screen with true, and 6001 is treated as a cancel that only
            // toasts. Any other code, e.g. the 0 above, opens the result screen with false.
            switch (resultStatus) {
                case 9000:
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("result",true);
                    changeView(PayResultActivity.class,bundle,true);
                    break;
                case 6001:
                    showToast("取消支付!");
                    break;
                default:
                    Bundle bun = new Bundle();
                    bun.putBoolean("result",false);
                    changeView(PayResultActivity.class,bun,true);
                    break;
            }
        }
    }
}
