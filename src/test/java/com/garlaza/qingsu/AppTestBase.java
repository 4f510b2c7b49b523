/*
 * Shared base for the Robolectric tests. It keeps one ApiServer for the run and, before each test,
 * writes that server's URL into the qingsu.server system property. call posts a request and waits
 * for its reply, while waitFor and settle pump the main looper as background threads answer. find,
 * tap, click and confirm act on views and dialogs. answer and schemes change the property for one
 * test; startServer sets it back before the next test, and schemes also restores it itself in a
 * finally block.
 */
package com.garlaza.qingsu;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garlaza.qingsu.bean.User;
import com.garlaza.qingsu.http.Http;
import com.garlaza.qingsu.http.HttpListener;
import com.garlaza.qingsu.server.ApiServer;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the API server stand-in once, points Http at it, and waits for the app's requests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The reply of a server that cannot serve the request. */
    protected static final String BUSY = "{\"result\":\"fail\",\"msg\":\"系统繁忙\"}";
    /**
     * Static, so the first test starts it and later tests reuse it along with the accounts it
     * already holds.
     */
    protected static ApiServer server;
    /**
     * Counter for newPhone; because it is static, it keeps growing across tests.
     */
    private static int phones = 0;
    /**
     * Set only by answer. JUnit makes a new instance per test, so this holds at most the server
     * this test started.
     */
    private HttpServer answering;

    @Before
    public void startServer() {
        if (server == null) {
            server = ApiServer.start(0);
        }
        // Set on every test, which also undoes an earlier test's answer.
        System.setProperty("qingsu.server", server.url());
    }

    /** Lets ButterKnife enable clicks again, so that the next test's clicks are not swallowed. */
    @After
    public void idleLooper() {
        shadowOf(Looper.getMainLooper()).idle();
        // Stops the overriding server with no delay, so its port and thread do not outlive the
        // test.
        if (answering != null) {
            answering.stop(0);
        }
    }

    /** Points Http at a server that gives the reply to each request whose path ends with the path, and the rest to the stand-in. */
    protected void answer(final String path, String reply) throws IOException {
        final byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        // Loopback with port 0 binds a free port, and a backlog of 0 means the system default.
        answering = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        answering.createContext("/", ex -> {
            // Matches by suffix, so a path of "login.php" catches "/api/login.php". Every other
            // request goes to the shared server's handler, which writes and closes the exchange
            // itself.
            if (!ex.getRequestURI().getPath().endsWith(path)) {
                server.handle(ex);
                return;
            }
            // Sends a fixed-length header and then the body; close ends the exchange.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        answering.start();
        // The port is known only after binding, so the property is written after start.
        System.setProperty("qingsu.server", "http://127.0.0.1:" + answering.getAddress().getPort());
    }

    protected App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // The limit is ten seconds. The condition is checked after each idle and before the
        // timeout assert, so a condition that becomes true on the last pass still passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The short sleep lets request threads post their results to the main looper.
            Thread.sleep(20);
        }
    }

    /** Lets pending requests answer. */
    protected void settle() throws Exception {
        // The condition depends only on time, so settle always lasts about 600 ms and idles the
        // looper roughly every 20 ms.
        final long end = System.currentTimeMillis() + 600;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    protected JSONObject call(String path, Map<String, String> params) throws Exception {
        // A one-element array lets the anonymous listener store the reply. The wait ends on the
        // first non-null reply, or fails after ten seconds.
        final JSONObject[] ret = new JSONObject[1];
        Http.post("http://www.homestay.example/api/" + path, params, new HttpListener() {
            @Override
            public void onReturn(JSONObject r) {
                ret[0] = r;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ret[0] != null;
            }
        });
        return ret[0];
    }

    /**
     * Reads the arguments as key, value pairs: params("a", "1", "b", "2") gives {a=1, b=2}. An odd
     * count throws ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
     */
    protected static Map<String, String> params(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    protected String newPhone() {
        // The nanoTime remainder is multiplied by 100 and the counter is added. With phones at 1
        // and a remainder of 123456, this gives 13900000000 + 1 + 12345600 = 13912345601.
        return String.valueOf(13900000000L + (++phones) + System.nanoTime() % 1000000 * 100);
    }

    /** Registers a new account on the server and logs it in as the app does. */
    protected User login() throws Exception {
        String phone = newPhone();
        // The code must be sent first, because registration reads it back with server.code for the
        // same phone and action.
        call("sendcode.php", params("phone", phone, "action", "注册"));
        call("reg.php", params("account", phone, "v_code", server.code(phone, "注册"), "password1", "123456", "password2", "123456"));
        JSONObject ret = call("login.php", params("account", phone, "password", "123456"));
        // The reply carries the profile as a JSON string under userinfo, which fastjson parses
        // into the User bean.
        User user = JSON.parseObject(ret.getString("userinfo"), User.class);
        app().setUser(user);
        return user;
    }

    protected <T extends Activity> T start(Class<T> cls, Bundle bundle) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (bundle != null) {
            // The bundle travels under the extra key "bundle"; a null bundle adds no extra.
            intent.putExtra("bundle", bundle);
        }
        // setup runs create, start and resume; settle then lets the requests made on start answer.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        settle();
        return controller.get();
    }

    protected void click(Activity activity, int id) throws Exception {
        View view = activity.findViewById(id);
        // performClick returns true only when a click listener ran, so a view without one fails
        // here.
        assertTrue(view.performClick());
        settle();
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Clicks the view that the user sees labelled with the text. */
    protected void tap(Activity activity, String label) throws Exception {
        // find returns null when no view holds the label, and this line then throws
        // NullPointerException.
        assertTrue(find(activity.getWindow().getDecorView(), label).performClick());
        settle();
    }

    /** The clickable view holding the text. */
    private View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            // Walks up from the matching TextView itself to its nearest clickable ancestor. The
            // loop stops at the view whose parent is not a View, so the topmost view is never
            // returned.
            for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
                if (v.isClickable()) {
                    return v;
                }
            }
        }
        // If no clickable holder was found, the search goes on depth first through the children
        // and returns the first hit.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the steps against the app's own hosts, which answer nothing here, and returns the schemes that they asked for. */
    protected String schemes(Callable<?> steps) throws Exception {
        final TreeSet<String> schemes = new TreeSet<>();
        ProxySelector proxies = ProxySelector.getDefault();
        // The selector records each URI's scheme and then throws, so any connection that consults
        // the default selector fails without reaching the network.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                schemes.add(uri.getScheme());
                throw new IllegalArgumentException("offline");
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // The finally block restores both the selector and the property, even when a step throws.
        System.clearProperty("qingsu.server");
        try {
            steps.call();
            settle();
        } finally {
            ProxySelector.setDefault(proxies);
            System.setProperty("qingsu.server", server.url());
        }
        // The TreeSet keeps one copy of each scheme in sorted order, so the result reads like
        // "[http, https]".
        return schemes.toString();
    }

    /** Checks the message of the dialog shown last and presses its confirm button. */
    protected void confirm(String message) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must be a support AlertDialog, and its message sits in
        // android.R.id.message.
        assertEquals(message, text(dialog.getWindow().getDecorView(), android.R.id.message));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }
}
