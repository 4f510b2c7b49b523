/*
 * Plain data holder for an activity entry tied to a city, with seven public String fields that
 * start as null and no logic beyond toString.
 */
package com.garlaza.qingsu.bean;

public class Active {

    public String id;
    public String webview;
    public String cityid;
    public String city_cn;
    public String title;
    public String image_s;
    public String image_b;

    @Override
    public String toString() {
        // Each value is concatenated inside quotes, so an unset field prints as 'null' instead of
        // throwing.
        return "Active{" +
                "id='" + id + '\'' +
                ", webview='" + webview + '\'' +
                ", cityid='" + cityid + '\'' +
                ", city_cn='" + city_cn + '\'' +
                ", title='" + title + '\'' +
                ", image_s='" + image_s + '\'' +
                ", image_b='" + image_b + '\'' +
                '}';
    }
}
