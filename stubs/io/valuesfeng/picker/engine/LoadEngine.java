// Stand-in for valuesfeng's Android-ImagePicker (io.valuesfeng.picker, not served by any registry): the image loader handed to Picker.
package io.valuesfeng.picker.engine;

import android.widget.ImageView;

public interface LoadEngine {
    void displayImage(String path, ImageView imageView);
}
