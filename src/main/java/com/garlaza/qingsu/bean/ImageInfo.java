/*
 * Titled image with full and thumbnail addresses as public Strings; toString quotes each value and
 * prints null for unset ones.
 */
package com.garlaza.qingsu.bean;

public class ImageInfo {
    public String title;
    public String image;
    public String image_thumb;

    @Override
    public String toString() {
        return "ImageInfo{" +
                "title='" + title + '\'' +
                ", image='" + image + '\'' +
                ", image_thumb='" + image_thumb + '\'' +
                '}';
    }
}
