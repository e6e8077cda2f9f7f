/*
 * Lists device models fetched from a server and, once the user confirms one, writes that model
 * number to the current device and then returns to the device list. Both onResume and
 * pull-to-refresh start GetModelNumber. It posts a category query on a worker thread, flattens
 * each product's QR codes into deviceModelInfos, and stops the refresh spinner through
 * modelHandler. Tapping a row asks for confirmation, and confirming runs SetModelNumberTask. That
 * task resolves the QR code to a product on the server, and only if a product ID comes back does
 * it send a "set modelnumber" control to AirApplication.mBldnaDevice. deviceModelInfos is the
 * adapter's backing list and is rewritten only in onPostExecute, on the main thread.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.adapter.DeviceChangeModelAdapter;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.common.app.BlAppDataUploadUtils;
import com.ixretra.aircondition.data.DeviceModelInfo;
import com.ixretra.aircondition.data.ProducetListResult;
import com.ixretra.aircondition.data.ProductDetailResult;
import com.ixretra.aircondition.data.ProductListInfo;
import com.ixretra.aircondition.http.BLHttpPostAccessor;
import com.ixretra.aircondition.http.data.BLApiUrls;
import com.ixretra.aircondition.http.data.BaseHeadParam;
import com.ixretra.aircondition.view.BLAlert;
import com.ixretra.aircondition.view.BLProgressDialog;
import com.ixretra.aircondition.view.OnItemSingleClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更改型号界面
 */
public class DeviceChangeModelActivity extends TitleActivity {
	private static final String TAG = "DeviceChangeModelActivi";
	
	private ListView deviceModelListView;
	private SwipeRefreshLayout refreshLayout;
	
	/**
	 * Backing list handed to the adapter in initView; it is cleared and refilled in place, so the
	 * adapter keeps the same reference and only needs notifyDataSetChanged.
	 */
	private List<DeviceModelInfo> deviceModelInfos = new ArrayList<DeviceModelInfo>();
	private DeviceChangeModelAdapter mModelAdapter;
	
	private String modelNumber;
	
	private static final int REFRESH_TIME = 4 * 1000;
	public static final int UPDATE = 1;
	public static final int REFRESH_COMPLETE = 2;
	public static final int START_REFRESH = 3;
	/**
	 * Built without a Looper argument, so it is bound to the thread that creates the activity, the
	 * main thread; the tasks use it to toggle the spinner from any callback.
	 */
	private Handler modelHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE:
				mModelAdapter.notifyDataSetChanged();
				break;
			case REFRESH_COMPLETE:
				// 刷新完成
				refreshLayout.setRefreshing(false);
				break;
			case START_REFRESH:
				// 开始刷新
				refreshLayout.setRefreshing(true);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_change_model);
		setTitle(R.string.str_change_model,
				getResources().getColor(R.color.ixretra_blue));
		setTitleBackgroundColor(Color.WHITE);
		setBackIVisible(R.drawable.arrow_left);
		
		modelNumber = getIntent().getStringExtra("INTENT_MODELNUMBER");
		
		findView();
		setListener();
		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Posting START_REFRESH before the load shows the spinner on every resume, not only after
		// a swipe; each resume reloads the whole list.
		modelHandler.sendEmptyMessage(START_REFRESH);
		// executeOnExecutor runs the task on the application's executor instead of the default one
		// used by execute().
		new GetModelNumber().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR);
	}

	private void findView() {
		deviceModelListView = (ListView) findViewById(R.id.device_model_listView);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
	}

	private void setListener() {
		// position is final so the alert callback, which runs after the dialog is answered, can
		// still look up the tapped row.
		deviceModelListView.setOnItemClickListener(new OnItemSingleClickListener() {
			@Override
			public void doOnClick(AdapterView<?> parent, View view, final int position,
					long id) {
				BLAlert.OnAlertSelectId mOnAlertSelectId = new BLAlert.OnAlertSelectId() {
					@Override
					public void onClick(int index) {
						// Only index 0 starts the change; index 1 does nothing and just closes the
						// alert.
						if (index == 1) {
						} else if (index == 0) {
							// The row's model number is the task's single parameter and reaches
							// doInBackground as params[0].
							final String modelNumber = deviceModelInfos.get(position).getModelNumber();
							
							new SetModelNumberTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, new String[]{modelNumber});
						} 
					}
				};
				BLAlert.showCustomeAlert(DeviceChangeModelActivity.this, "", DeviceChangeModelActivity.this.getString(R.string.str_change_model_msg), 
						DeviceChangeModelActivity.this.getString(R.string.str_common_confirm), DeviceChangeModelActivity.this.getString(R.string.str_common_cancel), mOnAlertSelectId);
			}
		});
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The layout shows its own spinner for a swipe, so no START_REFRESH is posted
				// here; the task's REFRESH_COMPLETE ends it.
				new GetModelNumber().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR);
			}
		});
	}

	private void initView() {
		mModelAdapter = new DeviceChangeModelAdapter(this, deviceModelInfos);
		deviceModelListView.setAdapter(mModelAdapter);
	}

	private void initData() {

	}

	private class GetModelNumber extends AsyncTask<String, Void, ProducetListResult> {
	
		private String devCtrl;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ProducetListResult doInBackground(String... str) {
			// Headers carry the logged-in user's id and session from AirApplication plus fixed
			// platform and language values.
			Map<String, String> headParams = new HashMap<String, String>();
			headParams.put("userid", AirApplication.mBlUserInfoUnits.getUserid());
			headParams.put("loginsession", AirApplication.mBlUserInfoUnits.getLoginsession());
			headParams.put("system", "android");
			headParams.put("licenseid", "YOUR_LICENSE_ID");
			headParams.put("language", "zh-cn");
			
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("categoryid", "d7c8e29fea35ee8e6997ae4db77ac22e");
			
			// The raw body is parsed with fastjson; if no body comes back the parse yields null,
			// which onPostExecute reports as a network error.
			String mBlProductResult = BLHttpPostAccessor.execute(BLApiUrls.Ixretra.GET_CATEGORY_LIST(), headParams, jsonObject.toJSONString(), String.class);// 发送请求并转成字符串
			ProducetListResult blProductResult = JSON.parseObject(mBlProductResult, ProducetListResult.class);
			
			return blProductResult;
		}

		@Override
		protected void onPostExecute(ProducetListResult result) {
			super.onPostExecute(result);
			
			// Status 0 means success; a null result or any other status shows the network error
			// toast, while a success without a product list shows the generic failure toast.
			if (result != null && result.getStatus() == 0) {
				if (result.getProductlist() != null) {
					deviceModelInfos.clear();
					List<ProductListInfo> list = new ArrayList<ProductListInfo>();
					list.addAll(result.getProductlist());

					// Flattens products into rows, one per QR code. For example, products with
					// codes [A, B] and [C] give rows A, B, C, with A and B using the first
					// product's shortcut icon. The code is passed as both of the first two
					// constructor arguments.
					for (int i = 0; i < list.size(); i++) {
						List<String> strings = new ArrayList<String>();
						strings.clear();
						strings.addAll(list.get(i).getQrcodes());
						for (int j = 0; j < strings.size(); j++) {
							DeviceModelInfo deviceModelInfo = new DeviceModelInfo(strings.get(j), strings.get(j), list.get(i).getShortcuticon());
							deviceModelInfos.add(deviceModelInfo);
						}
					}

					mModelAdapter.notifyDataSetChanged();
					// REFRESH_COMPLETE is sent on every branch, so the spinner stops whether the
					// load succeeds or fails.
					modelHandler.sendEmptyMessage(REFRESH_COMPLETE);
				} else {
					modelHandler.sendEmptyMessage(REFRESH_COMPLETE);
					BLCommonUtils.toastShow(DeviceChangeModelActivity.this, R.string.str_common_fail);
				}
			} else {
				modelHandler.sendEmptyMessage(REFRESH_COMPLETE);
				BLCommonUtils.toastShow(DeviceChangeModelActivity.this, R.string.str_err_network);
			}
		}

	}
	
	private class SetModelNumberTask extends AsyncTask<String, Void, BLBaseResult> {

		private BLProgressDialog mBlProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The modal progress dialog stays up through both network calls and is dismissed in
			// onPostExecute.
			mBlProgressDialog = BLProgressDialog.createDialog(DeviceChangeModelActivity.this);
			mBlProgressDialog.show();
		}

		@Override
		protected BLBaseResult doInBackground(String... params) {
			final String model = params[0];
			
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("qrcode", model);

			// A server lookup maps the QR code to product details. A null response, a non-zero
			// error or an empty pid returns null without sending anything to the device, and
			// onPostExecute shows that as a failure.
			String mResult = BLHttpPostAccessor.execute(BLApiUrls.Ixretra.GET_DEV_PID_QRCODE(), new BaseHeadParam(), jsonObject.toJSONString(), String.class);// 发送请求并转成字符串
			ProductDetailResult mProductDetailResult = JSON.parseObject(mResult, ProductDetailResult.class);
			
			if (mProductDetailResult != null) {
				if (mProductDetailResult.getError() == 0) {
					if (TextUtils.isEmpty(mProductDetailResult.getProductinfo().getPid())) {
						return null;
					}
					BLDNADevice dev = AirApplication.mBldnaDevice;
					
					// The value written is the QR code string itself, at index 1.
					BLStdData.Value value = new BLStdData.Value<String>();
					value.setVal(params[0]);
					value.setIdx(1);
					
					ArrayList<BLStdData.Value> listValue = new ArrayList<BLStdData.Value>();
					listValue.add(value);

					// params and vals are matched by position: the single param "modelnumber"
					// takes the single value list built above, under action "set".
					BLStdControlParam stdControl = new BLStdControlParam();
					stdControl.setAct("set");
					stdControl.getParams().add("modelnumber");
					stdControl.getVals().add(listValue);
					
					// Blocking SDK control call addressed by the device's did; it runs here
					// because doInBackground is off the main thread.
					BLStdControlResult result = BLLet.Controller.dnaControl(dev.getDid(), null, stdControl);
					
					String data1 = JSON.toJSONString(stdControl);
					// The control is logged for upload only when the SDK returned a result, with
					// the serialized request, its status and message, and the application-level
					// model number and serial.
					if (result != null) {
						BlAppDataUploadUtils.recordDeviceControl(dev.getDid(), null, dev.getPid(), data1, result.getStatus(), result.getMsg(), AirApplication.mModelnumber, AirApplication.mSN);
					}
					return result;
				} else {
					return null;
				}
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(BLBaseResult result) {
			super.onPostExecute(result);
			// If the activity is finishing, the method returns before dismissing the dialog or
			// showing any message.
			if (mBlProgressDialog == null || DeviceChangeModelActivity.this.isFinishing()) {
				return;
			}
			mBlProgressDialog.dismiss();

			// Success requires status 0. FLAG_ACTIVITY_CLEAR_TOP brings back a DeviceListActivity
			// already in the task and closes the screens above it, including this one.
			if (result == null || result.getStatus() != 0) {
				BLCommonUtils.toastShow(DeviceChangeModelActivity.this, R.string.str_common_fail);
			} else {
				Intent intent = new Intent();
				intent.setClass(DeviceChangeModelActivity.this, DeviceListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
	}
}
