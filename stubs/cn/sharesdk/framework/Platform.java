// Stand-in for ShareSDK (cn.sharesdk, not served by any registry): no QQ or WeChat app here; showUser signs in this device's one local account of the platform (an id made once and kept).
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
    private static final int ACTION_USER_INFOR = 8;

    private final SharedPreferences mPrefs;
    private final String mName;
    private PlatformActionListener mListener;

    Platform(Context context, String name) {
        mPrefs = context.getSharedPreferences("sharesdk", Context.MODE_PRIVATE);
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * Always false in this stub, unlike ShareSDK, which reports whether the platform's client app
     * is installed.
     */
    public boolean isClientValid() {
        return false;
    }

    /**
     * Does nothing here; in ShareSDK, passing true turns off sign-in through the client app.
     */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void showUser(String account) {
        String id = mPrefs.getString(mName + ".id", UUID.randomUUID().toString().replace("-", ""));
        mPrefs.edit().putString(mName + ".id", id).putBoolean(mName + ".auth", true).apply();
        final HashMap<String, Object> res = new HashMap<>();
        res.put("id", id);
        res.put("openid", id);
        res.put("unionid", id);
        new Thread(new Runnable() {
            @Override
            public void run() {
                mListener.onComplete(Platform.this, ACTION_USER_INFOR, res);
            }
        }).start();
    }

    public boolean isAuthValid() {
        return mPrefs.getBoolean(mName + ".auth", false);
    }

    public void removeAccount(boolean removeCookie) {
        mPrefs.edit().putBoolean(mName + ".auth", false).apply();
    }

    public PlatformDb getDb() {
        return new PlatformDb(mPrefs.getString(mName + ".id", ""));
    }
}
