/*
 * Favourited listing entry in which id and fang_id are separate fields, so the favourite record
 * and the listing it names carry different identifiers. Every field, price and time included, is a
 * String, and toString prints all ten in declaration order.
 */
package com.garlaza.qingsu.bean;

/**
 * 收藏的房源
 */
public class Fangyuan {

    public String id; //id
    public String fang_id; //房源id
    public String fav_time;//收藏时间
    public String fang_img;//房源封面图
    public String fang_img_thumb;//房源缩略图
    public String fang_title;//房源标题
    public String fang_city;//房源城市
    public String fang_block;//房源街区
    public String fang_jiage;//房源价格
    public String fang_address;//房源地址

    @Override
    public String toString() {
        return "Fangyuan{" +
                "id='" + id + '\'' +
                ", fang_id='" + fang_id + '\'' +
                ", fav_time='" + fav_time + '\'' +
                ", fang_img='" + fang_img + '\'' +
                ", fang_img_thumb='" + fang_img_thumb + '\'' +
                ", fang_title='" + fang_title + '\'' +
                ", fang_city='" + fang_city + '\'' +
                ", fang_block='" + fang_block + '\'' +
                ", fang_jiage='" + fang_jiage + '\'' +
                ", fang_address='" + fang_address + '\'' +
                '}';
    }
}
