/*
 * Walks the order form for house 5 against the server: the calendar screen for start and end days,
 * the guest dialog, the coupon list, and submission to the pay screen. Another user first books
 * two nights, so the calendar has a booked day to refuse. Afterwards the server is checked for the
 * used coupon and the new booked day. The calendar and coupon screens are built from the intent
 * the form started for a result, and their results are fed back into the form.
 */
package com.garlaza.qingsu.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlaza.qingsu.AppTestBase;
import com.garlaza.qingsu.R;
import com.garlaza.qingsu.adapter.CalendarAdapter;
import com.garlaza.qingsu.bean.User;
import com.garlaza.qingsu.ui.mine.CalandarActivity;
import com.garlaza.qingsu.ui.order.CouponUseListActivity;
import com.garlaza.qingsu.ui.order.OrderPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fill in an order (calendar, guest, coupon) and place it; the booked days and the total with a coupon. */
public class OrderWriteTest extends AppTestBase {

    @Test
    public void placeOrder() throws Exception {
        // Starts 40 days ahead and moves forward until none of b to b+3 appears among the house's
        // booked days, so the four nights used below are free at the outset.
        LocalDate b = LocalDate.now().plusDays(40);
        while (call("order_days.php", params("id", "5")).toString().matches("(?s).*(" + b + "|" + b.plusDays(1) + "|"
                + b.plusDays(2) + "|" + b.plusDays(3) + ").*")) {
            b = b.plusDays(1);
        }
        User other = login();
        String cid = call("addcustomer.php", params("token", other.token, "realname", "王五", "sex", "0",
                "cardtype", "护照", "cardnum", "E1234567", "phone", "13700000000")).getString("id");
        // Another user books b and b+1 (end day b+2). The calendar must therefore refuse b+1 while
        // b+2 stays open.
        call("addorder.php", params("token", other.token, "id", "5", "startday", b.toString(),
                "endday", b.plusDays(2).toString(), "users", cid));
        User user = login();
        Bundle bundle = new Bundle();
        bundle.putString("id", "5");
        bundle.putString("price", "358");
        bundle.putString("qingjie", "50");
        // content is HTML that the form renders as text, so the check compares the trimmed 入住须知.
        bundle.putString("content", "<p>入住须知</p>");
        OrderWriteActivity a = start(OrderWriteActivity.class, bundle);
        assertEquals("入住须知", text(a.getWindow().getDecorView(), R.id.tv_content).trim());
        // Submitting with nothing chosen stops at the first missing item, the start date.
        tap(a, "提交订单");
        assertEquals("请选择入住日期!", toast());

        a.findViewById(R.id.ll_start_date).performClick();
        CalandarActivity cal = calendar(a);
        // day reports whether the cell was enabled before the click. b+1 is booked, so its cell is
        // disabled and the click must not make it the selected date.
        assertFalse(day(cal, b.plusDays(1)));
        String picked = new SimpleDateFormat("yyyy-MM-dd").format(((CalendarAdapter) ((ListView) cal.findViewById(R.id.mlist))
                .getAdapter()).getSelectDate().getTime());
        assertNotEquals(b.plusDays(1).toString(), picked);
        // b+2 is free and becomes the start date.
        assertTrue(day(cal, b.plusDays(2)));
        confirm(a, cal);
        tap(a, "提交订单");
        assertEquals("请选择离开日期", toast());
        a.findViewById(R.id.ll_end_date).performClick();
        cal = calendar(a);
        // End day b+4 makes a two-night stay, b+2 and b+3. The expected 816.0 equals 2 * (358 +
        // 50).
        day(cal, b.plusDays(4));
        confirm(a, cal);
        assertEquals(b.plusDays(2).toString(), text(a.getWindow().getDecorView(), R.id.tv_in_date));
        assertEquals("￥816.0", text(a.getWindow().getDecorView(), R.id.tv_price));
        tap(a, "提交订单");
        assertEquals("请选择入住人", toast());
        // The guest dialog also checks the name first. Saving with name, sex, phone, the first
        // card type and a number adds the guest to the form's list already ticked.
        tap(a, "添加");
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入姓名", toast());
        ((TextView) d.findViewById(R.id.et_name)).setText("张三");
        d.findViewById(R.id.rb_man).performClick();
        ((TextView) d.findViewById(R.id.et_phone)).setText("13600000000");
        // The card-type row opens a list dialog, and item 0 is picked from it.
        d.findViewById(R.id.rl_cardtype).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ((TextView) d.findViewById(R.id.et_cardNumber)).setText("310101199001011234");
        d.findViewById(R.id.btn_save).performClick();
        settle();
        ListView guests = (ListView) a.findViewById(R.id.mlist);
        View row = guests.getAdapter().getView(0, null, guests);
        assertEquals("张三", text(row, R.id.tv_name));
        assertTrue(((CheckBox) row.findViewById(R.id.cb_check)).isChecked());

        // The coupon screen receives "358" as its total and offers two coupons. Row 1 is 满300减;
        // picking it returns 满300减50 to the form and lowers the price by 50, from 816.0 to 766.0.
        tap(a, "优惠券");
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("358", req.intent.getBundleExtra("bundle").getString("total"));
        CouponUseListActivity coupons = Robolectric.buildActivity(CouponUseListActivity.class, req.intent).setup().get();
        settle();
        ListView list = (ListView) coupons.findViewById(R.id.swipe_target);
        assertEquals(2, list.getCount());
        assertEquals("满300减", text(list.getAdapter().getView(1, null, list), R.id.title));
        list.performItemClick(null, 1, 1);
        shadowOf(a).receiveResult(req.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("满300减50", text(a.getWindow().getDecorView(), R.id.tv_coupon));
        assertEquals("￥766.0", text(a.getWindow().getDecorView(), R.id.tv_price));

        // Submitting now starts the pay screen and finishes the form. The pay screen shows the
        // same total without the decimal.
        tap(a, "提交订单");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        ActivityController<OrderPayActivity> pay = Robolectric.buildActivity(OrderPayActivity.class, next).setup();
        settle();
        assertEquals("￥766", text(pay.get().getWindow().getDecorView(), R.id.tv_price));
        // Once the pay screen is destroyed, the server must list one coupon at status 1 and
        // include b+3 among the house's booked days.
        pay.destroy();
        assertEquals(1, call("user_coupon.php", params("token", user.token, "status", "1")).getJSONArray("info_list").length());
        String days = call("order_days.php", params("id", "5")).toString();
        assertTrue(days.contains(b.plusDays(3).toString()));
    }

    @Test
    public void orderFormGoesOverHttps() throws Exception {
        // A bare user holding token t is enough for the form's requests, which the assertion
        // expects to use only https.
        User u = new User();
        u.token = "t";
        app().setUser(u);
        Bundle bundle = new Bundle();
        bundle.putString("id", "5");
        bundle.putString("price", "358");
        bundle.putString("content", "");
        assertEquals("[https]", schemes(() -> start(OrderWriteActivity.class, bundle)));
    }

    private CalandarActivity calendar(Activity a) {
        // peek leaves the started intent in the queue and confirm later takes it, so each calendar
        // opening is consumed exactly once.
        Intent i = shadowOf(a).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CalandarActivity.class, i).setup().get();
    }

    /**
     * The month row counts from the current month, and the cell index puts Sunday first: ISO
     * weekday % 7 maps Monday 1 .. Sunday 7 to 1 .. 0. Example: a month starting on Wednesday (3)
     * puts day 20 at 3 + 20 - 1 = 22. The enabled state is read from a fresh cell view before the
     * click.
     */
    private boolean day(CalandarActivity cal, LocalDate d) {
        ListView months = (ListView) cal.findViewById(R.id.mlist);
        LocalDate now = LocalDate.now();
        int m = (d.getYear() - now.getYear()) * 12 + d.getMonthValue() - now.getMonthValue();
        GridView grid = (GridView) months.getAdapter().getView(m, null, months).findViewById(R.id.cgv_month);
        int pos = d.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + d.getDayOfMonth() - 1;
        boolean enabled = grid.getAdapter().getView(pos, null, grid).findViewById(R.id.tv_day).isEnabled();
        grid.performItemClick(null, pos, pos);
        return enabled;
    }

    private void confirm(Activity a, CalandarActivity cal) throws Exception {
        // Taps 確定 on the calendar, takes the pending started intent from the form and replays the
        // calendar's result into the form against it.
        tap(cal, "确定");
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(req.intent, shadowOf(cal).getResultCode(), shadowOf(cal).getResultIntent());
    }
}
