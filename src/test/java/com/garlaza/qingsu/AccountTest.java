/*
 * Drives the login, registration, password reset and third-party login screens through their
 * fields and buttons and checks the toasts, the started activities and the saved login state,
 * using helpers inherited from AppTestBase. Each test taps views by their visible text, types into
 * fields by id, and fills verification codes from server.code for the given phone and purpose.
 * Where an account changes, the test also calls the server directly, for example logging in with
 * the new password, so success is proven beyond the UI.
 */
package com.garlaza.qingsu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garlaza.qingsu.bean.User;
import com.garlaza.qingsu.ui.LoginActivity;
import com.garlaza.qingsu.ui.RegisterActivity;
import com.garlaza.qingsu.ui.person.ModifyPassActivity;
import com.garlaza.qingsu.ui.person.ThridBindPhoneActivity;
import com.github.support.util.Preference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in (and auto-login), reset the password, third-party login. */
public class AccountTest extends AppTestBase {

    @Test
    public void register() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        tap(login, "注册");
        RegisterActivity reg = open(RegisterActivity.class);
        String phone = newPhone();
        // Requesting a code before any phone is typed must be rejected.
        tap(reg, "获取验证码");
        assertEquals("请输入合法的手机号码", toast());
        type(reg, R.id.et_input_phone, phone);
        tap(reg, "获取验证码");
        assertEquals("验证码已发送", toast());
        // After a code is sent, the code button turns into a 60-second countdown.
        assertEquals("60s", text(reg.getWindow().getDecorView(), R.id.tv_code));
        tap(reg, "下一步");
        assertEquals("请输入验证码", toast());
        type(reg, R.id.et_code, server.code(phone, "注册"));
        tap(reg, "下一步");
        // A correct code reveals ll_second, the step where the password is set.
        assertEquals(View.VISIBLE, reg.findViewById(R.id.ll_second).getVisibility());
        tap(reg, "完成");
        assertEquals("请输入密码", toast());
        type(reg, R.id.et_passwrod, "abc123");
        // A confirmation one character short must be rejected.
        type(reg, R.id.et_confirm_passwrod, "abc12");
        tap(reg, "完成");
        assertEquals("两次密码输入不一致", toast());
        type(reg, R.id.et_confirm_passwrod, "abc123");
        tap(reg, "完成");
        confirm("注册成功");
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(reg.isFinishing());
        // Proves the account exists on the server by logging in directly with the new password.
        assertEquals("success", call("login.php", params("account", phone, "password", "abc123")).getString("result"));
    }

    @Test
    public void loginAndAutoLogin() throws Exception {
        // Clearing the user logged in by the base helper forces the manual login path.
        User user = login();
        app().setUser(null);
        LoginActivity login = start(LoginActivity.class, null);
        tap(login, "登录");
        assertEquals("请输入合法的手机号码", toast());
        type(login, R.id.et_phone, user.phone);
        tap(login, "登录");
        assertEquals("请输入密码", toast());
        // A wrong password reaches the server and must show its error toast.
        type(login, R.id.et_passwrod, "654321");
        tap(login, "登录");
        assertEquals("账号或密码错误", toast());
        type(login, R.id.et_passwrod, "123456");
        tap(login, "登录");
        assertEquals("登录成功", toast());
        assertTrue(login.isFinishing());
        assertEquals(user.token, app().getLoginUser().token);

        // Clears the user again so the MainActivity start can only log in from saved state;
        // waitFor polls until that happens.
        app().setUser(null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return app().isLogin();
            }
        });
        assertEquals(user.token, app().getLoginUser().token);
        main.destroy();
    }

    @Test
    public void signInAndRegistrationGoOverHttps() throws Exception {
        Preference.save(app(), "tag_lostlogin", 100);
        Preference.save(app(), "tag_username", "13900000001");
        Preference.save(app(), "tag_password", "123456");
        // Every request made by login, registration and the MainActivity start inside the lambda
        // must report only the https scheme.
        assertEquals("[https]", schemes(() -> {
            LoginActivity login = start(LoginActivity.class, null);
            type(login, R.id.et_phone, "13900000001");
            type(login, R.id.et_passwrod, "123456");
            tap(login, "登录");
            RegisterActivity reg = start(RegisterActivity.class, null);
            type(reg, R.id.et_input_phone, "13900000001");
            type(reg, R.id.et_code, "123456");
            tap(reg, "下一步");
            type(reg, R.id.et_passwrod, "123456");
            type(reg, R.id.et_confirm_passwrod, "123456");
            tap(reg, "完成");
            Robolectric.buildActivity(MainActivity.class).setup().destroy();
            return null;
        }));
    }

    @Test
    public void forgetPassword() throws Exception {
        User user = login();
        app().setUser(null);
        LoginActivity login = start(LoginActivity.class, null);
        tap(login, "忘记密码");
        // Choosing to reset the password closes the login screen as it opens the reset screen.
        assertTrue(login.isFinishing());
        ModifyPassActivity reset = open(ModifyPassActivity.class);
        type(reset, R.id.et_phone, user.phone);
        tap(reset, "获取验证码");
        assertEquals("验证码已发送", toast());
        // The code is requested for a different purpose than registration, so the purpose passed
        // to server.code must match the screen.
        type(reset, R.id.et_code, server.code(user.phone, "找回密码"));
        type(reset, R.id.et_passwrod, "new456");
        tap(reset, "确定");
        confirm("修改密码成功");
        assertTrue(reset.isFinishing());
        assertEquals("success", call("login.php", params("account", user.phone, "password", "new456")).getString("result"));
    }

    @Test
    public void thirdPartyLogin() throws Exception {
        final LoginActivity login = start(LoginActivity.class, null);
        // Without the QQ or WeChat clients installed those buttons only toast, while Weibo goes on
        // to the phone binding screen.
        tap(login, "QQ");
        assertEquals("请先安装QQ客户端！", toast());
        tap(login, "微信");
        assertEquals("请先安装微信客户端！", toast());
        tap(login, "微博");
        // The Weibo step ends asynchronously, so the test polls until login has started an
        // activity for result.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(login).peekNextStartedActivityForResult() != null;
            }
        });
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals("sina", intent.getBundleExtra("bundle").getString("l_type"));
        ThridBindPhoneActivity bind = Robolectric.buildActivity(ThridBindPhoneActivity.class, intent).setup().get();
        String phone = newPhone();
        type(bind, R.id.et_phone, phone);
        tap(bind, "获取验证码");
        type(bind, R.id.et_code, server.code(phone, "绑定手机"));
        tap(bind, "确定");
        confirm("绑定成功");
        // 300 is the result code the bind screen must return; feeding it back to login completes
        // the sign-in.
        assertEquals(300, shadowOf(bind).getResultCode());
        shadowOf(login).receiveResult(intent, 300, shadowOf(bind).getResultIntent());
        settle();
        assertEquals("登录成功", toast());
        assertTrue(login.isFinishing());
        assertEquals(phone, app().getLoginUser().phone);
        // After a third-party login the saved tag_lostlogin must be 200.
        assertEquals(200, Preference.get(login, "tag_lostlogin", 0));
    }

    /**
     * Takes the next activity the previous screen started, checks it is cls, builds it from that
     * same intent so its extras carry over, and lets pending work settle before returning it.
     */
    private <T extends Activity> T open(Class<T> cls) throws Exception {
        Intent intent = nextStarted();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }
}
