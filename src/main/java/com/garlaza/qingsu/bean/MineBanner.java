/*
 * Serializable pair of an image and a url with no methods, so it prints with Object's default
 * toString.
 */
package com.garlaza.qingsu.bean;

import java.io.Serializable;

/**
 * 我的页面广告栏
 */

public class MineBanner implements Serializable {

  public String url;

  public String img;

}
