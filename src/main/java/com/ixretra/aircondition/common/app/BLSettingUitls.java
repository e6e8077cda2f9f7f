/*
 * Keeps app-wide flags and values in the private "eControlConfigFile" preferences, such as guide
 * and update-check switches, advert data, family and room choices and camera login state. Each
 * setter opens an editor, writes one or two entries and commits synchronously. Most getters read
 * the store on every call and fall back to a built-in default. Three values are handled
 * differently: the constructor loads the vibrate flag, the camera login flag and the city into
 * fields, and their getters return those fields, so they stay current only when changed through
 * this class.
 */
package com.ixretra.aircondition.common.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

public class BLSettingUitls {
    private static final String AD_INFO = "AD_INFO";
    private static final String CITY = "city";
    private static final String GESTURE_PASSWORD = "GESTURE_PASSWORD";
    private static final String RM_VIBRATE = "RM_VIBRATE";
    private static final String HIK_LOGIN = "HIK_LOGIN";
    private static final String HIK_LOGIN_TIME = "HIK_LOGIN_TIME";
    private static final String MS1_FW_VERSION = "MS1_FW_VERSION";
    private static final String USER_PEAK_TIME = "USER_PEAK_TIME";
    private static final String RM_GUIDE = "RM_GUIDE";
    public static final String GUIDE_CONFIG= "GUIDE_CONFIG";
    public static final String GUIDE_CONFIG_SP= "GUIDE_CONFIG_SP";
    public static final String GUIDE_CONFIG_COMMON= "GUIDE_CONFIG_COMMON";
    public static final String GUIDE_FAMILY_CREATE= "GUIDE_FAMILY_CREATE";
    public static final String GUIDE_ADD_CLASS= "GUIDE_ADD_CLASS";
    public static final String GUIDE_ADD_CLASS_LIST= "GUIDE_ADD_CLASS_LIST";
    public static final String GUIDE_ADD_CLASS_MORE= "GUIDE_ADD_CLASS_MORE";
    public static final String GUIDE_ADD_DEV_INFO_LIST= "GUIDE_ADD_DEV_INFO_LIST";
    public static final String GUIDE_HOME_ADD_DEV= "GUIDE_HOME_ADD_DEV";
    public static final String GUIDE_HOME_MODULE= "GUIDE_HOME_MODULE";

    private SharedPreferences mConfigPreferences;
    private boolean rmIsVibrate;
    private boolean hikIsLogin;
    private String city = "";

    public BLSettingUitls(Context cxt) {
        // Mode 0 is Context.MODE_PRIVATE. The three cached values are read only here, so the
        // vibrate flag starts true and the camera login flag starts false when no entry exists.
        mConfigPreferences = cxt.getSharedPreferences("eControlConfigFile", 0);
        rmIsVibrate = mConfigPreferences.getBoolean(RM_VIBRATE, true);
        hikIsLogin = mConfigPreferences.getBoolean(HIK_LOGIN, false);
        city = mConfigPreferences.getString(CITY, "杭州");
    }

    /**
     * 是否检测最新App版本
     */
    private static final String AUTO_CHECK_APP_VERSION = "AUTO_CHECK_APP_VERSION";

    public boolean setAutCheckAppVersion(boolean autoCheckAppVersion) {
        SharedPreferences.Editor edit = mConfigPreferences.edit();
        edit.putBoolean(AUTO_CHECK_APP_VERSION, autoCheckAppVersion);
        // commit() writes synchronously and reports whether the write reached storage, and this
        // setter passes that result back to the caller.
        return edit.commit();
    }

    /**
     * 是否检测最新App版本
     */
    public boolean isAutoCheckAppVersion() {
        // Defaults to true, so update checks stay on until the flag is first saved as false.
        return mConfigPreferences.getBoolean(AUTO_CHECK_APP_VERSION, true);
    }

    /**
     * 用户引导页是否显示
     */
    private static final String SHOW_GUIDE_PAGE = "SHOW_GUIDE_PAGE";

    public boolean setShowGuidePage(boolean autoCheckAppVersion) {
        SharedPreferences.Editor edit = mConfigPreferences.edit();
        edit.putBoolean(SHOW_GUIDE_PAGE, autoCheckAppVersion);
        return edit.commit();
    }

    /**
     * 用户引导页
     */
    public synchronized boolean isShowGuidePage() {
        return mConfigPreferences.getBoolean(SHOW_GUIDE_PAGE, true);
    }

    /**
     * 是否初始化机顶盒列表索引
     */
    private static final String INIT_STBLIST_INDEX ="INIT_STBLIST_INDEX";

    public boolean setInitStbListIndex(boolean autoCheckAppVersion) {
        SharedPreferences.Editor edit = mConfigPreferences.edit();
        edit.putBoolean(INIT_STBLIST_INDEX, autoCheckAppVersion);
        return edit.commit();
    }

    /**
     * 是否初始化机顶盒列表索引
     */
    public synchronized boolean isInitStbListIndex() {
        return mConfigPreferences.getBoolean(INIT_STBLIST_INDEX, true);
    }


    /**
     * 保存和读取广告页的内容
     */

    // 广告数据
    public boolean setAdInfo(Object adInfo) {
        SharedPreferences.Editor edit = mConfigPreferences.edit();
        // The object is stored as a fastjson string, so getAdInfo must be given a class that this
        // JSON can be parsed into.
        edit.putString(AD_INFO, JSON.toJSONString(adInfo));
        return edit.commit();
    }

    public <T> T getAdInfo(Class<T> cla) {
        String adInfoStr = mConfigPreferences.getString(AD_INFO, null);
        // A missing entry (null) and an empty string both return null without attempting a parse.
        if (!TextUtils.isEmpty(adInfoStr)) {
            return JSON.parseObject(adInfoStr, cla);
        }
        return null;
    }

    /**
     * 获取应该显示哪一户的信息
     */
    public String getShowFamilyId(String key) {
        // getShowFamilyId is looked up by the uuid key and getShowRoomId by the family id,
        // matching the two entries that setShowFamilyId writes.
        return mConfigPreferences.getString(key, null);
    }

    /**
     * 获取应该显示此户下的哪个房间
     */
    public String getShowRoomId(String key) {
        return mConfigPreferences.getString(key, null);
    }

    /**
     * @param key
     *            键 uuid
     * @param familyId
     *            值 家庭id
     * @param roomId
     *            值 房间userid 或者 familyuserid
     */
    public boolean setShowFamilyId(String key, String familyId, String roomId) {
        // A null or empty key or family id writes nothing and returns false, while roomId may be
        // null.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(familyId))
            return false;
        SharedPreferences.Editor edit = mConfigPreferences.edit();
        // Two entries are chained: the key maps to the family id, and the family id becomes the
        // key for the room. Example: setShowFamilyId("u1", "f1", "r1") stores u1→f1 and f1→r1, so
        // getShowFamilyId("u1") gives "f1" and getShowRoomId("f1") gives "r1". Saving a second
        // uuid with the same family overwrites that family's room.
        edit.putString(key, familyId);
        edit.putString(familyId, roomId);
        return edit.commit();
    }

    /**
     * 手势密码
     */

    public String getGesturePassword() {
        return mConfigPreferences.getString(GESTURE_PASSWORD, null);
    }

    public boolean setGesturePassword(String gesturePassword) {
        SharedPreferences.Editor edit = mConfigPreferences.edit();
        edit.putString(GESTURE_PASSWORD, gesturePassword);
        return edit.commit();
    }

    /**
     * 存储IEMI
     */
    private static final String EMPTY_DEV_ID = "emptyDevId";
    public String getIemi() {
        return mConfigPreferences.getString(EMPTY_DEV_ID, null);
    }

    public void putIemi(String iemi) {
        SharedPreferences.Editor edit = mConfigPreferences.edit();
        edit.putString(EMPTY_DEV_ID, iemi);
        // The commit result is dropped here, unlike in the boolean-returning setters above.
        edit.commit();
    }


    private static final String CTRL_CENTRE_IS_LANDSCAPE = "ctrlCentreIsLandscape";

    /**
     * The getter and setter share this name and differ only by the parameter. With no saved entry
     * the getter returns false.
     */
    public boolean ctrlCentreIsLandscape() {
        return mConfigPreferences.getBoolean(CTRL_CENTRE_IS_LANDSCAPE, false);
    }

    public void ctrlCentreIsLandscape(boolean isLandscape) {
        SharedPreferences.Editor edit = mConfigPreferences.edit();
        edit.putBoolean(CTRL_CENTRE_IS_LANDSCAPE, isLandscape);
        edit.commit();
    }

    public boolean rmIsVibrate() {
        return rmIsVibrate;
    }

    public void setRmVibrate(boolean rmVibrate) {
        // The field is updated before the write, so rmIsVibrate() reflects the new value even if
        // the commit fails.
        this.rmIsVibrate = rmVibrate;
        SharedPreferences.Editor edit = mConfigPreferences.edit();
        edit.putBoolean(RM_VIBRATE, rmIsVibrate);
        edit.commit();
    }

    /**
     * 海康摄像头登录控制存储
     */

    public boolean hikLogin() {
        return hikIsLogin;
    }

    public void setHikLogin(boolean hikLogin) {
        this.hikIsLogin = hikLogin;
        SharedPreferences.Editor edit = mConfigPreferences.edit();
        edit.putBoolean(HIK_LOGIN, hikIsLogin);
        edit.commit();
    }

    /**
     * 海康摄像头登录时间存储
     */

    public long hikLoginTime() {
        return mConfigPreferences.getLong(HIK_LOGIN_TIME, 0L);
    }

    public void setHikLoginTime(long hikLoginTime) {
        SharedPreferences.Editor edit = mConfigPreferences.edit();
        edit.putLong(HIK_LOGIN_TIME, hikLoginTime);
        edit.commit();
    }

    /**
     * 保存当前版本固件版本
     */

    public int ms1FwVersion(String familyId) {
        // The key is the prefix followed by the family id, so family "f1" reads
        // "MS1_FW_VERSIONf1". A null family id becomes the text "null" through string
        // concatenation. Returns 0 when nothing was saved.
        return mConfigPreferences.getInt(MS1_FW_VERSION + familyId, 0);
    }

    public void setMs1FwVersion(String familyId, int FwVersion) {
        SharedPreferences.Editor edit = mConfigPreferences.edit();
        edit.putInt(MS1_FW_VERSION + familyId, FwVersion);
        edit.commit();
    }

    /**
     * 遥控器引导界面
     */
    public boolean rmGuide() {
        // Stays true until rmGuideClose() is called once, and nothing here sets it back to true.
        return mConfigPreferences.getBoolean(RM_GUIDE, true);
    }

    public void rmGuideClose() {
        SharedPreferences.Editor edit = mConfigPreferences.edit();
        edit.putBoolean(RM_GUIDE, false);
        edit.commit();
    }

    /**
     * 创建家，添加设备，遥控器时候，通用引导界面，首次使用时显示
     */
    public boolean commonGuide(String key) {
        // A null or empty key is treated as never shown, so the guide is reported as due without
        // any lookup.
        if (key==null||key.equals("")) return true;
        return mConfigPreferences.getBoolean(key, true);
    }

    public void commonGuideClose(String key) {
        // Null or empty keys are ignored, so a guide with such a key can never be marked closed.
        if (key==null||key.equals("")) return ;
        SharedPreferences.Editor edit = mConfigPreferences.edit();
        edit.putBoolean(key, false);
        edit.commit();
    }

    public String getCity() {
        // Returns the cached value, which starts as the saved city or a fixed default when none
        // was saved.
        return city;
    }

    public void setCity(String city) {
        this.city = city;
        SharedPreferences.Editor edit = mConfigPreferences.edit();
        edit.putString(CITY, city);
        edit.commit();
    }
}
