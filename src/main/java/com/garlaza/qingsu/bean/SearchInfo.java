package com.garlaza.qingsu.bean;

public class SearchInfo {

//    id: 房源ID,
//    title: 房源名称,
//    huxing: 户型
//    jp: 结构
//    lc:   楼层
//    zlc:  总楼层
//    city:  所在城市(城市id)
//    block:  所在街区
//    dizhi: 地址
//    jiage: 单价
//    zuiduoren: 最多住几人
//    leavecount: 评价数
//    starNum : 星级
//    l_img: 封面(中尺寸)
//    l_img_thumb: 封面(缩略图尺寸)

    public String id;
    public String title;
    public String huxing;
    public String jp;
    public String lc;
    public String zlc;
    public String city;
    public String block;
    public String dizhi;
    public String jiage;
    public String zuiduoren;
    public String leavecount;
    public String starNum;
    public String l_img;
    public String l_img_thumb;

    @Override
    public String toString() {
        return "SearchInfo{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", huxing='" + huxing + '\'' +
                ", jp='" + jp + '\'' +
                ", lc='" + lc + '\'' +
                ", zlc='" + zlc + '\'' +
                ", city='" + city + '\'' +
                ", block='" + block + '\'' +
                ", dizhi='" + dizhi + '\'' +
                ", jiage='" + jiage + '\'' +
                ", zuiduoren='" + zuiduoren + '\'' +
                ", leavecount='" + leavecount + '\'' +
                ", starNum='" + starNum + '\'' +
                ", l_img='" + l_img + '\'' +
                ", l_img_thumb='" + l_img_thumb + '\'' +
                '}';
    }
}
