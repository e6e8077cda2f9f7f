/*
 * Stores the signed-in user's profile in the private "eControlUserInfoFile" preferences. Both the
 * entry names and the values pass through AesUtils with one key derived from
 * AirApplication.deviceId. The constructor reads and decrypts every entry into fields, and the
 * getters return those fields. Each setter, login and updateUserInfo write the encrypted value and
 * then update the field. loginOut blanks most entries and fields and also clears the gesture
 * password on the object returned by AppContents.getSettingInfo().
 */
package com.ixretra.aircondition.common.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.common.AesUtils;

public class BLUserInfoUint {
    private SharedPreferences mUserInfoPreferences;
    /**
     * Computed once, when the class is initialized, from whatever AirApplication.deviceId holds at
     * that moment. Later changes to the device id do not affect it.
     */
    private static final String key = AirApplication.deviceId + "YOUR_AES_KEY_SUFFIX";
    /**
     * The entry names are themselves passed through encrypt, so they must be built with the same
     * key as the values. All ten are fixed at class initialization.
     */
    private static final String USER_ID = AesUtils.encrypt(key, "user_id"),
    		USER_NAME = AesUtils.encrypt(key, "user_name"),
            USER_PASSWORD = AesUtils.encrypt(key, "user_password"), USER_NICKNAME = AesUtils.encrypt(key,
            "user_nickname"), USER_ICON = AesUtils.encrypt(key, "user_icon"), USER_SEX = AesUtils.encrypt(key, "user_sex"),
            USER_BIRTH = AesUtils.encrypt(key, "user_birth"), USER_SESSION = AesUtils.encrypt(key, "session"), USER_PWD = AesUtils
            .encrypt(key, "user_pwd"), PHONE_CODE = AesUtils.encrypt(key, "phone_code");

    private String userId, userName, userPassword, userNickName, userIcon, sex, birthday, session, pwdflag,countryCode;

    /**
     * All stored fields are loaded here. Sex, birthday, password flag and country code stay null
     * when nothing is stored, and their getters supply the fallbacks.
     */
    public BLUserInfoUint(Context context) {
        mUserInfoPreferences = context.getSharedPreferences("eControlUserInfoFile", 0);
        userId = AesUtils.decrypt(key, mUserInfoPreferences.getString(USER_ID, null));
        userName = AesUtils.decrypt(key, mUserInfoPreferences.getString(USER_NAME, null));
        userPassword = AesUtils.decrypt(key, mUserInfoPreferences.getString(USER_PASSWORD, null));
        userNickName = AesUtils.decrypt(key, mUserInfoPreferences.getString(USER_NICKNAME, null));
        userIcon = AesUtils.decrypt(key, mUserInfoPreferences.getString(USER_ICON, null));
        session = AesUtils.decrypt(key, mUserInfoPreferences.getString(USER_SESSION, null));
        sex = AesUtils.decrypt(key, mUserInfoPreferences.getString(USER_SEX, null));
        birthday = AesUtils.decrypt(key, mUserInfoPreferences.getString(USER_BIRTH, null));
        // loginOut saves this entry with putInt, and getString on an int entry throws
        // ClassCastException. After a logout, the next load therefore lands in the catch and
        // restores the flag as "-1", the same text loginOut leaves in memory.
        try {
            pwdflag = AesUtils.decrypt(key, mUserInfoPreferences.getString(USER_PWD, null));
        } catch (ClassCastException e) {
            pwdflag = -1 + "";
        }
        countryCode = AesUtils.decrypt(key, mUserInfoPreferences.getString(PHONE_CODE, null));
    }

    /**
     * Writes the nickname and icon in a single commit, combining what setUserNickName and
     * setUserIconPath do separately.
     */
    public void updateUserInfo(String nickName, String iconPath) {
        SharedPreferences.Editor edit = mUserInfoPreferences.edit();
        edit.putString(USER_NICKNAME, AesUtils.encrypt(key, nickName));
        edit.putString(USER_ICON, AesUtils.encrypt(key, iconPath));
        edit.commit();
        userNickName = nickName;
        userIcon = iconPath;
    }

    public void login(String userId, String userName, String userPassword, String nickName, String iconPath, String sex, String birthday,
                      String session, int pwdFlag) {
        // Delegates with a null country code, so getCountryCode() afterwards reports "+86".
        login(userId, userName, userPassword, nickName, iconPath, sex, birthday, session, pwdFlag, null);
    }

    public void login(String userId, String userName, String userPassword, String nickName, String iconPath, String sex, String birthday,
                      String session, int pwdFlag, String countryCode) {
        // Every value is encrypted before the editor opens, and all ten entries go into one
        // commit. The fields change only after that commit. The int flag is stored as text, so 1
        // becomes "1".
        String encUserId = AesUtils.encrypt(key, userId);
        String encUserName = AesUtils.encrypt(key, userName);
        String encUserPassword = AesUtils.encrypt(key, userPassword);
        String userNickName = AesUtils.encrypt(key, nickName);
        String userIcon = AesUtils.encrypt(key, iconPath);
        String userSex = AesUtils.encrypt(key, sex);
        String userBirth = AesUtils.encrypt(key, birthday);
        String userSession = AesUtils.encrypt(key, session);
        String userPWDFlag = AesUtils.encrypt(key, pwdFlag + "");
        String userCountryCode = AesUtils.encrypt(key, countryCode);
        SharedPreferences.Editor edit = mUserInfoPreferences.edit();
        edit.putString(USER_ID, encUserId);
        edit.putString(USER_NAME, encUserName);
        edit.putString(USER_PASSWORD, encUserPassword);
        edit.putString(USER_NICKNAME, userNickName);
        edit.putString(USER_ICON, userIcon);
        edit.putString(USER_SEX, userSex);
        edit.putString(USER_BIRTH, userBirth);
        edit.putString(USER_SESSION, userSession);
        edit.putString(USER_PWD, userPWDFlag);
        edit.putString(PHONE_CODE, userCountryCode);
        edit.commit();
        this.userId = userId;
        this.userName = userName;
        this.userPassword = userPassword;
        this.userNickName = nickName;
        this.userIcon = iconPath;
        this.sex = sex;
        this.birthday = birthday;
        this.session = session;
        this.pwdflag = pwdFlag + "";
        this.countryCode = countryCode;
    }

    public void loginOut() {
        SharedPreferences.Editor edit = mUserInfoPreferences.edit();
        // The user name entry is not cleared, here or in memory, so getUserName() still returns
        // the last name after logout.
        edit.putString(USER_ID, null);
        edit.putString(USER_PASSWORD, null);
        edit.putString(USER_NICKNAME, null);
        edit.putString(USER_ICON, null);
        edit.putString(USER_SEX, null);
        edit.putString(USER_BIRTH, null);
        edit.putString(USER_SESSION, null);
        // Stored as an int rather than an encrypted string; the constructor's ClassCastException
        // handling depends on this.
        edit.putInt(USER_PWD, -1);
        edit.putString(PHONE_CODE, null);
        edit.commit();
        userId = null;
        userPassword = null;
        userNickName = null;
        userIcon = null;
        sex = null;
        birthday = null;
        session = null;
        pwdflag = -1+"";
        countryCode = null;
        AppContents.getSettingInfo().setGesturePassword(null);
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public String getUserIconPath() {
        return userIcon;
    }

    public void setUserNickName(String nickName) {
        this.userNickName = nickName;
        SharedPreferences.Editor edit = mUserInfoPreferences.edit();
        edit.putString(USER_NICKNAME, AesUtils.encrypt(key, nickName));
        edit.commit();
    }

    public void setUserIconPath(String iconPath) {
        this.userIcon = iconPath;
        SharedPreferences.Editor edit = mUserInfoPreferences.edit();
        edit.putString(USER_ICON, AesUtils.encrypt(key, iconPath));
        edit.commit();
    }

    public void setSex(String sex) {
        this.sex = sex;
        SharedPreferences.Editor edit = mUserInfoPreferences.edit();
        edit.putString(USER_SEX, AesUtils.encrypt(key, sex));
        edit.commit();
    }

    public String getSex() {
        // A null value becomes an empty string, so callers can use the result directly.
        return sex == null ? "" : sex;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
        SharedPreferences.Editor edit = mUserInfoPreferences.edit();
        edit.putString(USER_BIRTH, AesUtils.encrypt(key, birthday));
        edit.commit();
    }

    public String getBirthday() {
        // Null, and any value starting with "0000", reads as empty. For example, "0000-00-00"
        // gives "" while "1990-05-01" comes back unchanged.
        return birthday == null ? "" : birthday.startsWith("0000") ? "" : birthday;
    }

    public String getSession() {
        return session;
    }

    public void setPwdflag(String pwdflag) {
        this.pwdflag = pwdflag;
        SharedPreferences.Editor edit = mUserInfoPreferences.edit();
        edit.putString(USER_PWD, AesUtils.encrypt(key, pwdflag));
        edit.commit();
    }

    public String getPWDFlag() {
        // Holds the flag as text: "-1" after logout, otherwise the number passed to login or the
        // text given to setPwdflag.
        return pwdflag;
    }

    public String getCountryCode() {
        // The value is null after logout or after a login without a country code, and then reads
        // as "+86".
        return countryCode == null ? "+86" : countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        SharedPreferences.Editor edit = mUserInfoPreferences.edit();
        edit.putString(PHONE_CODE, AesUtils.encrypt(key, countryCode));
        edit.commit();
    }
}
