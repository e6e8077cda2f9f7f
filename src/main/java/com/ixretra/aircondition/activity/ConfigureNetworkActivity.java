/*
 * Collects the Wi‑Fi name and password for an air conditioner, checks that the phone is on that
 * same network and that location access is available, then runs the BroadLink SDK device
 * configuration on a worker thread while a probe listener watches for the newly configured device.
 * onResume starts probing and gates the form on location services and the fine-location
 * permission. Either configure trigger posts START_CONFIG to show a cancellable progress dialog
 * and then calls StartConfig. The scan listener fills scanDevList and posts scanRunnable, which
 * dismisses the dialog and opens the next screen; if nothing appears 50 seconds after
 * configuration returns, a failure alert is raised through mHandler instead. mBlProgressDialog,
 * scanDevList, ssid and pwd are shared between the UI thread, the configuration thread and the
 * timer thread.
 */
package com.ixretra.aircondition.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.interfaces.controller.BLDeviceScanListener;
import cn.com.broadlink.sdk.param.controller.BLDeviceConfigParam;
import cn.com.broadlink.sdk.result.controller.BLDeviceConfigResult;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.common.BLLog;
import com.ixretra.aircondition.common.app.BLConstants;
import com.ixretra.aircondition.view.BLAlert;
import com.ixretra.aircondition.view.BLProgressDialog;
import com.ixretra.aircondition.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen state lives in fields because the handler, the scan listeners and the timer all run after
 * onCreate has returned and read that state later.
 */
public class ConfigureNetworkActivity extends TitleActivity {

    private static final String TAG = "ConfigureNetwork";

    /**
     * Message codes for mHandler, each selecting one branch of handleMessage; the branches that
     * dismiss the dialog return early while mBlProgressDialog is still null.
     */
    private static final int SEARCH_DEVICE = 6;

    private static final int ENABLE_LOCATE = 5;

    private static final int LOSS_PERMISSION = 4;

    private static final int START_CONFIG = 3;

    private static final int FAIL_CONFIGURE = 2;

    private static final int FAIL = 1;

    /**
     * Passed as the timeout argument of deviceConfig in StartConfig.
     */
    private final int CONFIG_TIMEOUT_TIME = 60;
    private static final int SCAN_TIME  =60*1000;

    private EditText wifiNameText;

    private EditText passwordEditText;

    private ImageButton passwordEyeButton;

    private Button configureButton;

    /**
     * Set once ACCESS_FINE_LOCATION is granted, or on releases before API 23 where it is not
     * requested; onResume then only refreshes the SSID field instead of repeating the location
     * check.
     */
    private boolean locationPermission = false;

    /**
     * True while a location or permission alert is up, so onResume and onRequestPermissionsResult
     * do not stack a second alert; it is cleared when the user picks the settings option.
     */
    private boolean dialogShow = false;

    /**
     * ssid and pwd are captured from the form on each configure attempt and read later by the
     * StartConfig thread.
     */
    private String ssid;

    private String pwd;

    /**
     * Model number and serial come from the launching intent, are turned into empty strings by
     * initData when missing, and are forwarded to the next screen.
     */
    private String deviceModelNumber;

    private String deviceSN;

    /**
     * Created in the START_CONFIG branch, so it stays null until the first configure attempt; that
     * is why scanRunnable and the failure paths check it before dismissing.
     */
    private BLProgressDialog mBlProgressDialog;

    private List<BLDNADevice> mDeviceList = new ArrayList<BLDNADevice>();

    /**
     * Devices reported by the probe after configuration; the listener in StartConfig adds only
     * while the list is empty, so it holds at most one entry from that listener.
     */
    final ArrayList<BLDNADevice> scanDevList = new ArrayList<>();

    // Opens device selection or renaming depending on how many configured devices were found
    private Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            // Replaces the StartConfig listener with a logging-only one, so later probe updates no
            // longer add to scanDevList or repost this runnable.
            BLLet.Controller.setOnDeviceScanListener(new BLDeviceScanListener() {
                @Override
                public void onDeviceUpdate(BLDNADevice blDnaDevice, boolean isNewDev) {
                    BLLog.i(TAG, "scanRunnable name:" + blDnaDevice.getName() + " | Did:" + blDnaDevice.getDid()
                            + " | devtype: " + blDnaDevice.getType());
                }

                @Override
                public boolean shouldAdd(BLDNADevice blDnaDevice) {
                    return true;
                }
            });
            if (scanDevList.size() > 1) {
                if (mBlProgressDialog == null || ConfigureNetworkActivity.this.isFinishing()) {
                    return;
                }
                mBlProgressDialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(ConfigureNetworkActivity.this, ConfigureDeviceActivity.class);
                intent.putExtra("INTENT_MODELNUMBER", deviceModelNumber);
                intent.putExtra("INTENT_SN", deviceSN);
                intent.putParcelableArrayListExtra("DEVICE_CONFIG_LIST", scanDevList);
                startActivityForResult(intent, 0);
            } else if (scanDevList.size() == 1) {
                if (mBlProgressDialog == null || ConfigureNetworkActivity.this.isFinishing()) {
                    return;
                }
                mBlProgressDialog.dismiss();
                // The chosen device is published through AirApplication's static fields; the
                // intent itself carries only the model number and serial.
                AirApplication.mDid = scanDevList.get(0).getDid();
                AirApplication.mBldnaDevice = scanDevList.get(0);
                Intent intent = new Intent();
                intent.setClass(ConfigureNetworkActivity.this, DeviceRenameActivity.class);
                intent.putExtra("INTENT_MODELNUMBER", deviceModelNumber);
                intent.putExtra("INTENT_SN", deviceSN);
                back();
                startActivity(intent);
            } else {
                // An empty list falls into the same FAIL_CONFIGURE alert used when configuration
                // succeeded but no device appeared.
                mHandler.sendEmptyMessage(FAIL_CONFIGURE);
            }
        }
    };



    /**
     * Created on the activity's thread, so alerts and dialogs run there even when the message is
     * sent from the configuration worker thread or the Timer thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEARCH_DEVICE:
                    BLCommonUtils.toastShow(ConfigureNetworkActivity.this,
                            "Config success, search device");
                    break;
                // Location services are off. Option 0 opens the system location settings and
                // clears dialogShow, so the next onResume runs CheckLocation again; option 1
                // returns to the device list, clearing the activities above it.
                case ENABLE_LOCATE:
                    dialogShow = true;
                    BLAlert.OnAlertSelectId o = new BLAlert.OnAlertSelectId() {

                        @Override
                        public void onClick(int which) {
                            if (which == 0) {
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                dialogShow = false;
                            } else if (which == 1) {
                                Intent intent = new Intent();
                                intent.setClass(ConfigureNetworkActivity.this, DeviceListActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                back();
                            }
                        }
                    };
                    BLAlert.showCustomeAlert(ConfigureNetworkActivity.this,
                            "",
                            getString(R.string.str_location_enable),
                            getString(R.string.str_common_confirm),
                            getString(R.string.str_common_cancel), o);
                    break;
                // Permission denied. Option 0 opens this app's details page in system settings so
                // location can be granted there; option 1 leaves for the device list just like
                // ENABLE_LOCATE.
                case LOSS_PERMISSION:
                    dialogShow = true;
                    BLAlert.OnAlertSelectId onAlertSelectId = new BLAlert.OnAlertSelectId() {

                        @Override
                        public void onClick(int which) {
                            if (which == 0) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package",
                                        getPackageName(), null));
                                startActivity(intent);
                                dialogShow = false;
                            } else if (which == 1) {
                                Intent intent = new Intent();
                                intent.setClass(ConfigureNetworkActivity.this, DeviceListActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                back();
                            }

                        }
                    };
                    BLAlert.showCustomeAlert(ConfigureNetworkActivity.this, "",
                            getString(R.string.str_location_error),
                            getString(R.string.str_common_confirm),
                            getString(R.string.str_common_cancel), onAlertSelectId);
                    break;
                // Each configure attempt creates a new dialog; when the user cancels it, the
                // listener asks the SDK to cancel the running configuration.
                case START_CONFIG:
                    mBlProgressDialog = BLProgressDialog.createDialog(ConfigureNetworkActivity.this);
                    mBlProgressDialog.show();
                    mBlProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            BLLet.Controller.deviceConfigCancel();

                        }
                    });
                    break;
                // Reached when configuration returned status 0 but no device showed up, or when
                // scanRunnable ran with an empty list; the alert shows the reset message with a
                // single retry button.
                case FAIL_CONFIGURE:
                    BLLog.i(TAG, "search fail");
                    if (mBlProgressDialog == null || ConfigureNetworkActivity.this.isFinishing()) {
                        return;
                    }
                    mBlProgressDialog.dismiss();
                    BLAlert.OnAlertSelectId onAlertSelectId1 = new BLAlert.OnAlertSelectId() {

                        @Override
                        public void onClick(int which) {

                        }
                    };
                    BLAlert.showAlert(ConfigureNetworkActivity.this, getString(R.string.str_err_configure_network_title),
                            getString(R.string.str_config_reset_msg),
                            getString(R.string.str_common_retry), "", onAlertSelectId1);
                    break;
                // deviceConfig returned null or a non-zero status. Option 0 moves to access-point
                // configuration, passing the model number; any other choice shows the reset
                // instructions.
                case FAIL:
                    if (mBlProgressDialog == null || ConfigureNetworkActivity.this.isFinishing()) {
                        return;
                    }
                    mBlProgressDialog.dismiss();
                    BLAlert.OnAlertSelectId o1 = new BLAlert.OnAlertSelectId() {

                        @Override
                        public void onClick(int which) {
                            if (which == 0) {
                                Intent intent = new Intent();
                                intent.setClass(ConfigureNetworkActivity.this, ConfigureAPActivity.class);
                                intent.putExtra("INTENT_MODELNUMBER", deviceModelNumber);
                                startActivity(intent);
                            } else {
                                BLAlert.OnAlertSelectId o = new BLAlert.OnAlertSelectId() {

                                    @Override
                                    public void onClick(int which) {

                                    }
                                };
                                BLAlert.showAlert(ConfigureNetworkActivity.this, getString(R.string.str_config_reset_title),
                                        getString(R.string.str_config_reset_msg),
                                        getString(R.string.str_common_confirm), "", o);
                            }
                        }
                    };
                    BLAlert.showAlert(ConfigureNetworkActivity.this, getString(R.string.str_err_configure_network_title),
                            getString(R.string.str_err_configure_network),
                            getString(R.string.str_config_accesspoint),
                            getString(R.string.str_common_retry), o1);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure_network);
        setTitle(R.string.str_add_aircondition, getResources().getColor(R.color.ixretra_blue));
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);
        // Either extra may be absent; initData below turns null into an empty string before
        // anything forwards them.
        deviceModelNumber = getIntent().getStringExtra("INTENT_MODELNUMBER");
        deviceSN = getIntent().getStringExtra("INTENT_SN");
        findView();
        setListener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Probing runs only while the screen is visible, since onPause stops it; StartConfig
        // restarts it with its own listener.
        BLLet.Controller.startProbe(3000);
        // Once permission is known, only the SSID field is refreshed, which picks up a network
        // change made while the user was away; otherwise the location check repeats unless an
        // alert is already showing.
        if (locationPermission) {
            initView();
        } else {
            if (!dialogShow) {
                CheckLocation();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        BLLet.Controller.stopProbe();
    }

    private void findView() {
        wifiNameText = (EditText)this.findViewById(R.id.wifi_name_tv);
        passwordEditText = (EditText)this.findViewById(R.id.password_tv);
        passwordEyeButton = (ImageButton)this.findViewById(R.id.password_eye_view);
        configureButton = (Button)this.findViewById(R.id.btn_configure);
    }

    private void initData() {
        if(TextUtils.isEmpty(deviceModelNumber)){
            deviceModelNumber = "";
        }
        if(TextUtils.isEmpty(deviceSN)){
            deviceSN = "";
        }
    }

    private void setListener() {
        setLeftButtonOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                back();
            }
        });

        passwordEyeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no tag set, String.valueOf yields the text "null", so the first tap takes
                // the else branch: gray eye, masked text, tag 1. The next tap reads "1" and
                // reveals the password with the blue eye and tag 0.
                String tag = String.valueOf(passwordEyeButton.getTag());
                if (tag == null || tag.equals("1")) {
                    passwordEyeButton.setImageResource(R.drawable.eye_blue);
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEyeButton.setTag(0);
                } else {
                    passwordEyeButton.setImageResource(R.drawable.eye_gray);
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEyeButton.setTag(1);
                }
                // Keeps the cursor at the end of the text after the transformation method changes.
                passwordEditText.setSelection(passwordEditText.length());
            }
        });

        configureButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Both values are trimmed, so leading or trailing spaces in the password are
                // dropped before they reach saveWiFiInfo and the SDK.
                ssid = wifiNameText.getText().toString().trim();
                pwd = passwordEditText.getText().toString().trim();
                if(TextUtils.isEmpty(ssid)){
                    BLCommonUtils.toastShow(ConfigureNetworkActivity.this, R.string.str_empty_ssid);
                    return;
                }
                // Configuration goes ahead only when the phone is on Wi‑Fi and its current SSID
                // equals the typed one exactly; typing "Home" while connected to "Home5G" shows
                // the disconnect toast instead.
                if(BLCommonUtils.isWifiConnect(ConfigureNetworkActivity.this)){
                    String wifiSSID = BLCommonUtils.getWIFISSID(ConfigureNetworkActivity.this);
                    if (wifiSSID.equals(ssid)) {
                        // The dialog is queued on mHandler before StartConfig starts its thread,
                        // and the credentials are saved through saveWiFiInfo before that thread
                        // starts.
                        mHandler.sendEmptyMessage(START_CONFIG);
                        AirApplication.mBlwifiUnits.saveWiFiInfo(ssid,pwd);
                        BLLog.i(TAG, "Start Config");
                        StartConfig();
                    }else {
                        BLCommonUtils.toastShow(ConfigureNetworkActivity.this,getString(R.string.str_config_wifi_disconnnect,ssid));
                    }
                }else{
                    BLCommonUtils.toastShow(ConfigureNetworkActivity.this,getString(R.string.str_config_wifi_disconnnect,ssid));
                }
            }
        });
        // Repeats the button logic for the keyboard Done action; returning false leaves the event
        // unconsumed, so the editor's default Done handling still runs.
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ssid = wifiNameText.getText().toString().trim();
                    pwd = passwordEditText.getText().toString().trim();
                    if(TextUtils.isEmpty(ssid)){
                        BLCommonUtils.toastShow(ConfigureNetworkActivity.this, R.string.str_empty_ssid);
                        return false;
                    }
                    if(BLCommonUtils.isWifiConnect(ConfigureNetworkActivity.this)){
                        String wifiSSID = BLCommonUtils.getWIFISSID(ConfigureNetworkActivity.this);
                        if (wifiSSID.equals(ssid)) {
                            mHandler.sendEmptyMessage(START_CONFIG);
                            AirApplication.mBlwifiUnits.saveWiFiInfo(ssid,pwd);
                            BLLog.i(TAG, "Start Config");
                            StartConfig();
                        }else {
                            BLCommonUtils.toastShow(ConfigureNetworkActivity.this,getString(R.string.str_config_wifi_disconnnect,ssid));
                        }
                    }else{
                        BLCommonUtils.toastShow(ConfigureNetworkActivity.this,getString(R.string.str_config_wifi_disconnnect,ssid));
                    }
                }

                return false;
            }
        });
    }

    private void initView() {
        // The SSID field is prefilled only when Wi‑Fi is connected; otherwise the user gets a
        // toast and the field keeps its current text.
        if (BLCommonUtils.isWifiConnect(this)) {
            wifiNameText.setText(BLCommonUtils.getWIFISSID(ConfigureNetworkActivity.this));
        }else{
            BLCommonUtils.toastShow(ConfigureNetworkActivity.this, R.string.str_config_wifi_not_connect);
        }
    }

    /**
     * Location services must be on first. On API 23 and later, ACCESS_FINE_LOCATION is requested
     * at runtime with request code 1, which onRequestPermissionsResult checks; older releases are
     * treated as granted.
     */
    private void CheckLocation() {
        if (BLCommonUtils.isLocationEnabled(this)) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    locationPermission = false;
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                } else {
                    locationPermission = true;
                    initView();
                }
            } else {
                locationPermission = true;
                initView();
            }
        } else {
            mHandler.sendEmptyMessage(ENABLE_LOCATE);
        }
    }

    private void StartConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Probing is stopped before the new listener is installed and started again
                // afterwards, so the updates that follow go through the configuration listener.
                BLLet.Controller.stopProbe();
                BLLet.Controller.setOnDeviceScanListener(new BLDeviceScanListener() {

                    @Override
                    public boolean shouldAdd(BLDNADevice blDnaDevice) {
                        return true;
                    }

                    @Override
                    public void onDeviceUpdate(BLDNADevice blDnaDevice, boolean isNewDev) {

                        BLLog.i("ConfigureNetwork", "配网前扫描 onDeviceUpdate name:" + blDnaDevice.getName() + " | Did:" + blDnaDevice.getDid() + " | isNewDev: " + isNewDev +
                                " | devtype: " + blDnaDevice.getType() + " | Newconfig: " + blDnaDevice.isNewconfig());


                        // Only the first device with this pid that also reports isNewconfig is
                        // kept. Removing any pending scanRunnable before posting keeps it queued
                        // at most once.
                        if (blDnaDevice.getPid().equals("0000000000000000000000009b4f0000") && blDnaDevice.isNewconfig() &&
                                scanDevList.size() == 0) {
                            scanDevList.add(blDnaDevice);
                            mHandler.removeCallbacks(scanRunnable);
                            mHandler.post(scanRunnable);
                        }
                    }
                });

                BLLet.Controller.startProbe(3000);
                // Clears the SDK's device list and sets the global DEVICE_CONFIG flag before the
                // blocking configuration call.
                BLLet.Controller.removeAllDevice();
                BLConstants.DEVICE_CONFIG = true;
                final BLDeviceConfigParam param = new BLDeviceConfigParam();
                param.setSsid(ssid);
                param.setPassword(pwd);
                param.setVersion(3);
                // Blocks this worker thread until the SDK returns a result.
                final BLDeviceConfigResult configResult = BLLet.Controller.deviceConfig(param, CONFIG_TIMEOUT_TIME);
                // Returns without scheduling the follow-up timer when no dialog exists or the
                // activity is finishing.
                if (mBlProgressDialog == null || ConfigureNetworkActivity.this.isFinishing()) {
                    return;
                }
                // Status 0 is treated as success and logged with the reported did; for any other
                // status only the status and message are logged.
                if (configResult != null && configResult.getStatus() == 0) {
                    BLLog.i(TAG, "config status: " + configResult.getStatus() + " msg: "
                            + configResult.getMsg() + " did: "
                            + configResult.getDid());
                } else if (configResult != null) {
                    BLLog.i(TAG, "config status: " + configResult.getStatus() + " msg: "
                            + configResult.getMsg());

                }

                // Ends the configuration session while the probe and its listener stay active, so
                // the device can still be caught.
                BLLet.Controller.deviceConfigCancel();
                // Allows 50000 ms after configuration returns for the device to appear. If
                // scanDevList is still empty and the dialog is showing, a null result or non-zero
                // status sends FAIL, which offers AP mode, and status 0 sends FAIL_CONFIGURE; for
                // example, status 0 with no device after 50 s shows the reset alert.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        BLLog.i(TAG,"sleep 50000");
                        if (scanDevList.size() == 0) {
                            if (configResult != null)
                            BLLog.i(TAG, "config fail status: " + configResult.getStatus() + " msg: "
                                    + configResult.getMsg());
                            if (mBlProgressDialog.isShowing()) {
                                mBlProgressDialog.dismiss();
                                if (configResult == null || configResult.getStatus()!=0){
                                    mHandler.sendEmptyMessage(FAIL);
                                }else{
                                    mHandler.sendEmptyMessage(FAIL_CONFIGURE);
                                }
                            }
                        } else {
                            // A found device was already handled by scanRunnable, so this branch
                            // only logs.
                            if (mBlProgressDialog != null && mBlProgressDialog.isShowing() && configResult != null) {
                                BLLog.i(TAG, "config success status: " + configResult.getStatus() + " msg: "
                                        + configResult.getMsg());
                            }
                        }
                    }
                }, 50000);

            }
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Request code 1 matches the one CheckLocation passes to requestPermissions.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationPermission = true;
                initView();
            } else {
                locationPermission = false;
                // A denial while another alert is already showing raises no second alert.
                if (!dialogShow) {
                    mHandler.sendEmptyMessage(LOSS_PERMISSION);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Installs a no-op listener and cancels configuration. super.onBackPressed is not called,
        // so the back key does not close this screen; the title back button closes it through
        // back().
        BLLet.Controller.setOnDeviceScanListener(new BLDeviceScanListener() {
            @Override
            public void onDeviceUpdate(BLDNADevice blDnaDevice, boolean b) {
            }

            @Override
            public boolean shouldAdd(BLDNADevice blDnaDevice) {
                return true;
            }
        });
        BLLet.Controller.deviceConfigCancel();
    }
}
