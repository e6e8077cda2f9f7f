package com.ixretra.aircondition.common;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.NumberPicker;
import android.widget.Toast;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import com.ixretra.aircondition.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * Helpers the screens share: toasts, checks of the network and of what the user typed, and
 * reading device replies.
 */
public class BLCommonUtils {

    /** A phone number: 6 to 15 digits, no country code. */
    private static final Pattern PHONE = Pattern.compile("^[0-9]{6,15}$");
    /** A Chinese character (CJK unified ideographs). */
    private static final Pattern CN_CHAR = Pattern.compile("[\\u4e00-\\u9fa5]");

    private BLCommonUtils() {
    }

    public static void toastShow(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void toastShow(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The value a device reply gives for param, or "" when the reply does not hold it, so the
     * caller may call toString() on it either way.
     */
    public static Object getParamVal(BLStdControlResult result, String param) {
        if (result == null || result.getData() == null) {
            return "";
        }
        BLStdData data = result.getData();
        int index = data.getParams().indexOf(param);
        if (index < 0 || index >= data.getVals().size()) {
            return "";
        }
        List<BLStdData.Value> vals = data.getVals().get(index);
        if (vals == null || vals.isEmpty() || vals.get(0).getVal() == null) {
            return "";
        }
        return vals.get(0).getVal();
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** Draws the picker's selection lines in the app's blue, where the platform lets it. */
    public static void setNumberPickerDividerColor(NumberPicker picker) {
        try {
            Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
            field.setAccessible(true);
            field.set(picker, new ColorDrawable(picker.getContext().getResources().getColor(R.color.ixretra_blue)));
            picker.invalidate();
        } catch (Exception e) {
            // The platform hides the field: the lines keep the theme's colour.
        }
    }

    /** Whether the phone has a network connection. */
    public static boolean checkNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The name of the Wi-Fi network the phone is on, without the quotes Android puts around it. */
    public static String getWIFISSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null) {
            return "";
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** Whether location is on; Android shows Wi-Fi names only then. */
    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** Whether the camera can be opened now (not held by another app, not refused). */
    @SuppressWarnings("deprecation")
    public static boolean isCameraUseable() {
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    public static boolean isPhone(String account) {
        return account != null && PHONE.matcher(account).matches();
    }

    public static boolean strContainCNChar(String str) {
        return str != null && CN_CHAR.matcher(str).find();
    }

    /** Whether the control script of the product pid is on the phone. */
    public static boolean scriptFileExist(String pid) {
        String path = BLLet.Controller.queryScriptPath(pid);
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The items in a list that may be added to. */
    public static List<String> stringsToList(String[] items) {
        List<String> list = new ArrayList<String>();
        if (items != null) {
            Collections.addAll(list, items);
        }
        return list;
    }

    /** The file behind a picture's Uri (a file Uri or a media store one); null when there is none. */
    public static String getPhotoPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            BLLog.e("BLCommonUtils", "getPhotoPath: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** The phone's country, e.g. "AU". */
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /** Now, as "yyyy-MM-dd HH:mm:ss". */
    public static String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    /**
     * The address of a product picture: a full address as it is, a path on the app's cloud made
     * whole with the cloud's base address (setting "cloud.url": the system property, else
     * cloud.properties on the class path).
     */
    public static String dnaKitIconUrl(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String base = System.getProperty("cloud.url");
        if (TextUtils.isEmpty(base)) {
            Properties properties = new Properties();
            InputStream in = BLCommonUtils.class.getResourceAsStream("/cloud.properties");
            try {
                if (in != null) {
                    properties.load(in);
                    in.close();
                }
            } catch (IOException e) {
                BLLog.e("BLCommonUtils", "cloud.properties unreadable: " + e.getMessage());
            }
            base = properties.getProperty("cloud.url", "");
        }
        if (TextUtils.isEmpty(base)) {
            return path;
        }
        return (base.endsWith("/") ? base : base + "/") + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** Upper-case hex of the bytes, two digits each; "" for null. */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(Locale.ENGLISH, "%02X", b & 0xff));
        }
        return sb.toString();
    }
}
