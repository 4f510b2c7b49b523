/*
 * Application subclass that keeps the logged-in user as a fastjson string in preferences under one
 * key, and sets up the map SDK with BD09LL coordinates when the process starts.
 */
package com.garlaza.qingsu;

import android.text.TextUtils;

import com.garlaza.qingsu.bean.User;
import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.github.support.util.Preference;
import com.mob.MobApplication;

public class App extends MobApplication {
    private final static String TAG_USER="user";
  private  User user=null;
    /**
     * Re-reads and re-parses the stored string on every call; when it is empty, the in-memory
     * field is returned instead, and setUser keeps that field in step.
     */
    public User getLoginUser() {
        String str = Preference.get(getApplicationContext(),TAG_USER);
        if (!TextUtils.isEmpty(str)){
            user = JSON.parseObject(str,User.class);
        }
        return user;
    }

    public void setUser(User user) {

        if (user!=null) {
            String str = JSON.toJSONString(user);
            Preference.save(getApplicationContext(), TAG_USER, str);
        }else{
            Preference.save(getApplicationContext(), TAG_USER, "");
        }
        this.user = user;
    }

    public  boolean isLogin(){
        return getLoginUser()!=null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SDKInitializer.initialize(this);
        /**
         * 设置坐标类型：
         *  BD09LL	百度加密经纬度坐标：百度自主研发的LBS产品线均采用BD09坐标系统
         *  BD09	百度加密墨卡托坐标：百度城市级别或园区级别地图使用该坐标系
         *  GCJ02	国测局加密坐标：用于谷歌、高德等国内厂商地图使用
         */
        SDKInitializer.setCoordType(CoordType.BD09LL);

    }
}
