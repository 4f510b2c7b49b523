/*
 * Links one banner image to a listing through fang_id; the class has no methods and both fields
 * start null.
 */
package com.garlaza.qingsu.bean;

/**
 * 首页公寓推荐的Banner广告房源
 */

public class TopBannerBean {

  public String image;
  public String fang_id;
}
