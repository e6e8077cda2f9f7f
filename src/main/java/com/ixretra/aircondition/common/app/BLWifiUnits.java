package com.ixretra.aircondition.common.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixretra.aircondition.common.SecuritySharedPreference;

/**
 * The Wi-Fi network last given for a device to join, and the password given for each network,
 * kept encrypted in the "WifiInfo" file so the set-up screens fill them in again.
 */
public class BLWifiUnits {
    private static final String SSID = "ssid";
    private static final String PASSWORD_PREFIX = "password_";

    private SecuritySharedPreference mSharedPreference;
    private String ssid;

    public BLWifiUnits(Context context) {
        mSharedPreference = new SecuritySharedPreference(context, "WifiInfo", Context.MODE_PRIVATE);
        ssid = mSharedPreference.getString(SSID, "");
    }

    /** Makes ssid the last network and pwd its password. */
    public void saveWiFiInfo(String ssid, String pwd) {
        this.ssid = ssid;
        SharedPreferences.Editor edit = mSharedPreference.edit();
        edit.putString(SSID, ssid);
        edit.putString(PASSWORD_PREFIX + ssid, pwd);
        edit.commit();
    }

    /** The last network; "" when none was saved. */
    public String getSsid() {
        return ssid;
    }

    /** The password saved for the last network; "" when none was saved. */
    public String getPassword() {
        return mSharedPreference.getString(PASSWORD_PREFIX + ssid, "");
    }
}
