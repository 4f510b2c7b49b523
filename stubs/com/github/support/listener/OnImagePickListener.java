// Stand-in for the com.github.support library (not served by any registry): receives the picture that ImagePicker made.
package com.github.support.listener;

import android.graphics.Bitmap;

public class OnImagePickListener {

    public void onPickerResult(Bitmap bitmap, int requestCode) {
    }
}
