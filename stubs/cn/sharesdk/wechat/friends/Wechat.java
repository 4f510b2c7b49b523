// Stand-in for ShareSDK (cn.sharesdk, not served by any registry): the name of the WeChat platform.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
