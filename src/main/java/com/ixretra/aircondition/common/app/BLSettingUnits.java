/*
 * Holds six string settings, such as language and agreement versions, in a
 * SecuritySharedPreference file named "Setting". The constructor reads each value into a field
 * once. Getters return those fields, and each setter updates its field and then commits the new
 * value. Values written to the file by other means after construction are therefore not seen here.
 */
package com.ixretra.aircondition.common.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixretra.aircondition.common.SecuritySharedPreference;

public class BLSettingUnits {
	private SecuritySharedPreference mSharedPreference;
	private String timeSystem;//时间制
	private String language;//语言
	private String scriptVersion;//话术数据库版本
	private String privacyMark;//用户默认协议版本,0为未同意
	private String productInfo;//产品详情协议版本
	private String voiceboxMark;//语音智子包同意协议


	public BLSettingUnits(Context context) {
		// Values are read with fixed text keys. Each setter below must write under the same key
		// used in this load, or the saved value will not come back on the next start.
		mSharedPreference = new SecuritySharedPreference(context, "Setting", Context.MODE_PRIVATE);
		timeSystem = mSharedPreference.getString("timeSystem", "");//时间制
		language = mSharedPreference.getString("language", "");//语言
		scriptVersion = mSharedPreference.getString("scriptVersion", "");//话术数据库版本
		privacyMark = mSharedPreference.getString("privacyMark", "0");//用户默认协议版本,0为未同意
		productInfo = mSharedPreference.getString("productInfo", "");//产品详情协议版本
		voiceboxMark = mSharedPreference.getString("voiceboxMark", "0");//是否同意语音智子协议,0为不同意
	}

	//timeSystem
	public String getTimeSystem() {
		return timeSystem;
	}

	public void setTimeSystem(String timeSystem) {
		this.timeSystem = timeSystem;
		SharedPreferences.Editor edit = mSharedPreference.edit();
		edit.putString("timeSystem", timeSystem);
		edit.commit();
	}

	//语言
	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
		SharedPreferences.Editor edit = mSharedPreference.edit();
		edit.putString("language", language);
		edit.commit();
	}

	//话术数据库版本
	public String getScriptVersion() {
		return scriptVersion;
	}

	public void setScriptVersion(String scriptVersion) {
		this.scriptVersion = scriptVersion;
		SharedPreferences.Editor edit = mSharedPreference.edit();
		edit.putString("scriptVersion", scriptVersion);
		edit.commit();
	}

	//隐私协议
	public String getPrivacyMark() {
		return privacyMark;
	}

	public void setPrivacyMark(String privacyMark) {
		// The field changes before the commit, so getPrivacyMark() returns the new mark even if
		// the write fails. On the next load the "0" default applies only when nothing was stored.
		this.privacyMark = privacyMark;
		SharedPreferences.Editor edit = mSharedPreference.edit();
		edit.putString("privacyMark", privacyMark);
		edit.commit();
	}

	//产品协议
	public String getProductInfo() {
		return productInfo;
	}

	public void setProductInfo(String productInfo) {
		this.productInfo = productInfo;
		SharedPreferences.Editor edit = mSharedPreference.edit();
		edit.putString("productInfo", productInfo);
		edit.commit();
	}

	//语音智子协议
	public String getVoiceboxMark() {
		return voiceboxMark;
	}

	public void setVoiceboxMark(String voiceboxMark) {
		this.voiceboxMark = voiceboxMark;
		SharedPreferences.Editor edit = mSharedPreference.edit();
		edit.putString("voiceboxMark", voiceboxMark);
		edit.commit();
	}

}
