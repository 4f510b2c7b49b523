// Stand-in for ShareSDK (cn.sharesdk, not served by any registry): the signed-in account of a platform.
package cn.sharesdk.framework;

public class PlatformDb {
    private final String mUserId;

    PlatformDb(String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }
}
