/*
 * Builds one air-conditioner schedule entry from the pickers and labels and splices it into the
 * device's ac_timingtime string. The string goes to the unit through the BroadLink SDK on a
 * background task, and the cloud's timetask copy is then brought in line. The screen reads the
 * device id and status from AirApplication at start and, once the unit accepts, replaces that
 * shared status with one built from the control result. onCreate must find the views before
 * initData and initView run, because initView reads the dayTag and mScheduleInfo that initData
 * sets. Times are shown in the phone's zone and converted back to the device's zone only when the
 * entry is built.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.ACCommonUtils;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.common.app.BLNetworkErrorMsgUtils;
import com.ixretra.aircondition.common.app.BLSettings;
import com.ixretra.aircondition.common.app.BlAppDataUploadUtils;
import com.ixretra.aircondition.data.DeviceStatusInfo;
import com.ixretra.aircondition.data.GetSchduleInfoResult;
import com.ixretra.aircondition.data.ScheduleInfo;
import com.ixretra.aircondition.http.HttpAccessor;
import com.ixretra.aircondition.http.data.BLApiUrls;
import com.ixretra.aircondition.view.BLProgressDialog;
import com.ixretra.aircondition.view.OnSingleClickListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 日程表设置
 * Adds a schedule entry on one day (INTENT_SCHEDULE_WEEK, "0" Sunday to "6") or edits one
 * (INTENT_SCHEDULE_EDIT, the 16-character entry as ac_timingtime holds it, in the device's
 * time): time, temperature, mode, fan speed and power, picked on the same screens the schedule
 * assistant uses. The entry is written into ac_timingtime, the entries put in order, the cloud's
 * copy updated, and the screen returns to the schedule list on the entry's day.
 */
public class ScheduleSetActivity extends TitleActivity implements View.OnClickListener {

    private TextView weekTextView;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private ImageView arrowleftView;
    private ImageView arrowrightView;
    private TextView tempTextView;
    private TextView tempUnitTextView;
    private LinearLayout modeLayout;
    private LinearLayout fanLayout;
    private LinearLayout switchLayout;
    private TextView modeTextView;
    private TextView fanTextView;
    private TextView switchStateTextView;
    private Button saveButton;

    private String did;
    private DeviceStatusInfo mDeviceStatusInfo;
    /** Day in the phone's time, "0" Sunday to "6"; the day the list opens on afterwards. */
    private String dayTag;
    /** The entry being edited as the device holds it, or null for a new entry. */
    private String editEntry;
    /** The edited entry with day, hour and minute in the phone's time. */
    private ScheduleInfo mScheduleInfo;

    /** Two digits with ASCII numerals in every locale, e.g. 7 gives "07". */
    private final DecimalFormat mDecimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.ENGLISH));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: TitleActivity's onCreate builds the content frame that the overridden
        // setContentView below inflates into, under the title bar.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_set);
        setTitle(R.string.str_schedule_assistant, Color.BLACK);
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);
        // Read once here; DnaControlSetTask sends the schedule to this id.
        did = AirApplication.mDid;

        // Order matters: listeners and initView need the views, and initView needs the state
        // initData fills in.
        findView();
        setListener();
        initData();
        initView();
    }

    private void findView() {
        weekTextView = (TextView) findViewById(R.id.week_tv);
        hourPicker = (NumberPicker) findViewById(R.id.hour_picker);
        minutePicker = (NumberPicker) findViewById(R.id.minute_picker);
        arrowleftView = (ImageView) findViewById(R.id.arrow_left_iv);
        arrowrightView = (ImageView) findViewById(R.id.arrow_right_iv);
        tempTextView = (TextView) findViewById(R.id.temp_tv);
        tempUnitTextView = (TextView) findViewById(R.id.temp_unit_tv);
        modeLayout = (LinearLayout) findViewById(R.id.mode_layout);
        fanLayout = (LinearLayout) findViewById(R.id.fan_layout);
        switchLayout = (LinearLayout) findViewById(R.id.switch_layout);
        modeTextView = (TextView) findViewById(R.id.mode_tv);
        fanTextView = (TextView) findViewById(R.id.fan_tv);
        switchStateTextView = (TextView) findViewById(R.id.switch_tv);
        saveButton = (Button) findViewById(R.id.btn_save);
    }

    private void setListener() {
        arrowleftView.setOnClickListener(this);
        arrowrightView.setOnClickListener(this);
        modeLayout.setOnClickListener(this);
        fanLayout.setOnClickListener(this);
        switchLayout.setOnClickListener(this);

        saveButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Null only when an edited entry can no longer be found in the device's string;
                // nothing is sent in that case.
                String timing = getTimingValue();
                if (timing == null) {
                    BLCommonUtils.toastShow(ScheduleSetActivity.this, R.string.str_common_fail);
                    return;
                }
                // The whole schedule string is written, not just this entry; doInBackground reads
                // the property name as params[0] and the value as params[1].
                new DnaControlSetTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, "ac_timingtime", timing);
            }
        });
    }

    private void initData() {
        mDeviceStatusInfo = AirApplication.mDeviceStatusInfo;
        editEntry = getIntent().getStringExtra("INTENT_SCHEDULE_EDIT");
        // An extra shorter than 16 characters is treated as a new entry, and the else branch
        // clears editEntry so getTimingValue adds rather than replaces.
        if (editEntry != null && editEntry.length() >= 16) {
            // The device keeps its times in GMT+8; the phone shows and picks them in its own time.
            mScheduleInfo = ACCommonUtils.getAcScheduleInfo(editEntry);
            // The day, hour and minute are joined as "DDHHMM", for example "010830", and the local
            // result is read back in the same two-character slices.
            String local = ACCommonUtils.getLocalTime(mScheduleInfo.getDay() + mScheduleInfo.getHour() + mScheduleInfo.getMinute());
            mScheduleInfo.setDay(local.substring(0, 2));
            mScheduleInfo.setHour(local.substring(2, 4));
            mScheduleInfo.setMinute(local.substring(4, 6));
            // parseInt drops the leading zero, so "03" becomes "3", the same form as
            // INTENT_SCHEDULE_WEEK and what getTimingValue prefixes with "0".
            dayTag = "" + Integer.parseInt(mScheduleInfo.getDay());
        } else {
            editEntry = null;
            dayTag = getIntent().getStringExtra("INTENT_SCHEDULE_WEEK");
            // Without a day 0..6 (the list had none selected) the entry is for today.
            if (dayTag == null || !dayTag.matches("[0-6]")) {
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Wednesday (4) gives
                // "3".
                dayTag = "" + (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);
            }
        }
    }

    private void initView() {
        weekTextView.setText(ACCommonUtils.getDayId(dayTag));

        // Shows each picker value in two digits, so 5 reads as "05".
        NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return mDecimalFormat.format(value);
            }
        };
        hourPicker.setFormatter(formatter);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        // Keeps the picker's inner text field from taking focus, so no keyboard opens and values
        // change only by scrolling.
        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setFormatter(formatter);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        BLCommonUtils.setNumberPickerDividerColor(hourPicker);
        BLCommonUtils.setNumberPickerDividerColor(minutePicker);

        // Tempunit "1" is Celsius and every other value Fahrenheit, as on the control screen.
        boolean celsius = mDeviceStatusInfo.getTempunit().equals("1");
        tempUnitTextView.setText(celsius ? R.string.str_device_centigrade_unit : R.string.str_device_fahrenheit_unit);

        if (mScheduleInfo == null) {
            // A new entry starts now, from the device's current setting, switching on.
            Calendar now = Calendar.getInstance();
            hourPicker.setValue(now.get(Calendar.HOUR_OF_DAY));
            minutePicker.setValue(now.get(Calendar.MINUTE));
            // This text is later parsed as an integer by the arrows and copied verbatim into the
            // entry by getTimingValue.
            tempTextView.setText(mDeviceStatusInfo.getTemp());
            modeTextView.setText(ACCommonUtils.getAcModeName(mDeviceStatusInfo, this));
            fanTextView.setText(ACCommonUtils.getAcMarkName(mDeviceStatusInfo, this));
            setSwitchState(getString(R.string.str_device_on));
        } else {
            hourPicker.setValue(Integer.parseInt(mScheduleInfo.getHour()));
            minutePicker.setValue(Integer.parseInt(mScheduleInfo.getMinute()));
            // An entry saved in the other unit is shown converted to the unit the device uses now.
            int temp = Integer.parseInt(mScheduleInfo.getTemp());
            // The entry stores its unit as two characters, for example "01", so the device unit
            // gets the same "0" prefix before comparing. For example, an entry with "01" on a
            // device whose unit is now not "1" is converted from Celsius to Fahrenheit.
            if (!mScheduleInfo.getTempUnit().equals("0" + mDeviceStatusInfo.getTempunit())) {
                temp = celsius ? ACCommonUtils.tempF2C(temp) : ACCommonUtils.tempC2F(temp);
            }
            tempTextView.setText(mDecimalFormat.format(temp));
            // The fan label comes from the entry's numeric code, the reverse of getAcMark in
            // getTimingValue.
            fanTextView.setText(ACCommonUtils.getAcMarkName(Integer.parseInt(mScheduleInfo.getMark()), this));
            // Mode "09" is an entry that switches the unit off; it keeps no mode of its own.
            if (mScheduleInfo.getMode().equals("09")) {
                modeTextView.setText(ACCommonUtils.getAcModeName(mDeviceStatusInfo, this));
                setSwitchState(getString(R.string.str_device_off));
            } else {
                modeTextView.setText(ACCommonUtils.getAcModeName(Integer.parseInt(mScheduleInfo.getMode()), this));
                setSwitchState(getString(R.string.str_device_on));
            }
        }
    }

    /** Shows the power state; switched off, the mode and fan speed are hidden. */
    private void setSwitchState(String switchState) {
        switchStateTextView.setText(switchState);
        // The state is matched by its displayed text, so the text returned by the switch screen
        // must equal str_device_off exactly. INVISIBLE keeps the rows' space, so the layout does
        // not shift.
        int visibility = switchState.equals(getString(R.string.str_device_off)) ? View.INVISIBLE : View.VISIBLE;
        modeTextView.setVisibility(visibility);
        fanTextView.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrow_left_iv:
                // The temperature moves one degree per tap and stops at the bound for the device's
                // current unit; at the minimum, a tap leaves the value unchanged.
                int tempMin = mDeviceStatusInfo.getTempunit().equals("1") ? BLSettings.tempMinC : BLSettings.tempMinF;
                int tempDown = Integer.parseInt(tempTextView.getText().toString());
                if (tempDown > tempMin) {
                    tempTextView.setText(mDecimalFormat.format(tempDown - 1));
                }
                break;
            case R.id.arrow_right_iv:
                // The same as the left arrow, capped at the maximum for the current unit.
                int tempMax = mDeviceStatusInfo.getTempunit().equals("1") ? BLSettings.tempMaxC : BLSettings.tempMaxF;
                int tempUp = Integer.parseInt(tempTextView.getText().toString());
                if (tempUp < tempMax) {
                    tempTextView.setText(mDecimalFormat.format(tempUp + 1));
                }
                break;
            case R.id.mode_layout:
                Intent modeIntent = new Intent();
                modeIntent.setClass(ScheduleSetActivity.this, DeviceModeActivity.class);
                // This extra marks the call as coming from the schedule, and the current labels
                // are passed as text. Request codes 3, 4 and 5 are matched in onActivityResult.
                modeIntent.putExtra("INTENT_SCHEDULE_TAG", "INTENT_SCHEDULE_TAG");
                modeIntent.putExtra("INTENT_MODE", modeTextView.getText().toString());
                modeIntent.putExtra("INTENT_FAN", fanTextView.getText().toString());
                startActivityForResult(modeIntent, 3);
                break;
            case R.id.fan_layout:
                // The fan screen checks the speed against the mode passed with it.
                Intent fanIntent = new Intent();
                fanIntent.setClass(ScheduleSetActivity.this, DeviceFanActivity.class);
                fanIntent.putExtra("INTENT_SCHEDULE_TAG", "INTENT_SCHEDULE_TAG");
                fanIntent.putExtra("INTENT_MODE", modeTextView.getText().toString());
                fanIntent.putExtra("INTENT_FAN", fanTextView.getText().toString());
                startActivityForResult(fanIntent, 4);
                break;
            case R.id.switch_layout:
                Intent switchIntent = new Intent();
                switchIntent.setClass(ScheduleSetActivity.this, DeviceSwitchActivity.class);
                switchIntent.putExtra("INTENT_SCHEDULE_TAG", "INTENT_SCHEDULE_TAG");
                // No current state is passed; the result arrives as INTENT_SWITCH text.
                startActivityForResult(switchIntent, 5);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick leaves every label as it was.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 3) {
            modeTextView.setText(data.getStringExtra("INTENT_MODE"));
        } else if (requestCode == 4) {
            fanTextView.setText(data.getStringExtra("INTENT_FAN"));
        } else if (requestCode == 5) {
            setSwitchState(data.getStringExtra("INTENT_SWITCH"));
        }
    }

    /**
     * The new ac_timingtime: "EE|NN" (enable flag, entry count) and the entries, each
     * day+hour+minute in the device's time, then mode, fan, temperature, unit and "00". A new
     * entry is added and counted; an edited one replaces its old text. Null when the edited entry
     * is no longer on the device.
     */
    private String getTimingValue() {
        // Hour and minute become "HHMM", so 7:05 gives "0705".
        String time = mDecimalFormat.format(hourPicker.getValue()) + mDecimalFormat.format(minutePicker.getValue());
        // The fan label is mapped back to its code and padded to two digits.
        String mark = mDecimalFormat.format(ACCommonUtils.getAcMark(fanTextView.getText().toString(), this));
        String mode;
        // Switched off, the mode label is ignored and "09" is stored, which initView reads back as
        // the off state.
        if (switchStateTextView.getText().toString().equals(getString(R.string.str_device_off))) {
            mode = "09";
        } else {
            mode = mDecimalFormat.format(ACCommonUtils.getAcMode(modeTextView.getText().toString(), this));
        }
        // The phone-time "0"+day+time, for example "030705", is converted to device time. Mode,
        // fan, temperature, "0"+unit and "00" follow, each two characters, so 6+2+2+2+2+2 gives
        // the 16 characters initData requires of an edited entry.
        String entry = ACCommonUtils.getServerTime("0" + dayTag + time) + mode + mark
                + tempTextView.getText().toString() + "0" + mDeviceStatusInfo.getTempunit() + "00";

        String timing = mDeviceStatusInfo.getAc_timingtime();
        // The stored entry count; 0 means nothing to keep, and the string is built from scratch.
        int number = ACCommonUtils.getAcScheduleNumber(mDeviceStatusInfo);
        String result;
        if (editEntry == null) {
            if (number == 0) {
                // With no entry stored the schedule starts enabled.
                result = "01|" + mDecimalFormat.format(1) + "|" + entry;
            } else {
                // Keeps the enable flag "EE|", bumps the count and keeps every old entry. For
                // example, "01|02|A|B" becomes "01|03|A|B|" followed by the new entry.
                result = timing.substring(0, 3) + mDecimalFormat.format(number + 1) + timing.substring(5) + "|" + entry;
            }
        } else {
            // Each stored entry is preceded by "|", so entries reads as "|A|B".
            String entries = timing == null || timing.length() < 5 ? "" : timing.substring(5);
            // The trailing "|" lets the last entry match too, and the bars on both sides mean only
            // a whole entry counts. For example, "|A|B|" contains "|B|".
            if (!(entries + "|").contains("|" + editEntry + "|")) {
                return null;
            }
            // The count stays the same because one entry replaces another; identical copies of the
            // old entry would all be replaced.
            result = timing.substring(0, 5) + entries.replace("|" + editEntry, "|" + entry);
        }
        // The sorted string is what both the unit and the cloud receive.
        return ACCommonUtils.getAcScheduleInOrder(result);
    }

    /**
     * 写日程表到设备
     */
    private class DnaControlSetTask extends AsyncTask<String, Void, BLStdControlResult> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
         */
        private BLProgressDialog mBlProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mBlProgressDialog = BLProgressDialog.createDialog(ScheduleSetActivity.this);
            mBlProgressDialog.show();
        }

        @Override
        protected BLStdControlResult doInBackground(String... params) {
            String cmd = params[0];
            String schedule = params[1];

            // The single value sits at index 1 in the list of values for the one property.
            BLStdData.Value value = new BLStdData.Value();
            value.setVal(schedule);
            value.setIdx(1);

            List<BLStdData.Value> vals = new ArrayList<BLStdData.Value>();
            vals.add(value);

            BLStdControlParam param = new BLStdControlParam();
            // params and vals are parallel lists: the property name at position 0 pairs with the
            // value list at position 0.
            param.setAct("set");
            param.getParams().add(cmd);
            param.getVals().add(vals);

            // Blocks this background thread until the unit answers; a null result is reported as a
            // plain failure.
            BLStdControlResult result = BLLet.Controller.dnaControl(did, null, param);

            // The request is serialized to JSON only for the control record below.
            String paramStr = JSON.toJSONString(param);
            if (result != null) {
                BlAppDataUploadUtils.recordDeviceControl(AirApplication.mDid, null, AirApplication.mPid, paramStr,
                        result.getStatus(), result.getMsg(), AirApplication.mModelnumber, AirApplication.mSN);
            }
            // Once the unit accepts, the cloud's copy of a unit with a serial is updated, or added
            // when the cloud has none.
            if (result != null && result.getStatus() == 0 && !TextUtils.isEmpty(mDeviceStatusInfo.getSn())) {
                // The cloud sync runs only after the unit accepts. Its outcome is not checked
                // further and does not change what onPostExecute shows.
                HttpAccessor httpAccessor = new HttpAccessor(ScheduleSetActivity.this, 1);
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("devsn", mDeviceStatusInfo.getSn());
                // The cloud's current task is looked up by the unit's serial; a status of 0 is
                // required before writing.
                GetSchduleInfoResult cloud = JSON.parseObject(httpAccessor.execute(BLApiUrls.Ixretra.QUERY_TIMETASK(),
                        jsonObj.toJSONString(), String.class), GetSchduleInfoResult.class);
                if (cloud != null && cloud.getStatus() == 0) {
                    jsonObj.put("taskinfo", schedule);
                    // An empty taskinfo means the cloud holds no schedule yet, so it is added;
                    // otherwise it is replaced.
                    httpAccessor.execute(TextUtils.isEmpty(cloud.getTaskinfo()) ? BLApiUrls.Ixretra.ADD_TIMETASK()
                            : BLApiUrls.Ixretra.UPDATE_TIMETASK(), jsonObj.toJSONString(), String.class);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(BLStdControlResult result) {
            super.onPostExecute(result);
            // Without the dialog from onPreExecute, nothing on screen is changed.
            if (mBlProgressDialog == null) {
                return;
            }
            mBlProgressDialog.dismiss();

            if (result != null && result.getStatus() == 0) {
                // The shared status is rebuilt from the control result, so the list and later
                // edits read the new ac_timingtime.
                AirApplication.mDeviceStatusInfo = new DeviceStatusInfo(result);
                Intent intent = new Intent();
                intent.setClass(ScheduleSetActivity.this, SchedulerListActivity.class);
                intent.putExtra("INTENT_SCHEDULE_WEEK", dayTag);
                // CLEAR_TOP closes the screens above an existing schedule list, so the back stack
                // does not gain a second list; back() then closes this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                back();
            } else if (result != null) {
                // A non-zero status is turned into its network error message.
                BLCommonUtils.toastShow(ScheduleSetActivity.this,
                        BLNetworkErrorMsgUtils.codeMessage(ScheduleSetActivity.this, result.getStatus()));
            } else {
                BLCommonUtils.toastShow(ScheduleSetActivity.this, R.string.str_common_fail);
            }
        }
    }
}
