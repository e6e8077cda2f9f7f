/*
 * Edits one schedule entry's temperature, mode, fan speed and power state, then writes the
 * device's whole ac_timingtime value with that entry added or replaced. The launching intent gives
 * the time, the day tag and, when editing, the entry's position; position -1 means a new entry.
 * Mode, fan and power are chosen on separate screens whose answers arrive through
 * onActivityResult, while the arrows step the temperature within limits. The Next button builds
 * the entry text and splices it into the stored schedule with an updated count. DnaControlSetTask
 * then sends it; on success the shared device status is replaced and the next screen opens.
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
import android.widget.TextView;
import android.widget.Toast;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.ACCommonUtils;
import com.ixretra.aircondition.data.DeviceStatusInfo;
import com.ixretra.aircondition.data.ScheduleInfo;
import com.ixretra.aircondition.view.BLProgressDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 日程表温度选择
 * 
 */
public class ScheduleTempActivity extends TitleActivity implements View.OnClickListener{
	private String schedule;//日程表计划中的状态字
	private String scheduleTime;//日程表时间

	private LinearLayout moduleLayout;//加减调节温度
	private LinearLayout modeLayout;//模式
	private LinearLayout fanLayout;//风速
	private LinearLayout switchLayout;//关机

	private TextView weekTextView;//星期标题
	private TextView timeTextView;//定时时间
	private TextView tempInfoTextView;//当前环境温度
	private TextView tempTextView;//温度
	private TextView tempUnitTextView;//温度单位
	private TextView modeTextView;//模式
	private TextView fanTextView;//风速
	private TextView switchStateTextView;//开关机状态
	private Button nextButton;//下一步

	private ImageView arrowleftView;//温度--
	private ImageView arrowrightView;//温度++

	private String did;

	private ScheduleInfo mScheduleInfo;

	private DeviceStatusInfo mDeviceStatusInfo;
	/**
	 * Index of the entry being edited within that day's entries, or -1 for a new entry.
	 */
	private int schedulePosition;
	private String dayTag;
	/**
	 * The edited entry's text, assembled field by field, which the edit branch of onClick finds
	 * and replaces in ac_timingtime.
	 */
	private String schedule_edit_str;
	
	private View switchLineView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_temp);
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
		arrowleftView=(ImageView) findViewById(R.id.arrow_left_iv);
		arrowrightView=(ImageView) findViewById(R.id.arrow_right_iv);
		
		moduleLayout=(LinearLayout) findViewById(R.id.module_layout);
		modeLayout=(LinearLayout) findViewById(R.id.mode_layout);
		fanLayout=(LinearLayout) findViewById(R.id.fan_layout);
		switchLayout=(LinearLayout) findViewById(R.id.switch_layout);
		
		switchLineView=findViewById(R.id.switch_line);
		
		weekTextView=(TextView) findViewById(R.id.week_tv);
		timeTextView=(TextView) findViewById(R.id.time_tv);
		tempTextView=(TextView) findViewById(R.id.temp_tv);
		tempUnitTextView=(TextView) findViewById(R.id.temp_unit_tv);
		tempInfoTextView=(TextView) findViewById(R.id.temp_info_tv);
		modeTextView=(TextView) findViewById(R.id.mode_tv);
		fanTextView=(TextView) findViewById(R.id.fan_tv);
		switchStateTextView=(TextView) findViewById(R.id.switch_tv);
		
		nextButton=(Button) findViewById(R.id.btn_next);
	}

	private void setListener() {
		arrowleftView.setOnClickListener(this);
		arrowrightView.setOnClickListener(this);
		
		modeLayout.setOnClickListener(this);
		fanLayout.setOnClickListener(this);
		switchLayout.setOnClickListener(this);
		
		nextButton.setOnClickListener(this);
	}

	private void initData() {
		mDeviceStatusInfo = AirApplication.mDeviceStatusInfo;
		schedulePosition=getIntent().getIntExtra("INTENT_SCHEDULE_EDIT", -1);
		scheduleTime=getIntent().getStringExtra("INTENT_SCHEDULE_TIME");
		dayTag=getIntent().getStringExtra("INTENT_SCHEDULE_WEEK");
		if (schedulePosition!=-1) {
			// Edit mode needs a day tag that forms a valid day when prefixed with "0", and the
			// position must be valid in that day's filtered entries.
			List<ScheduleInfo> scheduleInfos = ACCommonUtils.getAcScheduleByDay(ACCommonUtils.getAcSchedule(mDeviceStatusInfo),"0"+dayTag);
			mScheduleInfo=scheduleInfos.get(schedulePosition);
			// Hour and minute are joined, so a 07:30 entry gives "0730", the same HHMM form the
			// intent supplies for new entries.
			scheduleTime=mScheduleInfo.getHour()+mScheduleInfo.getMinute();
			schedule_edit_str="0"+dayTag+mScheduleInfo.getHour()+mScheduleInfo.getMinute()+mScheduleInfo.getMode()+mScheduleInfo.getMark()+mScheduleInfo.getTemp()+mScheduleInfo.getTempUnit()+mScheduleInfo.getModel();
		}
	}

	private void initView() {
		// scheduleTime must hold at least four characters in HHMM form; "0730" is shown as
		// "07:30".
		timeTextView.setText(getString(R.string.str_schedule_msg, scheduleTime.substring(0,2)+":"+scheduleTime. substring(2, 4)));
		tempInfoTextView.setText(getString(R.string.str_device_envtemp, mDeviceStatusInfo.getEnvtemp()+"°"));
		
		// A new entry starts from the device's current temperature and shows the power row; an
		// edit starts from the entry's own temperature, mode and fan and hides the power row.
		if(schedulePosition==-1){
			switchLayout.setVisibility(View.VISIBLE);
			switchLineView.setVisibility(View.VISIBLE);
			tempTextView.setText(mDeviceStatusInfo.getTemp());
		}else{
			switchLayout.setVisibility(View.INVISIBLE);
			switchLineView.setVisibility(View.INVISIBLE);
			tempTextView.setText(mScheduleInfo.getTemp());
			modeTextView.setText(ACCommonUtils.getAcModeName(Integer.parseInt(mScheduleInfo.getMode()), this));
			fanTextView.setText(ACCommonUtils.getAcMarkName(Integer.parseInt(mScheduleInfo.getMark()), this));
		}
		// The two group tags name weekdays or weekend; any other tag is a single day code passed
		// to getDayId.
		if(dayTag.equals("INTENT_SCHEDULE_WEEKDAY")){
			weekTextView.setText(R.string.str_schedule_weekday);
		}else if(dayTag.equals("INTENT_SCHEDULE_WEEKEND")){
			weekTextView.setText(R.string.str_schedule_weekend);
		}else{
			weekTextView.setText(ACCommonUtils.getDayId(dayTag));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.arrow_left_iv:
			// Unit "1" keeps the temperature within 16 to 30 and any other unit within 60 to 86;
			// each press moves by 1, and a press at the limit changes nothing. The shown text must
			// parse as an integer.
			int temp_min = Integer.parseInt(tempTextView.getText().toString());
			if(mDeviceStatusInfo.getTempunit().equals("1")){
				if(temp_min>16){
					temp_min=temp_min-1;
					tempTextView.setText(""+temp_min);
				}
			}else{
				if(temp_min>60){
					temp_min=temp_min-1;
					tempTextView.setText(""+temp_min);
				}
			}
			break;
		case R.id.arrow_right_iv:
			// The same limits as the decrease arrow, checked from the upper side.
			int temp_max = Integer.parseInt(tempTextView.getText().toString());
			if(mDeviceStatusInfo.getTempunit().equals("1")){
				if(temp_max<30){
					temp_max=temp_max+1;
					tempTextView.setText(""+temp_max);
				}
			}else{
				if(temp_max<86){
					temp_max=temp_max+1;
					tempTextView.setText(""+temp_max);
				}
			}
			break;

		case R.id.fan_layout:
			Intent fanIntent = new Intent();
			fanIntent.setClass(ScheduleTempActivity.this,	DeviceFanActivity.class);
			fanIntent.putExtra("INTENT_SCHEDULE_TAG", "INTENT_SCHEDULE_TAG");
			fanIntent.putExtra("INTENT_FAN",	fanTextView.getText().toString());
			// Request codes 3, 4 and 5 tell onActivityResult which picker answered.
			startActivityForResult(fanIntent, 4);
			break;
		case R.id.mode_layout:
			Intent modeIntent = new Intent();
			modeIntent.setClass(ScheduleTempActivity.this,	DeviceModeActivity.class);
			modeIntent.putExtra("INTENT_SCHEDULE_TAG", "INTENT_SCHEDULE_TAG");
			modeIntent.putExtra("INTENT_MODE",	modeTextView.getText().toString());
			startActivityForResult(modeIntent,	3);
			break;
		case R.id.switch_layout:
			Intent switchIntent = new Intent();
			switchIntent.setClass(ScheduleTempActivity.this,	DeviceSwitchActivity.class);
			switchIntent.putExtra("INTENT_SCHEDULE_TAG", "INTENT_SCHEDULE_TAG");
			startActivityForResult(switchIntent,	5);
			break;
		case R.id.btn_next:
			String temp = tempTextView.getText().toString();
			String switchState = switchStateTextView.getText().toString();
			// The unit becomes two characters, "0" plus the device's unit value, like the other
			// two-digit fields.
			String tempUnitField = "0"+mDeviceStatusInfo.getTempunit();
			// When the power picker chose off, the mode field is fixed to "09" and the mode text
			// is ignored; the fan text is still encoded.
			if(switchState.equals(getString(R.string.str_device_off))){
				String offModeField = "09";
				String offFanField = "0"+ACCommonUtils.getAcMark(fanTextView.getText().toString(), this);
				schedule=offModeField+offFanField+temp+tempUnitField+"00";//mod+mark+tem+tempunit+model
			}else{
				String modeField = "0"+ACCommonUtils.getAcMode(modeTextView.getText().toString(), this);
				String fanField = "0"+ACCommonUtils.getAcMark(fanTextView.getText().toString(), this);
				schedule=modeField+fanField+temp+tempUnitField+"00";
			}
			String schedulestr = mDeviceStatusInfo.getAc_timingtime();
			String schedulestart="";
			String scheduleend="";
			// With no stored schedule, the new value starts with flag "01" and has no earlier
			// entries.
			if(TextUtils.isEmpty(schedulestr)){
				schedulestart = "01"+"|";
			}else{
				// The first three characters, the flag and its separator, are kept; substring(5)
				// also drops the two-digit entry count, which is rewritten below.
				schedulestart = schedulestr.substring(0,3);
				scheduleend = schedulestr.substring(5);
			}
			// Formats the entry count to at least two digits with ASCII digits whatever the device
			// locale; a count of 8 becomes "08".
			DecimalFormat  mDecimalFormat=new DecimalFormat("00", new DecimalFormatSymbols(Locale.ENGLISH));
			if(dayTag.equals("INTENT_SCHEDULE_WEEKDAY")){
				// A weekday entry is written once for each of days 01 to 05, so the count rises by
				// five; with 3 stored entries it becomes "08".
				schedulestart=schedulestart+mDecimalFormat.format(ACCommonUtils.getAcScheduleNumber(mDeviceStatusInfo)+5)+scheduleend+"|";
				schedulestart=schedulestart+ACCommonUtils.getServerTime("01"+scheduleTime)+schedule+"|";
				schedulestart=schedulestart+ACCommonUtils.getServerTime("02"+scheduleTime)+schedule+"|";
				schedulestart=schedulestart+ACCommonUtils.getServerTime("03"+scheduleTime)+schedule+"|";
				schedulestart=schedulestart+ACCommonUtils.getServerTime("04"+scheduleTime)+schedule+"|";
				schedulestart=schedulestart+ACCommonUtils.getServerTime("05"+scheduleTime)+schedule;
			}else if (dayTag.equals("INTENT_SCHEDULE_WEEKEND")) {
				// A weekend entry is written for days 06 and 00, raising the count by two.
				schedulestart=schedulestart+mDecimalFormat.format(ACCommonUtils.getAcScheduleNumber(mDeviceStatusInfo)+2)+scheduleend+"|";
				schedulestart=schedulestart+ACCommonUtils.getServerTime("06"+scheduleTime)+schedule+"|";
				schedulestart=schedulestart+ACCommonUtils.getServerTime("00"+scheduleTime)+schedule;
			}else{
				String day = "0"+dayTag;
				if(schedulePosition == -1){
					// A new single-day entry raises the count by one and is appended after the
					// existing entries.
					schedulestart=schedulestart+mDecimalFormat.format(ACCommonUtils.getAcScheduleNumber(mDeviceStatusInfo)+1)+scheduleend+"|";
					schedulestart=schedulestart+ACCommonUtils.getServerTime(day+scheduleTime)+schedule;
				}else{
					// An edit keeps the count and rewrites the stored text with the old entry
					// replaced by the new day, time and fields; substring(5) again drops the old
					// flag and count.
					schedulestart=schedulestart+mDecimalFormat.format(ACCommonUtils.getAcScheduleNumber(mDeviceStatusInfo))+schedulestr.replace(schedule_edit_str, ACCommonUtils.getServerTime(day+scheduleTime)+schedule).substring(5);
				}
			}
			new DnaControlSetTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, "ac_timingtime", schedulestart);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result only changes the shown text; a cancelled picker leaves the previous choice in
		// place.
		if (requestCode == 3	&& resultCode == RESULT_OK) {
			String mode = data.getStringExtra("INTENT_MODE");
			modeTextView.setText(mode);
		}

		if (requestCode == 4 && resultCode == RESULT_OK) {
			String fan = data.getStringExtra("INTENT_FAN");
			fanTextView.setText(fan);
		}
		if (requestCode == 5 && resultCode == RESULT_OK) {
			String switchstate = data.getStringExtra("INTENT_SWITCH");
			switchStateTextView.setText(switchstate);
			// Choosing off hides the mode and fan texts; they keep their values, and the Next
			// button still reads the fan text.
			if(switchstate.equals(getString(R.string.str_device_off))){
				modeTextView.setVisibility(View.INVISIBLE);
				fanTextView.setVisibility(View.INVISIBLE);
			}else{
				modeTextView.setVisibility(View.VISIBLE);
				fanTextView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private class DnaControlSetTask extends AsyncTask<String, Void, BLStdControlResult> {
		
		private BLProgressDialog mBlProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mBlProgressDialog = BLProgressDialog.createDialog(ScheduleTempActivity.this);
			mBlProgressDialog.show();
		}

		@Override
		protected BLStdControlResult doInBackground(String... params) {
			String cmd = params[0];
			String schedule = params[1];
			
			BLStdData.Value value = new BLStdData.Value();
			// The whole schedule string is sent as one text value at index 1.
			value.setVal(schedule);
			value.setIdx(1);

			List<BLStdData.Value> vals = new ArrayList<BLStdData.Value>();
			vals.add(value);

			BLStdControlParam param = new BLStdControlParam();
			param.setAct("set");
			param.getParams().add(cmd);
			param.getVals().add(vals);
			// Blocks until the device replies; unlike the schedule switch screen, no control
			// record or server sync is done here.
			return BLLet.Controller.dnaControl(did, null, param);
		}

		@Override
		protected void onPostExecute(BLStdControlResult result) {
			super.onPostExecute(result);
			if(mBlProgressDialog == null || ScheduleTempActivity.this.isFinishing()){
				return;
			}
			
			mBlProgressDialog.dismiss();
			if(result != null && result.getStatus() == 0){
				AirApplication.mDeviceStatusInfo = new DeviceStatusInfo(result);
				Intent intent = new Intent();
				// After a weekday entry the weekend screen opens with the entry fields, time and
				// tag; the outer schedule field holds the entry fields, not the full string that
				// was sent.
				if(dayTag.equals("INTENT_SCHEDULE_WEEKDAY")){
					intent.setClass(ScheduleTempActivity.this, SchedulerWeekendActivity.class);
					intent.putExtra("INTENT_SCHEDULE",schedule);
					intent.putExtra("INTENT_SCHEDULE_TIME",scheduleTime);
					intent.putExtra("INTENT_SCHEDULE_WEEK",dayTag);
				}else{
					// Any other tag returns to the list for that day, and CLEAR_TOP closes the
					// screens above an existing list.
					intent.setClass(ScheduleTempActivity.this, SchedulerListActivity.class);
					intent.putExtra("INTENT_SCHEDULE_WEEK",dayTag);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				startActivity(intent);
			} else {
				// Any non-success lands here; a null result has no status or message, so the
				// network error is shown.
				Toast.makeText(ScheduleTempActivity.this, result == null ? getString(R.string.str_err_network) : result.getStatus()+": "+result.getMsg(), Toast.LENGTH_SHORT).show();
			}
			
		}

	}
	
}
