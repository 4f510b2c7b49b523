/*
 * Tests the personal centre and its sub-screens, the message list and the guest chooser against
 * the shared server. Most tests log in a fresh account, drive a screen through tap, type, pick and
 * confirm, and then check two sides. One side is the record the server now holds, read back with
 * serverUser or guests; the other is the app's cached login user. row and pick reach list rows and
 * list-dialog items that tap cannot find by label.
 */
package com.garlaza.qingsu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garlaza.qingsu.bean.Customer;
import com.garlaza.qingsu.bean.User;
import com.garlaza.qingsu.ui.MessageActivity;
import com.garlaza.qingsu.ui.PersonalCenterActivity;
import com.garlaza.qingsu.ui.person.AboutActivity;
import com.garlaza.qingsu.ui.person.AddContactActivity;
import com.garlaza.qingsu.ui.person.BindThirdActivity;
import com.garlaza.qingsu.ui.person.ContactChoiceActivity;
import com.garlaza.qingsu.ui.person.ModifyNickActivity;
import com.garlaza.qingsu.ui.person.PersonalInfoActivity;
import com.garlaza.qingsu.ui.person.PhoneBindActivity;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.github.support.util.Preference;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal centre and its screens, the messages, the guest chooser. */
public class PersonTest extends AppTestBase {

    @Test
    public void personalCenter() throws Exception {
        User user = login();
        PersonalCenterActivity center = start(PersonalCenterActivity.class, null);
        // The centre shows the phone number of the account that login just created.
        assertEquals(user.phone, text(center.getWindow().getDecorView(), R.id.tv_phone));
        // Row labels and the screens they open are paired by index, and each tap must start the
        // screen at the same position.
        String[] rows = {"手机号", "个人信息", "常用入住人", "第三方绑定", "关于倾宿"};
        Class<?>[] screens = {PhoneBindActivity.class, PersonalInfoActivity.class, AddContactActivity.class,
                BindThirdActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(center, rows[i]);
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }

        tap(center, "头像");
        // The avatar row asks for a file with ACTION_GET_CONTENT through a request for a result.
        Intent pick = shadowOf(center).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A 300 by 200 PNG written to the cache folder is returned as the picked file's URI.
        File file = new File(center.getCacheDir(), "face.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Delivering the result starts the upload, and settle lets it answer before the success
        // dialog is confirmed.
        shadowOf(center).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
        confirm("提交成功");
        // A fresh login reads the stored avatar, which must differ from the one at login and must
        // match the cached user.
        String face = serverUser(user.phone).getString("userface");
        assertNotEquals(user.userface, face);
        assertEquals(face, app().getLoginUser().userface);

        tap(center, "退出登录");
        // Logging out asks for confirmation. Afterwards the app is logged out, the tag_lostlogin
        // preference holds 300 and the centre finishes.
        confirm("确定退出登录吗?");
        assertFalse(app().isLogin());
        assertEquals(300, Preference.get(center, "tag_lostlogin", 0));
        assertTrue(center.isFinishing());
    }

    @Test
    public void changePhone() throws Exception {
        User user = login();
        PhoneBindActivity bind = start(PhoneBindActivity.class, null);
        // Validation runs in order: an empty phone fails first, then a missing code, then a wrong
        // code.
        tap(bind, "确定");
        assertEquals("请输入合法的手机号码", toast());
        String phone = newPhone();
        type(bind, R.id.et_phone, phone);
        tap(bind, "确定");
        assertEquals("请填写验证码", toast());
        tap(bind, "获取验证码");
        // Requesting a code disables the code button.
        assertFalse(bind.findViewById(R.id.tv_code).isEnabled());
        type(bind, R.id.et_code, "0");
        tap(bind, "确定");
        assertEquals("验证码错误", toast());
        // The valid code is read from the server for this phone and the "绑定手机" action.
        type(bind, R.id.et_code, server.code(phone, "绑定手机"));
        tap(bind, "确定");
        confirm("绑定成功");
        assertTrue(bind.isFinishing());
        assertEquals(phone, app().getLoginUser().phone);
        // The same user id now comes back under the new phone, so the account itself was changed.
        assertEquals(user.id, serverUser(phone).getString("id"));
    }

    @Test
    public void personalInfo() throws Exception {
        User user = login();
        PersonalInfoActivity info = start(PersonalInfoActivity.class, null);
        tap(info, "性别");
        // pick(1) chooses the second entry of each list dialog, and the expected row below shows
        // these store sex 1 and card type 护照.
        pick(1);
        tap(info, "证件类型");
        pick(1);
        type(info, R.id.et_nickname, "小倾");
        type(info, R.id.et_name, "李四");
        type(info, R.id.et_cardNumber, "E1234567");
        tap(info, "保存");
        confirm("保存成功");
        assertTrue(info.isFinishing());
        JSONObject u = serverUser(user.phone);
        // The fields are joined into one string, so a single failure shows every stored field at
        // once.
        assertEquals("李四 小倾 1 护照 E1234567", u.getString("realname") + " " + u.getString("nickname") + " "
                + u.getString("sex") + " " + u.getString("cardtype") + " " + u.getString("cardNumber"));
        assertEquals("小倾", app().getLoginUser().nickname);
    }

    @Test
    public void nickname() throws Exception {
        User user = login();
        ModifyNickActivity nick = start(ModifyNickActivity.class, null);
        tap(nick, "确定");
        assertEquals("请输入昵称", toast());
        type(nick, R.id.et_nickname, "倾宿客");
        tap(nick, "确定");
        confirm("修改成功");
        assertTrue(nick.isFinishing());
        assertEquals("倾宿客", serverUser(user.phone).getString("nickname"));
        assertEquals("倾宿客", app().getLoginUser().nickname);
    }

    @Test
    public void guests() throws Exception {
        User user = login();
        AddContactActivity add = start(AddContactActivity.class, null);
        ListView list = (ListView) add.findViewById(R.id.mlist);
        tap(add, "添加入住人");
        // The add button opens a dialog, whose fields are filled directly and then saved.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_name)).setText("王五");
        dialog.findViewById(R.id.rb_man).performClick();
        ((TextView) dialog.findViewById(R.id.et_phone)).setText("13700000000");
        dialog.findViewById(R.id.rl_cardtype).performClick();
        // Item 0 of the card type list is stored as 身份证, as the assert below shows.
        pick(0);
        ((TextView) dialog.findViewById(R.id.et_cardNumber)).setText("310101199001011234");
        dialog.findViewById(R.id.btn_save).performClick();
        settle();
        JSONArray info = guests(user);
        assertEquals(1, info.length());
        assertEquals("王五 1 身份证", info.getJSONObject(0).getString("realname") + " "
                + info.getJSONObject(0).getString("sex") + " " + info.getJSONObject(0).getString("cardtype"));
        assertEquals("王五", text(row(list, 0), R.id.realname));

        // The row's edit control opens the dialog again, prefilled with the stored card number.
        row(list, 0).findViewById(R.id.rl_edit).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("310101199001011234", text(dialog.getWindow().getDecorView(), R.id.et_cardNumber));
        ((TextView) dialog.findViewById(R.id.et_name)).setText("王六");
        dialog.findViewById(R.id.btn_save).performClick();
        settle();
        assertEquals("王六", guests(user).getJSONObject(0).getString("realname"));
        assertEquals("王六", text(row(list, 0), R.id.realname));

        // Checking a row reveals the delete button; deleting then empties both the server's list
        // and the adapter.
        row(list, 0).findViewById(R.id.cb_check).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.btn_delete).getVisibility());
        click(add, R.id.btn_delete);
        assertEquals(0, guests(user).length());
        assertEquals(0, list.getAdapter().getCount());
    }

    /** A new guest needs its own sex; the chosen guest stays chosen while the list scrolls. */
    @Test
    public void guestChoicesHold() throws Exception {
        User user = login();
        // Twelve guests are added through the API, so the list has rows to scroll.
        for (int i = 0; i < 12; i++) {
            call("addcustomer.php", params("token", user.token, "realname", "客" + i, "sex", "1",
                    "cardtype", "护照", "cardnum", "G" + i, "phone", user.phone));
        }
        AddContactActivity add = start(AddContactActivity.class, null);
        ListView list = (ListView) add.findViewById(R.id.mlist);
        // Saving an existing guest first sets a sex in the editor, and the new-guest form that
        // follows must not carry that choice over.
        row(list, 0).findViewById(R.id.rl_edit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();
        settle();
        tap(add, "添加入住人");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_name)).setText("王五");
        ((TextView) dialog.findViewById(R.id.et_phone)).setText("13700000000");
        dialog.findViewById(R.id.rl_cardtype).performClick();
        pick(0);
        ((TextView) dialog.findViewById(R.id.et_cardNumber)).setText("1");
        dialog.findViewById(R.id.btn_save).performClick();
        settle();
        // With no sex chosen the form is refused, and the server still holds twelve guests.
        assertEquals("请选择性别", toast());
        assertEquals(12, guests(user).length());
        dialog.dismiss();

        // Checks the first row, scrolls to the end and back, and idles a second each time so the
        // list lays out again. The check must survive this.
        row(list, 0).findViewById(R.id.cb_check).performClick();
        list.setSelection(11);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, add.findViewById(R.id.btn_delete).getVisibility());
        click(add, R.id.btn_delete);
        // With the first guest deleted, 客1 now comes first.
        assertEquals("客1", guests(user).getJSONObject(0).getString("realname"));
    }

    @Test
    public void bindThird() throws Exception {
        final User user = login();
        final BindThirdActivity bind = start(BindThirdActivity.class, null);
        assertEquals("绑定", text(bind.getWindow().getDecorView(), R.id.tv_bind_sina));
        click(bind, R.id.rl_bind_sina);
        // Binding answers asynchronously, so the test waits until the label turns to 解绑.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "解绑".equals(text(bind.getWindow().getDecorView(), R.id.tv_bind_sina));
            }
        });
        assertEquals("绑定成功", toast());
        // The openid that ShareSDK stored for the platform must now log in as the same user, which
        // shows the server linked them.
        String openid = ShareSDK.getPlatform(SinaWeibo.NAME).getDb().getUserId();
        JSONObject ret = call("open_login.php", params("l_type", "sina", "openid", openid));
        assertEquals(user.id, ret.getJSONObject("userinfo").getString("id"));

        click(bind, R.id.rl_bind_sina);
        // Unbinding asks for confirmation. Afterwards the label returns to 绑定, and the server
        // reports the openid as unbound.
        confirm("确定解除新浪微博绑定吗?");
        assertEquals("解绑成功", toast());
        assertEquals("绑定", text(bind.getWindow().getDecorView(), R.id.tv_bind_sina));
        ret = call("open_login.php", params("l_type", "sina", "openid", openid));
        assertTrue(ret.getString("msg").contains("未绑定"));
    }

    @Test
    public void messages() throws Exception {
        User user = login();
        String guest = call("addcustomer.php", params("token", user.token, "realname", "赵六", "sex", "0",
                "cardtype", "身份证", "cardnum", "1", "phone", user.phone)).getString("id");
        // Years start at 2100 plus a nanoTime remainder below 5000, and each order takes the next
        // year, so the ten stays never share dates.
        long year = 2100 + System.nanoTime() % 5000;
        for (int i = 0; i < 10; i++) {
            call("addorder.php", params("token", user.token, "id", "1", "users", guest,
                    "startday", (year + i) + "-01-01", "endday", (year + i) + "-01-02"));
        }
        MessageActivity messages = start(MessageActivity.class, null);
        ListView list = (ListView) messages.findViewById(R.id.swipe_target);
        // The first load shows ten messages, and the empty hint stays hidden.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals(View.GONE, messages.findViewById(R.id.tv_empty).getVisibility());
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) messages.findViewById(R.id.swipeToLoadLayout);
        // Loading more adds one message to reach 11; a second load finds nothing new and says so
        // by toast.
        swipe.setLoadingMore(true);
        settle();
        assertEquals(11, list.getAdapter().getCount());
        swipe.setLoadingMore(true);
        settle();
        assertEquals("已全部加载完", toast());

        // Deleting the top row asks for confirmation and leaves ten in the adapter; with ten left,
        // the server's page 2 comes back empty.
        row(list, 0).findViewById(R.id.btn_delete).performClick();
        confirm("确定删除该消息吗?");
        assertEquals("删除成功", toast());
        assertEquals(10, list.getAdapter().getCount());
        JSONObject page2 = call("getmessage.php", params("token", user.token, "page", "2"));
        assertEquals(0, page2.getJSONArray("info_list").length());
    }

    @Test
    public void about() throws Exception {
        // No login is needed; only the version label is checked.
        AboutActivity about = start(AboutActivity.class, null);
        assertEquals("版本v1.0", text(about.getWindow().getDecorView(), R.id.tv_version));
    }

    @Test
    public void contactChoice() throws Exception {
        User user = login();
        Bundle bundle = new Bundle();
        // An empty contact list is passed, so no guest starts out chosen.
        bundle.putSerializable("contact", new ArrayList<Customer>());
        Intent intent = new Intent(app(), ContactChoiceActivity.class).putExtra("bundle", bundle);
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<ContactChoiceActivity> controller = Robolectric.buildActivity(ContactChoiceActivity.class, intent).setup();
        ContactChoiceActivity choice = controller.get();
        settle();
        // With no guests yet the empty hint shows, and its add button opens the guest screen.
        assertEquals(View.VISIBLE, choice.findViewById(R.id.tv_empty).getVisibility());
        tap(choice, "添加入住人");
        assertEquals(AddContactActivity.class.getName(), nextStarted().getComponent().getClassName());
        for (String name : new String[]{"甲", "乙"}) {
            call("addcustomer.php", params("token", user.token, "realname", name, "sex", "1",
                    "cardtype", "护照", "cardnum", "G1", "phone", user.phone));
        }
        // Pausing and resuming makes the screen load again, and it now finds the two guests added
        // through the API.
        controller.pause().resume();
        settle();
        assertEquals(View.VISIBLE, choice.findViewById(R.id.rl_info).getVisibility());
        ListView list = (ListView) choice.findViewById(R.id.mlist);
        assertEquals(2, list.getAdapter().getCount());
        tap(choice, "确定");
        // Confirming with nothing checked is refused.
        assertEquals("请至少选择一个入住人", toast());
        row(list, 1).findViewById(R.id.cb_check).performClick();
        tap(choice, "确定");
        // The result carries code 200 and, under "contact", only the checked second guest.
        assertEquals(200, shadowOf(choice).getResultCode());
        List<Customer> chosen = (List<Customer>) shadowOf(choice).getResultIntent().getSerializableExtra("contact");
        assertEquals("乙", chosen.get(0).realname);
        assertEquals(1, chosen.size());
        assertTrue(choice.isFinishing());
    }

    private JSONObject serverUser(String phone) throws Exception {
        // Logs in again with the fixed password to read the profile the server stores.
        return call("login.php", params("account", phone, "password", "123456")).getJSONObject("userinfo");
    }

    private JSONArray guests(User user) throws Exception {
        return call("getcustomer.php", params("token", user.token)).getJSONArray("info");
    }

    private View row(ListView list, int position) {
        // Turns an adapter position into a child index by subtracting the first visible position;
        // a row off screen gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private void pick(int item) throws Exception {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks the item in the latest list dialog with no row view, using the position as the id
        // too. settle lets any request the click starts answer.
        items.performItemClick(null, item, item);
        settle();
    }
}
