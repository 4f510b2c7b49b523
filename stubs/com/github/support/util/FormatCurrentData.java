// Stand-in for the com.github.support library (not served by any registry): a Unix timestamp in seconds as relative text.
package com.github.support.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatCurrentData {

    public static String getTimeRange(String timeStamp) {
        long time = Long.parseLong(timeStamp) * 1000;
        long seconds = (System.currentTimeMillis() - time) / 1000;
        if (seconds < 60) {
            return "刚刚";
        }
        if (seconds < 3600) {
            return seconds / 60 + "分钟前";
        }
        if (seconds < 86400) {
            return seconds / 3600 + "小时前";
        }
        if (seconds < 86400 * 7) {
            return seconds / 86400 + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
