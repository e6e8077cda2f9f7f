/*
 * Builds one analytics event that describes a device control attempt and hands it to
 * BLPicker.onEvent. An absent optional string is sent as an empty string, status is sent as text,
 * and the username comes from the nickname held by AirApplication.mBlUserInfoUnits. Any exception
 * while building or sending is logged and swallowed, so callers never see a failure.
 */
package com.ixretra.aircondition.common.app;

import android.text.TextUtils;
import android.util.Log;

import cn.com.broadlink.sdkplugin.BLPicker;

import com.ixretra.aircondition.AirApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlAppDataUploadUtils {

    private static final String TAG = "BlAppDataUploadUtils";

    public static void recordDeviceControl(String did, String sDid, String pid, String param, int status, String msg, String modelNumber,
            String sn) {
        // With a null did the method returns before building anything, so no event is sent for it.
        if (did == null) {
            return;
        }
        try {
            Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("cat", 10);
            parameters.put("eventId", 7000);
            List<Integer> feature = new ArrayList<Integer>();
            feature.add(2);
            parameters.put("feature", feature);
            parameters.put("did", did);
            // If the stored nickname is null, trim throws, the catch below logs the exception and
            // no event is sent.
            parameters.put("username", AirApplication.mBlUserInfoUnits.getNickname().trim());

            // TextUtils.isEmpty treats null and "" alike, so either one becomes ""; sDid, param
            // and msg below only check for null, and pid is put as given, even when it is null.
            if (TextUtils.isEmpty(modelNumber)) {
                parameters.put("modelnumber", "");
            } else {
                parameters.put("modelnumber", modelNumber);
            }
            if (TextUtils.isEmpty(sn)) {
                parameters.put("sn", "");
            } else {
                parameters.put("sn", sn);
            }

            if (sDid != null) {
                parameters.put("sDid", sDid);
            } else {
                parameters.put("sDid", "");
            }
            parameters.put("pid", pid);
            if (param != null) {
                parameters.put("param", param);
            } else {
                parameters.put("param", "");
            }
            // The int goes into the map as a string; for example, status 0 is stored as "0".
            parameters.put("status", String.valueOf(status));
            if (msg != null) {
                parameters.put("msg", msg);
            } else {
                parameters.put("msg", "");
            }
            BLPicker.onEvent("10003", "app data", parameters);
        } catch (Exception e) {
            Log.e(TAG, "recordDeviceControl: ", e);
        }
    }

}
