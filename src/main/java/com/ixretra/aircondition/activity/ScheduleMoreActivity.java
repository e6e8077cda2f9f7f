/*
 * Lets the user switch the air conditioner's schedule on or off, and delete the whole schedule,
 * each through a device control sent on a background task. The checkbox rewrites the ac_timingtime
 * value with a new two-digit flag at the front. The delete button, after a confirmation dialog,
 * sets ac_timingenable to 0. DnaControlSetTask sends the command and records it; when the device
 * accepts it and the stored status has a serial number, it mirrors the schedule to the server by
 * querying the task and then updating, deleting or adding it. The shared
 * AirApplication.mDeviceStatusInfo supplies the current state, and on success it is replaced with
 * the device's reply before the checkbox is redrawn from it.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.ixretra.aircondition.common.app.BlAppDataUploadUtils;
import com.ixretra.aircondition.data.BaseResult;
import com.ixretra.aircondition.data.DeviceStatusInfo;
import com.ixretra.aircondition.data.GetSchduleInfoResult;
import com.ixretra.aircondition.http.HttpAccessor;
import com.ixretra.aircondition.http.data.BLApiUrls;
import com.ixretra.aircondition.view.BLAlert;
import com.ixretra.aircondition.view.BLProgressDialog;
import com.ixretra.aircondition.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 日程表开关与删除页面
 * 
 */
public class ScheduleMoreActivity extends TitleActivity{
	private Button deleteButton;//删除日程表所有计划
	private CheckBox schSwitchCheckBox;//选择是否使日程表生效
	private TextView switchTextView;
	private TextView newScheduleTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_more);
		setTitle(R.string.str_device_schedule, Color.BLACK);
		setTitleBackgroundColor(Color.WHITE);
		setBackIVisible(R.drawable.arrow_left);
		
		// Views must be looked up before listeners are attached and before initView sets the
		// checkbox from the stored device status.
		findView();
		
		setListener();
		
		initData();
		
		initView();
	}
	
	private void findView() {
		deleteButton=(Button) findViewById(R.id.btn_next);
		schSwitchCheckBox = (CheckBox) findViewById(R.id.sch_switch);
	}

	private void setListener() {
		deleteButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View view) {
				BLAlert.OnAlertSelectId mOnAlertSelectId = new BLAlert.OnAlertSelectId() {
					
					@Override
					public void onClick(int whichButton) {
						// Index 0 is the first button given to the dialog, the confirm label;
						// cancel does nothing.
						if(whichButton == 0){
							// Passing the string "0" makes doInBackground send the integer 0
							// rather than a string.
							new DnaControlSetTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, "ac_timingenable", "0");
						}
					}
				};
				
				BLAlert.showCustomeAlert(ScheduleMoreActivity.this,
						getString(R.string.str_common_delete), getString(R.string.str_schedule_dialog),
						getString(R.string.str_common_sure), getString(R.string.str_common_cancel), mOnAlertSelectId);
			}
		});
		
		schSwitchCheckBox.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View view) {
				// The checkbox has already toggled when the click arrives, so its new state picks
				// the flag; if the device refuses the change or does not answer, initView in
				// onPostExecute sets the box back from the stored status.
				if(schSwitchCheckBox.isChecked()){
					// substring(3) drops the first three characters, the two-digit flag and its
					// separator, and keeps the rest of the stored schedule; a stored value
					// starting "00|" is sent starting "01|" with the remainder unchanged.
					String schedule = "01" + "|" + AirApplication.mDeviceStatusInfo.getAc_timingtime().substring(3);
					new DnaControlSetTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, "ac_timingtime", schedule);
				}else{
					String schedule = "00" + "|" + AirApplication.mDeviceStatusInfo.getAc_timingtime().substring(3);
					new DnaControlSetTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, "ac_timingtime", schedule);
				}
			}
		});
	}

	private void initData() {
		
	}

	private void initView() {
		// Only the exact flag "01" checks the box; any other value leaves it unchecked.
		String schstate = ACCommonUtils.getAcScheduleEnable(AirApplication.mDeviceStatusInfo);
		if(schstate.equals("01")){
			schSwitchCheckBox.setChecked(true);
		}else{
			schSwitchCheckBox.setChecked(false);
		}
	}

	/**
	 * Runs one device set command off the UI thread; params[0] is the command name and params[1]
	 * its value.
	 */
	private class DnaControlSetTask extends AsyncTask<String, Void, BLStdControlResult> {
		
		private BLProgressDialog mBlProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created on the UI thread before the background work starts and is
			// dismissed in onPostExecute.
			mBlProgressDialog = BLProgressDialog.createDialog(ScheduleMoreActivity.this);
			mBlProgressDialog.show();
		}

		@Override
		protected BLStdControlResult doInBackground(String... params) {
			
			String cmd = params[0];
			String schedule = params[1];
			
			BLStdData.Value value = new BLStdData.Value();
			// Only the value "0" is turned into an integer; every other value, such as a full
			// schedule string, is sent as text.
			if(schedule.equals("0")){
				value.setVal(Integer.parseInt(schedule));
			}else{
				value.setVal(schedule);
			}
			value.setIdx(1);
			
			List<BLStdData.Value> vals = new ArrayList<BLStdData.Value>();
			vals.add(value);

			BLStdControlParam param = new BLStdControlParam();
			param.setAct("set");
			param.getParams().add(cmd);
			param.getVals().add(vals);
			
			// Blocks until the device answers; a null result is treated in onPostExecute as a
			// generic failure.
			BLStdControlResult result=BLLet.Controller.dnaControl(AirApplication.mDid, null, param);
			
			// Logs the control request whatever its outcome, whenever the device returned a
			// result.
			String paramString = JSON.toJSONString(param);
			if(result != null){
				BlAppDataUploadUtils.recordDeviceControl(AirApplication.mDid, null, AirApplication.mPid, 
						paramString, result.getStatus(), result.getMsg(), AirApplication.mModelnumber, AirApplication.mSN);
			}
			
			if(result!=null&&result.getStatus()==0){
				
				// Server syncing needs the device serial number, so it is skipped when the stored
				// status has none.
				if(!TextUtils.isEmpty(AirApplication.mDeviceStatusInfo.getSn())){
					
					// The entry count comes from the device's reply rather than the stored status,
					// so it reflects the schedule just written.
					DeviceStatusInfo mDeviceStatusInfo = new DeviceStatusInfo(result);
					int acScheduleNum = ACCommonUtils.getAcScheduleNumber(mDeviceStatusInfo);
					
					HttpAccessor getScheduleHttpAccessor = new HttpAccessor(ScheduleMoreActivity.this, 1);
					JSONObject getScheduleObject = new JSONObject();
					getScheduleObject.put("devsn", AirApplication.mDeviceStatusInfo.getSn());
					String getScheduleResult = getScheduleHttpAccessor.execute(BLApiUrls.Ixretra.QUERY_TIMETASK(), getScheduleObject.toJSONString(), String.class);

					GetSchduleInfoResult mGetSchduleInfoResult = JSON.parseObject(getScheduleResult, GetSchduleInfoResult.class);

					// If the query fails or its reply cannot be parsed into a success, no server
					// change is made.
					if(mGetSchduleInfoResult != null && mGetSchduleInfoResult.getStatus() == 0){
						if(!TextUtils.isEmpty(mGetSchduleInfoResult.getTaskinfo())){
							// The server already holds a task. With any schedule entry left it is
							// updated with the value just sent; otherwise it is deleted.
							if(acScheduleNum > 0){
								HttpAccessor updateScheduleHttpAccessor = new HttpAccessor(ScheduleMoreActivity.this, 1);
								JSONObject updateScheduleObject = new JSONObject();
								updateScheduleObject.put("devsn", AirApplication.mDeviceStatusInfo.getSn());
								updateScheduleObject.put("taskinfo", schedule);
								String updateScheduleResult = updateScheduleHttpAccessor.execute(BLApiUrls.Ixretra.UPDATE_TIMETASK(), updateScheduleObject.toJSONString(), String.class);
								
								BaseResult mUpdateScheduleResult = JSON.parseObject(updateScheduleResult, BaseResult.class);
							}else{
								HttpAccessor deleteScheduleHttpAccessor = new HttpAccessor(ScheduleMoreActivity.this, 1);
								JSONObject deleteScheduleObject = new JSONObject();
								deleteScheduleObject.put("devsn", AirApplication.mDeviceStatusInfo.getSn());
								String deleteScheduleResult = deleteScheduleHttpAccessor.execute(BLApiUrls.Ixretra.DELETE_TIMETASK(), deleteScheduleObject.toJSONString(), String.class);
								
								BaseResult mDeleteScheduleResult = JSON.parseObject(deleteScheduleResult, BaseResult.class);
							}
						}else{
							// The server holds no task, so one is added only when the device
							// reports an entry.
							if(acScheduleNum > 0){
								HttpAccessor addScheduleHttpAccessor = new HttpAccessor(ScheduleMoreActivity.this, 1);
								JSONObject addScheduleObject = new JSONObject();
								addScheduleObject.put("devsn", AirApplication.mDeviceStatusInfo.getSn());
								addScheduleObject.put("taskinfo", schedule);
								String addScheduleResult = addScheduleHttpAccessor.execute(BLApiUrls.Ixretra.ADD_TIMETASK(), addScheduleObject.toJSONString(), String.class);
								
								BaseResult mAddScheduleResult = JSON.parseObject(addScheduleResult, BaseResult.class);
							}
						}
					}
				}
			}
			// The device result is returned whatever the server steps did, so the outcome shown to
			// the user depends only on the device.
			return result;
		}

		@Override
		protected void onPostExecute(BLStdControlResult result) {
			super.onPostExecute(result);
			// If the activity is closing, the dialog and views are left alone.
			if(mBlProgressDialog == null || ScheduleMoreActivity.this.isFinishing()){
				return;
			}
			
			mBlProgressDialog.dismiss();
			if(result != null && result.getStatus() == 0){
				// The reply becomes the shared device status that the other schedule screens read.
				AirApplication.mDeviceStatusInfo = new DeviceStatusInfo(result);
				initView();
				// With no schedule entries left, as after a delete, the user goes back to the
				// control screen; CLEAR_TOP removes the screens above it and back() closes this
				// one.
				if(ACCommonUtils.getAcScheduleNumber(AirApplication.mDeviceStatusInfo) <= 0){
					Intent intent = new Intent();
					intent.setClass(ScheduleMoreActivity.this, DeviceControlActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					back();
				}
			} else if (result != null) {
				// Redrawing from the unchanged stored status undoes the checkbox toggle the device
				// refused.
				initView();
				BLCommonUtils.toastShow(ScheduleMoreActivity.this,	BLNetworkErrorMsgUtils.codeMessage(ScheduleMoreActivity.this, result.getStatus()));
			} else {
				initView();
				BLCommonUtils.toastShow(ScheduleMoreActivity.this, R.string.str_common_fail);
			}
			
		}

	}
	
}
