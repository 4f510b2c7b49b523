/*
 * Serializable coupon record in which every field except is_enable is a String, amounts and
 * timestamps included, so callers must parse them before doing arithmetic or date comparisons.
 */
package com.garlaza.qingsu.bean;

import java.io.Serializable;

public class Coupon implements Serializable {

    // 优惠券结构：
    //
    // fulfilled: 使用条件
    // fulfilled_cn: 使用条件(中文)
    // derate: 减免金额
    // code: 优惠券码
    // get_time: 领取日期(时间戳)
    // lose_time: 失效日期(时间戳)
    // use_time: 使用时间(时间戳)
    // is_enable: 是否可用(0:不可用; 1:可用)
    // status_cn: 状态(中文标示)

    public String fulfilled;
    public String fulfilled_cn;
    public String derate;
    public String code;
    public String get_time;
    public String lose_time;
    public String use_time;
    /**
     * Being an int, is_enable reads 0 when never assigned, which the legend above treats as not
     * usable rather than unknown.
     */
    public int is_enable;
    public String status_cn;

    @Override
    public String toString() {
        // is_enable is printed without quotes because it is the only non-String field.
        return "Coupon{" +
                "fulfilled='" + fulfilled + '\'' +
                ", fulfilled_cn='" + fulfilled_cn + '\'' +
                ", derate='" + derate + '\'' +
                ", code='" + code + '\'' +
                ", get_time='" + get_time + '\'' +
                ", lose_time='" + lose_time + '\'' +
                ", use_time='" + use_time + '\'' +
                ", is_enable=" + is_enable +
                ", status_cn='" + status_cn + '\'' +
                '}';
    }
}
