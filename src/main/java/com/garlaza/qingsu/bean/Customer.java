/*
 * Serializable guest record whose identity is its id alone. equals and hashCode ignore name, sex,
 * card and phone, so two objects with the same id count as one in sets and maps even when their
 * other fields differ.
 */
package com.garlaza.qingsu.bean;

import java.io.Serializable;

public class Customer implements Serializable {

    // 入住人结构：
    // customer-key:
    //
    //         id: 入住人ID
    // realname:
    // 入住人姓名
    // sex: 入住人性别(1男,0女)
    // sex_cn:
    // 性别(汉字)
    // cardtype: 证件类型(1 代表身份证，2 代表护照，3 其他证件)
    // cardnum: 证件号码
    // phone: 入住人手机
    //
    // 切记，customer属于嵌套数据，如果是返回customer可以用经过Gson对象，然后反序列化才会有对应的数据返回

    public String id;
    public String realname;
    public String sex;
    public String sex_cn;
    public String cardtype;
    public String cardnum;
    public String phone;

    @Override
    public String toString() {
        return "入住人：{" +
                "id='" + id + '\'' +
                ", realname='" + realname + '\'' +
                ", sex='" + sex + '\'' +
                ", sex_cn='" + sex_cn + '\'' +
                ", cardtype='" + cardtype + '\'' +
                ", cardnum='" + cardnum + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }

    /**
     * Requiring the exact same class through getClass means a subclass instance never equals a
     * Customer, which keeps equals symmetric.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Customer customer = (Customer) o;

        // A null id equals only another null id; for example, two guests built without ids compare
        // equal.
        if (id != null ? !id.equals(customer.id) : customer.id != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Returning 0 for a null id agrees with equals, since all null-id objects are equal and so
        // must share one hash.
        return id != null ? id.hashCode() : 0;
    }
}
