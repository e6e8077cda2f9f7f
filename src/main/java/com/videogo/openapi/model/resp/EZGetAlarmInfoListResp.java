/*
 * Parses an alarm-list response: when the base class's paserCode accepts the text, each entry of
 * its alarmList array becomes an EZAlarmInfo, and otherwise null is returned.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZAlarmInfo;
import com.videogo.openapi.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 告警信息列表响应解析
 */
public class EZGetAlarmInfoListResp extends BaseResponse
{

	public static final String COUNT = "count";

	public static final String ALARMLIST = "alarmList";
	public static final String ALARMID = "alarmId";
	public static final String ALARMPICURL = "alarmPicUrl";
	public static final String ALARMSTART = "alarmStart";
	public static final String ALARMTYPE = "alarmType";
	public static final String ALARM_IS_ENCRYPT = "isEncrypt";
	public static final String ALARM_CHANNEL_NO = "channelNo";
	private static final String IS_CHECKED = "isChecked";
	private static final String PRE_TIME = "preTime";
	private static final String DELAY_TIME = "delayTime";
	private static final String DEVICESERIAL = "deviceSerial";
	/**
	 * This uses the same key as ALARMNAME, so the device name and the alarm name are both filled
	 * from that one field.
	 */
	private static final String DEVICE_NAME = "alarmName";

	public static final String ALARMNAME = "alarmName";

	@Override
	public Object paser(final String response) throws BaseException,
			JSONException
	{
		if (super.paserCode(response))
		{
			// A missing alarmList key makes optJSONArray return null, which optAlarmInfoList turns
			// into an empty list.
			return optAlarmInfoList(new JSONObject(response)
					.optJSONArray(ALARMLIST));
		} else
		{
			return null;
		}
	}

	public static List<EZAlarmInfo> optAlarmInfoList(JSONArray array)
			throws JSONException
	{
		// The result is never null and is empty for a null or empty array.
		List<EZAlarmInfo> list = new ArrayList<EZAlarmInfo>();
		if (array != null)
		{
			for (int i = 0; i < array.length(); i++)
			{
				EZAlarmInfo alarmInfo = new EZAlarmInfo();
				// getJSONObject throws if an entry is not an object, which aborts the whole list;
				// fields inside an entry use opt* calls, so missing strings become empty and
				// missing numbers become 0.
				JSONObject object = array.getJSONObject(i);
				alarmInfo.setAlarmId(object.optString(ALARMID));
				alarmInfo.setAlarmName(object.optString(ALARMNAME));
				alarmInfo.setAlarmType(object.optInt(ALARMTYPE, 0));
				alarmInfo.setAlarmPicUrl(object.optString(ALARMPICURL));
				alarmInfo.setAlarmStartTime(object.optString(ALARMSTART));
				alarmInfo.setChannelNo(object.optInt(ALARM_CHANNEL_NO));
				// The flag is true only when isEncrypt equals 1; any other value or a missing key
				// gives false.
				alarmInfo
						.setAlarmIsEncyption(object.optInt(ALARM_IS_ENCRYPT) == 1);
				// The read state is stored as the raw isChecked integer, 0 when that key is
				// absent.
				alarmInfo.setIsRead(object.optInt(IS_CHECKED));
				alarmInfo.setPreTime(object.optInt(PRE_TIME));
				alarmInfo.setDelayTime(object.optInt(DELAY_TIME));
				alarmInfo.setDeviceSerial(object.optString(DEVICESERIAL));
				alarmInfo.setDeviceName(object.optString(DEVICE_NAME));
				alarmInfo.setCustomerType(object.optString("customerType"));
				alarmInfo.setCustomerInfo(object.optString("customerInfo"));
				list.add(alarmInfo);
			}
		}
		return list;
	}
}
