/*
 * Shows the fan speeds that the device profile's ac_mark interface accepts as a checkable list,
 * and handles a pick in one of two ways. With no schedule tag in the launching intent, the pick is
 * checked against the device's current mode and sent to the device as an ac_mark control on a
 * background task. On success the shared device status is replaced and the screen closes with
 * RESULT_OK. With a tag, the pick is checked against the INTENT_MODE extra and the profile's
 * interfaces, then returned as the INTENT_FAN extra without contacting the device. initData must
 * run before initView, which reads fanList and setFan.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.adapter.TextAdapter;
import com.ixretra.aircondition.common.ACCommonUtils;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.common.app.BLNetworkErrorMsgUtils;
import com.ixretra.aircondition.common.app.BLSettings;
import com.ixretra.aircondition.data.BLDevProfileInftsValueInfo;
import com.ixretra.aircondition.data.DeviceStatusInfo;
import com.ixretra.aircondition.view.BLProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class DeviceFanActivity extends TitleActivity{

	private ListView fanListView;
	private String did;
	private String tag;
	private Button configureButton;
	private List<Integer> fanList;
	private TextAdapter mTextAdapter;
	private List<String> intfsList = new ArrayList<String>();
	private String setMode;
	private String setFan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_device_fan);

		setTitle(R.string.str_device_fan, Color.BLACK);
		setTitleBackgroundColor(Color.WHITE);
		setBackIVisible(R.drawable.arrow_left);

		// The device id comes from application-wide state and is used only by DnaControlSetTask.
		did = AirApplication.mDid;
		// An empty or absent tag selects immediate control of the device; any other value selects
		// the schedule path.
		tag = getIntent().getStringExtra("INTENT_SCHEDULE_TAG");

		findView();
		setListener();
		initData();
		initView();
	}

	private void findView() {
		fanListView = (ListView) findViewById(R.id.fan_list);
		configureButton = (Button) findViewById(R.id.btn_configure);
	}

	private void setListener() {
		fanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				TextView textContent = (TextView) view.findViewById(R.id.textcontent_tv);
				if (TextUtils.isEmpty(tag)) {
					String str = textContent.getText().toString();
					String mode = ACCommonUtils.getAcModeName(AirApplication.mDeviceStatusInfo, DeviceFanActivity.this);
					// In dry mode only low is allowed, in auto mode only auto, and in fan mode
					// anything but turbo; a rejection calls initView so the check mark returns to
					// the device's current speed.
					if (mode.equals(getString(R.string.str_mode_dry))) {
						if (!str.equals(getString(R.string.str_fan_low))) {
							BLCommonUtils.toastShow(DeviceFanActivity.this, R.string.str_mutex_dry_fan);
							initView();
							return;
						}
					} else if (mode.equals(getString(R.string.str_mode_auto))) {
						if (!str.equals(getString(R.string.str_fan_auto))) {
							BLCommonUtils.toastShow(DeviceFanActivity.this, R.string.str_mutex_auto_fan);
							initView();
							return;
						}
					} else if (mode.equals(getString(R.string.str_mode_fan))) {
						if (str.equals(getString(R.string.str_fan_turbo))) {
							BLCommonUtils.toastShow(DeviceFanActivity.this, R.string.str_mutex_turbo);
							initView();
							return;
						}
					}
					// The row text is turned into a numeric mark by getAcMark, passed as a string
					// and parsed back in doInBackground.
					new DnaControlSetTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, "ac_mark",
							ACCommonUtils.getAcMark(textContent.getText().toString(), DeviceFanActivity.this) + "");
				} else {
					// On the schedule path the rules use the mode from the intent and the
					// profile's interface names, and a rejection leaves the list as it is.
					String str = textContent.getText().toString();
					if (setMode.equals(getString(R.string.str_mode_auto))) {
						if (str.equals(getString(R.string.str_fan_auto))) {
							// Auto fan in auto mode is accepted only when the profile lists
							// ac_setautomarkinauto.
							if (!intfsList.contains("ac_setautomarkinauto")) {
								BLCommonUtils.toastShow(DeviceFanActivity.this, R.string.str_mutex_auto_fan);
								return;
							}
						}
					} else if (setMode.equals(getString(R.string.str_mode_fan))) {//模式为fan 风速不可以为自动
						if (str.equals(getString(R.string.str_fan_auto))) {
							if (!intfsList.contains("ac_setautomarkinfan")) {
								BLCommonUtils.toastShow(DeviceFanActivity.this, R.string.str_mutex_auto_fan_new);
								return;
							}
						}
					}
					
					//模式不为cool、heat时 不可设置静音
					if (str.equals(getString(R.string.str_fan_lownoise)) || str.equals(getString(R.string.str_fan_quiet))
							|| str.equals(getString(R.string.str_fan_silence))) {
						// The three quiet-style speeds need cool or heat mode unless the profile
						// lists ac_setquietinallmode.
						boolean setquietinallmode = intfsList.contains("ac_setquietinallmode");
						if (!setquietinallmode) {
							if(!(setMode.equals(getString(R.string.str_mode_cool)) || setMode.equals(getString(R.string.str_mode_heat)))){
								
								// displaySilence picks the toast wording; any value other than
								// "0", "1" or "2" shows no toast, but the pick is still rejected.
								switch (BLSettings.displaySilence) {
									case "0":
										BLCommonUtils.toastShow(DeviceFanActivity.this, R.string.str_mutex_fan_low_noise);
										break;
									case "1":
										BLCommonUtils.toastShow(DeviceFanActivity.this, R.string.str_mutex_fan_quiet);
										break;
									case "2":
										BLCommonUtils.toastShow(DeviceFanActivity.this, R.string.str_mutex_fan_silence);
										break;
								}
								return;
							}
						}
					}
					// Turbo needs cool or heat mode on this path whatever interfaces the profile
					// lists.
					if (str.equals(getString(R.string.str_fan_turbo))) {
						if (!(setMode.equals(getString(R.string.str_mode_cool)) || setMode.equals(getString(R.string.str_mode_heat)))) {
							BLCommonUtils.toastShow(DeviceFanActivity.this, R.string.str_mutex_turbo);
							return;
						}
					}
					
					Intent intent = new Intent();
					// Only the display text is returned, not the numeric mark.
					intent.putExtra("INTENT_FAN", str);
					setResult(RESULT_OK, intent);
					back();
				}
			}
		});
	}

	private void initData() {
		intfsList.clear();
		// Interface names come from the first profile entry only.
		intfsList.addAll(AirApplication.mDevSuidInfos.get(0).getIntfsList());
		fanList = new ArrayList<Integer>();
		BLDevProfileInftsValueInfo acMarkValueInfo = AirApplication.mDevSuidInfos.get(0).getIntfValue("ac_mark").get(0);
		List<Integer> in =  acMarkValueInfo.getIn();
		// The first entry of the ac_mark "in" list is dropped before the membership tests. getIn
		// returns a copy, so the profile keeps its entries for the next run.
		in.remove(0);
		// These checks fix the display order as 0, 1, 6, 2, 7, 3, 4, 5 whatever order the profile
		// uses, and drop any other value; for example, a list of [1, 2, 6, 7] becomes [1, 6, 2,
		// 7].
		if (in.contains(0)) {
			fanList.add(0);
		}
		if (in.contains(1)) {
			fanList.add(1);
		}
		if (in.contains(6)) {
			fanList.add(6);
		}
		if (in.contains(2)) {
			fanList.add(2);
		}
		if (in.contains(7)) {
			fanList.add(7);
		}
		if (in.contains(3)) {
			fanList.add(3);
		}
		if (in.contains(4)) {
			fanList.add(4);
		}
		if (in.contains(5)) {
			fanList.add(5);
		}
		
		// These are read for the schedule path; on the immediate path initView overwrites setFan.
		setMode = getIntent().getStringExtra("INTENT_MODE");
		setFan = getIntent().getStringExtra("INTENT_FAN");
	}

	private void initView() {

		// Row 0 is selected when no row matches.
		int selectindex = 0;
		if (TextUtils.isEmpty(tag)) { // 立即控制：以设备当前状态为准
			// setFan is re-read from the device status on every call, so a rebuild after a
			// rejection or a failed control shows the device's real speed.
			setFan = ACCommonUtils.getAcMarkName(AirApplication.mDeviceStatusInfo, this);
			// The first row whose mark name equals setFan is checked.
			loop: for (int i = 0; i < fanList.size(); i++) {
				String markName = ACCommonUtils.getAcMarkName(fanList.get(i), this);
				if (markName.equals(setFan)) {
					fanListView.setItemChecked(i, true);
					selectindex = i;
					break loop;
				}
			}
		} else {
			loop2: for (int i = 0; i < fanList.size(); i++) {
				String modeName = ACCommonUtils.getAcMarkName(fanList.get(i), this);
				if (modeName.equals(setFan)) {
					fanListView.setItemChecked(i, true);
					selectindex = i;
					break loop2;
				}
			}
		}

		// A new adapter is built on each call and given the matched index.
		mTextAdapter = new TextAdapter(this, fanList, "MENU_FAN", selectindex);
		fanListView.setAdapter(mTextAdapter);

	}

	/**
	 * Sends one set control for a single interface while a progress dialog is shown.
	 */
	private class DnaControlSetTask extends AsyncTask<String, Void, BLStdControlResult> {
		private BLProgressDialog mBlProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mBlProgressDialog = BLProgressDialog.createDialog(DeviceFanActivity.this);
			mBlProgressDialog.show();
		}

		@Override
		protected BLStdControlResult doInBackground(String... params) {
			// params[0] is the interface name and params[1] a decimal mark value; a non-numeric
			// value makes parseInt throw.
			String act = params[0];
			int valIdx = Integer.parseInt(params[1]);

			BLStdData.Value value = new BLStdData.Value<Integer>();
			value.setVal(valIdx);
			value.setIdx(1);

			ArrayList<BLStdData.Value> valueList = new ArrayList<BLStdData.Value>();
			valueList.add(value);

			BLStdControlParam param = new BLStdControlParam();
			// params and vals pair up by position: one interface name and one list holding one
			// value.
			param.setAct("set");
			param.getParams().add(act);
			param.getVals().add(valueList);

			return BLLet.Controller.dnaControl(did, null, param);
		}

		@Override
		protected void onPostExecute(BLStdControlResult result) {
			super.onPostExecute(result);
			// A missing dialog or a screen the user has left stops this path.
			if (mBlProgressDialog == null || DeviceFanActivity.this.isFinishing()) {
				return;
			}
			mBlProgressDialog.dismiss();
			// A status of 0 counts as success, and the returned data becomes the new shared device
			// status.
			if (result != null && result.getStatus() == 0) {
				AirApplication.mDeviceStatusInfo = new DeviceStatusInfo(result);
				initView();
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				back();
			} else {
				// On failure the list is rebuilt from the unchanged status, so the check mark
				// returns to the device's speed.
				initView();
				// A null result reaches this branch too and shows no status message.
				if (result != null) {
					BLCommonUtils.toastShow(DeviceFanActivity.this, BLNetworkErrorMsgUtils.codeMessage(DeviceFanActivity.this, result.getStatus()));
				}
			}
		}
	}

}
