/*
 * Amenity entry whose title and icon are declared in one statement as public Strings that start
 * null; toString shows both.
 */
package com.garlaza.qingsu.bean;

/**
 * 配套设施
 */
public class Peitao {

//    title: 配套名称
//    icon: 配套图标

    public String title, icon;

    @Override
    public String toString() {
        return "Peitao{" +
                "title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }
}
