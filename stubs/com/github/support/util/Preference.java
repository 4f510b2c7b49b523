// Stand-in for the com.github.support library (not served by any registry): one SharedPreferences file for every Context.
package com.github.support.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference {

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("qingsu", Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key) {
        return get(context, key, "");
    }

    public static String get(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static int get(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void save(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void save(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void save(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
