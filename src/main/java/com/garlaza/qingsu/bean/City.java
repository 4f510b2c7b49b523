/*
 * Pairs a city id with its title as two public Strings; toString exists only for readable output.
 */
package com.garlaza.qingsu.bean;

public class City {

    public String id; //id
    public String title; //城市中文名

    @Override
    public String toString() {
        return "City{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
