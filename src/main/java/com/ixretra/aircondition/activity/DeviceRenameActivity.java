/*
 * Lets the user name a newly configured device and then registers it in several steps. A
 * background task writes the model number, serial number and an upload flag to the device, looks
 * up the device's hardware record on an HTTP service, and either updates that record or adds a new
 * one. It then adds the device, under the chosen name, to the family. The model number and serial
 * come from static BLSettings fields, which DeviceResetActivity's confirm button fills. Each
 * failed step maps to its own local status code, which onPostExecute turns into a toast; status 0
 * closes the other tracked screens and returns to the device list.
 */
package com.ixretra.aircondition.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.controller.BLDownloadScriptResult;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;
import cn.com.broadlink.sdk.result.family.BLModuleControlResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.common.app.BLFamilyManager;
import com.ixretra.aircondition.common.app.BLSettings;
import com.ixretra.aircondition.common.app.BlAppDataUploadUtils;
import com.ixretra.aircondition.data.BaseResult;
import com.ixretra.aircondition.data.GetDevInfoResult;
import com.ixretra.aircondition.http.BLHttpPostAccessor;
import com.ixretra.aircondition.http.data.BLApiUrls;
import com.ixretra.aircondition.http.data.BaseHeadParam;
import com.ixretra.aircondition.view.BLProgressDialog;
import com.ixretra.aircondition.view.OnSingleClickListener;

import java.util.ArrayList;

public class DeviceRenameActivity extends TitleActivity {

	private static final String TAG                  = "DeviceRenameActivity";

	private String              deviceModelNumber;

	private String              deviceSN;

	private EditText            deviceNameEditText;

	private Button              nextButton;

	private Button              skipButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_rename);
		setTitle(R.string.str_device_edit_name, getResources().getColor(R.color.ixretra_blue));
		setTitleBackgroundColor(Color.WHITE);
		setBackIVisible(R.drawable.arrow_left);
		// Read once at creation, so later changes to BLSettings do not reach this screen.
		deviceModelNumber = BLSettings.deviceModelNumber;
		deviceSN = BLSettings.deviceSN;
		findView();
		setListener();
		initView();
		// initData runs before any click can start a task, so the task never sends a null model
		// number or serial.
		initData();
	}

	private void findView() {
		deviceNameEditText = findViewById(R.id.device_name_tv);
		nextButton = findViewById(R.id.btn_next);
		skipButton = findViewById(R.id.btn_skip);
	}

	private void setListener() {
		nextButton.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View view) {
				// The name is trimmed, so a name of only spaces counts as empty and gets a toast
				// instead of starting a task.
				String deviceName = deviceNameEditText.getText().toString().trim();
				if (TextUtils.isEmpty(deviceName)) {
					BLCommonUtils.toastShow(DeviceRenameActivity.this, R.string.str_err_empty_device_name);
					return;
				}
				// Runs on the application's shared executor; the name arrives as params[0] in
				// doInBackground.
				new DeviceEditTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, deviceName);
			}
		});
		skipButton.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View view) {
				// Skip still registers the device, using a fixed prefix plus the localized
				// air-conditioner string as its name, with no check on the edit field.
				String deviceName = "Kelvinator_" + getString(R.string.str_air_conditioner);
				new DeviceEditTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, deviceName);
			}
		});

		// Pressing Done on the keyboard does the same as Next. Returning false in every case
		// leaves the event unconsumed, so the editor's default Done handling also runs.
		deviceNameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					String deviceName = deviceNameEditText.getText().toString().trim();
					if (TextUtils.isEmpty(deviceName)) {
						BLCommonUtils.toastShow(DeviceRenameActivity.this, R.string.str_err_empty_device_name);
						return false;
					} else {
						new DeviceEditTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, deviceName);
					}
				}
				return false;
			}
		});
	}

	private void initView() {

	}

	/**
	 * Null or empty values become "", so the control parameters and JSON bodies never carry null.
	 */
	private void initData() {
		if (TextUtils.isEmpty(deviceModelNumber)) {
			deviceModelNumber = "";
		}
		if (TextUtils.isEmpty(deviceSN)) {
			deviceSN = "";
		}
	}

	/**
	 * Runs the whole registration chain off the main thread. It returns a BLBaseResult whose
	 * status is 0 on success, or a local code that names the step that failed.
	 */
	private class DeviceEditTask extends AsyncTask<String, Void, BLBaseResult> {

		private BLProgressDialog mBlProgressDialog;

		private String           deviceName;

		private String           schData = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created on the UI thread before the work starts, and onPostExecute
			// dismisses it on every path that passes its finishing check.
			mBlProgressDialog = BLProgressDialog.createDialog(DeviceRenameActivity.this);
			mBlProgressDialog.show();
		}

		@Override
		protected BLBaseResult doInBackground(String... params) {
			BLDownloadScriptResult downloadResult = null;

			// The script for this fixed id is downloaded only when it is missing locally. A
			// download with a nonzero status ends the task with 5001; a null download result is
			// let through to the control call.
			if (!BLCommonUtils.scriptFileExist("0000000000000000000000009b4f0000")) {
				downloadResult = BLLet.Controller.downloadScript("0000000000000000000000009b4f0000");

				if (downloadResult != null && downloadResult.getStatus() != 0) {
					BLBaseResult result = new BLBaseResult();
					result.setStatus(5001);
					return result;
				}
			}

			deviceName = params[0];
			// The device comes from an app-wide static field, so it must be set before this task
			// runs; if it is null, getDid throws.
			BLDNADevice bldnaDevice = AirApplication.mBldnaDevice;

			BLStdControlResult stdControlResult = null;
			String modelNumber = deviceModelNumber;
			// Each parameter gets a one-element value list. getParams and getVals are parallel
			// lists, so the three add pairs below must stay in matching order: modelnumber, sn,
			// upload_enable.
			BLStdData.Value<String> value1 = new BLStdData.Value<>();
			value1.setVal(modelNumber);
			value1.setIdx(1);
			ArrayList<BLStdData.Value> values1 = new ArrayList<>();
			values1.add(value1);

			String sn = deviceSN;

			BLStdData.Value<String> value2 = new BLStdData.Value<>();
			value2.setVal(sn);
			value2.setIdx(1);
			ArrayList<BLStdData.Value> values2 = new ArrayList<>();
			values2.add(value2);

			int uploadEnable = 0;

			BLStdData.Value<Integer> value3 = new BLStdData.Value<>();
			value3.setVal(uploadEnable);
			value3.setIdx(1);
			ArrayList<BLStdData.Value> values3 = new ArrayList<>();
			values3.add(value3);

			BLStdControlParam ctrlParam = new BLStdControlParam();
			ctrlParam.setAct("set");
			ctrlParam.getParams().add("modelnumber");
			ctrlParam.getVals().add(values1);

			ctrlParam.getParams().add("sn");
			ctrlParam.getVals().add(values2);

			ctrlParam.getParams().add("upload_enable");
			ctrlParam.getVals().add(values3);

			// One "set" call writes all three parameters. A non-null result with status 0 is
			// required before any HTTP request is made.
			stdControlResult = BLLet.Controller.dnaControl(bldnaDevice.getDid(), null, ctrlParam);
			// The serialized parameters are used only for the control record below.
			String jsonParam = JSON.toJSONString(ctrlParam);
			// A null result is not logged and reaches the 5001 branch below.
			if (stdControlResult != null) {
				BlAppDataUploadUtils.recordDeviceControl(bldnaDevice.getDid(), null, bldnaDevice.getPid(), jsonParam, stdControlResult.getStatus(),
				 stdControlResult.getMsg(), deviceModelNumber, deviceSN);
			}

			if (stdControlResult != null && stdControlResult.getStatus() == 0) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("did", bldnaDevice.getDid());
				// Looks up the stored hardware record by did. An empty response ends the task with
				// 5003.
				String resp = BLHttpPostAccessor.execute(BLApiUrls.Ixretra.GET_DEV_HW_INFO(), new BaseHeadParam(), jsonObject.toJSONString(), String.class);
				if (TextUtils.isEmpty(resp)) {
					BLBaseResult result = new BLBaseResult();
					result.setStatus(5003);
					return result;
				}
				GetDevInfoResult getDevInfoResult = JSON.parseObject(resp, GetDevInfoResult.class);
				// Status 0 means a record exists, so it is overwritten through the update call.
				// Status -2002 leads to the add branch below. Any other status, or a null parse
				// result, gives 5003.
				if (getDevInfoResult != null && getDevInfoResult.getStatus() == 0) {
					JSONObject jsonObject1 = new JSONObject();
					jsonObject1.put("did", bldnaDevice.getDid());
					jsonObject1.put("devsn", deviceSN);
					jsonObject1.put("devmac", bldnaDevice.getMac());
					// pid is sent empty in both the update body and the add body; only did,
					// serial, MAC and model number carry values.
					jsonObject1.put("pid", "");
					jsonObject1.put("modelnumber", deviceModelNumber);
					String updateResp = BLHttpPostAccessor.execute(BLApiUrls.Ixretra.UPDATE_DEV_HW_INFO(), new BaseHeadParam(), jsonObject1.toJSONString(),
							String.class);
					// An empty update response and a nonzero update status both give 5004.
					if (TextUtils.isEmpty(updateResp)) {
						BLBaseResult result = new BLBaseResult();
						result.setStatus(5004);
						return result;
					}
					BaseResult updateResult = JSON.parseObject(updateResp, BaseResult.class);
					if (updateResult != null && updateResult.getStatus() == 0) {
						// The name is set on the shared device object only after the server record
						// succeeds. The family add then decides between 0 and 5010; the same
						// happens in the add branch.
						AirApplication.mBldnaDevice.setName(params[0]);
						BLModuleControlResult moduleControlResult = BLFamilyManager.getInstance(DeviceRenameActivity.this).addDeviceToFamily(AirApplication.mBldnaDevice);
						if (moduleControlResult != null && moduleControlResult.getStatus() == 0) {
							BLBaseResult result = new BLBaseResult();
							result.setStatus(0);
							return result;
						} else {
							BLBaseResult result = new BLBaseResult();
							result.setStatus(5010);
							return result;
						}
					} else {
						BLBaseResult result = new BLBaseResult();
						result.setStatus(5004);
						return result;
					}
				} else if (getDevInfoResult != null && getDevInfoResult.getStatus() == -2002) {
					// No hardware info stored for this device yet: add it
					JSONObject jsonObject1 = new JSONObject();
					jsonObject1.put("did", bldnaDevice.getDid());
					jsonObject1.put("devsn", deviceSN);
					jsonObject1.put("devmac", bldnaDevice.getMac());
					jsonObject1.put("pid", "");
					jsonObject1.put("modelnumber", deviceModelNumber);
					// An empty add response and a nonzero add status both give 5005.
					String addResp = BLHttpPostAccessor.execute(BLApiUrls.Ixretra.ADD_DEV_HW_INFO(), new BaseHeadParam(), jsonObject1.toJSONString(), String.class);
					if (TextUtils.isEmpty(addResp)) {
						BLBaseResult result = new BLBaseResult();
						result.setStatus(5005);
						return result;
					}
					BaseResult addResult = JSON.parseObject(addResp, BaseResult.class);
					if (addResult != null && addResult.getStatus() == 0) {

						AirApplication.mBldnaDevice.setName(params[0]);
						BLModuleControlResult moduleControlResult = BLFamilyManager.getInstance(DeviceRenameActivity.this).addDeviceToFamily(AirApplication.mBldnaDevice);
						if (moduleControlResult != null && moduleControlResult.getStatus() == 0) {
							BLBaseResult result = new BLBaseResult();
							result.setStatus(0);
							return result;
						} else {
							BLBaseResult result = new BLBaseResult();
							result.setStatus(5010);
							return result;
						}
					} else {
						BLBaseResult result = new BLBaseResult();
						result.setStatus(5005);
						return result;
					}
				} else {
					BLBaseResult result = new BLBaseResult();
					result.setStatus(5003);
					return result;
				}
			} else {
				// Reached when the control result is null or nonzero. It uses the same code, 5001,
				// as a failed script download, so the toast cannot tell the two apart.
				BLBaseResult result = new BLBaseResult();
				result.setStatus(5001);
				return result;
			}

		}

		@Override
		protected void onPostExecute(BLBaseResult result) {
			super.onPostExecute(result);
			// A missing dialog or a screen the user has left stops the handling here.
			if (mBlProgressDialog == null || DeviceRenameActivity.this.isFinishing()) {
				return;
			}

			if (result != null && result.getStatus() == 0) {

				// On success, every tracked activity except the device-list and rename screens is
				// finished. Then the device list is started with CLEAR_TOP and a refresh extra, so
				// an existing list instance in the task is brought forward and the screens above
				// it are closed.
				for (Activity activity : mApplication.mActivityList) {
					if (activity instanceof DeviceListActivity || activity instanceof DeviceRenameActivity) {
						continue;
					}
					activity.finish();
				}

				mBlProgressDialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(DeviceRenameActivity.this, DeviceListActivity.class);
				intent.putExtra("INTENT_DEVICE_REFRESH", "refresh");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				back();
			} else if (result != null && result.getStatus() == -4013) {
				mBlProgressDialog.dismiss();
				BLCommonUtils.toastShow(DeviceRenameActivity.this, R.string.str_err_network);
			} else {
				mBlProgressDialog.dismiss();
				if (result != null) {
					// Each local code maps to a fixed English message. Unknown codes, including
					// 0-free statuses from the device, and a null result fall back to the generic
					// failure string.
					switch (result.getStatus()) {
						case 5001:
							BLCommonUtils.toastShow(DeviceRenameActivity.this, "Set modelNumber Fail");
							break;
						case 5002:
							BLCommonUtils.toastShow(DeviceRenameActivity.this, "Query PID Fail");
							break;
						case 5003:
							BLCommonUtils.toastShow(DeviceRenameActivity.this, "Query Device Info Fail");
							break;
						case 5004:
							BLCommonUtils.toastShow(DeviceRenameActivity.this, "Update Device Info Fail");
							break;
						case 5005:
							BLCommonUtils.toastShow(DeviceRenameActivity.this, "Add Device Info Fail");
							break;
						case 5006:
							BLCommonUtils.toastShow(DeviceRenameActivity.this, "Query Schedule Fail");
							break;
						case 5007:
							BLCommonUtils.toastShow(DeviceRenameActivity.this, "Update Schedule Fail");
							break;
						case 5008:
							BLCommonUtils.toastShow(DeviceRenameActivity.this, "Add Schedule Fail");
							break;
						case 5009:
							BLCommonUtils.toastShow(DeviceRenameActivity.this, "Set Schdule Fail");
							break;
						case 5010:
							BLCommonUtils.toastShow(DeviceRenameActivity.this, "Add Device Fail");
							break;
						default:
							BLCommonUtils.toastShow(DeviceRenameActivity.this, R.string.str_common_fail);
							break;
					}
				} else {
					BLCommonUtils.toastShow(DeviceRenameActivity.this, R.string.str_common_fail);
				}
			}
		}
	}

	/**
	 * Takes the name in params[0] and schedule text in params[1]. With an empty schedule it only
	 * adds the device to the family. Otherwise it first writes ac_timingtime to the device and
	 * returns 5009 if that call is null or nonzero. Both paths end with 0 or 5010 from the family
	 * add.
	 */
	private class synScheduleTask extends AsyncTask<String, Void, BLBaseResult> {

		private BLProgressDialog mBlProgressDialog;

		private String           deviceName;

		private String           schData;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mBlProgressDialog = BLProgressDialog.createDialog(DeviceRenameActivity.this);
			mBlProgressDialog.show();
		}

		@Override
		protected BLBaseResult doInBackground(String... params) {

			deviceName = params[0];
			// The caller must pass two strings; with only one, this index throws
			// ArrayIndexOutOfBoundsException.
			schData = params[1];
			BLStdControlResult result = null;

			if (TextUtils.isEmpty(schData)) {
				AirApplication.mBldnaDevice.setName(params[0]);
				BLModuleControlResult moduleControlResult = BLFamilyManager.getInstance(DeviceRenameActivity.this).addDeviceToFamily(AirApplication.mBldnaDevice);

				if (moduleControlResult != null && moduleControlResult.getStatus() == 0) {
					BLBaseResult finalResult = new BLBaseResult();
					finalResult.setStatus(0);
					return finalResult;
				} else {
					BLBaseResult finalResult = new BLBaseResult();
					finalResult.setStatus(5010);
					return finalResult;
				}
			} else {
				BLStdData.Value<String> value = new BLStdData.Value<String>();
				value.setVal(schData);
				value.setIdx(1);
				ArrayList<BLStdData.Value> values = new ArrayList<>();
				values.add(value);

				BLStdControlParam ctrlParam = new BLStdControlParam();
				ctrlParam.setAct("set");
				// Unlike DeviceEditTask, this task writes a single parameter, so params and vals
				// each hold one entry.
				ctrlParam.getParams().add("ac_timingtime");

				ctrlParam.getVals().add(values);

				result = BLLet.Controller.dnaControl(AirApplication.mBldnaDevice.getDid(), null, ctrlParam);

				if (result != null && result.getStatus() == 0) {
					// As in DeviceEditTask, the name goes on the shared device object only after
					// the device accepted the write.
					AirApplication.mBldnaDevice.setName(params[0]);
					BLModuleControlResult moduleControlResult = BLFamilyManager.getInstance(DeviceRenameActivity.this).addDeviceToFamily(AirApplication.mBldnaDevice);
					if (moduleControlResult != null && moduleControlResult.getStatus() == 0) {
						BLBaseResult finalResult = new BLBaseResult();
						finalResult.setStatus(0);
						return finalResult;
					} else {
						BLBaseResult finalResult = new BLBaseResult();
						finalResult.setStatus(5010);
						return finalResult;
					}
				} else {
					BLBaseResult finalResult = new BLBaseResult();
					finalResult.setStatus(5009);
					return finalResult;
				}
			}
		}

		@Override
		protected void onPostExecute(BLBaseResult result) {
			super.onPostExecute(result);
			if (mBlProgressDialog == null || DeviceRenameActivity.this.isFinishing()) {
				return;
			}
			mBlProgressDialog.dismiss();

			// Success handling matches DeviceEditTask: other screens close and the device list is
			// reopened with a refresh extra.
			if (result != null && result.getStatus() == 0) {

				for (Activity activity : mApplication.mActivityList) {
					if (activity instanceof DeviceListActivity || activity instanceof DeviceRenameActivity) {
						continue;
					}
					activity.finish();
				}

				mBlProgressDialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(DeviceRenameActivity.this, DeviceListActivity.class);
				intent.putExtra("INTENT_DEVICE_REFRESH", "refresh");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				back();
			} else if (result != null && result.getStatus() == -4013) {
				mBlProgressDialog.dismiss();
				BLCommonUtils.toastShow(DeviceRenameActivity.this, R.string.str_err_network);
			} else {
				mBlProgressDialog.dismiss();
				if (result != null) {
					// Of these codes, this task only returns 5009 and 5010; a null result still
					// falls back to the generic failure string.
					switch (result.getStatus()) {
						case 5001:
							BLCommonUtils.toastShow(DeviceRenameActivity.this, "Set modelNumber Fail");
							break;
						case 5002:
							BLCommonUtils.toastShow(DeviceRenameActivity.this, "Query PID Fail");
							break;
						case 5003:
							BLCommonUtils.toastShow(DeviceRenameActivity.this, "Query Device Info Fail");
							break;
						case 5004:
							BLCommonUtils.toastShow(DeviceRenameActivity.this, "Update Device Info Fail");
							break;
						case 5005:
							BLCommonUtils.toastShow(DeviceRenameActivity.this, "Add Device Info Fail");
							break;
						case 5006:
							BLCommonUtils.toastShow(DeviceRenameActivity.this, "Query Schedule Fail");
							break;
						case 5007:
							BLCommonUtils.toastShow(DeviceRenameActivity.this, "Update Schedule Fail");
							break;
						case 5008:
							BLCommonUtils.toastShow(DeviceRenameActivity.this, "Add Schedule Fail");
							break;
						case 5009:
							BLCommonUtils.toastShow(DeviceRenameActivity.this, "Set Schdule Fail");
							break;
						case 5010:
							BLCommonUtils.toastShow(DeviceRenameActivity.this, "Add Device Fail");
							break;
						default:
							BLCommonUtils.toastShow(DeviceRenameActivity.this, R.string.str_common_fail);
							break;
					}
				} else {
					BLCommonUtils.toastShow(DeviceRenameActivity.this, R.string.str_common_fail);
				}
			}
		}
	}

}
