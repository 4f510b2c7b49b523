/*
 * Single-method callback that is handed a JSONObject result through onReturn.
 */
package com.garlaza.qingsu.http;

import org.json.JSONObject;

public interface HttpListener {
    void onReturn(JSONObject ret);
}
