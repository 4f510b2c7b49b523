// Stand-in for the com.github.support library (not served by any registry): picks one image from the system, crops it to the aspect and scales it to the output size.
package com.github.support.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.github.support.listener.OnImagePickListener;

import java.io.IOException;

public class ImagePicker {
    private final Activity mActivity;
    private OnImagePickListener mListener;
    private int mAspectX = 1;
    private int mAspectY = 1;
    private int mOutputX;
    private int mOutputY;
    private int mRequestCode;

    public ImagePicker(Activity activity) {
        mActivity = activity;
    }

    public void setPickerListener(OnImagePickListener listener) {
        mListener = listener;
    }

    public void setAspect(int aspectX, int aspectY) {
        mAspectX = aspectX;
        mAspectY = aspectY;
    }

    public void setOutput(int outputX, int outputY) {
        mOutputX = outputX;
        mOutputY = outputY;
    }

    public void show(int requestCode) {
        mRequestCode = requestCode;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || resultCode != Activity.RESULT_OK) {
            return;
        }
        Bitmap source;
        try {
            source = Util.getBitmapFormUri(mActivity, data.getData());
        } catch (IOException e) {
            return;
        }
        int height = Math.min(source.getHeight(), source.getWidth() * mAspectY / mAspectX);
        int width = height * mAspectX / mAspectY;
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        mListener.onPickerResult(Bitmap.createScaledBitmap(cropped, mOutputX, mOutputY, true), requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
