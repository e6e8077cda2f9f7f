/*
 * Reads JSON replies from the push service. isHttpSuccess checks the top-level status field.
 * getClientIdDate pulls clientId and mqtts from the nested data object into a ClientIdData and
 * returns null unless both are non-empty.
 */
package com.oblatix.push.sdk.net;

import android.text.TextUtils;

import com.oblatix.push.sdk.net.response.ClientIdData;

import org.json.JSONObject;

public class JSONUtils {

	/**
	 * 状态码字段
	 */
	public static final String STATUS = "status";
	/**
	 * clientID
	 */
	public static final String CLIENT_ID = "clientId";
	/**
	 * Mqtts地址
	 */
	public static final String MQTTS = "mqtts";

	/**
	 * 获取clientId的POST请求的返回数据字段
	 */
	public static final String CLIENT_ID_RESPONSE_DATA = "data";
	
	/**
	 * 判断接口请求是否成功
	 * @param accessToken 接口返回数据
	 * @return 状态码为200时返回true
	 */
	public static boolean isHttpSuccess(JSONObject accessToken) {
		if (accessToken == null) {
			return false;
		}
		// optInt gives 0 when status is missing or not numeric, so such replies count as failure;
		// a numeric string "200" is coerced and passes.
		return accessToken.optInt(STATUS) == 200;
	}


	public static ClientIdData getClientIdDate(JSONObject responseJSON) {
		JSONObject jsonObject = responseJSON.optJSONObject(CLIENT_ID_RESPONSE_DATA);
		String clientId = null, mqtts = null;
		if (jsonObject != null) {
			// optString returns "" for a missing key, which the emptiness check below treats as
			// absent.
			clientId = jsonObject.optString(CLIENT_ID);
			mqtts = jsonObject.optString(MQTTS);
		}
		ClientIdData clientIdData=null;
		if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(mqtts)) {
			clientIdData=new ClientIdData();
			clientIdData.setClientId(clientId);
			clientIdData.setMqtts(mqtts);
		}
		return clientIdData;
	}
}
