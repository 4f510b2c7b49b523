package com.garlaza.qingsu.bean;

import com.garlaza.qingsu.util.LogUtil;

import java.io.Serializable;

public class RewordInfo implements Serializable {

  //fang_id: 房源id
  //id: 订单id
  //ordernum: 订单号
  //fang_title:  房源名称
  //fang_img: 房源缩略图(暂选中等尺寸图片)
  //fang_address: 房源地址
  //fang_jiage: 房源价格
  //stars: 评论星级
  //is_reword: 是否已评论(0:否;1:是)
  //is_reword_cn: 是否已评论(汉字)


  public String fang_id;
  public String id;
  public String ordernum;
  public String fang_title;
  public String fang_city;
  public String fang_block;
  public String fang_address;
  public String fang_jiage;
  public String fang_img;
  public String fang_img_thumb;
  public String stars;//评论星级
  public float starsValue;
  public int is_reword;
  public String is_reword_cn;

  public void setStars(String stars) {
    try {
      starsValue = Float.parseFloat(stars);
    } catch (Exception e) {
    }
    LogUtil.e("==>sta = " + starsValue);
  }
}
