/*
 * Opens the system share chooser for a plain-text message, with title as the subject and title,
 * text and url on separate lines as the body.
 */
package com.garlaza.qingsu.util;

import android.content.Context;
import android.content.Intent;

public class UIUtil {

    public static void showShare(Context context, String title, String text, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + text + "\n" + url);
        context.startActivity(Intent.createChooser(intent, "分享"));
    }
}
