/*
 * Load engine for the image picker that shows a local file path in an ImageView through Picasso;
 * the path is read as a file, not as a URL.
 */
package com.garlaza.qingsu.util;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import io.valuesfeng.picker.engine.LoadEngine;

import java.io.File;

public class ImageEngine implements LoadEngine {

    @Override
    public void displayImage(String path, ImageView imageView) {
        Picasso.with(imageView.getContext()).load(new File(path)).into(imageView);
    }
}
