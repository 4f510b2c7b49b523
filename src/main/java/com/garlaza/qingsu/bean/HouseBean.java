/*
 * Serializable listing summary holding text, price, location, rating counts, four image variants
 * and landlord contact as seventeen Strings, plus an int favourite flag.
 */
package com.garlaza.qingsu.bean;

import java.io.Serializable;

public class HouseBean implements Serializable {

  /**
   * id:房源id
   * title:标题
   * abstract:摘要 注:(abstract是关键字,这里使用abstract_str做提醒)
   * price:价格
   * city:城市
   * block:街区
   * address:地址
   * leavecount:房源评论数
   * stars:房源星数
   * image_b:房源背景图
   * image_s:房源封面图
   * image_b_thumb:房源背景缩略图
   * image_s_thumb:房源封面缩略图
   * landlord_type:房东类别
   * landlord_name:房东名称
   * landlord_face:房东头像
   * hotline: 房东电话
   */

  public String id;
  public String title;
  public String abstract_str;
  public String price;
  public String city;
  public String block;
  public String address;
  public String leavecount;
  public String stars;
  public String image_b;
  public String image_s;
  public String image_b_thumb;
  public String image_s_thumb;
  public String landlord_type;
  public String landlord_name;
  public String landlord_face;
  public String hotline;

  /**
   * Unlike the String fields, which start null, this flag has a definite value before anything
   * assigns it.
   */
  public int is_favourite = 0;  //是否收藏,默认0
  @Override
  public String toString() {
    // is_favourite is left out of this output, so two objects that print the same may still differ
    // in that flag.
    return "HouseBean{" +
            "id='" + id + '\'' +
            ", title='" + title + '\'' +
            ", abstract_str='" + abstract_str + '\'' +
            ", price='" + price + '\'' +
            ", city='" + city + '\'' +
            ", block='" + block + '\'' +
            ", address='" + address + '\'' +
            ", leavecount='" + leavecount + '\'' +
            ", stars='" + stars + '\'' +
            ", image_b='" + image_b + '\'' +
            ", image_s='" + image_s + '\'' +
            ", image_b_thumb='" + image_b_thumb + '\'' +
            ", image_s_thumb='" + image_s_thumb + '\'' +
            ", landlord_type='" + landlord_type + '\'' +
            ", landlord_name='" + landlord_name + '\'' +
            ", landlord_face='" + landlord_face + '\'' +
            ", hotline='" + hotline + '\'' +
            '}';
  }
}
