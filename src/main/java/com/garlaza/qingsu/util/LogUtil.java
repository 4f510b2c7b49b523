/*
 * Writes error-level log messages under the fixed tag qingsu.
 */
package com.garlaza.qingsu.util;

import android.util.Log;

public class LogUtil {

    public static void e(String msg) {
        Log.e("qingsu", msg);
    }
}
