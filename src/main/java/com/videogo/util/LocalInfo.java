package com.videogo.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK's local settings: the user's access token, this install's hardware code, the folder for
 * captures and records, the saved device passwords and the traffic counters. Once {@link #init}
 * has been given a Context they live in the SDK's SharedPreferences; before that they are kept in
 * memory only.
 */
public class LocalInfo {
    private static final String PREFS_NAME = "videogo_local_info";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_HARDWARE_CODE = "hardware_code";
    private static final String KEY_FILE_PATH = "file_path";
    private static final String KEY_DATE = "flow_date";
    private static final String KEY_TOTAL_FLOW = "total_flow";
    private static final String KEY_CUR_FLOW = "cur_flow";
    private static final String KEY_MONTH_FLOW = "month_flow";
    private static final String KEY_TODAY_FLOW = "today_flow";
    private static final String KEY_DEVICE_PWD = "device_pwd_";

    /**
     * Created on first use under the class lock in getInstance; one instance per process.
     */
    private static LocalInfo sInstance;

    private SharedPreferences mPrefs = null;
    /**
     * Holds values set before init, under the same keys as the preferences. Only Long and String
     * values are put here, which init relies on when copying.
     */
    private final Map<String, Object> mMemory = new HashMap<String, Object>();
    /**
     * Null until init, so getFilePath gives null before init unless a path was set.
     */
    private String mDefaultFilePath = null;

    public static synchronized LocalInfo getInstance() {
        if (sInstance == null) {
            sInstance = new LocalInfo();
        }
        return sInstance;
    }

    /**
     * Moves the settings into the app's SharedPreferences; values set before are carried over.
     */
    public synchronized void init(Context context) {
        // The application context is kept so the preferences do not hold on to an Activity; the
        // given context is used when there is none.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPrefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // External app storage may be unavailable, so the internal files folder is the fallback.
        if (app.getExternalFilesDir(null) != null) {
            mDefaultFilePath = app.getExternalFilesDir(null).getAbsolutePath();
        } else {
            mDefaultFilePath = app.getFilesDir().getAbsolutePath();
        }
        SharedPreferences.Editor editor = mPrefs.edit();
        // All memory values go in one edit; a key already in the preferences is overwritten by the
        // value set before init.
        for (Map.Entry<String, Object> e : mMemory.entrySet()) {
            if (e.getValue() instanceof Long) {
                editor.putLong(e.getKey(), (Long) e.getValue());
            } else {
                // A null value set before init lands here too, since instanceof is false for null.
                editor.putString(e.getKey(), (String) e.getValue());
            }
        }
        editor.apply();
        // From here on every getter and setter uses mPrefs, so the memory map is never read again.
        mMemory.clear();
    }

    /**
     * All access is synchronized so init's switch from memory to preferences cannot interleave
     * with a read or write.
     */
    private synchronized String getString(String key, String def) {
        if (mPrefs != null) {
            return mPrefs.getString(key, def);
        }
        Object v = mMemory.get(key);
        return v == null ? def : (String) v;
    }

    private synchronized void putString(String key, String value) {
        if (mPrefs != null) {
            // apply writes to disk in the background; the preferences' in-memory copy already
            // holds the value for the next get.
            mPrefs.edit().putString(key, value).apply();
        } else {
            mMemory.put(key, value);
        }
    }

    private synchronized long getLong(String key) {
        if (mPrefs != null) {
            return mPrefs.getLong(key, 0);
        }
        Object v = mMemory.get(key);
        // An unset counter reads as 0, the same default the preferences give.
        return v == null ? 0 : (Long) v;
    }

    private synchronized void putLong(String key, long value) {
        if (mPrefs != null) {
            mPrefs.edit().putLong(key, value).apply();
        } else {
            mMemory.put(key, value);
        }
    }

    /** The signed-in user's token, sent with every server request. */
    public String getAccessToken() {
        return getString(KEY_ACCESS_TOKEN, null);
    }

    public void setAccessToken(String accessToken) {
        putString(KEY_ACCESS_TOKEN, accessToken);
    }

    /** A code made once per install, by which the device gateway tells this client apart. */
    public synchronized String getHardwareCode() {
        // The method is synchronized so two first calls cannot make two different codes.
        String code = getString(KEY_HARDWARE_CODE, null);
        if (code == null) {
            // 32 hex characters: a random UUID without its dashes.
            code = UUID.randomUUID().toString().replace("-", "");
            putString(KEY_HARDWARE_CODE, code);
        }
        return code;
    }

    /** Root folder of captures and records. */
    public String getFilePath() {
        return getString(KEY_FILE_PATH, mDefaultFilePath);
    }

    public void setFilePath(String filePath) {
        putString(KEY_FILE_PATH, filePath);
    }

    /**
     * Day of the traffic counters, "yyyyMMdd" written the way the players write it (with the
     * 0-based Calendar month). Before any count it is today.
     */
    public String getDate() {
        // Nothing is stored here, so until setDate is called every call works out the current day
        // afresh.
        String date = getString(KEY_DATE, null);
        if (date == null) {
            Calendar c = Calendar.getInstance();
            // The month is not shifted here, unlike in file names: January is written 00.
            date = String.format("%04d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                    c.get(Calendar.DATE));
        }
        return date;
    }

    public void setDate(String date) {
        putString(KEY_DATE, date);
    }

    public long getTotleFlow() {
        return getLong(KEY_TOTAL_FLOW);
    }

    public void setTotleFlow(long flow) {
        putLong(KEY_TOTAL_FLOW, flow);
    }

    public void setCurFlow(long flow) {
        putLong(KEY_CUR_FLOW, flow);
    }

    public long getMonthFlow() {
        return getLong(KEY_MONTH_FLOW);
    }

    public void setMonthFlow(long flow) {
        putLong(KEY_MONTH_FLOW, flow);
    }

    public long getTodayFlow() {
        return getLong(KEY_TODAY_FLOW);
    }

    public void setTodayFlow(long flow) {
        putLong(KEY_TODAY_FLOW, flow);
    }

    String getDevicePassword(String deviceSerial) {
        // A device with no saved password reads as null.
        return getString(KEY_DEVICE_PWD + deviceSerial, null);
    }

    void setDevicePassword(String deviceSerial, String password) {
        putString(KEY_DEVICE_PWD + deviceSerial, password);
    }
}
