/*
 * Switches the air conditioner's whole schedule on or off by rewriting the leading flag of its
 * ac_timingtime value. Each label's click handler reads the current flag from
 * AirApplication.mDeviceStatusInfo and starts DnaControlSetTask only when the flag differs from
 * the requested state. The task sends the new value to the device in the background and logs the
 * attempt. On success it replaces the global device status, recolors the labels and leaves the
 * screen.
 */
package com.ixretra.aircondition.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import com.alibaba.fastjson.JSON;
import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.ACCommonUtils;
import com.ixretra.aircondition.common.app.BlAppDataUploadUtils;
import com.ixretra.aircondition.data.DeviceStatusInfo;
import com.ixretra.aircondition.view.BLProgressDialog;
import com.ixretra.aircondition.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 定时开关机界面
 */
public class SchedulerSwitchActivity extends TitleActivity {

    private Button confirmButton;
    private TextView switchOnTextView;
    private TextView switchOffTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheduler_switch);
        setTitle(R.string.str_schedule_switch, Color.BLACK);
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);

        findView();
        setListener();
        initData();
        initView();
    }

    private void findView() {

        switchOnTextView = (TextView) findViewById(R.id.switch_on_tv);
        switchOffTextView = (TextView) findViewById(R.id.switch_off_tv);
        confirmButton = (Button) findViewById(R.id.btn_next);

    }

    private void setListener() {

        switchOnTextView.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {

                // Only a disabled schedule, flag "00", triggers a request; tapping the side that
                // is already active does nothing.
                if (ACCommonUtils.getAcScheduleEnable(AirApplication.mDeviceStatusInfo).equals("00")) {
                    // Keeps everything after the first three characters, which are the two-digit
                    // flag and its "|" separator, and puts "01|" in front, so "00|rest" becomes
                    // "01|rest". The stored value must be at least three characters long, or
                    // substring throws.
                    String status = "01|" + AirApplication.mDeviceStatusInfo.getAc_timingtime().substring(3);
                    new DnaControlSetTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR,
                            "ac_timingtime",
                            status
                    );
                }
            }
        });

        switchOffTextView.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {


                // Mirror of the on handler: only an enabled schedule, flag "01", is turned off,
                // with the same three-character prefix replaced by "00|".
                if (ACCommonUtils.getAcScheduleEnable(AirApplication.mDeviceStatusInfo).equals("01")) {
                    String status = "00|" + AirApplication.mDeviceStatusInfo.getAc_timingtime().substring(3);
                    new DnaControlSetTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR,
                            "ac_timingtime",
                            status
                    );
                }
            }
        });

    }

    private void initData() {

    }

    private void initView() {

        // Only the exact flag "01" counts as enabled; any other value highlights the off label.
        if (ACCommonUtils.getAcScheduleEnable(AirApplication.mDeviceStatusInfo).equals("01")) {
            switchOnTextView.setTextColor(getResources().getColor(R.color.blue));
            switchOffTextView.setTextColor(getResources().getColor(R.color.title_black));
        } else {
            switchOffTextView.setTextColor(getResources().getColor(R.color.blue));
            switchOnTextView.setTextColor(getResources().getColor(R.color.title_black));
        }
    }

    /**
     * Sends one standard-protocol set command, taking the parameter key as the first argument and
     * its new value as the second, while a progress dialog covers the call.
     */
    private class DnaControlSetTask extends AsyncTask<String, Void, BLStdControlResult> {

        private BLProgressDialog mBlProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mBlProgressDialog = BLProgressDialog.createDialog(SchedulerSwitchActivity.this);
            mBlProgressDialog.show();
        }

        @Override
        protected BLStdControlResult doInBackground(String... args) {
            String key = args[0];
            String val = args[1];
            // A single value at index 1, wrapped in its own list; params and vals are filled in
            // parallel, so key 0 pairs with value list 0.
            BLStdData.Value controlValue = new BLStdData.Value<String>();
            controlValue.setVal(val);
            controlValue.setIdx(1);
            List<BLStdData.Value> controlValues = new ArrayList<BLStdData.Value>();
            controlValues.add(controlValue);

            BLStdControlParam blStdControlParam = new BLStdControlParam();
            blStdControlParam.setAct("set");
            blStdControlParam.getParams().add(key);
            blStdControlParam.getVals().add(controlValues);

            // Runs on the background thread, so the UI stays responsive while the device answers;
            // a null result is treated as failure in onPostExecute.
            BLStdControlResult result = BLLet.Controller.dnaControl(AirApplication.mDid, null, blStdControlParam);

            // The request is serialized with fastjson only for the upload log.
            String request = JSON.toJSONString(blStdControlParam);
            // Each attempt that returns a result is logged with its status and message, failed ones
            // too.
            if (result != null) {
                BlAppDataUploadUtils.recordDeviceControl(AirApplication.mDid, null, AirApplication.mPid, request, result.getStatus(), result.getMsg(), AirApplication.mModelnumber, AirApplication.mSN);
            }

            return result;
        }

        @Override
        protected void onPostExecute(BLStdControlResult result) {
            super.onPostExecute(result);
            // A missing dialog or a screen the user has left stops this early.
            if (null == mBlProgressDialog || SchedulerSwitchActivity.this.isFinishing()) {
                return;
            }
            mBlProgressDialog.dismiss();

            // A missing result or any nonzero status shows a toast and leaves both the screen and
            // the stored status unchanged.
            if (null == result || result.getStatus() != 0) {
                Toast.makeText(SchedulerSwitchActivity.this, "Fail", Toast.LENGTH_SHORT).show();
                return;
            }
            // The reply replaces the global device status, so other screens read the state built
            // from the device's answer.
            AirApplication.mDeviceStatusInfo = new DeviceStatusInfo(result);
            initView();
            back();
        }
    }

}
