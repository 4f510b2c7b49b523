/*
 * Holds an id plus a full-size and a thumbnail image string as public Strings; toString writes all
 * three in quotes, so a missing value shows as 'null'.
 */
package com.garlaza.qingsu.bean;

public class Banner {

    public String id; //id
    public String image_b; //APP公寓详细页幻灯片(全尺寸)
    public String image_b_thumb; // APP公寓详细页幻灯片(缩略图)

    @Override
    public String toString() {
        return "Banner{" +
                "id='" + id + '\'' +
                ", image_b='" + image_b + '\'' +
                ", image_b_thumb='" + image_b_thumb + '\'' +
                '}';
    }
}
