/*
 * Keeps the signed-in user's id, account, session, nickname and icon path both in fields and in a
 * SecuritySharedPreference store named "SecureUserInfo", so a new instance reloads what the last
 * login saved. The constructor reads each value with a null default. login writes all five values,
 * updateUserInfo writes only the nickname and icon path, and loginOut clears four of them. Each
 * write sets the fields first and then commits the editor, and the getters return the fields
 * without reading storage again.
 */
package com.ixretra.aircondition.common.app;

import android.content.Context;
import android.content.SharedPreferences.Editor;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.common.SecuritySharedPreference;

public class BLUserInfoUnits {
    private static final String key = AirApplication.deviceId + "YOUR_KEY_SUFFIX";

    private SecuritySharedPreference mSecuritySharedPreference;
    private String userid;
    private String account;
    private String loginsession;
    private String nickname;
    private String iconpath;

    public BLUserInfoUnits(Context context) {
        mSecuritySharedPreference = new SecuritySharedPreference(context, "SecureUserInfo", Context.MODE_PRIVATE);
        // A missing key loads as null, so every getter can return null until login has run once on
        // this device.
        userid = mSecuritySharedPreference.getString("userid", null);
        loginsession = mSecuritySharedPreference.getString("loginsession", null);
        account = mSecuritySharedPreference.getString("account", null);
        nickname = mSecuritySharedPreference.getString("nickname", null);
        iconpath = mSecuritySharedPreference.getString("iconpath", null);
    }

    /**
     * All five values are overwritten together, including with null if a caller passes null, so a
     * partial login replaces the whole stored record.
     */
    public void login(String userid, String account, String loginsession, String nickname, String iconpath) {
        this.userid = userid;
        this.account = account;
        this.loginsession = loginsession;
        this.nickname = nickname;
        this.iconpath = iconpath;
        Editor edit = mSecuritySharedPreference.edit();
        edit.putString("userid", userid);
        edit.putString("account", account);
        edit.putString("loginsession", loginsession);
        edit.putString("nickname", nickname);
        edit.putString("iconpath", iconpath);
        edit.commit();
    }
    /**
     * The account field and its stored value are left untouched, so getAccount still returns the
     * last account after logout while the other four getters return null.
     */
    public void loginOut() {
        userid = null;
        loginsession = null;
        nickname = null;
        iconpath = null;
        Editor edit = mSecuritySharedPreference.edit();
        edit.putString("userid", null);
        edit.putString("loginsession", null);
        edit.putString("nickname", null);
        edit.putString("iconpath", null);
        edit.commit();
    }

    /**
     * Only nickname and icon path change; userid, account and session keep their values, so the
     * stored login stays in place.
     */
    public void updateUserInfo(String nickname, String iconpath) {
        this.nickname = nickname;
        this.iconpath = iconpath;
        Editor edit = mSecuritySharedPreference.edit();
        edit.putString("nickname", nickname);
        edit.putString("iconpath", iconpath);
        edit.commit();
    }

    public void updatePassword(String password) {
    }

    public String getUserid() {
        return userid;
    }

    public String getAccount() {
        return account;
    }

    public String getLoginsession() {
        return loginsession;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIconpath() {
        return iconpath;
    }
}
