package com.garlaza.qingsu.bean;

/**
 * 事件管理
 */
public enum Event {

    EVT_WX_PAYCANCEL(10), // 微信支付取消
    EVT_WX_PAYFAIL(9), // 微信支付失败
    EVT_WX_PAYSUCCESS(8), // 微信支付成功
    EVT_UPDATE_COMMENT(7), // 更新评论
    EVT_PUBLISH_QUANZI(6), // 发表圈子
    EVT_ADDRESS(5), // 修改地址
    EVT_MODIFY_COVER(4), // 替换背景
    EVT_MODIFY_NICKNAME(3), // 替换昵称
    EVT_LOGINOUT(2), // 登出
    EVT_LOGIN(1), // 登录
    EVT_QUANZI(0); // 圈子

    public int event;

    Event(int event) {
        this.event = event;
    }
}
