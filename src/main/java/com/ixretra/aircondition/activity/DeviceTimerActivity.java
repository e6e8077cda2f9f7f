package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import com.alibaba.fastjson.JSON;
import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.ACCommonUtils;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.common.app.BLNetworkErrorMsgUtils;
import com.ixretra.aircondition.common.app.BlAppDataUploadUtils;
import com.ixretra.aircondition.data.DeviceStatusInfo;
import com.ixretra.aircondition.data.TimerInfo;
import com.ixretra.aircondition.view.BLProgressDialog;
import com.ixretra.aircondition.view.OnSingleClickListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Sets one timer of the device: after the hours and minutes picked it switches the unit on or
 * off. The device has one timer a power (PP "01" on, "00" off): a "timer" value "HHMM|PP" sets
 * the timer of that power, "0000|PP" clears it (as the list's delete sends), and the device
 * answers both as "HHMM|00|HHMM|01". INTENT_TIMER_NEW sets a first timer of either power,
 * INTENT_TIMER_ADD a second one of the power the first does not use, INTENT_TIMER_EDIT (with the
 * row index in INTENT_TIMER_EDIT) sets that row's timer anew, moving it to the other power only
 * when that one is free.
 */
public class DeviceTimerActivity extends TitleActivity {

    /**
     * The device's code for a timer that switches the unit on; picker value 1 maps to it.
     */
    private static final String POWER_ON = "01";
    private static final String POWER_OFF = "00";

    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private NumberPicker switchPicker;
    private Button saveButton;

    private String did;
    private String timerTag;
    /**
     * -1 when the intent names no row; initData then turns an edit into a new or added timer.
     */
    private int editPosition;

    /** The device's timers as the list screen shows them; the row index points into this list. */
    private List<TimerInfo> mTimerInfos = new ArrayList<TimerInfo>();
    /** The power of the timer being edited, or null. */
    private String editPower;

    /** Two digits with ASCII numerals in every locale, e.g. 7 gives "07". */
    private final DecimalFormat mDecimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.ENGLISH));

    /**
     * initView reads the tag, row and timers that initData sets, so initData runs first; findView
     * comes before both because they use the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_timer);

        setTitle(R.string.str_device_timer, getResources().getColor(R.color.ixretra_blue));
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);

        findView();
        initData();
        setListener();
        initView();
    }

    private void findView() {
        hourPicker = (NumberPicker) findViewById(R.id.hour_picker);
        minutePicker = (NumberPicker) findViewById(R.id.minute_picker);
        switchPicker = (NumberPicker) findViewById(R.id.switch_picker);
        saveButton = (Button) findViewById(R.id.btn_save);
    }

    private void initData() {
        // Only the empty-timer screen passes the device; the list and its rows work on the open one.
        did = getIntent().getStringExtra("INTENT_DEVICE");
        if (TextUtils.isEmpty(did)) {
            did = AirApplication.mDid;
        }
        timerTag = getIntent().getStringExtra("INTENT_TIMER_TAG");
        editPosition = getIntent().getIntExtra("INTENT_TIMER_EDIT", -1);
        mTimerInfos = ACCommonUtils.getAcTimer(AirApplication.mDeviceStatusInfo, this);
        // A row that is gone (the timers changed meanwhile) is set as a new timer instead.
        if ("INTENT_TIMER_EDIT".equals(timerTag) && (editPosition < 0 || editPosition >= mTimerInfos.size())) {
            timerTag = mTimerInfos.isEmpty() ? "INTENT_TIMER_NEW" : "INTENT_TIMER_ADD";
        }
    }

    private void setListener() {
        saveButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Hour 0..23 and minute 0..59 as four digits, e.g. 1 h 5 min gives "0105".
                String time = mDecimalFormat.format(hourPicker.getValue()) + mDecimalFormat.format(minutePicker.getValue());
                // 0000 marks an unset timer on the device, so it cannot be a timer's time.
                if (time.equals("0000")) {
                    BLCommonUtils.toastShow(DeviceTimerActivity.this, R.string.str_timer_zero);
                    return;
                }
                // Picker value 1 is on and 0 is off, as initView labels them.
                String power = switchPicker.getValue() == 1 ? POWER_ON : POWER_OFF;
                // An edit that moves the timer to the other power clears its old one.
                String value = editPower != null && !editPower.equals(power) ? "0000|" + editPower + "|" : "";
                // One value carries both steps. E.g. an on timer edited to 2 h off sends
                // "0000|01|0200|00". A new timer, or an edit that keeps its power, sends only
                // "0200|00".
                new DnaControlSetTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, "timer",
                        value + time + "|" + power);
            }
        });
    }

    private void initView() {
        NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return mDecimalFormat.format(value);
            }
        };
        hourPicker.setFormatter(formatter);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        // Blocking descendant focus keeps the picker's text field from taking focus, so values are
        // scrolled, not typed.
        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        minutePicker.setFormatter(formatter);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Value 0 is off and 1 is on.
        switchPicker.setMinValue(0);
        switchPicker.setMaxValue(1);
        // One label per value 0..1, in that order, so index 0 reads off.
        switchPicker.setDisplayedValues(new String[]{getString(R.string.str_common_off), getString(R.string.str_common_on)});
        switchPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        BLCommonUtils.setNumberPickerDividerColor(hourPicker);
        BLCommonUtils.setNumberPickerDividerColor(minutePicker);
        BLCommonUtils.setNumberPickerDividerColor(switchPicker);

        if ("INTENT_TIMER_EDIT".equals(timerTag)) {
            // initData has already turned an index outside the list into ADD or NEW, so this get
            // stays in range.
            TimerInfo timerInfo = mTimerInfos.get(editPosition);
            editPower = timerInfo.getPower();
            // Hour and minute come as two-digit text; parseInt reads "08" as 8.
            hourPicker.setValue(Integer.parseInt(timerInfo.getHour()));
            minutePicker.setValue(Integer.parseInt(timerInfo.getMinute()));
            switchPicker.setValue(POWER_ON.equals(editPower) ? 1 : 0);
            // With both timers set each keeps its power.
            switchPicker.setEnabled(mTimerInfos.size() < 2);
        } else if ("INTENT_TIMER_ADD".equals(timerTag) && !mTimerInfos.isEmpty()) {
            // The second timer takes the power the first one leaves free.
            hourPicker.setValue(1);
            minutePicker.setValue(0);
            switchPicker.setValue(POWER_ON.equals(mTimerInfos.get(0).getPower()) ? 0 : 1);
            switchPicker.setEnabled(false);
        } else {
            // A new timer starts at one hour and switches the unit the other way from how it runs.
            hourPicker.setValue(1);
            minutePicker.setValue(0);
            // An ADD whose timers are all gone also lands here, so either power stays selectable.
            switchPicker.setValue("1".equals(AirApplication.mDeviceStatusInfo.getAc_pwr()) ? 0 : 1);
        }
    }

    /**
     * 写定时到设备
     */
    private class DnaControlSetTask extends AsyncTask<String, Void, BLStdControlResult> {

        private BLProgressDialog mBlProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown until onPostExecute dismisses it, whatever the result.
            mBlProgressDialog = BLProgressDialog.createDialog(DeviceTimerActivity.this);
            mBlProgressDialog.show();
        }

        @Override
        protected BLStdControlResult doInBackground(String... params) {
            // The control parameter name, then its value, in the order setListener passes them.
            String parm = params[0];
            String val = params[1];

            BLStdData.Value<String> valIn = new BLStdData.Value<String>();
            valIn.setVal(val);
            valIn.setIdx(1);

            ArrayList<BLStdData.Value> values = new ArrayList<BLStdData.Value>();
            values.add(valIn);

            BLStdControlParam param = new BLStdControlParam();
            // Params and vals are parallel lists: the value list goes at the same position as its
            // name.
            param.setAct("set");
            param.getParams().add(parm);
            param.getVals().add(values);

            BLStdControlResult result = BLLet.Controller.dnaControl(did, null, param);

            // Only an answered call is recorded; a null result skips the record and is reported as
            // a failure.
            String paramStr = JSON.toJSONString(param);
            if (result != null) {
                BlAppDataUploadUtils.recordDeviceControl(AirApplication.mDid, null, AirApplication.mPid, paramStr,
                        result.getStatus(), result.getMsg(), AirApplication.mModelnumber, AirApplication.mSN);
            }
            return result;
        }

        @Override
        protected void onPostExecute(BLStdControlResult result) {
            super.onPostExecute(result);
            if (mBlProgressDialog == null) {
                return;
            }
            mBlProgressDialog.dismiss();

            if (result != null && result.getStatus() == 0) {
                // The reply is taken as the unit's new state, so the cached state holds the timers
                // just set.
                AirApplication.mDeviceStatusInfo = new DeviceStatusInfo(result);
                // CLEAR_TOP closes a list screen below this one and opens it anew, so it shows
                // the timers just set.
                Intent intent = new Intent();
                intent.setClass(DeviceTimerActivity.this, DeviceTimerListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                back();
            } else if (result != null) {
                // A nonzero status shows the message for that code and the screen stays open for
                // another try.
                BLCommonUtils.toastShow(DeviceTimerActivity.this,
                        BLNetworkErrorMsgUtils.codeMessage(DeviceTimerActivity.this, result.getStatus()));
            } else {
                // No answer came back at all.
                BLCommonUtils.toastShow(DeviceTimerActivity.this, R.string.str_common_fail);
            }
        }
    }
}
