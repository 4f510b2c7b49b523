package com.garlaza.qingsu.bean;

import java.io.Serializable;

public class Order implements Serializable {

  //id: 订单id
  //ordernum: 订单号
  //startdate: 开始日期(时间戳)
  //enddate: 订单结束日期(时间戳)
  //valid: 有效时间
  //valid_cn: 有效时间(汉字)
  //status: 状态(0:未付款;1:付款;2:使用中;3:过期)
  //status_cn: 状态(中文)
  //fang_img: 房源封面主图
  //fang_title: 房源名称
  //fang_city: 所在城市
  //fang_block:所在街区
  //fang_address: 房源地址
  //fang_img_thumb:缩略图
  //total: 订单总额
  public String id;
  public String ordernum;
  public String startdate;
  public String enddate;

  public int valid;
  public String valid_cn;
  public int status;
  public String status_cn;

  public String fang_img;
  public String fang_img_thumb;
  public String fang_title;
  public String fang_city;
  public String fang_block;
  public String fang_address;

  public String total;

}
