/*
 * Offers three actions in the scheduling flow: append two timer entries to the device's
 * ac_timingtime value, go back to the schedule list, or open the time screen for the weekend.
 * onCreate reads the device id from AirApplication, and initData reads the schedule suffix and
 * time from the launching intent. The use-same button rebuilds the whole timer string and hands it
 * to DnaControlSetTask. That task sends it through the BroadLink SDK off the main thread. On
 * status 0 it stores the returned state and returns to the list.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.ACCommonUtils;
import com.ixretra.aircondition.data.DeviceStatusInfo;
import com.ixretra.aircondition.view.BLProgressDialog;
import com.ixretra.aircondition.view.OnSingleClickListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class SchedulerWeekendActivity extends TitleActivity {

    private Button useSameButton;
    private Button skipButton;
    private Button nextButton;

    private String did;
    /**
     * Both fields are filled from intent extras in initData. schedule is appended after each new
     * entry's time, and scheduleTime is the part passed to getServerTime.
     */
    private String schedule;
    private String scheduleTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheduler_weekend);
        setTitle(R.string.str_schedule_assistant, Color.BLACK);
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);
        did = AirApplication.mDid;
        findView();
        setListener();
        initData();
        initView();
    }

    private void findView() {
        useSameButton = (Button) findViewById(R.id.btn_use_same);
        skipButton = (Button) findViewById(R.id.btn_skip);
        nextButton = (Button) findViewById(R.id.btn_next);
    }

    private void setListener() {

        useSameButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                // The code treats this string as a three-character head, then a two-digit count at
                // positions 3 and 4, then the entries from position 5 on.
                String scheduleData = AirApplication.mDeviceStatusInfo.getAc_timingtime();
                // Locale.ENGLISH symbols give ASCII digits whatever the device locale, and the
                // pattern pads to at least two digits, so 5 becomes 05.
                DecimalFormat decimalFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.ENGLISH));
                String scheduleOrder = "";
                // This local shadows the field of the same name, which is why the entry suffix
                // below is read through SchedulerWeekendActivity.this.schedule.
                String schedule = "";

                int index;
                // With no existing timers the head is written as 01| and the count starts at 2,
                // covering only the two entries added below.
                if (TextUtils.isEmpty(scheduleData)) {
                    index = 2;
                    schedule += "01|";
                } else {

                    // The stored string must be at least five characters long here, or substring
                    // throws. For example, 3 existing entries give index 5, written as 05,
                    // followed by the old entries copied from position 5 onward.
                    schedule += scheduleData.substring(0, 3);
                    index = ACCommonUtils.getAcScheduleNumber(AirApplication.mDeviceStatusInfo);
                    index = index + 2;

                    scheduleOrder += scheduleData.substring(5);
                }

                // new entry count, then the existing entries
                schedule += decimalFormat.format(index) + scheduleOrder;

                // Each new entry is a pipe, then the time from getServerTime for a two-character
                // prefix plus scheduleTime, then the schedule suffix. The first entry uses prefix
                // 06 and the second uses 00.
                String acTimingTime =
                        schedule
                                + "|"
                                + ACCommonUtils.getServerTime("06"
                                + scheduleTime)
                                + SchedulerWeekendActivity.this.schedule
                                + "|"
                                + ACCommonUtils.getServerTime("00"
                                + scheduleTime)
                                + SchedulerWeekendActivity.this.schedule;
                new DnaControlSetTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, "ac_timingtime",
                        acTimingTime);
            }
        });

        skipButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                Intent intent = new Intent();
                intent.setClass(SchedulerWeekendActivity.this, SchedulerListActivity.class);
                // CLEAR_TOP finishes any activities above an existing SchedulerListActivity in the
                // task, so the intermediate scheduling screens are not left on the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        nextButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                Intent intent = new Intent();
                intent.setClass(SchedulerWeekendActivity.this, SchedulerTimeActivity.class);
                intent.putExtra("INTENT_SCHEDULE_WEEK", "INTENT_SCHEDULE_WEEKEND");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

    }

    private void initData() {
        schedule = getIntent().getStringExtra("INTENT_SCHEDULE");
        scheduleTime = getIntent().getStringExtra("INTENT_SCHEDULE_TIME");
    }

    private <T> void toActivity(Class<T> cls) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        startActivity(intent);
    }

    /**
     * The progress dialog is shown on the UI thread before the call. The blocking SDK request runs
     * in doInBackground, and onPostExecute updates the cached status and navigates.
     */
    private class DnaControlSetTask extends AsyncTask<String, Void, BLStdControlResult> {

        private BLProgressDialog mBlProgressDialog;

        public DnaControlSetTask() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mBlProgressDialog = BLProgressDialog.createDialog(SchedulerWeekendActivity.this);
            mBlProgressDialog.show();
        }

        @Override
        protected BLStdControlResult doInBackground(String... params) {
            String dnaKey = params[0];
            String dnaValue = params[1];

            BLStdData.Value value = new BLStdData.Value();
            value.setVal(dnaValue);
            // The value list goes into the outer list returned by getVals, so it lines up with the
            // key added to getParams at the same position.
            value.setIdx(1);

            ArrayList<BLStdData.Value> valueList = new ArrayList<BLStdData.Value>();
            valueList.add(value);

            BLStdControlParam stdControlParam = new BLStdControlParam();
            stdControlParam.setAct("set");
            stdControlParam.getParams().add(dnaKey);
            stdControlParam.getVals().add(valueList);

            return BLLet.Controller.dnaControl(did, null, stdControlParam);

        }

        @Override
        protected void onPostExecute(BLStdControlResult result) {
            super.onPostExecute(result);
            // If the activity is already finishing, nothing is done, and the dialog is not even
            // dismissed. A null result only dismisses the dialog, with no message.
            if (mBlProgressDialog != null && !SchedulerWeekendActivity.this.isFinishing()) {
                mBlProgressDialog.dismiss();
                if (null != result && result.getStatus() == 0) {
                    // This replaces the application-wide status with the state the device
                    // returned, so later screens read the updated timer string.
                    AirApplication.mDeviceStatusInfo = new DeviceStatusInfo(result);
                    Intent intent = new Intent();
                    intent.setClass(SchedulerWeekendActivity.this, SchedulerListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    Toast.makeText(SchedulerWeekendActivity.this, "Control Success", Toast.LENGTH_SHORT).show();

                } else if (null != result) {

                    // A nonzero status is shown as the code, a colon, and the SDK message.
                    Toast.makeText(
                            SchedulerWeekendActivity.this,
                            result.getStatus() + ": " + result.getMsg(),
                            Toast.LENGTH_SHORT).show();
                }
            }

        }

    }

    private void initView() {

    }

}
