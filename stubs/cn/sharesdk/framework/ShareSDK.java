// Stand-in for ShareSDK (cn.sharesdk, not served by any registry): hands out the sign-in platforms by name.
package cn.sharesdk.framework;

import com.mob.MobApplication;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(MobApplication.getContext(), name);
    }
}
