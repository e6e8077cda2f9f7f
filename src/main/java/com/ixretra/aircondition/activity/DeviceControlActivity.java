/*
 * Shows and controls one air conditioner whose profile JSON and last known status sit in
 * AirApplication statics. onCreate parses the profile once, which sets the supported interface
 * names in intfsList and the temperature limits. initView then draws the whole screen from
 * AirApplication.mDeviceStatusInfo. Each user action checks the current mode against the profile's
 * interface names, then sends one "set" command through DnaControlSetTask. A successful reply
 * replaces the shared status and triggers a redraw. While the screen is resumed, a Timer polls the
 * device every refreshTime ms through DnaControlGetTask. Arrow taps pause that polling and clear
 * tempRefresh, so a poll cannot redraw the old temperature while a new one waits out tempDelayTime
 * in a Handler runnable.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.controller.BLFirmwareVersionResult;
import cn.com.broadlink.sdk.result.controller.BLProfileStringResult;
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
import com.ixretra.aircondition.data.BLDevProfileInfo;
import com.ixretra.aircondition.data.BLDevProfileInftsValueInfo;
import com.ixretra.aircondition.data.BLDevSuidInfo;
import com.ixretra.aircondition.data.DeviceStatusInfo;
import com.ixretra.aircondition.data.FirmwareTypeInfo;
import com.ixretra.aircondition.data.ScheduleInfo;
import com.ixretra.aircondition.data.TimerInfo;
import com.ixretra.aircondition.http.BLHttpGetAccessor;
import com.ixretra.aircondition.http.data.BaseHeadParam;
import com.ixretra.aircondition.view.BLAlert;
import com.ixretra.aircondition.view.BLListAlert;
import com.ixretra.aircondition.view.BLMenuAlert;
import com.ixretra.aircondition.view.BLProgressDialog;
import com.ixretra.aircondition.view.OnSingleClickListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives clicks from the two temperature arrows and the mode, swing, fan and addition menu
 * cells. The other controls get their own OnSingleClickListener in setListener.
 */
public class DeviceControlActivity extends TitleActivity implements View.OnClickListener{


    /**
     * Cells of the bottom menu grid. When initView hides a cell, it also gives it a zero-size grid
     * spec so the cell leaves no empty slot.
     */
    private LinearLayout modeLayout, swingLayout,
            fanLayout, additionLayout, timerLayout, schedulerLayout;
    private GridLayout menuGridLayout;
    private LinearLayout devControlLayout;
    private LinearLayout devTempLayout;
    private CheckBox switchCheckBox;
    private ImageView arrowleftView;
    private ImageView arrowrightView;
    /**
     * Copy of AirApplication.mProfile. initData parses it into devProfileInfo.
     */
    private String profileStr;
    private BLDevProfileInfo devProfileInfo;
    /**
     * Only element 0 of this list is ever read. intfsList holds that element's interface names,
     * and almost every feature check in this class is a contains() call on it.
     */
    private List<BLDevSuidInfo> blDevSuidInfos;
    private List<String> intfsList;

    /**
     * Status drawn by the last initView call, which reloads it from
     * AirApplication.mDeviceStatusInfo. DnaControlSetTask assigns both this field and the shared
     * one. DnaControlGetTask only assigns the shared one.
     */
    private DeviceStatusInfo mDeviceStatusInfo;

    /**
     * Created on the UI thread in onCreate, so tempRunnable runs on the UI thread after its delay.
     */
    private Handler mHandler;

    private TextView tempUnitTextView, tempInfoTextView, tempTextView,
            modeTextView, timerTextView, fanTextView, schedulerTextView;

    private BLProfileStringResult devProfileResult;

    /**
     * Polling state. startRefreshTask builds a new Timer each time, because stopRefreshTask
     * cancels the old Timer, and a cancelled java.util.Timer cannot accept new tasks.
     */
    private RefreshTask mrefreshTask;
    private Timer mrefreshTimer;
    /**
     * Poll period in milliseconds. startTempTimer also uses it as the first delay, so polling
     * resumes 3 s after the last arrow tap.
     */
    private final static int refreshTime = 3000;

    private ImageView modeImageView, fanImageView;
    private LinearLayout devmainControlLayout, currentInfoLayout;
    private LinearLayout errorLayout;
    private LinearLayout timerContentLayout;
    private TextView warningTextView;
    /**
     * When false, DnaControlGetTask still stores a polled status but skips the redraw, so a
     * temperature the user is still stepping is not replaced on screen. Arrow taps set it to
     * false. RefreshTask.run and every DnaControlSetTask completion set it back to true.
     */
    private boolean tempRefresh = true;

    /**
     * Default bounds. initData overwrites all four from the profile's "temp" interface before any
     * arrow can be tapped.
     */
    private int tempMaxC = 30;
    private int tempMinC = 16;
    private int tempMaxF = 86;
    private int tempMinF = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run first, because initData's callers, setListener and initView all touch
        // the view fields. initData must come before setListener, which reads intfsList to decide
        // whether to add the settings button.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_control);

        setTitle(AirApplication.mDevName, getResources().getColor(R.color.ixretra_blue));
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);

        // The profile has to be placed in AirApplication before this screen starts. A null string
        // here makes JSON.parseObject return null, and initData then fails on getSuids().
        profileStr = AirApplication.mProfile;

        mHandler = new Handler();


        findView();
        initData();
        setListener();

        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The firmware check runs on a resume only when the device state reads 1 and UpdateFlag is
        // 1. The flag is cleared before the task starts, so later resumes skip the check until
        // something sets it to 1 again.
        if (AirApplication.mBldnaDevice.getState() == 1
                && AirApplication.UpdateFlag==1
                ) {
            AirApplication.UpdateFlag=0;
            new getFirmwareTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR);
        }
        // Polling starts 500 ms after each resume and then repeats every refreshTime ms.
        this.startRefreshTask(500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling so that no get tasks run, and no redraws happen, while the screen is not
        // in front.
        this.stopRefreshTask();
    }


    /**
     * Only binds view fields to layout ids. Every other method here assumes this has already run.
     */
    private void findView() {
        switchCheckBox = (CheckBox) findViewById(R.id.switch_checkbox);
        arrowleftView = (ImageView) findViewById(R.id.arrow_left_iv);
        arrowrightView = (ImageView) findViewById(R.id.arrow_right_iv);

        modeLayout = (LinearLayout) findViewById(R.id.mode_layout);

        swingLayout = (LinearLayout) findViewById(R.id.swing_layout);
        fanLayout = (LinearLayout) findViewById(R.id.fan_layout);
        additionLayout = (LinearLayout) findViewById(R.id.addition_function_layout);
        timerLayout = (LinearLayout) findViewById(R.id.timer_layout);
        schedulerLayout = (LinearLayout) findViewById(R.id.schedule_layout);

        menuGridLayout = (GridLayout) findViewById(R.id.menu_gridlayout);

        timerContentLayout = (LinearLayout) findViewById(R.id.timercontent_layout);


        tempTextView = (TextView) findViewById(R.id.temp_tv);
        tempUnitTextView = (TextView) findViewById(R.id.temp_unit_tv);
        tempInfoTextView = (TextView) findViewById(R.id.temp_info_tv);
        modeTextView = (TextView) findViewById(R.id.mode_tv);
        fanTextView = (TextView) findViewById(R.id.fan_tv);
        timerTextView = (TextView) findViewById(R.id.timer_tv);
        schedulerTextView = (TextView) findViewById(R.id.schedule_tv);
        warningTextView = (TextView) findViewById(R.id.warning_tv);

        modeImageView = (ImageView) findViewById(R.id.mode_iv);
        fanImageView = (ImageView) findViewById(R.id.fan_iv);

        currentInfoLayout = (LinearLayout) findViewById(R.id.currentInfo_layout);
        devControlLayout = (LinearLayout) findViewById(R.id.devcontrol_layout);
        devTempLayout = (LinearLayout) findViewById(R.id.devtemp_layout);
        devmainControlLayout = (LinearLayout) findViewById(R.id.devmainControl_layout);
        errorLayout = (LinearLayout) findViewById(R.id.error_layout);
    }

    private void initData() {
        // Parses the profile into typed objects. blDevSuidInfos is also shared through
        // AirApplication.mDevSuidInfos.
        devProfileInfo = JSON.parseObject(profileStr, BLDevProfileInfo.class);
        blDevSuidInfos = devProfileInfo.getSuids();
        intfsList = blDevSuidInfos.get(0).getIntfsList();

        AirApplication.mDevSuidInfos = blDevSuidInfos;

        // The "temp" interface's in-list holds the minimum at index 1 and the maximum at index 2.
        // For example, entries 16 and 30 there give tempMinC 16 and tempMaxC 30. The Fahrenheit
        // bounds are then computed from these by ACCommonUtils.tempC2F.
        List<Integer> tempValueList = blDevSuidInfos.get(0).getIntfValue("temp").get(0).getIn();

        tempMinC = tempValueList.get(1);
        tempMaxC = tempValueList.get(2);

        DecimalFormat decimal = new DecimalFormat("######0", new DecimalFormatSymbols(Locale.ENGLISH));
        tempMaxF = ACCommonUtils.tempC2F(tempMaxC);
        tempMinF = ACCommonUtils.tempC2F(tempMinC);

        // Publishes the four bounds as BLSettings statics so code outside this activity can read
        // them without the profile.
        BLSettings.tempMaxF = tempMaxF;
        BLSettings.tempMinF = tempMinF;
        BLSettings.tempMaxC = tempMaxC;
        BLSettings.tempMinC = tempMinC;

        // 8C显示
        List<BLDevProfileInftsValueInfo> displayHeat =  blDevSuidInfos.get(0).getIntfValue("8cdisplay");
        // A null list means the profile has no "8cdisplay" interface, and the flag falls back to
        // "0".
        if (displayHeat != null) {
            List<Integer> MyDisplayHeat = displayHeat.get(0).getIn();
            // These in-lists start with one leading entry before the values. remove(0) drops it,
            // so get(0) afterwards is the first real value.
            MyDisplayHeat.remove(0);
            // Only a first value of exactly 1 yields "1". Any other value, such as 0 or 2, yields
            // "0".
            if (MyDisplayHeat.get(0).toString().equals("1")) {
                BLSettings.displayHeat = "1";
            }else{
                BLSettings.displayHeat = "0";
            }
        } else{
            BLSettings.displayHeat = "0";
        }

        // Unlike the heat flag, the first value is kept as-is, so an entry of 2 gives displayMark
        // "2". showFanMenu later recomputes this flag the same way.
        if (intfsList.contains("markdisplay")) {
            List<Integer> MyDisplayMark = blDevSuidInfos.get(0).getIntfValue("markdisplay").get(0).getIn();
            MyDisplayMark.remove(0);
            BLSettings.displayMark = MyDisplayMark.get(0).toString();
        } else {
            BLSettings.displayMark = "0";
        }

        if (intfsList.contains("silencedisplay")) {
            List<Integer> myDisplaysilence = blDevSuidInfos.get(0).getIntfValue("silencedisplay").get(0).getIn();
            myDisplaysilence.remove(0);
            BLSettings.displaySilence = myDisplaysilence.get(0).toString();
        } else {
            BLSettings.displaySilence = "0";
        }

        // The sleep display flag is read only when the device has both the display hint and the
        // ac_slp interface itself. Otherwise it is "0".
        if (intfsList.contains("slpdisplay") && intfsList.contains("ac_slp")) {
            List<Integer> myDisplaySleep = blDevSuidInfos.get(0).getIntfValue("slpdisplay").get(0).getIn();
            myDisplaySleep.remove(0);
            BLSettings.displaySleep = myDisplaySleep.get(0).toString();
        } else {
            BLSettings.displaySleep = "0";
        }

    }

    /**
     * Both arrows and four menu cells share onClick. Each remaining control gets an
     * OnSingleClickListener.
     */
    private void setListener() {
        arrowleftView.setOnClickListener(this);
        arrowrightView.setOnClickListener(this);


        modeLayout.setOnClickListener(this);

        swingLayout.setOnClickListener(this);
        fanLayout.setOnClickListener(this);
        additionLayout.setOnClickListener(this);

        timerLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // An empty timer list opens the empty-timer screen with INTENT_TIMER_NEW.
                // Otherwise the list screen opens. onActivityResult below reacts only to request
                // codes 3 and 4, so returning from this screen (code 6) does not redraw there; the
                // next poll does.
                List<TimerInfo> timerInfos = ACCommonUtils.getAcTimer(AirApplication.mDeviceStatusInfo,
                                                            DeviceControlActivity.this);
                Intent intent = new Intent();
                if (timerInfos.size() == 0) {
                    intent.setClass(DeviceControlActivity.this, DeviceTimerEmptyActivity.class);
                    intent.putExtra("INTENT_TIMER_TAG", "INTENT_TIMER_NEW");
                } else{
                    intent.setClass(DeviceControlActivity.this, DeviceTimerListActivity.class);
                }

                startActivityForResult(intent, 6);
            }
        });

        schedulerLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                List<ScheduleInfo> scheduleInfos = ACCommonUtils.getAcSchedule(AirApplication.mDeviceStatusInfo);
                Intent intent = new Intent();
                if (scheduleInfos.size() == 0) {
                    intent.setClass(DeviceControlActivity.this, ScheduleSetActivity.class);
                    // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the extra is
                    // "0" for Sunday through "6" for Saturday. The same extra is passed on both
                    // branches.
                    intent.putExtra("INTENT_SCHEDULE_WEEK", "" + (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1));
                } else{
                    intent.setClass(DeviceControlActivity.this, SchedulerListActivity.class);
                    intent.putExtra("INTENT_SCHEDULE_WEEK", "" + (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1));
                }

                startActivityForResult(intent, 7);
            }
        });

        // The settings button appears when the device supports "tempunit" or shareFlag is 0.
        // showSettingMenu checks the same two conditions again to pick its items.
        if (intfsList.contains("tempunit") || AirApplication.shareFlag == 0) {
            setRightButtonOnClickListener(0, 0, R.drawable.setting, new OnSingleClickListener() {
                @Override
                public void doOnClick(View v) {
                    showSettingMenu();
                }
            });
        }

        switchCheckBox.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // By the time the click fires, the checkbox has already toggled, so isChecked() is
                // the state the user wants. That state is sent as ac_pwr 1 or 0. When a reply
                // arrives, initView redraws the checkbox from it.
                if (switchCheckBox.isChecked()) {
                    new DnaControlSetTask().execute("ac_pwr", (1) + "");
                } else{
                    new DnaControlSetTask().execute("ac_pwr", (0) + "");
                }
            }
        });


        errorLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // mDeviceStatusInfo is set by initView during onCreate, so it is available before
                // this layout can be tapped.
                String errCode = ACCommonUtils.getErrorCode(mDeviceStatusInfo.getAc_errcode());

                Intent intent = new Intent();
                intent.putExtra("INTENT_ERRORCODE", errCode);
                intent.setClass(DeviceControlActivity.this, ErrorcodeActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Rebuilds the whole control area from AirApplication.mDeviceStatusInfo. It is called after
     * onCreate, after successful set and get replies, after a failed set reply with a status,
     * after activity results 3 and 4, and after the firmware check. Each branch sets both
     * visibility states of the views it touches, so repeated calls follow the latest status.
     */
    private void initView() {
        mDeviceStatusInfo = AirApplication.mDeviceStatusInfo;

        // Only the string "0" hides the error banner. Any other error code shows it, and tapping
        // the banner opens the error screen.
        if (mDeviceStatusInfo.getAc_errcode().equals("0")) {
            errorLayout.setVisibility(View.GONE);
        }else{
            errorLayout.setVisibility(View.VISIBLE);
        }

        // Only ac_pwr "0" selects the power-off layout. Any other value, including unexpected
        // ones, is drawn as powered on.
        if (mDeviceStatusInfo.getAc_pwr().equals("0")) {
            switchCheckBox.setChecked(false);
            tempUnitTextView.setVisibility(View.INVISIBLE);
            arrowrightView.setVisibility(View.INVISIBLE);
            arrowleftView.setVisibility(View.INVISIBLE);

            // Tempunit "1" selects the Celsius label. Every other value gets the Fahrenheit label.
            String tempunitStr = (mDeviceStatusInfo.getTempunit().equals("1") ?
                    getString(R.string.str_device_centigrade_unit) : getString(R.string.str_device_fahrenheit_unit));

            tempInfoTextView.setText(getString(R.string.str_device_envtemp, mDeviceStatusInfo.getEnvtemp()) + tempunitStr);

            List<TimerInfo> timerInfos = ACCommonUtils.getAcTimer(mDeviceStatusInfo, this);
            // Only the first timer is summarised. For example, hour 2, minute 30 and power "01"
            // produce "2 h 30", then the minute and later strings, then the "on" string. Power
            // values other than "01" read as off.
            if (timerInfos.size() != 0) {
                TimerInfo timerInfo = timerInfos.get(0);
                String powerValue = (timerInfo.getPower().equals("01") ? getString(R.string.str_device_on) : getString(R.string.str_device_off));
                timerTextView.setText(timerInfo.getHour() + " h " + timerInfo.getMinute() + " " + getString(R.string.str_timer_minute_lower)
                        + " " + getString(R.string.str_timer_later) + " " + powerValue);
            } else{
                timerTextView.setText(R.string.str_device_off);
            }

            String scheduleEnable = ACCommonUtils.getAcScheduleEnable(mDeviceStatusInfo);
            // Schedule shows "on" only for the value "01".
            schedulerTextView.setText((scheduleEnable.equals("01") ? R.string.str_device_on : R.string.str_device_off));

            switchCheckBox.setVisibility(View.INVISIBLE);
            tempTextView.setVisibility(View.INVISIBLE);


            // While the unit is off, the temperature block turns into a power-off image. Tapping
            // it sends ac_pwr 1.
            devControlLayout.setBackgroundResource(R.color.transparent);
            devTempLayout.setBackgroundResource(R.drawable.power_off_big_bmp);

            // The listener is replaced on every redraw. The powered-on branch sets this block to
            // not clickable, so the listener stays attached but no longer fires.
            devTempLayout.setClickable(true);
            devTempLayout.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void doOnClick(View v) {
                    new DnaControlSetTask().execute("ac_pwr", (1) + "");
                }
            });

            // When off, only the timer and scheduler cells remain. Mode, fan, swing and addition
            // are removed from the grid.
            modeLayout.setVisibility(View.GONE);
            fanLayout.setVisibility(View.GONE);
            swingLayout.setVisibility(View.GONE);
            additionLayout.setVisibility(View.GONE);

            if (!intfsList.contains("timer")) {
                timerLayout.setVisibility(View.INVISIBLE);
                timerContentLayout.setVisibility(View.INVISIBLE);
                // A span of size 0 with weight 0 gives the cell no row or column in the
                // GridLayout. Without it, an INVISIBLE cell would still take up a grid slot.
                GridLayout.Spec rowSpec = GridLayout.spec(0, 0, 0.0f);
                GridLayout.Spec columnSpec = GridLayout.spec(0, 0, 0.0f);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                timerLayout.setLayoutParams(params);
            }else{
                timerLayout.setVisibility(View.VISIBLE);
                timerContentLayout.setVisibility(View.VISIBLE);
            }
            warningTextView.setVisibility(View.INVISIBLE);


        } else {
            switchCheckBox.setChecked(true);
            arrowrightView.setVisibility(View.VISIBLE);
            arrowleftView.setVisibility(View.VISIBLE);
            tempUnitTextView.setVisibility(View.VISIBLE);

            // The filter warning shows only when the device has a "filreset" interface and the
            // status value is "1".
            if (intfsList.contains("filreset")) {
                if (mDeviceStatusInfo.getFilreset().equals("1")) {
                    warningTextView.setVisibility(View.VISIBLE);
                } else{
                    warningTextView.setVisibility(View.INVISIBLE);
                }
            } else{
                warningTextView.setVisibility(View.INVISIBLE);
            }


            String tempUnitStr;
            if (mDeviceStatusInfo.getTempunit().equals("1")) {
                tempUnitStr = getString(R.string.str_device_centigrade_unit);
            } else{
                tempUnitStr = getString(R.string.str_device_fahrenheit_unit);
            }
            tempUnitTextView.setText(tempUnitStr);
            // The temperature text is later read back by the arrows as the starting value. It must
            // therefore stay a plain integer string.
            tempTextView.setText(mDeviceStatusInfo.getTemp());
            tempInfoTextView.setText(getString(R.string.str_device_envtemp, mDeviceStatusInfo.getEnvtemp()) + tempUnitStr);

            List<TimerInfo> timerInfos = ACCommonUtils.getAcTimer(mDeviceStatusInfo, this);
            if (timerInfos.size() != 0) {
                TimerInfo timerInfo = timerInfos.get(0);
                String powerValue = (timerInfo.getPower().equals("01") ? getString(R.string.str_device_on) : getString(R.string.str_device_off));
                timerTextView.setText(timerInfo.getHour() + " h " + timerInfo.getMinute() + " " + getString(R.string.str_timer_minute_lower)
                    + " " + getString(R.string.str_timer_later) + " " + powerValue);
            } else{
                timerTextView.setText(R.string.str_device_off);
            }

            String scheduleEnable = ACCommonUtils.getAcScheduleEnable(mDeviceStatusInfo);
            schedulerTextView.setText((scheduleEnable.equals("01") ? R.string.str_device_on : R.string.str_device_off));


            switchCheckBox.setVisibility(View.VISIBLE);
            tempTextView.setVisibility(View.VISIBLE);


            devTempLayout.setBackgroundResource(R.color.transparent);
            devTempLayout.setClickable(false);


            String modeStr = ACCommonUtils.getAcModeName(mDeviceStatusInfo, this);
            modeImageView.setImageResource(ACCommonUtils.getAcModeIconBig(modeStr, this));

            // Integer.parseInt throws NumberFormatException if ac_mark is not a whole number
            // string.
            int markValue = Integer.parseInt(mDeviceStatusInfo.getAc_mark());
            fanImageView.setImageResource(ACCommonUtils.getAcFanIconBig(markValue, this));

            modeLayout.setVisibility(View.VISIBLE);

            fanLayout.setVisibility(View.VISIBLE);

            // Column count is derived from how many menu cells are shown
            int count = 3;
            // Swing counts as one cell if either swing direction is supported.
            if (intfsList.contains("ac_hdir") || intfsList.contains("ac_vdir")) {
                swingLayout.setVisibility(View.VISIBLE);
                count ++;
            } else{
                swingLayout.setVisibility(View.GONE);
                GridLayout.Spec rowSpec = GridLayout.spec(0, 0, 0.0f);
                GridLayout.Spec columnSpec = GridLayout.spec(0, 0, 0.0f);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                swingLayout.setLayoutParams(params);
            }



            // The addition cell shows when any of these ten interfaces exists. showAdditionMenu
            // then lists only the entries the device supports.
            if (intfsList.contains("ac_slp")
                    || intfsList.contains("ecomode")
                    || intfsList.contains("insectrepellent")
                    || intfsList.contains("scrdisp")
                    || intfsList.contains("qtmode")
                    || intfsList.contains("disimode")
                    || intfsList.contains("mldprf")
                    || intfsList.contains("anionmode")
                    || intfsList.contains("espmode")
                    || intfsList.contains("ac_clean")){
                count ++;
                additionLayout.setVisibility(View.VISIBLE);
            } else{
                additionLayout.setVisibility(View.GONE);
                GridLayout.Spec rowSpec = GridLayout.spec(0, 0, 0.0f);
                GridLayout.Spec columnSpec = GridLayout.spec(0, 0, 0.0f);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                additionLayout.setLayoutParams(params);
            }

            // In the powered-on branch, the timer cell adds to the column count only when the
            // device has a "timer" interface.
            if (!intfsList.contains("timer")) {
                timerLayout.setVisibility(View.INVISIBLE);
                timerContentLayout.setVisibility(View.INVISIBLE);
                GridLayout.Spec rowSpec = GridLayout.spec(0, 0, 0.0f);
                GridLayout.Spec columnSpec = GridLayout.spec(0, 0, 0.0f);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                timerLayout.setLayoutParams(params);
            }else{
                timerLayout.setVisibility(View.VISIBLE);
                timerContentLayout.setVisibility(View.VISIBLE);
                count ++;
            }

            // count runs from 3 to 6. For example, swing present, no addition and no timer give 4,
            // which means two columns and two rows of two. Swing and addition without timer give
            // 5, which means three columns. Every other count also uses three columns.
            switch (count) {
                case 4:
                    menuGridLayout.setColumnCount(2);
                    break;
                case 3:
                case 5:
                case 6:
                default:
                    menuGridLayout.setColumnCount(3);
                    break;
            }

        }

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Lowers the set temperature by 1 but never below the minimum for the current unit.
            // Fan mode blocks the change. Dry mode blocks it unless "ac_settempindehum" exists.
            // Auto mode blocks it unless "ac_settempinauto" exists and, when present, the dehum
            // flag's first value is not 0.
            case R.id.arrow_left_iv:
                String modeStr = ACCommonUtils.getAcModeName(mDeviceStatusInfo, this);


                if (modeStr.equals(getString(R.string.str_mode_fan))) {
                    BLCommonUtils.toastShow(DeviceControlActivity.this, R.string.str_mutex_fan_temp);
                    break;
                } else if (modeStr.equals(getString(R.string.str_mode_dry)) && intfsList.contains("ac_settempindehum")){

                } else if (modeStr.equals(getString(R.string.str_mode_dry))){
                    BLCommonUtils.toastShow(DeviceControlActivity.this, R.string.str_mutex_dry_temp);
                    break;
                } else if (modeStr.equals(getString(R.string.str_mode_auto))) {
                    if (!intfsList.contains("ac_settempinauto")) {
                        BLCommonUtils.toastShow(DeviceControlActivity.this, R.string.str_mutex_dry_temp);
                        break;
                    }
                    List<BLDevProfileInftsValueInfo> acSetTempInDehum = blDevSuidInfos.get(0).getIntfValue("ac_settempindehum");
                    if (acSetTempInDehum != null && acSetTempInDehum.get(0).getIn().get(1).toString().equals("0")) {
                        BLCommonUtils.toastShow(DeviceControlActivity.this, R.string.str_mutex_dry_temp);
                        break;
                    }
                }

                // The starting value comes from the displayed text, not the status. Quick taps
                // therefore keep stepping from the last shown value. For example, 24 followed by
                // three taps shows 21, and only "21" is sent, tempDelayTime after the last tap.
                int tempValue = Integer.parseInt(tempTextView.getText().toString());

                // Tempunit "2" uses the Fahrenheit minimum. Every other value uses the Celsius
                // minimum. At the minimum nothing changes and nothing is sent.
                if (mDeviceStatusInfo.getTempunit().equals("2")) {
                    if (tempValue > tempMinF) {
                        tempValue--;
                        // Clearing tempRefresh and stopping the poll keep a poll reply from
                        // redrawing the old set point over the new one. startTempTimer restarts
                        // polling afterwards.
                        tempRefresh = false;

                        stopRefreshTask();
                        stopTempTimer();

                        tempTextView.setText("" + tempValue);

                        this.startTempTimer("" + tempValue);
                    }
                } else{
                    if (tempValue > tempMinC) {
                        tempValue--;
                        tempRefresh = false;

                        stopRefreshTask();
                        stopTempTimer();

                        tempTextView.setText("" + tempValue);

                        this.startTempTimer("" + tempValue);
                    }
                }
                break;
            // Same mode checks as the left arrow, in the same order, with the same toasts.
            case R.id.arrow_right_iv:
                String modeStr_r = ACCommonUtils.getAcModeName(mDeviceStatusInfo, this);
                String modeStr_temp = mDeviceStatusInfo.getAc_settempindehum();
                if (modeStr_r.equals(getString(R.string.str_mode_fan))) {
                    BLCommonUtils.toastShow(DeviceControlActivity.this, R.string.str_mutex_fan_temp);
                    break;
                }else if (modeStr_r.equals(getString(R.string.str_mode_dry)) && intfsList.contains("ac_settempindehum")) {

                } else if (modeStr_r.equals(getString(R.string.str_mode_dry))){
                    BLCommonUtils.toastShow(DeviceControlActivity.this, R.string.str_mutex_dry_temp);
                    break;
                } else if (modeStr_r.equals(getString(R.string.str_mode_auto))) {
                    if (!intfsList.contains("ac_settempinauto")) {
                        BLCommonUtils.toastShow(DeviceControlActivity.this, R.string.str_mutex_dry_temp);
                        break;
                    }
                    List<BLDevProfileInftsValueInfo> acSetTempInDehum = blDevSuidInfos.get(0).getIntfValue("ac_settempindehum");
                    // Index 1 of the in-list is the first value after the leading entry. A value
                    // of 0 there blocks the change in auto mode.
                    if (acSetTempInDehum != null && acSetTempInDehum.get(0).getIn().get(1).toString().equals("0")) {
                        BLCommonUtils.toastShow(DeviceControlActivity.this, R.string.str_mutex_dry_temp);
                        break;
                    }
                }

                int tempValue_r = Integer.parseInt(tempTextView.getText().toString());

                // Unlike the left arrow, this test picks Celsius only for tempunit "1" and uses
                // the Fahrenheit maximum for any other value. For example, 30 °C with tempMaxC 30
                // stays at 30, and nothing is sent.
                if (mDeviceStatusInfo.getTempunit().equals("1")) {
                    if (tempValue_r < tempMaxC) {
                        tempValue_r++;
                        tempRefresh = false;

                        stopRefreshTask();
                        stopTempTimer();

                        tempTextView.setText("" + tempValue_r);

                        this.startTempTimer("" + tempValue_r);
                    }
                } else{
                    if (tempValue_r < tempMaxF) {
                        tempValue_r++;
                        tempRefresh = false;

                        stopRefreshTask();
                        stopTempTimer();

                        tempTextView.setText("" + tempValue_r);

                        this.startTempTimer("" + tempValue_r);
                    }
                }
                break;
            case R.id.mode_layout:
                showModeMenu();
                break;
            case R.id.swing_layout:
                showSwingMenu();
                break;
            case R.id.fan_layout:
                showFanMenu();
                break;
            case R.id.addition_function_layout:
                showAdditionMenu();
                break;

            default:
                break;
        }
    }

    /**
     * Debounces arrow taps. Each call removes the pending send, then schedules a new "temp" set
     * tempDelayTime later, so only the last value of a burst reaches the device. Polling restarts
     * with its first run refreshTime after the tap, which is 2 s after the send is queued.
     */
    private void startTempTimer(final String temp) {
        this.stopTempTimer();
        tempRunnable = new Runnable() {
            @Override
            public void run() {
                new DnaControlSetTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR,
                        "temp", "" + temp);
            }
        };
        mHandler.postDelayed(tempRunnable, tempDelayTime);
        this.startRefreshTask(refreshTime);
    }

    /**
     * removeCallbacks only drops a runnable that has not started yet. A DnaControlSetTask that is
     * already running is not affected.
     */
    private void stopTempTimer() {
        if (tempRunnable != null) {
            mHandler.removeCallbacks(tempRunnable);
        }
    }

    /**
     * Starts the given activity class with an empty Intent, with no extras and no request code.
     */
    private <T> void toActivity(Class<T> tClass) {
        Intent intent = new Intent();
        intent.setClass(this, tClass);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int i;
        // For request codes 3 and 4 with RESULT_OK, the current shared status is copied into the
        // mDevList entry whose did equals mDid, and then the screen is redrawn. The loop stops at
        // the first match. If no entry matches, only the redraw happens.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            for (i = 0; i < AirApplication.mDevList.size(); i++) {
                if (AirApplication.mDevList.get(i).getBldnaDevice().getDid().equals(AirApplication.mDid)) {
                    AirApplication.mDevList.get(i).setDeviceStatusInfo(AirApplication.mDeviceStatusInfo);
                    break;
                }
            }
            initView();
        }

        if (requestCode == 4 && resultCode == RESULT_OK) {
            for (i = 0; i < AirApplication.mDevList.size(); i++) {
                if (AirApplication.mDevList.get(i).getBldnaDevice().getDid().equals(AirApplication.mDid)) {
                    AirApplication.mDevList.get(i).setDeviceStatusInfo(AirApplication.mDeviceStatusInfo);
                    break;
                }
            }

            initView();
        }
    }



    private void startRefreshTask(int delay) {
        // Stopping first guarantees this activity owns at most one Timer and one RefreshTask at a
        // time.
        this.stopRefreshTask();

        if (mrefreshTimer == null) {
            mrefreshTimer = new Timer();
        }

        mrefreshTask = new RefreshTask();
        // The first run comes after delay, then runs repeat every refreshTime ms on the Timer's
        // own background thread.
        mrefreshTimer.schedule(mrefreshTask, delay, refreshTime);
    }


    private void stopRefreshTask() {
        // The task is cancelled before the Timer, then purge() drops cancelled tasks before the
        // Timer is discarded. Both null checks make a second call, or a call before any start, do
        // nothing.
        if (mrefreshTask != null) {
            mrefreshTask.cancel();
            mrefreshTask = null;
        }
        if (mrefreshTimer != null) {
            mrefreshTimer.purge();
            mrefreshTimer.cancel();
            mrefreshTimer = null;
        }
    }


    private void showSettingMenu() {
        final String tempunit = getString(R.string.str_device_temp_unit);
        final String model = getString(R.string.str_change_model);
        final String firmwareUpdate = getString(R.string.str_firmware_update);
        final String share = getString(R.string.str_share_lower);

        // The item set depends on two conditions. Without tempunit and with shareFlag not 0, the
        // method returns and shows nothing. Without tempunit and with shareFlag 0, the items are
        // model, firmware and share. With tempunit and shareFlag 0, all four items show. With
        // tempunit and shareFlag not 0, only the unit item shows.
        final String[] menuItems;
        if (!intfsList.contains("tempunit")) {
            if (AirApplication.shareFlag != 0) {
                return;
            }
            menuItems = new String[]{model, firmwareUpdate, share};
        } else if (AirApplication.shareFlag == 0){
            menuItems = new String[]{tempunit, getString(R.string.str_change_model),
                    getString(R.string.str_firmware_update), share};
        } else {
            menuItems = new String[]{tempunit};
        }

        BLListAlert.showTopAlert(DeviceControlActivity.this, null, menuItems, null, new BLListAlert.OnItemClickLister() {
            @Override
            public void onClick(int which) {
                // Items are matched by their label text, not by position, because the position of
                // each item changes with the item set chosen above.
                if (menuItems[which].equals(tempunit)) {
                    Intent intent = new Intent();
                    intent.setClass(DeviceControlActivity.this, DeviceTempUnitActivity.class);
                    startActivity(intent);
                } else if (menuItems[which].equals(model)){
                    Intent intent = new Intent();
                    intent.setClass(DeviceControlActivity.this, DeviceModelNumberActivity.class);
                    // The model screen receives the model number from the status drawn most
                    // recently.
                    intent.putExtra("INTENT_MODELNUMBER", mDeviceStatusInfo.getModelNumber());
                    startActivity(intent);
                } else if (menuItems[which].equals(firmwareUpdate)) {
                    Intent intent = new Intent();
                    intent.setClass(DeviceControlActivity.this, DeviceFirmwareActivity.class);
                    startActivity(intent);
                } else if (menuItems[which].equals(share)) {
                    Intent intent = new Intent();
                    ArrayList<String> didList = new ArrayList<String>();
                    // The share screen receives a list holding just this device's did.
                    didList.add(AirApplication.mDid);
                    intent.putStringArrayListExtra("INTENT_DEVICE_DIDS", didList);
                    intent.setClass(DeviceControlActivity.this, DeviceShareCodeActivity.class);
                    startActivity(intent);
                }
            }
        }, null);
    }

    /**
     * Builds the mode menu from the "ac_mode" in-list after dropping its leading entry. Values map
     * to labels as follows: 4 auto, 0 cool, 1 heat, 2 dry, 3 fan, 6 str_mode_ten_heat or
     * str_mode_eight_heat, and 7 str_mode_twelve_heat. They are listed in that order.
     */
    private void showModeMenu() {
        final List<Integer> modeList = new ArrayList<>();
        List<Integer> acMode = blDevSuidInfos.get(0).getIntfValue("ac_mode").get(0).getIn();
        acMode.remove(0);
        // Recomputes displayHeat from the profile, with the opposite test to initData: only a
        // first value of 0 gives "0". If the interface is missing, the flag set earlier is kept.
        List<BLDevProfileInftsValueInfo> displayheat =  blDevSuidInfos.get(0).getIntfValue("8cdisplay");
        if (displayheat != null) {
            List<Integer> myDisplayHeat = displayheat.get(0).getIn();
            myDisplayHeat.remove(0);
            if (myDisplayHeat.get(0).toString().equals("0")) {
                BLSettings.displayHeat = "0";
            }else{
                BLSettings.displayHeat = "1";
            }
        }

        if (acMode.contains(4)) {
            modeList.add(R.string.str_mode_auto);
        }

        if (acMode.contains(0)) {
            modeList.add(R.string.str_mode_cool);
        }

        if (acMode.contains(1)) {
            modeList.add(R.string.str_mode_heat);
        }

        if (acMode.contains(2)) {
            modeList.add(R.string.str_mode_dry);
        }

        if (acMode.contains(3)) {
            modeList.add(R.string.str_mode_fan);
        }

        if (acMode.contains(6)) {
            // The displayHeat flag alone decides which of the two labels stands for mode value 6.
            if (BLSettings.displayHeat.equals("1")) {
                modeList.add(R.string.str_mode_ten_heat);
            }else{
                modeList.add(R.string.str_mode_eight_heat);
            }
        }

        if (acMode.contains(7)) {
            modeList.add(R.string.str_mode_twelve_heat);
        }

        BLMenuAlert.showMenuAlert(DeviceControlActivity.this, modeList, "MENU_MODE",
                new BLMenuAlert.OnItemClickLister() {
                    @Override
                    public void onClick(int which, boolean selected) {
                        // The chosen entry is resolved to its label text and compared with the
                        // current mode's label. Each of the three special heat entries is accepted
                        // only when the current mode is heat or one of those three. Otherwise a
                        // toast explains the conflict and nothing is sent.
                        String pos = getString(modeList.get(which));
                        String curMode = ACCommonUtils.getAcModeName(mDeviceStatusInfo, DeviceControlActivity.this);
                        if (pos.equals(getString(R.string.str_mode_eight_heat))) {
                            if (!curMode.equals(getString(R.string.str_mode_heat))
                                    && !curMode.equals(getString(R.string.str_mode_eight_heat))
                                    && !curMode.equals(getString(R.string.str_mode_ten_heat))
                                    && !curMode.equals(getString(R.string.str_mode_twelve_heat))) {

                                BLCommonUtils.toastShow(DeviceControlActivity.this, R.string.str_mutex_heating_eight);
                                return;
                            }

                        } else if (pos.equals(getString(R.string.str_mode_ten_heat))){
                            if (!curMode.equals(getString(R.string.str_mode_heat))
                                    && !curMode.equals(getString(R.string.str_mode_eight_heat))
                                    && !curMode.equals(getString(R.string.str_mode_ten_heat))
                                    && !curMode.equals(getString(R.string.str_mode_twelve_heat))) {

                                BLCommonUtils.toastShow(DeviceControlActivity.this, R.string.str_mutex_heating_ten);
                                return;
                            }
                        } else if (pos.equals(getString(R.string.str_mode_twelve_heat))){
                            if (!curMode.equals(getString(R.string.str_mode_heat))
                                    && !curMode.equals(getString(R.string.str_mode_eight_heat))
                                    && !curMode.equals(getString(R.string.str_mode_ten_heat))
                                    && !curMode.equals(getString(R.string.str_mode_twelve_heat))) {

                                BLCommonUtils.toastShow(DeviceControlActivity.this, R.string.str_mutex_heating_twelve);
                                return;
                            }
                        } else if (pos.equals(getString(R.string.str_mode_economy))
                                && !curMode.equals(getString(R.string.str_mode_cool))
                                && !curMode.equals(getString(R.string.str_mode_heat))){
                            BLCommonUtils.toastShow(DeviceControlActivity.this, R.string.str_mutex_eco);
                            return;
                        }

                        // ACCommonUtils.getAcMode turns the label text back into the numeric
                        // ac_mode value that is sent.
                        new DnaControlSetTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, "ac_mode", "" + ACCommonUtils.getAcMode(pos, DeviceControlActivity.this));
                    }
                });
    }

    /**
     * Unlike the mode menu, this one passes raw "ac_mark" values to BLMenuAlert. They are listed
     * in the order 0, 1, 6, 2, 7, 3, 4, 5, keeping only those present in the profile's in-list
     * after the leading entry is dropped.
     */
    private void showFanMenu() {
        final List<Integer> fanList = new ArrayList<>();
        List<Integer> acMark = blDevSuidInfos.get(0).getIntfValue("ac_mark").get(0).getIn();
        acMark.remove(0);

        // These two flags are recomputed on every open, because the toasts below choose their
        // wording from displaySilence.
        if (intfsList.contains("markdisplay")) {
            List<Integer> myDisplayMark = blDevSuidInfos.get(0).getIntfValue("markdisplay").get(0).getIn();
            myDisplayMark.remove(0);
            BLSettings.displayMark = myDisplayMark.get(0).toString();
        } else {
            BLSettings.displayMark = "0";
        }

        if (intfsList.contains("silencedisplay")) {
            List<Integer> myDisplaysilence = blDevSuidInfos.get(0).getIntfValue("silencedisplay").get(0).getIn();
            myDisplaysilence.remove(0);
            BLSettings.displaySilence = myDisplaysilence.get(0).toString();
        } else {
            BLSettings.displaySilence = "0";
        }


        if (acMark.contains(0)) {
            fanList.add(0);
        }

        if (acMark.contains(1)) {
            fanList.add(1);
        }

        if (acMark.contains(6)) {
            fanList.add(6);
        }

        if (acMark.contains(2)) {
            fanList.add(2);
        }

        if (acMark.contains(7)) {
            fanList.add(7);
        }

        if (acMark.contains(3)) {
            fanList.add(3);
        }

        if (acMark.contains(4)) {
            fanList.add(4);
        }

        if (acMark.contains(5)) {
            fanList.add(5);
        }

        BLMenuAlert.showMenuAlert(DeviceControlActivity.this, fanList, "MENU_FAN",
                new BLMenuAlert.OnItemClickLister() {
                    @Override
                    public void onClick(int which, boolean selected) {
                        int fan = fanList.get(which);
                        // The current mode comes from the shared status and is parsed as an int,
                        // so a non-numeric ac_mode throws here.
                        int curMode = Integer.parseInt(AirApplication.mDeviceStatusInfo.getAc_mode());

                        // In auto mode (4), fan 0 needs "ac_setautomarkinauto". Any fan other than
                        // 0 or 5 needs "ac_setmarkinauto". Without that interface the choice is
                        // always rejected; "ac_setquietinallmode" only changes which toast is
                        // shown.
                        if (curMode == 4) {
                            if (fan == 0) {
                                if (!intfsList.contains("ac_setautomarkinauto")) {
                                    BLCommonUtils.toastShow(DeviceControlActivity.this, R.string.str_mutex_auto_auto);
                                    return;
                                }
                            } else if (fan != 5) {
                                if (!intfsList.contains("ac_setmarkinauto")) {
                                    if (!intfsList.contains("ac_setquietinallmode")) {
                                        BLCommonUtils.toastShow(DeviceControlActivity.this, R.string.str_mutex_fan);
                                        return;
                                    } else{

                                        // The displaySilence flag picks the toast wording: "1" and
                                        // "2" have their own strings, and any other value uses the
                                        // quiet-mode string.
                                        switch (BLSettings.displaySilence) {
                                            case "0":
                                                BLCommonUtils.toastShow(DeviceControlActivity.this, R.string.str_mutex_quiet_mode);
                                                break;

                                            case "1":
                                                BLCommonUtils.toastShow(DeviceControlActivity.this, R.string.str_mutex_quiet_quiet);
                                                break;
                                            case "2":
                                                BLCommonUtils.toastShow(DeviceControlActivity.this, R.string.str_mutex_quiet_silence);
                                                break;
                                            default:
                                                BLCommonUtils.toastShow(DeviceControlActivity.this, R.string.str_mutex_quiet_mode);
                                                break;
                                        }
                                        return;
                                    }
                                }
                            }
                        } else if (curMode == 3) {
                            // In fan mode (3), only fan 0 is restricted, and only when
                            // "ac_setautomarkinfan" is absent.
                            if (fan == 0) {
                                if (!intfsList.contains("ac_setautomarkinfan")) {
                                    BLCommonUtils.toastShow(DeviceControlActivity.this, R.string.str_mutex_auto_fan_new);
                                    return;
                                }
                            }
                        } else if (curMode == 2){
                            // In dry mode (2), fans 0 and 5 pass. The others need
                            // "ac_setmarkindehum".
                            if (fan != 5
                                && fan != 0) {
                                if (!intfsList.contains("ac_setmarkindehum")) {
                                    BLCommonUtils.toastShow(DeviceControlActivity.this, R.string.str_mutex_fan);
                                    return;
                                }
                            }
                        }

                        // Fan 5 is allowed in modes 0 and 1. In other modes it is allowed only
                        // when "ac_setquietinallmode" exists. The toast wording again follows
                        // displaySilence.
                        if (fan == 5) {
                            if (!intfsList.contains("ac_setquietinallmode")) {
                                if (curMode != 0 && curMode != 1) {
                                    switch (BLSettings.displaySilence) {
                                        case "0":
                                            BLCommonUtils.toastShow(DeviceControlActivity.this, R.string.str_mutex_fan_low_noise);
                                            break;

                                        case "1":
                                            BLCommonUtils.toastShow(DeviceControlActivity.this, R.string.str_mutex_fan_quiet);
                                            break;
                                        case "2":
                                            BLCommonUtils.toastShow(DeviceControlActivity.this, R.string.str_mutex_fan_silence);
                                            break;
                                        default:
                                            BLCommonUtils.toastShow(DeviceControlActivity.this, R.string.str_mutex_fan_low_noise);
                                            break;
                                    }
                                    return;
                                }
                            }
                        } else if (fan == 4) {
                            if (curMode != 0 && curMode != 1) {
                                BLCommonUtils.toastShow(DeviceControlActivity.this, R.string.str_mutex_turbo);
                                return;
                            }
                        }

                        new DnaControlSetTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, "ac_mark", "" + fan);
                    }
                });
    }

    /**
     * Smart-eye entries for values 1, 2 and 0 appear when the "smarteyes" in-list contains them
     * after its leading entry. Horizontal and vertical swing appear when their interfaces exist at
     * all.
     */
    private void showSwingMenu() {
        final List<Integer> swingList = new ArrayList<>();
        final List<BLDevProfileInftsValueInfo> acHdirList = blDevSuidInfos.get(0).getIntfValue("ac_hdir");
        final List<BLDevProfileInftsValueInfo> acVdirList = blDevSuidInfos.get(0).getIntfValue("ac_vdir");
        List<BLDevProfileInftsValueInfo> smarteyeList = blDevSuidInfos.get(0).getIntfValue("smarteyes");
        if (smarteyeList != null) {
            List<Integer> smarteyes =  smarteyeList.get(0).getIn();
            smarteyes.remove(0);
            if (smarteyes.contains(1)) {
                swingList.add(R.string.str_swing_smart1);
            }
            if (smarteyes.contains(2)) {
                swingList.add(R.string.str_swing_smart2);
            }
            if (smarteyes.contains(0)) {
                swingList.add(R.string.str_swing_smart_off);
            }
        }

        if (acHdirList != null) {
            swingList.add(R.string.str_swing_horizontal);
        }

        if (acVdirList != null) {
            swingList.add(R.string.str_swing_vertical);
        }

        // Both swing states are captured when the menu opens. A pick sends the opposite of the
        // captured state: "1" becomes "0", and any other value becomes "1".
        final Boolean curSwingVerEnable = AirApplication.mDeviceStatusInfo.getAc_vdir().equals("1");
        final Boolean curSwingHorEnable = AirApplication.mDeviceStatusInfo.getAc_hdir().equals("1");


        BLMenuAlert.showMenuAlert(DeviceControlActivity.this, swingList, "MENU_SWING", new BLMenuAlert.OnItemClickLister() {
            @Override
            public void onClick(int which, boolean selected) {
                String menuSmartEye = getString(swingList.get(which));
                String intf;
                String value;
                if (menuSmartEye.equals(getString(R.string.str_swing_horizontal))) {
                    intf = "ac_hdir";
                    value = curSwingHorEnable ? "0" : "1";

                } else if (menuSmartEye.equals(getString(R.string.str_swing_vertical))) {
                    intf = "ac_vdir";
                    value = curSwingVerEnable ? "0" : "1";

                } else if (menuSmartEye.equals(getString(R.string.str_swing_smart_off))) {

                    intf = "smarteyes";
                    value = "0";

                } else if (menuSmartEye.equals(getString(R.string.str_swing_smart1))) {
                    intf = "smarteyes";
                    value = "1";

                } else if (menuSmartEye.equals(getString(R.string.str_swing_smart2))){
                    intf = "smarteyes";
                    value = "2";
                } else {
                    // A label that matches none of the known entries is handled like the
                    // horizontal toggle.
                    intf = "ac_hdir";
                    value = curSwingHorEnable ? "0" : "1";
                }

                // Both values are parsed for every pick, so a non-numeric ac_mode or mldprf throws
                // even for a plain swing toggle.
                int curMode = Integer.parseInt(AirApplication.mDeviceStatusInfo.getAc_mode());
                int mldprf = Integer.parseInt(AirApplication.mDeviceStatusInfo.getMldprf());
                // Only the three smart-eye choices are restricted. They are rejected in modes 2
                // and 3 and while mldprf is 1. The swing direction toggles have no mode check.
                if (menuSmartEye.equals(getString(R.string.str_swing_smart_off))
                        || menuSmartEye.equals(getString(R.string.str_swing_smart1))
                        || menuSmartEye.equals(getString(R.string.str_swing_smart2))) {
                    if (curMode == 2 || curMode == 3) {
                        BLCommonUtils.toastShow(DeviceControlActivity.this, R.string.str_mutex_smart_mode);
                        return;
                    }

                    if (mldprf == 1) {
                        BLCommonUtils.toastShow(DeviceControlActivity.this, R.string.str_mutex_smart_xfan);
                        return;
                    }
                }
                new DnaControlSetTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, intf, "" + value);
            }
        });
    }

    /**
     * First recomputes five display flags from the profile, each falling back to "0". These flags
     * choose the labels of the entries built below. The interface sent for an entry is whatever
     * ACCommonUtils.getAcFunction returns for its label.
     */
    private void showAdditionMenu() {
        final List<Integer> functionList = new ArrayList<>();
        String intf = "";
        if (intfsList.contains("ecodisplay") && intfsList.contains("ecomode")) {


            List<Integer> myDisplayEco = blDevSuidInfos.get(0).getIntfValue("ecodisplay").get(0).getIn();
            myDisplayEco.remove(0);
            BLSettings.displayEco = myDisplayEco.get(0).toString();

        } else {

            BLSettings.displayEco = "0";
        }

        if (intfsList.contains("healthdisplay")) {

            List<Integer> myDisplayHealth = blDevSuidInfos.get(0).getIntfValue("healthdisplay").get(0).getIn();
            myDisplayHealth.remove(0);
            BLSettings.displayHealth= myDisplayHealth.get(0).toString();

        } else{
            BLSettings.displayHealth = "0";
        }

        if (intfsList.contains("lightdisplay")) {

            List<Integer> myDisplaylight = blDevSuidInfos.get(0).getIntfValue("lightdisplay").get(0).getIn();
            myDisplaylight.remove(0);
            BLSettings.displaylight= myDisplaylight.get(0).toString();

        } else{
            BLSettings.displaylight = "0";
        }

        if (intfsList.contains("mldprfdisplay")) {

            List<Integer> myDisplaymldprf = blDevSuidInfos.get(0).getIntfValue("mldprfdisplay").get(0).getIn();
            myDisplaymldprf.remove(0);
            BLSettings.displaymldprf= myDisplaymldprf.get(0).toString();

        } else{
            BLSettings.displaymldprf = "0";
        }

        if (intfsList.contains("slpdisplay") && intfsList.contains("ac_slp")) {

            List<Integer> myDisplaySleep = blDevSuidInfos.get(0).getIntfValue("slpdisplay").get(0).getIn();
            myDisplaySleep.remove(0);
            BLSettings.displaySleep = myDisplaySleep.get(0).toString();

        } else{
            BLSettings.displaySleep = "0";
        }

        if (intfsList.contains("ac_slp")) {

            // The ac_slp entry gets the sleep label when displaySleep is "0" and the economy label
            // otherwise. The ecomode entry uses the reverse pairing, keyed on displayEco.
            functionList.add(BLSettings.displaySleep.equals("0") ? R.string.str_addition_sleep : R.string.str_addition_economy);
        }

        if (intfsList.contains("ecomode")) {

            functionList.add(BLSettings.displayEco.equals("0") ? R.string.str_addition_economy : R.string.str_addition_sleep);
        }

        if (intfsList.contains("insectrepellent")) {
            functionList.add(R.string.str_addition_mosquito_kill);
        }


        if (intfsList.contains("scrdisp")) {

            functionList.add(BLSettings.displaylight.equals("0") ? R.string.str_addition_light : R.string.str_addition_led);
        }

        if (intfsList.contains("qtmode")) {
            functionList.add(R.string.str_addition_mute);
        }

        if (intfsList.contains("disimode")) {
            functionList.add(R.string.str_addition_uv);
        }

        if (intfsList.contains("mldprf")) {

            functionList.add(BLSettings.displaymldprf.equals("0") ? R.string.str_addition_dry : R.string.str_addition_self_clean);
        }
        // The health entry is sent to whichever ion interface the device supports
        if (intfsList.contains("anionmode")) {
            // Only the first of these three interfaces found, in this order, adds the health
            // entry. intf stays "" when none exists, and then no health entry is listed.
            functionList.add(BLSettings.displayHealth.equals("0") ? R.string.str_addition_health : R.string.str_addition_fresh);
            intf = "anionmode";
        } else if (intfsList.contains("ac_coldplasma")){
            functionList.add(BLSettings.displayHealth.equals("0") ? R.string.str_addition_health : R.string.str_addition_fresh);
            intf = "ac_coldplasma";
        } else if(intfsList.contains("espmode")){
            functionList.add(BLSettings.displayHealth.equals("0") ? R.string.str_addition_health : R.string.str_addition_fresh);
            intf = "espmode";
        }

        final String finalHealthParam = intf;
        BLMenuAlert.showMenuAlert(DeviceControlActivity.this, functionList, "MENU_ADDITION", new BLMenuAlert.OnItemClickLister() {
            @Override
            public void onClick(int which, boolean selected) {
                String curFun = getString(functionList.get(which));
                // An entry shown as selected is switched off by sending "0". An unselected entry
                // is switched on by sending "1".
                String value = (selected ? "0" : "1");

                String intf = ACCommonUtils.getAcFunction(curFun, DeviceControlActivity.this);
                if (intf.equals("DEV_HEALTH")) {
                    // getAcFunction returns the marker DEV_HEALTH for the health label. The marker
                    // is replaced by the ion interface chosen when the menu was built.
                    intf = finalHealthParam;
                } else if (intf.equals("ac_slp")) {
                    // Sleep is restricted by mode as follows. Fan mode needs "ac_setsleepinfan",
                    // dry mode needs "ac_setslpindehum", and auto mode needs "setsleepinauto".
                    // Modes 0, 1 and the rest pass without a check.
                    if (mDeviceStatusInfo.getAc_mode().equals("3")) {
                        if (!intfsList.contains("ac_setsleepinfan")) {
                            BLCommonUtils.toastShow(DeviceControlActivity.this, BLSettings.displaySleep.equals("0") ? R.string.str_mutex_sleep_fan_sleep : R.string.str_mutex_sleep_fan_eco);
                            return;
                        }
                    } else if (mDeviceStatusInfo.getAc_mode().equals("2")) {
                        if (!intfsList.contains("ac_setslpindehum")) {
                            BLCommonUtils.toastShow(DeviceControlActivity.this, BLSettings.displaySleep.equals("0") ? R.string.str_mutex_sleep_dry_sleep : R.string.str_mutex_sleep_dry_eco);
                            return;
                        }
                    } else if (mDeviceStatusInfo.getAc_mode().equals("4")) {
                        if (!intfsList.contains("setsleepinauto")) {
                            BLCommonUtils.toastShow(DeviceControlActivity.this, BLSettings.displaySleep.equals("0") ? R.string.str_mutex_sleep_dry_sleep : R.string.str_mutex_sleep_dry_eco);
                            return;
                        }
                    }
                } else if (intf.equals("ecomode")){
                    // Eco checks are tried in order. First, a device with "ac_setecoonlyincool"
                    // accepts eco only in mode 0. Next, dry needs "ac_setecoindehum", fan is
                    // always rejected, and auto needs "ac_setecoinauto". Any other mode except 0,
                    // 1 and 6 is rejected. For example, mode 1 passes unless "ac_setecoonlyincool"
                    // is listed.
                    if (intfsList.contains("ac_setecoonlyincool") && !mDeviceStatusInfo.getAc_mode().equals("0")) {
                        BLCommonUtils.toastShow(DeviceControlActivity.this, BLSettings.displayEco.equals("0") ? R.string.str_mutex_eco_cool : R.string.str_mutex_eco_cool_sleep);
                        return;
                    } else if (mDeviceStatusInfo.getAc_mode().equals("2")) {
                        if (!intfsList.contains("ac_setecoindehum")) {
                            BLCommonUtils.toastShow(DeviceControlActivity.this, BLSettings.displayEco.equals("0") ? R.string.str_mutex_eco_mode : R.string.str_mutex_eco_mode_sleep);
                            return;
                        }
                    } else if (mDeviceStatusInfo.getAc_mode().equals("3")) {
                        BLCommonUtils.toastShow(DeviceControlActivity.this, BLSettings.displayEco.equals("0") ? R.string.str_mutex_eco_mode : R.string.str_mutex_eco_mode_sleep);
                        return;
                    } else if (mDeviceStatusInfo.getAc_mode().equals("4")) {
                        if (!intfsList.contains("ac_setecoinauto")) {
                            BLCommonUtils.toastShow(DeviceControlActivity.this, BLSettings.displayEco.equals("0") ? R.string.str_mutex_eco_mode : R.string.str_mutex_eco_mode_sleep);
                            return;
                        }
                    } else if (!mDeviceStatusInfo.getAc_mode().equals("0")
                            && !mDeviceStatusInfo.getAc_mode().equals("1")
                            && !mDeviceStatusInfo.getAc_mode().equals("6")) {
                        BLCommonUtils.toastShow(DeviceControlActivity.this, BLSettings.displayEco.equals("0") ? R.string.str_mutex_eco_mode : R.string.str_mutex_eco_mode_sleep);
                        return;
                    }

                } else if (intf.equals("mldprf")) {

                    // The mldprf function is accepted only in modes 0 and 2. No interface
                    // overrides this.
                    if (!mDeviceStatusInfo.getAc_mode().equals("0") && !mDeviceStatusInfo.getAc_mode().equals("2")) {
                        BLCommonUtils.toastShow(DeviceControlActivity.this, R.string.str_mutex_xfan);
                        return;
                    }
                }

                new DnaControlSetTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, intf, "" + value);
            }
        });
    }

    /**
     * Compares the device firmware version with the newest version on the server and offers an
     * update. A progress dialog stays up while both lookups run off the UI thread. Results are
     * passed to onPostExecute through the three fields, not through the return value.
     */
    private class getFirmwareTask extends AsyncTask<String, Void, BLBaseResult> {

        private BLProgressDialog mBlProgressDialog;

        private String updateUrl;
        private String serverVersion;
        private String currentVersion;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mBlProgressDialog = BLProgressDialog.createDialog(DeviceControlActivity.this);
            mBlProgressDialog.show();
        }

        @Override
        protected BLBaseResult doInBackground(String... strings) {

            BLFirmwareVersionResult mBLFirmwareVersionResult_update = BLLet.Controller.queryFirmwareVersion(AirApplication.mDid);
            // A null result or a non-zero status leaves currentVersion empty. onPostExecute
            // reports that case as a failure to read the device version.
            if (mBLFirmwareVersionResult_update != null && mBLFirmwareVersionResult_update.getStatus() == 0) {
                currentVersion = mBLFirmwareVersionResult_update.getVersion();
            } else{
                currentVersion = "";
            }

            if (!TextUtils.isEmpty(currentVersion)) {
                // The thousands part of the device version picks the server entry, and the
                // server's version number is added back onto it. For example, device 3007 gives
                // type 3 and key "3". A server version "9" then gives serverVersion "3009", which
                // is greater than 3007, so the update prompt appears.
                int firmwaretype = Integer.parseInt(currentVersion) / 1000;
                String url =  "https://ylks-fwversions.ibroadlink.com/getfwversion?devicetype=20379";
                // Fetches a JSON object from the version endpoint. A null parse result leaves
                // serverVersion unset, which later shows the server-failure toast.
                JSONObject jo = JSONObject.parseObject(BLHttpGetAccessor.execute(url, new BaseHeadParam(), String.class));
                if (jo != null) {
                    FirmwareTypeInfo firmwareTypeInfo = JSON.parseObject(jo.getString("" + firmwaretype), FirmwareTypeInfo.class);
                    if (firmwareTypeInfo != null && firmwareTypeInfo.getVersions() != null && !firmwareTypeInfo.getVersions().isEmpty()) {
                        // Only the first entry of the server's version list is used, as the URL,
                        // changelog and version.
                        updateUrl = firmwareTypeInfo.getVersions().get(0).getUrl();
                        String log = firmwareTypeInfo.getVersions().get(0).getChangelog().getEn();
                        String serverV = firmwareTypeInfo.getVersions().get(0).getVersion();
                        serverVersion = "" + (firmwaretype * 1000 + Integer.parseInt(serverV));
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(BLBaseResult aVoid) {
            super.onPostExecute(aVoid);

            // If the activity is finishing, the method returns before touching any view or dialog.
            if (mBlProgressDialog == null || DeviceControlActivity.this.isFinishing()) {
                return;
            }

            mBlProgressDialog.dismiss();
            // Redraws from the current status before any result message or prompt is shown.
            initView();

            // There are four outcomes. No device version or no server version each show a toast. A
            // higher server version shows the prompt. An equal or lower server version shows
            // nothing.
            if (TextUtils.isEmpty(currentVersion)) {
                BLCommonUtils.toastShow(DeviceControlActivity.this, R.string.str_firmware_device_version_fail);
            } else if (TextUtils.isEmpty(serverVersion)) {
                BLCommonUtils.toastShow(DeviceControlActivity.this, R.string.str_firmware_server_version_fail);
            } else if (Integer.parseInt(serverVersion) > Integer.parseInt(currentVersion)) {
                BLAlert.OnAlertSelectId listener = new BLAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int which) {
                        // Only button 0 opens the firmware screen, with both versions and the
                        // download URL. Any other button does nothing.
                        switch (which) {
                            case 0:
                                Intent intent = new Intent();
                                intent.putExtra("INTENT_NAME", "INTENT_FIRMWARE_UPDATE");
                                intent.putExtra("INTENT_FIRMWARE_VERSION", currentVersion);
                                intent.putExtra("INTENT_FIRMWARE_SERVERVERSION", serverVersion);
                                intent.putExtra("INTENT_FIRMWARE_URL", updateUrl);
                                intent.setClass(DeviceControlActivity.this, DeviceFirmwareActivity.class);
                                startActivity(intent);
                                break;
                            default:
                                break;
                        }
                    }
                };

                BLAlert.showCustomeAlert(DeviceControlActivity.this, "", getString(R.string.str_firmware_needupdate),
                        getString(R.string.str_common_confirm), "", listener);
            }
        }
    }

    /**
     * Sends one "set" command. Argument 0 is the interface name, and argument 1 is an integer
     * string that Integer.parseInt must accept. A progress dialog covers the call, and the reply
     * updates the shared status.
     */
    private class DnaControlSetTask extends AsyncTask<String, Void, BLStdControlResult> {
        private BLProgressDialog mBlProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mBlProgressDialog = BLProgressDialog.createDialog(DeviceControlActivity.this);
            mBlProgressDialog.show();
        }

        @Override
        protected BLStdControlResult doInBackground(String... strings) {
            String param = strings[0];
            // For example, ("temp", "24") builds params ["temp"] and vals [[{val 24, idx 1}]]. So
            // each task changes exactly one interface value.
            int value = Integer.parseInt(strings[1]);
            BLStdData.Value v = new BLStdData.Value();
            v.setVal(value);
            v.setIdx(1);
            List<BLStdData.Value> valueList = new ArrayList<>();
            valueList.add(v);

            BLStdControlParam blStdControlParam = new BLStdControlParam();
            blStdControlParam.setAct("set");
            blStdControlParam.getParams().add(param);
            blStdControlParam.getVals().add(valueList);
            BLStdControlResult result = BLLet.Controller.dnaControl(AirApplication.mDid,
                    null, blStdControlParam);

            // Records every control attempt that returns a result, including failed ones, together
            // with the serialized request and the returned status and message.
            String data = JSON.toJSONString(blStdControlParam);
            if (result != null) {
                BlAppDataUploadUtils.recordDeviceControl(AirApplication.mDid, null, AirApplication.mPid, data,
                        result.getStatus(), result.getMsg(), AirApplication.mModelnumber, AirApplication.mSN);
            }

            return result;
        }

        @Override
        protected void onPostExecute(BLStdControlResult devControlResult) {
            super.onPostExecute(devControlResult);

            // This flag is restored whatever the outcome, so polled replies can redraw again after
            // any send.
            tempRefresh = true;
            // If the activity is finishing, nothing is shown or updated, and mDevList is not
            // touched.
            if (mBlProgressDialog == null || DeviceControlActivity.this.isFinishing()) {
                return;
            }

            mBlProgressDialog.dismiss();

            // Status 0 means the reply carries the device's full new state. It is turned into a
            // DeviceStatusInfo, stored in this activity and in AirApplication, drawn, and then
            // copied to the mDevList entry whose did matches mDid.
            if (devControlResult != null && devControlResult.getStatus() == 0) {
                mDeviceStatusInfo = new DeviceStatusInfo(devControlResult);
                AirApplication.mDeviceStatusInfo = mDeviceStatusInfo;

                initView();

                for (int i = 0; i < AirApplication.mDevList.size(); i++) {
                    if (AirApplication.mDevList.get(i).getBldnaDevice().getDid().equals(AirApplication.mDid)) {
                        AirApplication.mDevList.get(i).setDeviceStatusInfo(AirApplication.mDeviceStatusInfo);
                        break;
                    }
                }

            } else {
                // A reply with a non-zero status redraws from the old status, which undoes
                // optimistic changes such as the toggled checkbox or a stepped temperature, and
                // then shows the error message for that status. A null reply only shows the
                // generic failure toast.
                if (devControlResult != null) {
                    initView();
                    BLCommonUtils.toastShow(DeviceControlActivity.this, BLNetworkErrorMsgUtils.codeMessage(DeviceControlActivity.this, devControlResult.getStatus()));
                } else {
                    BLCommonUtils.toastShow(DeviceControlActivity.this, R.string.str_common_fail);
                }
            }
        }
    }

    /**
     * Reads the device's full state with a "get" request that names no interfaces. It shows no
     * dialog, so background polling does not interrupt the user.
     */
    private class DnaControlGetTask extends AsyncTask<String, Void, BLStdControlResult> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected BLStdControlResult doInBackground(String... strings) {
            String param = strings[0];
            BLStdControlParam blStdControlParam = new BLStdControlParam();
            blStdControlParam.setAct("get");
            BLStdControlResult devControlResult = BLLet.Controller.dnaControl(AirApplication.mDid,
                    null, blStdControlParam);

            return devControlResult;
        }

        @Override
        protected void onPostExecute(BLStdControlResult devControlResult) {
            super.onPostExecute(devControlResult);

            // Status 0 replies always replace AirApplication.mDeviceStatusInfo. The redraw and the
            // mDevList update happen only while tempRefresh is true. Otherwise the new status
            // waits for the next initView call.
            if (devControlResult!= null && devControlResult.getStatus() == 0) {
                AirApplication.mDeviceStatusInfo = new DeviceStatusInfo(devControlResult);

                if (tempRefresh) {
                    initView();
                    for (int i = 0; i < AirApplication.mDevList.size(); i++) {
                        if (AirApplication.mDevList.get(i).getBldnaDevice().getDid().equals(AirApplication.mDid)) {
                            AirApplication.mDevList.get(i).setDeviceStatusInfo(AirApplication.mDeviceStatusInfo);
                            break;
                        }
                    }

                }

            }

        }
    }

    /**
     * Runs on the Timer's background thread. It only re-enables redraws and queues a get task,
     * whose onPostExecute then does the UI work on the main thread.
     */
    private class RefreshTask extends TimerTask {
        @Override
        public void run() {
            // Setting the flag here means a poll that fires after an arrow pause redraws again,
            // even if the temperature send has not finished.
            tempRefresh = true;
            new DnaControlGetTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, "ac_pwr");
        }
    }

    /**
     * The pending temperature send. It is kept so stopTempTimer can remove it before it runs.
     */
    private Runnable tempRunnable;
    /**
     * Quiet time after the last arrow tap before the new set point is sent.
     */
    private final static int tempDelayTime = 1000;//1s
}
