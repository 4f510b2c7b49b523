/*
 * Story entry holding id, webview, city id, title, summary and four image variants, all as public
 * Strings with no logic besides toString.
 */
package com.garlaza.qingsu.bean;

public class Story {

    public String id; //id
    public String webview;
    /**
     * As in Active, the story points to its city by an id string rather than by a City object.
     */
    public String cityid;
    public String title; //故事标题
    public String abstract_str; //故事标题摘要 注:(abstract是关键字,这里使用abstract_str做提醒)
    public String image_b; //APP广告栏图(全尺寸)
    public String image_s; //APP广告栏图(缩略图)
    public String image_b_thumb; //APP广告栏图(缩略图二)
    public String image_s_thumb; //APP广告栏图(缩略图三)

    @Override
    public String toString() {
        // Lists all nine fields in declaration order, quoting each, so unset ones appear as
        // 'null'.
        return "Story{" +
                "id='" + id + '\'' +
                ", webview='" + webview + '\'' +
                ", cityid='" + cityid + '\'' +
                ", title='" + title + '\'' +
                ", abstract_str='" + abstract_str + '\'' +
                ", image_b='" + image_b + '\'' +
                ", image_s='" + image_s + '\'' +
                ", image_b_thumb='" + image_b_thumb + '\'' +
                ", image_s_thumb='" + image_s_thumb + '\'' +
                '}';
    }
}
