/*
 * Guides adding an air conditioner by handing the home network's credentials to a device in
 * access-point mode. On creation it scans access points through the SDK and lists them, and the
 * next button sends the stored SSID and password to the device. On success it clears the SDK's
 * device list and sets BLConstants.DEVICE_CONFIG. It then offers either the system Wi-Fi picker or
 * ConfigureDeviceActivity. The picker route sets AirApplication.sysSetting so that, on returning,
 * onResume forwards to ConfigureDeviceActivity with the model number. Both tasks show a progress
 * dialog and touch the UI only while the activity is not finishing.
 */
package com.ixretra.aircondition.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLAPInfo;
import cn.com.broadlink.sdk.data.controller.BLGetAPListResult;
import cn.com.broadlink.sdk.param.controller.BLConfigParam;
import cn.com.broadlink.sdk.result.controller.BLAPConfigResult;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.adapter.APInfoAdapter;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.common.app.BLConstants;
import com.ixretra.aircondition.view.BLAlert;
import com.ixretra.aircondition.view.BLProgressDialog;
import com.ixretra.aircondition.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加空调界面
 * 
 * @ClassName: DeviceConnectActivity
 */
public class DeviceConnectActivity extends TitleActivity {

	private ListView apInfoListView;// 扫描到的WIFI列表

	private List<BLAPInfo> apInfoList = new ArrayList<BLAPInfo>();// BLAPInfo类型的列表参数
	private Button nextButton;// 下一步按钮
	private Button watchVideoButton;// 观看视频按钮

	private TextView connectTextView;
	private APInfoAdapter mApInfoAdapter;// WIFI列表的适配器
	/**
	 * Passed unchanged as the timeout argument of deviceAPList in RefreshtTask.
	 */
	private final int AP_TIMEOUT_TIME = 60;// WIFI列表连接超时时间
	
	private String deviceModelNumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_connect);
		setTitle(R.string.str_add_aircondition,
				getResources().getColor(R.color.ixretra_blue));
		setTitleBackgroundColor(Color.WHITE);
		setBackIVisible(R.drawable.arrow_left);
		
		deviceModelNumber = getIntent().getStringExtra("INTENT_MODELNUMBER");
		
		findView();
		setListener();
		initData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is set only when the user chose the system Wi-Fi picker after a successful
		// configuration. It is cleared before forwarding, so a later resume does not launch
		// ConfigureDeviceActivity again.
		if (AirApplication.sysSetting) {
			AirApplication.sysSetting = false;
			Intent intent = new Intent();
			intent.setClass(this, ConfigureDeviceActivity.class);
			intent.putExtra("INTENT_MODELNUMBER", deviceModelNumber);
			startActivity(intent);
			this.back();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void findView() {
		connectTextView = (TextView) findViewById(R.id.connect_tv);
		watchVideoButton = (Button) findViewById(R.id.btn_watch_video);
		apInfoListView = (ListView) findViewById(R.id.apInfo_listView);
		nextButton = (Button) findViewById(R.id.btn_next);
	}

	private void setListener() {
		// This button only shows the check-connection alert with a single try-again label; its
		// callback ignores the chosen index.
		watchVideoButton.setOnClickListener(new OnSingleClickListener() {
			public void doOnClick(View v) {
				BLAlert.OnAlertSelectId mOnAlertSelectId = new BLAlert.OnAlertSelectId() {
					@Override
					public void onClick(int index) {
					}
				};
				BLAlert.showCustomeAlert(
						DeviceConnectActivity.this,
						DeviceConnectActivity.this
								.getString(R.string.str_check_connection),
						DeviceConnectActivity.this
								.getString(R.string.str_check_connection_msg),
						DeviceConnectActivity.this
								.getString(R.string.str_try_again), "",
						mOnAlertSelectId);
			}
		});
		nextButton.setOnClickListener(new OnSingleClickListener() {
			public void doOnClick(View v) {
				// The credentials come from the application-wide Wi-Fi info. The fixed encryption
				// type 3 is turned into a string because the task takes String parameters, and
				// doInBackground parses it back.
				String ssid = AirApplication.mBlwifiUnits.getSsid();
				String password = AirApplication.mBlwifiUnits.getPassword();
				int encryp = 3;
				new APConfigTask()
						.executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR,
								ssid, password, encryp + "");
			}
		});
	}

	private void initView() {
		mApInfoAdapter = new APInfoAdapter(this, apInfoList);
		apInfoListView.setAdapter(mApInfoAdapter);
	}

	private void initData() {
		new RefreshtTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR);
	}

	/**
	 * When a broadcast arrives and an active network is available, opens ConfigureDeviceActivity
	 * without the model number extra, unlike the onResume path.
	 */
	class NetworkChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()) {
				Intent intent2 = new Intent();
				intent2.setClass(DeviceConnectActivity.this,
						ConfigureDeviceActivity.class);
				startActivity(intent2);
			}
		}
	}

	private class RefreshtTask extends
			AsyncTask<String, Void, BLGetAPListResult> {

		private BLProgressDialog mBlProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mBlProgressDialog = BLProgressDialog
					.createDialog(DeviceConnectActivity.this);
			mBlProgressDialog.show();
		}

		@Override
		protected BLGetAPListResult doInBackground(String... str) {
			// Blocks the worker thread while the SDK scans, bounded by AP_TIMEOUT_TIME.
			BLGetAPListResult result = BLLet.Controller
					.deviceAPList(AP_TIMEOUT_TIME);
			return result;
		}

		@Override
		protected void onPostExecute(BLGetAPListResult result) {
			super.onPostExecute(result);
			// Returns without dismissing the dialog if the activity is already finishing.
			if (mBlProgressDialog == null || DeviceConnectActivity.this.isFinishing()) {
				return;
			}
			mBlProgressDialog.dismiss();
			if (result != null) {
				// The scan result replaces the list in place so the adapter's reference stays
				// valid.
				apInfoList.clear();
				List<BLAPInfo> list = result.getList();
				apInfoList.addAll(list);
				mApInfoAdapter.notifyDataSetChanged();
			} else {
				BLCommonUtils.toastShow(DeviceConnectActivity.this,
						R.string.str_common_error);
			}
		}

	}

	private class APConfigTask extends
			AsyncTask<String, Void, BLAPConfigResult> {

		private BLProgressDialog mBlProgressDialog;
		private String ssid = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mBlProgressDialog = BLProgressDialog
					.createDialog(DeviceConnectActivity.this);
			mBlProgressDialog.show();
		}

		@Override
		protected BLAPConfigResult doInBackground(String... str) {
			// ssid is kept in a field so onPostExecute can append it to the success message.
			ssid = str[0];
			String password = str[1];
			int encryp = Integer.parseInt(str[2]);
			BLConfigParam apconfigParam = new BLConfigParam();
			apconfigParam.put("CONTROLLER_LOCAL_TIMEOUT", "4000");
			BLAPConfigResult apConfigResult = BLLet.Controller.deviceAPConfig(
					ssid, password, encryp, apconfigParam);
			return apConfigResult;
		}

		@Override
		protected void onPostExecute(BLAPConfigResult result) {
			super.onPostExecute(result);
			if (mBlProgressDialog == null || DeviceConnectActivity.this.isFinishing()) {
				return;
			}
			// A null result or non-zero status shows the same check-connection alert as the video
			// button.
			if (result == null || result.getStatus() != 0) {//失败处理
				mBlProgressDialog.dismiss();
				BLAlert.OnAlertSelectId mOnAlertSelectId = new BLAlert.OnAlertSelectId() {
					@Override
					public void onClick(int index) {
					}
				};
				BLAlert.showCustomeAlert(
						DeviceConnectActivity.this,
						DeviceConnectActivity.this
								.getString(R.string.str_check_connection),
						DeviceConnectActivity.this
								.getString(R.string.str_check_connection_msg),
						DeviceConnectActivity.this
								.getString(R.string.str_try_again), "",
						mOnAlertSelectId);
			} else {
				mBlProgressDialog.dismiss();
				// Clears the SDK's device list and raises DEVICE_CONFIG before the alert appears,
				// so both hold whichever option the user picks.
				BLLet.Controller.removeAllDevice();
				BLConstants.DEVICE_CONFIG = true;
				BLAlert.OnAlertSelectId mOnAlertSelectId = new BLAlert.OnAlertSelectId() {
					@Override
					public void onClick(int index) {
						// Index 0 opens the system Wi-Fi picker and marks sysSetting so onResume
						// forwards afterwards; index 1 opens ConfigureDeviceActivity directly,
						// without the model number.
						if (index == 0) {
							AirApplication.sysSetting = true;
							Intent intent = new Intent();
							intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
							startActivity(intent);
						} else if (index == 1) {
							Intent intent = new Intent();
							intent.setClass(DeviceConnectActivity.this,
									ConfigureDeviceActivity.class);
							startActivity(intent);
						}
					}
				};
				BLAlert.showCustomeAlert(DeviceConnectActivity.this,
						DeviceConnectActivity.this
								.getString(R.string.str_ap_success),
						DeviceConnectActivity.this
								.getString(R.string.str_ap_success_msg) + ssid,
						DeviceConnectActivity.this
								.getString(R.string.str_common_yes), "",
						mOnAlertSelectId);
			}
		}

	}
}
