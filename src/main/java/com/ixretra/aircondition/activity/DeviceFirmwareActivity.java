/*
 * Shows the device's firmware version next to the newest server version and drives an over-the-air
 * update. onResume starts a getFirmwareTask when no server version is known; it reads the device
 * version through BLLet and derives the server version from a JSON version list, and initView then
 * paints the button green or gray. The update button either repeats that lookup or, when the
 * device is behind, runs updateFirmwareTask. A success there starts a Timer that polls the device
 * version until it reaches serverVersion or the 60 s budget runs out. Background threads and the
 * main thread share the version and URL fields, and the timer thread reports back only through
 * handler messages.
 */
package com.ixretra.aircondition.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.result.controller.BLFirmwareVersionResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.data.FirmwareTypeInfo;
import com.ixretra.aircondition.http.BLHttpGetAccessor;
import com.ixretra.aircondition.http.data.BaseHeadParam;
import com.ixretra.aircondition.view.BLProgressDialog;
import com.ixretra.aircondition.view.OnSingleClickListener;

import java.util.Timer;
import java.util.TimerTask;

public class DeviceFirmwareActivity extends TitleActivity {

    private TextView currentVersionView, serverVersionView;
    private TextView updateContentTextView;
    private Button updateButton;

    private String intentName;
    /**
     * Versions are kept as decimal digit strings and compared with Integer.parseInt; an empty
     * string means the version is not known yet.
     */
    private String currentVersion = "";
    private String serverVersion = "";
    private String updateContent = "";
    /**
     * Firmware image location passed to updateFirmware; while it is empty, the button repeats the
     * version lookup instead of updating.
     */
    private String updateUrl = "";

    /**
     * Both are created in startQueryTask and released in stopQueryTask; a cancelled Timer cannot
     * be scheduled again, so each update gets a new one.
     */
    private QueryFwTask mQueryFwTask;
    private Timer queryTimer;
    /**
     * Message codes for handler; QueryFwTask runs on the timer thread and uses them to move dialog
     * and view work onto the main thread.
     */
    public static final int SHOW_DIALOG = 0;
    public static final int DISMISS_DIALOG = 1;
    public static final int SUCCESS = 2;
    public static final int FAIL = 3;
    /**
     * Progress dialog shared by the update request and the polling that follows; SHOW_DIALOG shows
     * it and DISMISS_DIALOG, SUCCESS or FAIL dismiss it.
     */
    private BLProgressDialog refreshDialog;
    /** Polling budget in milliseconds, lowered by 3000 on each poll; each update starts with 60 s. */
    private int queryTime = 60 * 1000;


    /**
     * Created during construction on the main thread with no looper argument, so every message is
     * handled on the main looper.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_DIALOG:
                    // A dialog is created only when none is showing, so repeated SHOW_DIALOG
                    // messages do not stack dialogs.
                    if (refreshDialog == null || !refreshDialog.isShowing()) {
                        refreshDialog = BLProgressDialog.createDialog(DeviceFirmwareActivity.this);
                        refreshDialog.show();
                    }
                    break;
                case DISMISS_DIALOG:
                    if (refreshDialog != null && !DeviceFirmwareActivity.this.isFinishing()) {
                        refreshDialog.dismiss();
                    }
                    break;
                case SUCCESS:
                    if (refreshDialog != null && !DeviceFirmwareActivity.this.isFinishing()) {
                        refreshDialog.dismiss();
                    }
                    // The timer keeps firing every 3 s until cancelled, so it is stopped before
                    // initView shows the new currentVersion.
                    stopQueryTask();
                    initView();
                    BLCommonUtils.toastShow(DeviceFirmwareActivity.this, R.string.str_common_success);
                    break;
                case FAIL:
                    if (refreshDialog != null && !DeviceFirmwareActivity.this.isFinishing()) {
                        refreshDialog.dismiss();
                    }
                    BLCommonUtils.toastShow(DeviceFirmwareActivity.this, R.string.str_common_fail);
                    break;
                default:
                    break;
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_firmware);
        setTitle(R.string.str_firmware_update, getResources().getColor(R.color.ixretra_blue));
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);
        intentName = getIntent().getStringExtra("INTENT_NAME");
        findView();
        setListener();
        // initData must run before initView so that the first display uses the versions from the
        // intent extras.
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // startProbe(3000) here and stopProbe in onPause limit device probing to the time the
        // screen is in the foreground.
        BLLet.Controller.startProbe(3000);
        // The lookup repeats on every resume until a server version has been found, so a failed
        // lookup is retried when the user returns.
        if (TextUtils.isEmpty(serverVersion)) {
            new getFirmwareTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        BLLet.Controller.stopProbe();

    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer and clearing queued messages keeps a late poll result from reaching
        // the dialog or views after the activity is gone.
        stopQueryTask();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void findView() {
        currentVersionView = (TextView) findViewById(R.id.current_version_tv);
        serverVersionView = (TextView) findViewById(R.id.server_version_tv);
        updateContentTextView = (TextView) findViewById(R.id.updateContent_tv);
        updateButton = (Button) findViewById(R.id.btn_update);
    }

    private void setListener() {
        updateButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {

                // If any piece of version data is missing, the click starts a fresh lookup instead
                // of an update.
                if (TextUtils.isEmpty(currentVersion) || TextUtils.isEmpty(serverVersion) || TextUtils.isEmpty(updateUrl)) {
                    new getFirmwareTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR);

                } else {
                    // An update starts only when the device is behind, e.g. 25012 against 25015;
                    // for equal or newer versions the click does nothing.
                    if (Integer.parseInt(currentVersion) < Integer.parseInt(serverVersion)) {
                        new updateFirmwareTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR);

                    }

                }

            }
        });

    }

    /**
     * Turns null extras into empty strings first; when either version is empty, the button
     * background and change text stay as they were.
     */
    private void initView() {
        if (TextUtils.isEmpty(currentVersion)) {
            currentVersion = "";

        }

        if (TextUtils.isEmpty(serverVersion)) {
            serverVersion = "";
        }

        currentVersionView.setText("" + currentVersion);
        serverVersionView.setText("" + serverVersion);
        if (!TextUtils.isEmpty(currentVersion) && !TextUtils.isEmpty(serverVersion)) {
            // Green with the English changelog when an update exists, gray with the up-to-date
            // text otherwise.
            if (Integer.parseInt(currentVersion) < Integer.parseInt(serverVersion)) {
                updateButton.setBackgroundResource(R.drawable.shape_rectangle_green);
                updateContentTextView.setText(updateContent);
            } else {
                updateButton.setBackgroundResource(R.drawable.shape_rectangle_gray);
                updateContentTextView.setText(R.string.str_update_firmware_latest);
            }
        }
    }

    private void initData() {
        // Any of these extras may be absent, which leaves the field null until initView or
        // getFirmwareTask replaces it.
        currentVersion = getIntent().getStringExtra("INTENT_FIRMWARE_VERSION");
        serverVersion = getIntent().getStringExtra("INTENT_FIRMWARE_SERVERVERSION");
        updateUrl = getIntent().getStringExtra("INTENT_FIRMWARE_URL");

    }

    /**
     * 開始查詢任務
     */
    private void startQueryTask() {
        // Any earlier timer is cancelled and the budget reset to 60 s, so another successful
        // update request restarts polling from scratch.
        stopQueryTask();
        queryTime = 60 * 1000;
        handler.sendEmptyMessage(SHOW_DIALOG);
        if (queryTimer == null) {
            queryTimer = new Timer();
        }
        mQueryFwTask = new QueryFwTask();
        // The first poll comes after 10 s, then one every 3 s. The budget first drops below zero
        // on the 21st poll (60000 - 21 * 3000 = -3000), about 70 s after scheduling, and FAIL is
        // sent then.
        queryTimer.schedule(mQueryFwTask, 10000, 3000);
    }

    /**
     * 停止查詢任務
     */
    private void stopQueryTask() {
        // Null checks let this run when nothing is scheduled, as onDestroy and the SUCCESS handler
        // may call it after polling has already stopped.
        if (mQueryFwTask != null) {
            mQueryFwTask.cancel();
            mQueryFwTask = null;
        }
        if (queryTimer != null) {
            queryTimer.purge();
            queryTimer.cancel();
            queryTimer = null;
        }
    }

    /**
     * 查詢任務
     */
    private class QueryFwTask extends TimerTask {

        /**
         * Runs on the Timer thread. A read that reaches serverVersion reports SUCCESS; failed
         * reads and lower versions are ignored until the budget runs out.
         */
        public void run() {
            queryTime = queryTime - 3000;
            BLFirmwareVersionResult result = BLLet.Controller.queryFirmwareVersion(AirApplication.mDid);
            if (result != null && result.getStatus() == 0) {
                currentVersion = result.getVersion();
                // Reaching or passing serverVersion counts as done; the SUCCESS handler then stops
                // the timer on the main thread.
                if (Integer.parseInt(currentVersion) >= Integer.parseInt(serverVersion)) {
                    handler.sendEmptyMessage(SUCCESS);
                } else {
                    // A lower version keeps polling until the budget is spent.
                    if (queryTime < 0) {
                        stopQueryTask();
                        handler.sendEmptyMessage(FAIL);
                    }
                }

            } else {
                if (queryTime < 0) {
                    stopQueryTask();
                    handler.sendEmptyMessage(FAIL);
                }

            }

        }
    }

    /**
     * Reads the device version, then derives serverVersion, updateUrl and updateContent from the
     * remote version list; results go into the activity fields, and the returned value is always
     * null.
     */
    private class getFirmwareTask extends AsyncTask<String, Void, BLBaseResult> {

        /**
         * A dialog private to this lookup, separate from the handler's refreshDialog.
         */
        private BLProgressDialog mBlProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mBlProgressDialog = BLProgressDialog.createDialog(DeviceFirmwareActivity.this);
            mBlProgressDialog.show();
        }

        @Override
        protected BLBaseResult doInBackground(String... params) {
            BLFirmwareVersionResult result = BLLet.Controller.queryFirmwareVersion(AirApplication.mDid);
            if (result != null && result.getStatus() == 0) {
                currentVersion = result.getVersion();
            } else {
                // A failed read clears currentVersion, so onPostExecute shows the device-version
                // error and the server lookup is skipped.
                currentVersion = "";

            }

            if (!TextUtils.isEmpty(currentVersion)) {
                // The thousands part selects the firmware type key in the server JSON: version
                // 25012 gives type 25 and looks up key "25".
                int type = Integer.parseInt(currentVersion) / 1000;
                JSONObject object = JSONObject.parseObject(BLHttpGetAccessor.execute("https://fwversions.example/getfwversion?devicetype=20379", new BaseHeadParam(), String.class));
                if (object != null) {
                    FirmwareTypeInfo info = JSON.parseObject(object.getString("" + (type)), FirmwareTypeInfo.class);
                    // Only the first entry of versions is used; a missing key or an empty list
                    // leaves serverVersion and updateUrl unchanged.
                    if (info != null && info.getVersions() != null && !info.getVersions().isEmpty()) {
                        updateUrl = info.getVersions().get(0).getUrl();
                        updateContent = info.getVersions().get(0).getChangelog().getEn();
                        // The entry holds only the part below 1000, so the full version is
                        // rebuilt: type 25 with entry version "15" gives "25015".
                        serverVersion = "" + (type * 1000 + Integer.parseInt(info.getVersions().get(0).getVersion()));
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(BLBaseResult result) {
            super.onPostExecute(result);
            // Once onPreExecute has run, the view is refreshed unless the user has left the
            // screen.
            if (mBlProgressDialog != null && !DeviceFirmwareActivity.this.isFinishing()) {
                mBlProgressDialog.dismiss();
            } else {
                return;
            }
            initView();
            // The device-version error takes precedence; the server-version toast shows only when
            // the device version was read.
            if (TextUtils.isEmpty(currentVersion)) {
                BLCommonUtils.toastShow(DeviceFirmwareActivity.this, R.string.str_firmware_device_version_fail);
            } else if (TextUtils.isEmpty(serverVersion)) {
                BLCommonUtils.toastShow(DeviceFirmwareActivity.this, R.string.str_firmware_server_version_fail);
            }

        }
    }

    /**
     * Asks the device to install the image at updateUrl. Status 0 starts polling instead of
     * reporting success, so the success toast waits until the device reports the new version.
     */
    private class updateFirmwareTask extends AsyncTask<String, Void, BLBaseResult> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Goes through handler so that one refreshDialog stays up across the update request
            // and the polling after it.
            handler.sendEmptyMessage(SHOW_DIALOG);
        }

        @Override
        protected BLBaseResult doInBackground(String... params) {
            if (!TextUtils.isEmpty(updateUrl)) {
                return BLLet.Controller.updateFirmware(AirApplication.mDid, updateUrl);
            }
            return null;
        }

        @Override
        protected void onPostExecute(BLBaseResult result) {
            super.onPostExecute(result);
            if (result != null && result.getStatus() == 0) {
                startQueryTask();
            } else {
                if (result != null) {
                    handler.sendEmptyMessage(DISMISS_DIALOG);
                    // Status -4001 gets its own message; any other failing status is shown as its
                    // code followed by its message text.
                    if (result.getStatus() == -4001) {
                        BLCommonUtils.toastShow(DeviceFirmwareActivity.this, R.string.str_frimware_lan_msg);
                    } else {
                        BLCommonUtils.toastShow(DeviceFirmwareActivity.this, result.getStatus() + ": " + result.getMsg());
                    }

                } else {
                    // A null result, which an empty updateUrl produces, is reported through FAIL.
                    handler.sendEmptyMessage(FAIL);

                }
            }
        }

    }
}
