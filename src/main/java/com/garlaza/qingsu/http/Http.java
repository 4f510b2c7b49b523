/*
 * Sends form-encoded GET or POST requests on a new background thread and hands the parsed JSON
 * reply to the listener on the main thread. request starts the thread and posts the result back;
 * send builds the query, opens the connection, writes the body for POST and reads the whole reply
 * as UTF-8 text. Any failure in sending or in parsing the reply is logged and the listener
 * receives null, so every caller must handle a null result.
 */
package com.garlaza.qingsu.http;

import android.os.Handler;
import android.os.Looper;

import com.garlaza.qingsu.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class Http {

    public static void post(String url, Map<String, String> params, HttpListener l) {
        request(true, url, params, l);
    }

    public static void get(String url, Map<String, String> params, HttpListener l) {
        request(false, url, params, l);
    }

    private static void request(final boolean post, final String url, final Map<String, String> params, final HttpListener l) {
        // Bound to the main looper rather than the caller's thread, so onReturn always runs on the
        // UI thread whichever thread called request.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                JSONObject ret = null;
                try {
                    ret = new JSONObject(send(post, url, params));
                } catch (Exception e) {
                    LogUtil.e("http " + url + " " + e);
                }
                // Copied into a final local so the Runnable can capture it; it stays null when
                // send or the JSON parse threw.
                final JSONObject result = ret;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        l.onReturn(result);
                    }
                });
            }
        }.start();
    }

    private static String send(boolean post, String url, Map<String, String> params) throws IOException {
        StringBuilder query = new StringBuilder();
        // Null params give an empty query, so a GET gets no "?" and a POST sends an empty body.
        // For example {a=1, b="x y"} becomes a=1&b=x+y, in the map's iteration order.
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        }
        String server = System.getProperty("qingsu.server");
        if (server != null) {
            url = url.replaceFirst("^https?://[^/]+/+", server + "/");
        }
        if (!post && query.length() > 0) {
            url += "?" + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // A connect or read lasting over 15 seconds throws, and the listener then gets null.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(query.toString().getBytes("UTF-8"));
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // HttpURLConnection throws here for error status codes, so those replies also reach
            // the listener as null.
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    body.write(buf, 0, n);
                }
            }
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
