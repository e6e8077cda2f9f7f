package com.ixretra.aircondition;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.param.family.BLFamilyMemberInfo;
import cn.com.broadlink.sdkplugin.BLPicker;

import com.alibaba.fastjson.JSON;
import com.ixretra.aircondition.common.BLLog;
import com.ixretra.aircondition.common.app.BLSettingUnits;
import com.ixretra.aircondition.common.app.BLSettings;
import com.ixretra.aircondition.common.app.BLStorageUtils;
import com.ixretra.aircondition.common.app.BLUserInfoUnits;
import com.ixretra.aircondition.common.app.BLWifiUnits;
import com.ixretra.aircondition.data.BLDevSuidInfo;
import com.ixretra.aircondition.data.DeviceStatusInfo;
import com.ixretra.aircondition.data.DeviceTempInfo;
import com.ixretra.aircondition.data.ProductInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: holds the state the screens share (the signed-in user, the settings, the
 * device list and the device open on the control screen) and starts event collection.
 */
public class AirApplication extends Application {
    private static final String TAG = "AirApplication";

    /** Identifies this app to the event collection of BLPicker. */
    private static final String PICKER_APP_ID = "YOUR_APP_ID";
    private static final String PICKER_APP_KEY = "YOUR_APP_KEY";

    /**
     * Runs the screens' tasks in parallel, so a slow device call does not hold back the tasks
     * queued behind it as AsyncTask's default serial executor would.
     */
    public static final ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();

    /** The phone's id; part of the key of the user store, so it is set before that store loads. */
    public static String deviceId;

    /**
     * Created in onCreate; null before it runs.
     */
    public static BLUserInfoUnits mBlUserInfoUnits;
    public static BLSettingUnits mBlSettingUnits;
    public static BLWifiUnits mBlwifiUnits;

    /** Every open screen; BaseActivity adds itself on create and leaves on destroy. */
    public static List<Activity> mActivityList = new CopyOnWriteArrayList<Activity>();

    /** Devices of every family; filled on a pool thread while screens read it. */
    public static List<DeviceTempInfo> mDevList = new CopyOnWriteArrayList<DeviceTempInfo>();
    /** The user's own devices, offered for sharing. */
    public static List<DeviceTempInfo> mOwnDevList = new ArrayList<DeviceTempInfo>();
    /** Members the user's family is shared with. */
    public static List<BLFamilyMemberInfo> mMemberInfos = new ArrayList<BLFamilyMemberInfo>();

    /** Product details fetched so far, kept in the settings store between runs. */
    public static List<ProductInfo> mProductInfoList = new CopyOnWriteArrayList<ProductInfo>();
    /** Model numbers whose product details were fetched in this run. */
    public static List<String> modelNumerList = new CopyOnWriteArrayList<String>();

    /** The device open on the control screen. */
    public static BLDNADevice mBldnaDevice;
    /**
     * The timer screen replaces this with the state a successful control returns.
     */
    public static DeviceStatusInfo mDeviceStatusInfo;
    /**
     * The timer screen controls this did when none is passed to it.
     */
    public static String mDid;
    /**
     * The pid, SN and model number are sent with each control record by
     * BlAppDataUploadUtils.recordDeviceControl.
     */
    public static String mPid;
    public static String mSN;
    public static String mModelnumber;
    public static String mDevName;
    /** Profile JSON of the open device's product. */
    public static String mProfile;
    public static List<BLDevSuidInfo> mDevSuidInfos;
    /** 0 when the open device is the user's own, otherwise shared with the user. */
    public static int shareFlag;
    /** 1 asks the control screen to check the firmware once. */
    public static int UpdateFlag;

    /** 1 when the terms were accepted on the way to registering. */
    public static int registerFlag;
    /** Set when the user left for the system's Wi-Fi settings. */
    public static boolean sysSetting;
    /** Set when the language changed, so the device list rebuilds itself. */
    public static boolean changeLocale;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: the user store created below builds its key from it.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // The settings store must exist before loadProductInfo reads from it.
        mBlSettingUnits = new BLSettingUnits(this);
        mBlUserInfoUnits = new BLUserInfoUnits(this);
        mBlwifiUnits = new BLWifiUnits(this);
        loadProductInfo();

        BLStorageUtils.init(this);
        BLLet.init(this);
        initScreenSize();

        // Collection starts with the app, before any screen is created, so the first screen is
        // named in events.
        BLPicker.init(this, PICKER_APP_ID, PICKER_APP_KEY);
        BLPicker.startPick();
    }

    /** Restores the product details stored by the device list. */
    private void loadProductInfo() {
        // Cleared first, so a repeated call does not add the stored entries twice.
        mProductInfoList.clear();
        String stored = mBlSettingUnits.getProductInfo();
        if (TextUtils.isEmpty(stored)) {
            return;
        }
        try {
            // A malformed string throws and leaves the list empty.
            List<ProductInfo> list = JSON.parseArray(stored, ProductInfo.class);
            if (list != null) {
                mProductInfoList.addAll(list);
            }
        } catch (Exception e) {
            BLLog.e(TAG, "stored product info unreadable: " + e.getMessage());
        }
    }

    /** The screen and status bar sizes the lists and the cropper lay out by. */
    private void initScreenSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Read once at start-up, in the orientation the app starts in.
        BLSettings.P_WIDTH = dm.widthPixels;
        BLSettings.P_HEIGHT = dm.heightPixels;
        // The status bar height is a platform dimension looked up by name; 0 means none was found,
        // and STATUS_HEIGHT then keeps its prior value.
        int statusId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusId > 0) {
            BLSettings.STATUS_HEIGHT = getResources().getDimensionPixelSize(statusId);
        }
    }
}
