/*
 * Logs a user in, seeds orders, favourites and coupons through direct server calls, then opens
 * each "mine" list activity to check its rows, its filter tabs and the screens its buttons open.
 * Lists are read through the ListView with id swipe_target. row(i) asks the adapter for a fresh
 * view on each call, so it reflects the adapter's current data whether or not the row is laid out.
 * tab() clicks a filter button and settles so the list reloads before the next check. Each test
 * assigns the user field first, because order() reads its token.
 */
package com.garlaza.qingsu.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garlaza.qingsu.AppTestBase;
import com.garlaza.qingsu.R;
import com.garlaza.qingsu.bean.User;
import com.garlaza.qingsu.ui.mine.CommentActivity;
import com.garlaza.qingsu.ui.mine.CouponListActivity;
import com.garlaza.qingsu.ui.order.OrderAgainPayActivity;
import com.garlaza.qingsu.ui.order.OrderConfirmActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders, my favourites, my reviews, my coupons. */
public class MineListsTest extends AppTestBase {
    private User user;

    /**
     * Creates a one-night order on house 3 for a new guest from addcustomer.php. The start day
     * begins 60 days ahead and moves forward one day while order_days.php's reply text contains
     * it; if that day appears, the next day is tried. The optional argument is a coupon code, and
     * an empty coupon is sent without it. Returns the server's orderid.
     */
    private String order(String... coupon) throws Exception {
        String cid = call("addcustomer.php", params("token", user.token, "realname", "李四", "sex", "1",
                "cardtype", "身份证", "cardnum", "310101199001011234", "phone", "13800000001")).getString("id");
        LocalDate d = LocalDate.now().plusDays(60);
        while (call("order_days.php", params("id", "3")).toString().contains(d.toString())) {
            d = d.plusDays(1);
        }
        return call("addorder.php", params("token", user.token, "id", "3", "startday", d.toString(),
                "endday", d.plusDays(1).toString(), "users", cid, "coupon", coupon.length > 0 ? coupon[0] : ""))
                .getString("orderid");
    }

    private ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.swipe_target);
    }

    private View row(Activity a, int i) {
        // A null convertView makes the adapter inflate and bind a new row for position i on every
        // call.
        return list(a).getAdapter().getView(i, null, list(a));
    }

    private void tab(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        settle();
    }

    @Test
    public void myListsGoOverHttps() throws Exception {
        // A user with a placeholder token is installed directly, without login(), so the
        // activities send their token-bearing requests; only their scheme is checked.
        user = new User();
        user.token = "t";
        app().setUser(user);
        assertEquals("[https]", schemes(() -> {
            for (Class<? extends Activity> c : java.util.Arrays.asList(MineOrderListActivity.class,
                    MineCollectListActivity.class, MineCommentListActivity.class, MessageActivity.class)) {
                start(c, null);
            }
            return null;
        }));
    }

    @Test
    public void myOrders() throws Exception {
        user = login();
        // Two orders are made and only the second is marked paid, so the default tab is expected
        // to list just the unpaid one.
        String unpaid = order();
        server.notifyPaid(order());
        MineOrderListActivity a = start(MineOrderListActivity.class, null);
        assertEquals(1, list(a).getCount());
        assertEquals("待付款", text(row(a, 0), R.id.status_cn));
        // Unpaid rows hide the controls that only paid orders show.
        assertEquals(View.GONE, row(a, 0).findViewById(R.id.ll_payed).getVisibility());

        row(a, 0).findViewById(R.id.tv_detail).performClick();
        // The detail screen is built from the intent the row's detail button started.
        OrderConfirmActivity detail = Robolectric.buildActivity(OrderConfirmActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        settle();
        View v = detail.getWindow().getDecorView();
        assertEquals("朱家角水乡院子", text(v, R.id.fang_title));
        assertEquals("￥338", text(v, R.id.tv_total));
        // The guest's phone is expected inside square brackets.
        assertEquals("[13800000001]", text(((LinearLayout) v.findViewById(R.id.ll_customers)).getChildAt(0), R.id.tv_phone));
        assertEquals(View.GONE, v.findViewById(R.id.btn_unfund).getVisibility());
        // Paying from the detail opens OrderAgainPayActivity, whose order number ends with the
        // unpaid order's id.
        detail.findViewById(R.id.btn_pay).performClick();
        Intent again = shadowOf(detail).getNextStartedActivity();
        View p = Robolectric.buildActivity(OrderAgainPayActivity.class, again).setup().get().getWindow().getDecorView();
        settle();
        assertTrue(text(p, R.id.tv_ordersn).endsWith(unpaid));
        assertEquals("朱家角水乡院子", text(p, R.id.title));
        assertEquals("￥338", text(p, R.id.tv_price));

        // The paid tab lists the other order. Its refund button asks for confirmation with the
        // service number and then starts a dial intent.
        tab(a, R.id.rb_payed);
        assertEquals(1, list(a).getCount());
        assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.ll_payed).getVisibility());
        row(a, 0).findViewById(R.id.tv_unfund).performClick();
        settle();
        confirm("退款请联系：4008200000");
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008200000", dial.getDataString());

        // Back on the unpaid tab, cancelling after confirmation empties the list, shows the empty
        // view, and removes the order from the server's unpay list.
        tab(a, R.id.rb_unpay);
        row(a, 0).findViewById(R.id.tv_cancel).performClick();
        confirm("您确定取消该订单吗?");
        assertEquals("取消成功", toast());
        assertEquals(0, list(a).getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_empty).getVisibility());
        assertFalse(call("getorder.php", params("token", user.token, "actions", "unpay")).toString().contains(unpaid));
    }

    @Test
    public void cancelFavourite() throws Exception {
        user = login();
        // Houses 1 and 2 are favourited, and the list is expected to hold two rows.
        call("addfavorite.php", params("token", user.token, "id", "1"));
        call("addfavorite.php", params("token", user.token, "id", "2"));
        MineCollectListActivity a = start(MineCollectListActivity.class, null);
        assertEquals(2, list(a).getCount());
        assertEquals("外滩江景loft", text(row(a, 0), R.id.fang_title));
        // Cancelling the first row after confirmation leaves one row on screen and one favourite
        // on the server.
        row(a, 0).findViewById(R.id.tv_cancel).performClick();
        confirm("确定取消该收藏吗?");
        assertEquals(1, list(a).getCount());
        assertEquals("武康路梧桐小洋房", text(row(a, 0), R.id.fang_title));
        assertEquals(1, call("getfavorite.php", params("token", user.token)).getJSONArray("fav_list").length());
    }

    @Test
    public void writeReview() throws Exception {
        user = login();
        // A paid order gives one row on the list of orders still awaiting a rating.
        server.notifyPaid(order());
        // The controller is kept so the list activity can be destroyed at the end. It stays alive
        // while CommentActivity runs, and it is expected to refresh once the rating is sent.
        ActivityController<MineCommentListActivity> c = Robolectric.buildActivity(MineCommentListActivity.class).setup();
        MineCommentListActivity a = c.get();
        settle();
        assertEquals(1, list(a).getCount());
        row(a, 0).findViewById(R.id.btn_reword).performClick();
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("朱家角水乡院子", text(comment.getWindow().getDecorView(), R.id.fang_title));
        // Sending with no text is refused with a prompt, and the activity stays open.
        tap(comment, "提交");
        assertEquals("请输入您的意见或建议！", toast());
        ((RatingBar) comment.findViewById(R.id.rbar)).setRating(4);
        ((TextView) comment.findViewById(R.id.et_content)).setText("干净安静");
        tap(comment, "提交");
        settle();
        confirm("点评成功");
        assertTrue(comment.isFinishing());
        assertEquals(0, list(a).getCount());
        // The rated order moves to the commented tab. There its button shows the done label, is
        // disabled, and the stars show the rating of 4 set above.
        tab(a, R.id.rb_commented);
        assertEquals(1, list(a).getCount());
        assertEquals("已点评", text(row(a, 0), R.id.btn_reword));
        assertFalse(row(a, 0).findViewById(R.id.btn_reword).isEnabled());
        assertEquals(4f, ((RatingBar) row(a, 0).findViewById(R.id.rb_star)).getRating(), 0);
        c.destroy();
    }

    @Test
    public void couponTabs() throws Exception {
        user = login();
        // The first unused coupon's code is spent on a new order, which is expected to move that
        // coupon to the used tab.
        order(call("user_coupon.php", params("token", user.token, "status", "0")).getJSONArray("info_list")
                .getJSONObject(0).getString("code"));
        CouponListActivity a = start(CouponListActivity.class, null);
        // The unused tab then lists two coupons, and their status view is in the selected state,
        // unlike used rows.
        assertEquals(2, list(a).getCount());
        assertTrue(row(a, 0).findViewById(R.id.tv_status).isSelected());
        tab(a, R.id.rb_used);
        assertEquals(1, list(a).getCount());
        assertEquals("无门槛减", text(row(a, 0), R.id.title));
        assertEquals("已使用", text(row(a, 0), R.id.tv_status));
        assertFalse(row(a, 0).findViewById(R.id.tv_status).isSelected());
        // No coupon has expired, so the outdate tab shows the empty view.
        tab(a, R.id.rb_outdate);
        assertEquals(0, list(a).getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_empty).getVisibility());
    }
}
