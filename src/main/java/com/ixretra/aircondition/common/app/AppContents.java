/*
 * Holds process-wide static state: init builds a user-info object and a settings object from the
 * given Context and stores the default-charset bytes of a fixed string. Getters return whatever
 * was last set, so they yield null until init or the matching setter has run. Setters replace the
 * shared value without any check.
 */
package com.ixretra.aircondition.common.app;

import android.content.Context;

public class AppContents {
    private static BLUserInfoUint mUserInfo = null;
    private static BLSettingUitls mSettingInfo = null;
    private static byte[] mBroadlink;

    public static void init(Context context) {
        setUserInfo(new BLUserInfoUint(context));
        setSettingInfo(new BLSettingUitls(context));
        // The bytes come from String.getBytes() with no charset argument, so they follow the
        // platform default charset.
        setBL("BroadLink".getBytes());
    }

    public static BLUserInfoUint getUserInfo() {
        return mUserInfo;
    }

    public static void setUserInfo(BLUserInfoUint userInfo) {
        AppContents.mUserInfo = userInfo;
    }

    public static BLSettingUitls getSettingInfo() {
        return mSettingInfo;
    }

    public static void setSettingInfo(BLSettingUitls settingInfo) {
        mSettingInfo = settingInfo;
    }

    public static byte[] getBL() {
        return mBroadlink;
    }

    public static void setBL(byte[] bl) {
        AppContents.mBroadlink = bl;
    }
}
