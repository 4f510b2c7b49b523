/*
 * Pays a fresh one-night order for house 3 through Alipay and WeChat, and checks leaving the pay
 * screen before paying. openPay books the order and keeps user, orderid, controller and pay in
 * fields that the tests and result() read. The @After hook destroys the controller each test
 * created. Payment outcomes are read from the PayResultActivity that the pay screen starts.
 */
package com.garlaza.qingsu.ui.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.garlaza.qingsu.AppTestBase;
import com.garlaza.qingsu.MainActivity;
import com.garlaza.qingsu.R;
import com.garlaza.qingsu.bean.User;
import com.garlaza.qingsu.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pay a new order: Alipay cancelled or answering unpaid, WeChat's answer, leaving the pay screen. */
public class OrderPayTest extends AppTestBase {
    private User user;
    private String orderid;
    private ActivityController<OrderPayActivity> controller;
    private OrderPayActivity pay;

    private void openPay() throws Exception {
        user = login();
        String cid = call("addcustomer.php", params("token", user.token, "realname", "李四", "sex", "1",
                "cardtype", "身份证", "cardnum", "310101199001011234", "phone", "13800000001")).getString("id");
        // Takes the first day from 60 days ahead that has no booking on the house and books that
        // single night; the pay screen must show ￥338 for it.
        LocalDate d = LocalDate.now().plusDays(60);
        while (call("order_days.php", params("id", "3")).toString().contains(d.toString())) {
            d = d.plusDays(1);
        }
        orderid = call("addorder.php", params("token", user.token, "id", "3", "startday", d.toString(),
                "endday", d.plusDays(1).toString(), "users", cid)).getString("orderid");
        Bundle b = new Bundle();
        b.putString("orderid", orderid);
        // The order id travels inside a Bundle extra named bundle, which is how the pay screen is
        // started here.
        controller = Robolectric.buildActivity(OrderPayActivity.class,
                new Intent(app(), OrderPayActivity.class).putExtra("bundle", b)).setup();
        pay = controller.get();
        settle();
        assertEquals("￥338", text(pay.getWindow().getDecorView(), R.id.tv_price));
    }

    @After
    public void close() {
        // Destroys whichever controller the test built, including the one created inside the https
        // lambda.
        controller.destroy();
    }

    @Test
    public void alipayAnswersUnpaid() throws Exception {
        openPay();
        // With status 6001 the tap only shows 取消支付! and leaves the screen open. The finally block
        // restores 4000 even when the wait fails, because the status is set through a static call.
        PayTask.setResultStatus("6001");
        try {
            tap(pay, "支付宝支付");
            waitFor(() -> "取消支付!".equals(toast()));
        } finally {
            PayTask.setResultStatus("4000");
        }
        assertFalse(pay.isFinishing());
        // With 4000 the screen finishes and starts a failed result page that shows tv_phone. The
        // server still reports the order at status 0.
        tap(pay, "支付宝支付");
        waitFor(pay::isFinishing);
        View result = result(false);
        assertEquals("支付失败", text(result, R.id.tv_status));
        assertEquals(View.VISIBLE, result.findViewById(R.id.tv_phone).getVisibility());
        assertEquals(0, call("getorder_id.php", params("token", user.token, "id", orderid))
                .getJSONObject("orderinfo").getInt("status"));
    }

    @Test
    public void wechatAnswerAndLeaving() throws Exception {
        openPay();
        // Pressing back on an unpaid order asks for confirmation; accepting starts MainActivity.
        pay.findViewById(R.id.iv_back).performClick();
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("当前未完成支付，确定取消支付吗?", text(tip.getWindow().getDecorView(), android.R.id.message));
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(MainActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());

        tap(pay, "微信支付");
        // Builds a WeChat pay answer with errCode 0 and sends it through the SDK's message channel
        // to WXPayEntryActivity. The intent this starts gets the token extra added before the
        // entry activity is built. The pay screen must then finish with a success result and a
        // hidden tv_phone.
        PayResp resp = new PayResp();
        resp.errCode = 0;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        assertTrue(MMessageActV2.send(app(), args));
        Intent wx = nextStarted().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup();
        assertTrue(pay.isFinishing());
        View result = result(true);
        assertEquals("支付成功", text(result, R.id.tv_status));
        assertEquals(View.GONE, result.findViewById(R.id.tv_phone).getVisibility());
    }

    @Test
    public void paymentGoesOverHttps() throws Exception {
        user = new User();
        user.token = "t";
        app().setUser(user);
        Bundle b = new Bundle();
        b.putString("orderid", "1");
        // The same bundle carries an Order with id 1 and is used for both OrderPayActivity and
        // OrderAgainPayActivity. Both payment buttons on each screen are tapped inside schemes.
        com.garlaza.qingsu.bean.Order order = new com.garlaza.qingsu.bean.Order();
        order.id = "1";
        b.putSerializable("order", order);
        assertEquals("[https]", schemes(() -> {
            controller = Robolectric.buildActivity(OrderPayActivity.class,
                    new Intent(app(), OrderPayActivity.class).putExtra("bundle", b)).setup();
            pay = controller.get();
            tap(pay, "微信支付");
            tap(pay, "支付宝支付");
            OrderAgainPayActivity again = start(OrderAgainPayActivity.class, b);
            tap(again, "微信支付");
            tap(again, "支付宝支付");
            return null;
        }));
    }

    private View result(boolean success) {
        // Takes the activity the pay screen started, checks its bundle's result flag against
        // success, and returns the decor view of the PayResultActivity built from that intent.
        Intent i = shadowOf(pay).getNextStartedActivity();
        assertEquals(success, i.getBundleExtra("bundle").getBoolean("result"));
        return Robolectric.buildActivity(PayResultActivity.class, i).setup().get().getWindow().getDecorView();
    }
}
