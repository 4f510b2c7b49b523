/*
 * Serializable login result holding profile fields and the login token, all as Strings. It defines
 * no equals or hashCode, so two instances compare by reference even when their ids match.
 */
package com.garlaza.qingsu.bean;

import java.io.Serializable;

/**
 * 用户登陆返回的封装
 */
public class User implements Serializable {

    // id: 用户id
    // phone: 手机号
    // nickname: 昵称
    // sex: 性别
    // sex_cn: 性别(中文)
    // userface: 头像
    // f_banner：背景封面
    // realname: 真实姓名
    // cardtype: 证件类型(1:身份证;2:护照;3:其他)
    // cardNumber:证件号码
    // token: 登录令牌

    public String id;
    public String phone;
    public String nickname;
    public String sex;
    public String sex_cn;
    public String userface;
    public String f_banner;
    public String realname;
    public String cardtype;
    /**
     * cardNumber uses camel case while the other fields are lowercase or use underscores, so
     * anything matching fields by name must use this exact spelling.
     */
    public String cardNumber;
    public String token;

    @Override
    public String toString() {
        // Writes all eleven fields, token and cardNumber included, in declaration order.
        return "User{" +
                "id='" + id + '\'' +
                ", phone='" + phone + '\'' +
                ", nickname='" + nickname + '\'' +
                ", sex='" + sex + '\'' +
                ", sex_cn='" + sex_cn + '\'' +
                ", userface='" + userface + '\'' +
                ", f_banner='" + f_banner + '\'' +
                ", realname='" + realname + '\'' +
                ", cardtype='" + cardtype + '\'' +
                ", cardNumber='" + cardNumber + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
