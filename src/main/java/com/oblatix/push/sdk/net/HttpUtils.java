/*
 * Sends form-style POST requests to the push service host and parses each reply as a JSON object.
 * The url argument is a path such as CLIENT_ID_URL or SEND_LOG, appended to CLIENT_SERVICE_URL.
 * Entries of data become the request body. Any URL, I/O or JSON failure is printed and turns into
 * a null return, so callers must treat null as failure.
 */
package com.oblatix.push.sdk.net;

import android.text.TextUtils;

import com.oblatix.push.sdk.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

    /**
     * Not final, so the base host can be reassigned; each post reads its current value when it
     * builds the URL.
     */
    public static String CLIENT_SERVICE_URL = "https://bpush.ys7.com";
	/**
	 * 获取clientId接口
	 */
	public static final String CLIENT_ID_URL = "/v1/getClientId";

    /**
     * 发送log
     */
    public static final String SEND_LOG = "/v1/callback";

	/**
	 * 封装POST请求
	 * @param url
	 *            访问地址
	 * @param data
	 *            请求的参数
	 * @param accessToken
	 *            非空时作为Authorization请求头
	 * @return 服务器响应结果
	 */
	public static JSONObject post(String url, Map data, String accessToken) {
		Logger.d("httpconnection", "url  = " + url);
		if (TextUtils.isEmpty(url)){
			return null;
		}
		URL realUrl = null;
		try {
			realUrl = new URL(CLIENT_SERVICE_URL + url);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			return null;
		}
		StringBuffer params = null;
		// Keys and values are appended as their string form and joined with '&'; e.g. {a=1, b=2}
		// gives "a=1&b=2" once the trailing '&' is removed, in the map's iteration order.
		if (data != null && data.size() > 0) {
			params = new StringBuffer();
			Set keySet = data.entrySet();
			for (Iterator iter = keySet.iterator(); iter.hasNext();) {
				Map.Entry me = (Map.Entry) iter.next();
				params.append(me.getKey());
				params.append("=");
				params.append(me.getValue());
				params.append("&");
			}
			if (params.length() > 0) {
				params.deleteCharAt(params.length() - 1);
			}
		}
		// 响应结果
		StringBuffer responseResult = new StringBuffer();
		HttpURLConnection conn = null;
		PrintWriter out = null;
		BufferedReader br = null;
		try {
			conn = (HttpURLConnection) realUrl.openConnection();
			if (!TextUtils.isEmpty(accessToken)) {
				conn.setRequestProperty("Authorization", accessToken);
			}
			conn.setRequestProperty("Content-Length", String.valueOf(params.length()));
			conn.setRequestMethod("POST");
			// Connecting may take up to 30 seconds before an IOException ends the call with null.
			conn.setConnectTimeout(30 * 1000);
			conn.setDoOutput(true);
			out = new PrintWriter(conn.getOutputStream());
			// 发送请求参数
			out.write(params.toString());
			// 刷新
			out.flush();
			// 获取发送结果
			br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line = "";
			// Lines are joined without their line breaks, which does not affect JSON parsing.
			while ((line = br.readLine()) != null) {
				responseResult.append(line);
			}
			Logger.d("httpconnection", "responseResult  = " + responseResult.toString());
			JSONObject jsonObject = null;
			try {
				// A body that is not a JSON object, such as an HTML error page, yields null
				// instead of an exception.
				jsonObject = new JSONObject(responseResult.toString().trim());
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			return jsonObject;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

}
