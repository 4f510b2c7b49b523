// Stand-in for valuesfeng's Android-ImagePicker (io.valuesfeng.picker, not served by any registry): asks the system for images; the system's picker shows them, so the engine and the camera switch go unused.
package io.valuesfeng.picker;

import android.app.Activity;
import android.content.Intent;

import io.valuesfeng.picker.engine.LoadEngine;

public class Picker {
    private final Activity mActivity;
    private int mCount;

    private Picker(Activity activity) {
        mActivity = activity;
    }

    public static Picker from(Activity activity) {
        return new Picker(activity);
    }

    public Picker count(int count) {
        mCount = count;
        return this;
    }

    public Picker enableCamera(boolean enableCamera) {
        return this;
    }

    public Picker setEngine(LoadEngine engine) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mCount > 1);
        mActivity.startActivityForResult(intent, requestCode);
    }
}
