/*
 * Renders each device as a horizontally scrollable list row and turns touches and button taps on
 * it into device actions. getView binds icons and text from each DeviceTempInfo, and stores a
 * ViewHolder whose position lets the shared listeners find the item again. The touch listener
 * tells a swipe from a tap: a swipe slides the row open and records it in mScrollView; a tap opens
 * a screen chosen by device state and family id. The power switch, rename and delete actions each
 * run an AsyncTask on AirApplication.FULL_TASK_EXECUTOR behind a progress dialog, then update the
 * adapter or AirApplication.mDevList.
 */
package com.ixretra.aircondition.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;
import cn.com.broadlink.sdk.result.family.BLModuleControlResult;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.activity.DeviceBoundActivity;
import com.ixretra.aircondition.activity.DeviceConnectDownActivity;
import com.ixretra.aircondition.activity.DeviceControlActivity;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.common.app.BLFamilyManager;
import com.ixretra.aircondition.common.app.BLSettings;
import com.ixretra.aircondition.data.DeviceStatusInfo;
import com.ixretra.aircondition.data.DeviceTempInfo;
import com.ixretra.aircondition.view.BLAlert;
import com.ixretra.aircondition.view.BLProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HorizontalSlideAdapter extends ArrayAdapter<DeviceTempInfo>{

	private DeleteButtonOnclickImpl mDelOnclickImpl;
	private EditButtonOnclickImpl mEditOnclickImpl;
	private SwitchOnclickImpl mSwitchOnclick;
	private ScrollViewScrollImpl mScrollImpl;
	/**
	 * Row that a left swipe last slid open, or null when none is open; the next touch-down on any
	 * row slides it back and clears it.
	 */
	public HorizontalScrollView mScrollView;
	private LinearLayout.LayoutParams mParams;
	private Handler handler;

	public boolean mLockOnTouch = false;
	public HorizontalSlideAdapter(Context context, List<DeviceTempInfo> objects, Handler handler) {
		super(context, 0, objects);

		this.handler = handler;
		// Fixed width for every row's device layout: BLSettings.P_WIDTH less 30dp converted to
		// pixels, built once and shared by all rows.
		mParams = new LinearLayout.LayoutParams(BLSettings.P_WIDTH - BLCommonUtils.dip2px(context, 30), LinearLayout.LayoutParams.MATCH_PARENT);
		mSwitchOnclick = new SwitchOnclickImpl();
		mEditOnclickImpl = new EditButtonOnclickImpl();
		mDelOnclickImpl = new DeleteButtonOnclickImpl();
		mScrollImpl = new ScrollViewScrollImpl();
	}

	/**
	 * Inflates and wires a row only when none is recycled, then rebinds every value on each call
	 * so a reused view shows no data from its previous item.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_horizontal_slide_listview, null);

			// scrollview
			viewHolder.scrollView = (HorizontalScrollView) convertView;
			viewHolder.scrollView.setOnTouchListener(mScrollImpl);

			// layout
			viewHolder.devLayout = (LinearLayout) convertView.findViewById(R.id.dev_layout);
			viewHolder.devLayout.setLayoutParams(mParams);
			viewHolder.editButton = (Button) convertView.findViewById(R.id.btn_edit);
			viewHolder.deleteButton = (Button) convertView.findViewById(R.id.btn_delete);

			// others.
			viewHolder.onlineStatusImageView = (ImageView) convertView.findViewById(R.id.online_status_iv);
			viewHolder.devNameTextView = (TextView) convertView.findViewById(R.id.devName_tv);
			viewHolder.onlineStatusTextView = (TextView) convertView.findViewById(R.id.online_status_tv);
			viewHolder.devMacTextView = (TextView) convertView.findViewById(R.id.devMac_tv);
			viewHolder.warningTextView = (TextView) convertView.findViewById(R.id.warning_tv);
			viewHolder.switchImageView = (ImageView)convertView.findViewById(R.id.switch_iv);

			viewHolder.switchImageView.setOnClickListener(mSwitchOnclick);
			viewHolder.editButton.setOnClickListener(mEditOnclickImpl);
			viewHolder.deleteButton.setOnClickListener(mDelOnclickImpl);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		BLDNADevice device = getItem(position).getBldnaDevice();
		String tempString = getItem(position).getTemp();
		DeviceStatusInfo info = getItem(position).getDeviceStatusInfo();

		// States 0 and 3 both show the offline icon, 1 shows online and 2 shows remote; any other
		// state leaves the icon as it was.
		switch (device.getState()) {
		case 0:
			viewHolder.onlineStatusImageView.setImageResource(R.drawable.offline);
			break;
		case 1:
			viewHolder.onlineStatusImageView.setImageResource(R.drawable.online);
			break;
		case 2:
			viewHolder.onlineStatusImageView.setImageResource(R.drawable.remote);
			break;
		case 3:
			viewHolder.onlineStatusImageView.setImageResource(R.drawable.offline);
			break;			
		default:
			break;
		}
		viewHolder.devNameTextView.setText(device.getName());
		viewHolder.onlineStatusTextView.setText(tempString);

		// The warning text shows for exactly the two states that use the offline icon.
		viewHolder.warningTextView.setVisibility(device.getState() == 3  || device.getState() == 0 ? View.VISIBLE : View.GONE);
		if(info!=null){
			// Only an ac_pwr of exactly "0" shows power off; any other value shows power on.
			viewHolder.switchImageView.setImageResource(info.getAc_pwr().equals("0") ?R.drawable.power_off_small :R.drawable.power_on_small);
		}
		// Recycling changes which item a view shows, so the position and the tags are reset on
		// every bind; the shared listeners rely on them to find their item.
		viewHolder.position = position;
		viewHolder.deleteButton.setTag(viewHolder);
		viewHolder.editButton.setTag(viewHolder);
		viewHolder.switchImageView.setTag(viewHolder);
		// Snaps a reused row back to its closed position in case it was left slid open.
		viewHolder.scrollView.scrollTo(0, 0);
		return convertView;
	}


	/**
	 * Holds the looked-up child views of a row plus the item position last bound to it.
	 */
	static class ViewHolder{
		HorizontalScrollView scrollView;

		//layout
		LinearLayout devLayout;
		Button editButton;
		Button deleteButton;

		ImageView onlineStatusImageView;
		TextView devNameTextView;
		TextView onlineStatusTextView;
		TextView devMacTextView;
		TextView warningTextView;
		ImageView switchImageView;
		int position;
	}


	/**
	 * Switch click event
	 */
	private class SwitchOnclickImpl implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			ViewHolder viewHolder = (ViewHolder)v.getTag();
			BLDNADevice dna = getItem(viewHolder.position).getBldnaDevice();
			DeviceStatusInfo info = getItem(viewHolder.position).getDeviceStatusInfo();

			if (v.getId() == R.id.switch_iv) {
				String value;
				if (info!=null) {
					// Toggles power: "0" becomes "1" and any other value becomes "0"; with no
					// status info yet, power-on ("1") is sent.
					value = info.getAc_pwr().equals("0") ? "1":"0";
				}else{
					value = "1";
				}
				// Leaves the SDK controller holding only this device before the control call; the
				// tap handler does the same before opening a screen.
				BLLet.Controller.removeAllDevice();
				BLLet.Controller.addDevice(dna);
				new DnaControlSetTask(dna).executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, new String[]{"ac_pwr",value});
			}
		}
		
	}
	/**
	 * Edit click event.
	 */
	private class EditButtonOnclickImpl implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			HorizontalSlideAdapter.ViewHolder vh = (HorizontalSlideAdapter.ViewHolder)v.getTag();
			final BLDNADevice dna = getItem(vh.position).getBldnaDevice();
			final ViewHolder holder = vh;
			if (v.getId() == R.id.btn_edit) {
				BLAlert.BLEditDialogOnClickListener listener = new BLAlert.BLEditDialogOnClickListener() {
					
					@Override
					public void onClickCancel(String value) {
						
					}
					
					@Override
					public void onClick(String text) {
						// An empty name is rejected with a toast and no task runs.
						if (TextUtils.isEmpty(text)) {
							BLCommonUtils.toastShow(getContext(), R.string.str_err_empty_device_name);
						}else {
							// Passes the device did and the new name as params[0] and params[1].
							new DeviceEditTask(holder.position).executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, new String[]{dna.getDid(),text});
						}
					}
				};
				
				BLAlert.showEditAlert(getContext(), "", 49, 
						"Change the name to", 
						getContext().getString(R.string.str_common_confirm), 
						getContext().getString(R.string.str_common_cancel), listener);
			}
		}
		
	}
	
	/**
	 * Delete button click event.
	 */
	private class DeleteButtonOnclickImpl implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			HorizontalSlideAdapter.ViewHolder vh = (HorizontalSlideAdapter.ViewHolder)v.getTag();
			DeviceTempInfo info = getItem(vh.position);
			if (v.getId() == R.id.btn_delete) {
				String did = info.getBldnaDevice().getDid();
				String deviceId = info.getFamilyId();
				BLFamilyManager mFamilyManager = BLFamilyManager.getInstance(getContext());
				// Arguments go to removeDeviceFromFamily as did, family id (held in deviceId),
				// then the current family version.
				String familyVersion = mFamilyManager.getmFamilyAllInfo().getFamilyInfo().getFamilyVersion();
				new DeviceRemoveTask(vh.position).executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, 
						new String[]{did,deviceId,familyVersion});
			}
		}
		
	}
	/**
	 * Scrollview touch slide event
	 */
	private class ScrollViewScrollImpl implements View.OnTouchListener
	{
		/**
		 * Milliseconds that taps stay ignored after a tap opens a screen, which keeps a quick
		 * second tap from opening it twice.
		 */
		final static int mDelay = 800;
		private float startX = 0;
		private LinearLayout lastView;
		/**
		 * Cleared when a tap opens a screen and set again by a Timer thread after mDelay.
		 */
		boolean mEnable = true;

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// reset to default view
				if (mScrollView!=null) {
					scrollView(mScrollView, View.FOCUS_LEFT);
					mScrollView = null;
					mLockOnTouch = true;
					return true;
				}else {
					startX = event.getX();
				}

				break;
			case MotionEvent.ACTION_UP:
				// Reads the ViewHolder stored on the row root in getView to find the touched item.
				HorizontalScrollView scroll = (HorizontalScrollView)v;
				ViewHolder vh = (ViewHolder)scroll.getTag();
				BLDNADevice dna = getItem(vh.position).getBldnaDevice();
				// scroll Animation control
				if (startX > (event.getX()+4)) {
					startX = 0.0f;
					scrollView(scroll, View.FOCUS_RIGHT);

					mScrollView = scroll;
				}else if(mScrollView!=null){
					// Any up that is not a left swipe closes the row while one is recorded as
					// open.
					scrollView(scroll, View.FOCUS_LEFT);
				}else {
					// listview item click event
					if (event.getX()-4< startX && startX<event.getX()+4) {
						// States 1 and 2 show the online and remote icons; any other state opens
						// DeviceConnectDownActivity instead.
						if (dna.getState()==1 || dna.getState() ==2) {
							if (mEnable) {
								mEnable = false;

								BLLet.Controller.removeAllDevice();
								BLLet.Controller.addDevice(dna);

								// A device with a family id opens the control screen; one without
								// opens DeviceBoundActivity with the device passed as
								// INTENT_DEVICE.
								if (!TextUtils.isEmpty(getItem(vh.position).getFamilyId())) {
									if (getItem(vh.position).getDeviceStatusInfo()!=null) {
										// Publishes the selected device through AirApplication
										// statics, which are the only data this code hands to
										// DeviceControlActivity.
										AirApplication.mDeviceStatusInfo = getItem(vh.position).getDeviceStatusInfo();
										AirApplication.mDid = dna.getDid();
										AirApplication.mBldnaDevice = dna;
										Intent intent = new Intent();
										intent.setClass(getContext(), DeviceControlActivity.class);
										getContext().startActivity(intent);
									}else {
										// With no cached status, RefreshStatusTask fetches it
										// first and opens the control screen itself once it
										// succeeds.
										new RefreshStatusTask(dna).executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR);
									}
								}else {
									Intent intent = new Intent();
									intent.putExtra("INTENT_DEVICE", dna);
									intent.setClass(getContext(), DeviceBoundActivity.class);
									getContext().startActivity(intent);
								}
								new Timer().schedule(new TimerTask() {
									
									@Override
									public void run() {
										mEnable = true;
									}
								}, mDelay);
							}

						}else {

							if (mEnable) {
								mEnable = false;

								Intent intent = new Intent();
								intent.putExtra("INTENT_DEVICE", dna);
								intent.setClass(getContext(), DeviceConnectDownActivity.class);
								getContext().startActivity(intent);
								new Timer().schedule(new TimerTask() {
									
									@Override
									public void run() {
										mEnable = true;
									}
								}, mDelay);
							}
						}
					}
				}

				break;
			case MotionEvent.ACTION_MOVE:

				break;
			}
			// Only the touch-down that closes an open row returns true; every other event falls
			// through so the scroll view still handles it.
			return false;
		}
	}

	/**
	 * Posts the page scroll to the view's queue so it runs after the current touch event;
	 * FOCUS_RIGHT slides the row open and FOCUS_LEFT closes it.
	 */
	public void scrollView(final HorizontalScrollView scroll,final int action){
		scroll.post(new Runnable() {
			public void run() {
				scroll.pageScroll(action);
			}
		});
	}

	/**
	 * Delete device task.
	 */
	private class DeviceRemoveTask extends AsyncTask<String, Void, BLBaseResult>{

		private BLProgressDialog mBlProgressDialog;
		private int position;

		public DeviceRemoveTask(int position) {
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mBlProgressDialog = BLProgressDialog.createDialog(getContext());
			mBlProgressDialog.show();
		}

		@Override
		protected BLBaseResult doInBackground(String... params) {
			// Runs off the main thread; params are did, family id and family version, in that
			// order.
			BLBaseResult result = BLLet.Family.removeDeviceFromFamily(params[0],params[1],params[2]);

			// After a removal with status 0, the cached family data is refreshed from the server
			// before the result returns.
			if (result!=null && result.getStatus() == 0) {
				//sync family info of server.
				BLFamilyManager mFamilyManager = BLFamilyManager.getInstance(getContext());
				mFamilyManager.refreshFamilyAllInfo();
			}
			return result;
		}

		@Override
		protected void onPostExecute(BLBaseResult result) {
			super.onPostExecute(result);

			if (mBlProgressDialog == null || getContext() == null) {
				return ;
			}

			if (result!=null && result.getStatus() == 0) {
				mBlProgressDialog.dismiss();
				// Removes the item by its position at launch time, which notifies the list to
				// redraw.
				remove(getItem(position));
			}else if(result!=null && result.getStatus() == -4013){
				mBlProgressDialog.dismiss();
				BLCommonUtils.toastShow(getContext(), R.string.str_err_network);

			}else {
				mBlProgressDialog.dismiss();
				// Also reached when result is null, where no status is available.
				if (result == null) {
					BLCommonUtils.toastShow(getContext(), R.string.str_err_network);
				}else {
					Toast.makeText(getContext(), result.getStatus()+": "+result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Edit device name task.
	 */
	private class DeviceEditTask extends AsyncTask<String, Void, BLModuleControlResult>{

		private BLProgressDialog mBlProgressDialog;
		private int position;
		private String did;
		private String deviceName;

		public DeviceEditTask(int position) {
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mBlProgressDialog = BLProgressDialog.createDialog(getContext());
			mBlProgressDialog.show();
		}

		@Override
		protected BLModuleControlResult doInBackground(String... params) {
			did = params[0];
			deviceName = params[1];
			BLModuleControlResult result;
			DeviceTempInfo info = getItem(position);

			// Renames the cached family module in place, then sends it with the item's stored
			// family id and version.
			info.getFamilyModuleInfo().setName(deviceName);
			result = BLLet.Family.modifyModuleFromFamily(info.getFamilyModuleInfo(),
					info.getFamilyId(), info.getFamilyVersion());
			if (result!=null&&result.getStatus() == 0) {
				//sync family info of server.
				info.setFamilyVersion(result.getVersion());
				BLFamilyManager mFamilyManager = BLFamilyManager.getInstance(getContext());
				mFamilyManager.refreshFamilyAllInfo();
			}

			return result;
		}

		@Override
		protected void onPostExecute(BLModuleControlResult result) {
			super.onPostExecute(result);

			if (mBlProgressDialog == null || getContext() == null) {
				return ;
			}

			if (result!=null && result.getStatus() == 0) {
				mBlProgressDialog.dismiss();
				// Also renames the cached device object so the row shows the new name without
				// reloading.
				getItem(position).getBldnaDevice().setName(deviceName);
				notifyDataSetChanged();
			}else if(result!=null && result.getStatus() == -4013){
				mBlProgressDialog.dismiss();
				BLCommonUtils.toastShow(getContext(), R.string.str_err_network);

			}else {
				mBlProgressDialog.dismiss();
				if (result == null) {
					BLCommonUtils.toastShow(getContext(), R.string.str_err_network);
				}else {
					Toast.makeText(getContext(), result.getStatus()+": "+result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	/**
	 * Device control task.
	 */
	private class DnaControlSetTask extends AsyncTask<String, Void, BLStdControlResult>{

		private BLProgressDialog mBlProgressDialog;
		private BLDNADevice mBldnaDevice;

		public DnaControlSetTask(BLDNADevice bldnaDevice) {
			this.mBldnaDevice = bldnaDevice;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mBlProgressDialog = BLProgressDialog.createDialog(getContext());
			mBlProgressDialog.show();
		}

		@Override
		protected BLStdControlResult doInBackground(String... params) {
			// Builds a one-value "set" command: params and vals are matched by index, so the first
			// param gets the first value list. For ac_pwr "1" this sends val 1 at idx 1.
			BLStdData.Value value = new BLStdData.Value();
			String param = params[0];
			// Callers pass "0" or "1"; the string is parsed to the int the SDK value takes.
			int p2 = Integer.parseInt(params[1]);
			value.setVal(p2);
			value.setIdx(1);
			List<BLStdData.Value> list = new ArrayList<BLStdData.Value>();
			list.add(value);

			BLStdControlParam ctrlParam = new BLStdControlParam();
			ctrlParam.setAct("set");
			ctrlParam.getParams().add(param);
			ctrlParam.getVals().add(list);

			BLStdControlResult result = BLLet.Controller.dnaControl(mBldnaDevice.getDid(), null, ctrlParam);

			return result;
		}

		@Override
		protected void onPostExecute(BLStdControlResult result) {
			super.onPostExecute(result);

			if (mBlProgressDialog == null || getContext() == null) {
				return ;
			}

			if (result!=null && result.getStatus() == 0) {

				// Matches the device by did in the shared list, updates its temperature text,
				// state and status, then signals the handler with message 1.
				for (int i = 0; i < AirApplication.mDevList.size(); i++) {
					if (AirApplication.mDevList.get(i).getBldnaDevice().getDid().equals(mBldnaDevice.getDid())) {
						DeviceStatusInfo info = new DeviceStatusInfo(result);
						String temp = info.getEnvtemp();
						// A tempunit of "1" gives the Celsius sign; any other value gives
						// Fahrenheit.
						String tempUnit = info.getTempunit().equals("1")? "\u2103":"\u2109";
						String tempValue = getContext().getString(R.string.str_device_envtemp, temp+tempUnit);
						AirApplication.mDevList.get(i).setTemp(tempValue);
						AirApplication.mDevList.get(i).getBldnaDevice()
						.setState(BLLet.Controller.queryDeviceState(mBldnaDevice.getDid()));
						AirApplication.mDevList.get(i).setDeviceStatusInfo(info);
						handler.sendEmptyMessage(1);
						mBlProgressDialog.dismiss();

						break;
					}
				}
			}else if(result!=null && result.getStatus() == -4013){
				mBlProgressDialog.dismiss();
				BLCommonUtils.toastShow(getContext(), R.string.str_err_network);

			}else {
				mBlProgressDialog.dismiss();
				if (result == null) {
					BLCommonUtils.toastShow(getContext(), R.string.str_err_network);
				}else {
					Toast.makeText(getContext(), result.getStatus()+": "+result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	private class RefreshStatusTask extends AsyncTask<String, Void, BLStdControlResult>{

		private BLProgressDialog mBlProgressDialog;
		private BLDNADevice mBldnaDevice;
		private DeviceStatusInfo mDeviceStatusInfo;
		public RefreshStatusTask(BLDNADevice bldnaDevice) {
			this.mBldnaDevice = bldnaDevice;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mBlProgressDialog = BLProgressDialog.createDialog(getContext());
			mBlProgressDialog.show();
		}

		@Override
		protected BLStdControlResult doInBackground(String... params) {
			BLStdControlParam ctrlParam = new BLStdControlParam();
			// A "get" with no params requests the device's current status.
			ctrlParam.setAct("get");
			BLStdControlResult result = BLLet.Controller.dnaControl(mBldnaDevice.getDid(), null, ctrlParam);

			return result;
		}

		@Override
		protected void onPostExecute(BLStdControlResult result) {
			super.onPostExecute(result);

			if (mBlProgressDialog == null || getContext() == null) {
				return ;
			}

			if (result!=null && result.getStatus() == 0) {
				mDeviceStatusInfo = new DeviceStatusInfo(result);
				String temp = mDeviceStatusInfo.getEnvtemp();
				String tempUnit = mDeviceStatusInfo.getTempunit().equals("1")? "\u2103":"\u2109";
				String tempValue = getContext().getString(R.string.str_device_envtemp, temp+tempUnit);

				for (int i = 0; i < AirApplication.mDevList.size(); i++) {
					// Here the list entry is matched by device object equality, not by did as in
					// DnaControlSetTask.
					if (AirApplication.mDevList.get(i).getBldnaDevice().equals(mBldnaDevice)) {

						AirApplication.mDevList.get(i).setTemp(tempValue);
						AirApplication.mDevList.get(i).setDeviceStatusInfo(mDeviceStatusInfo);
						handler.sendEmptyMessage(1);
						mBlProgressDialog.dismiss();
						AirApplication.mDeviceStatusInfo = mDeviceStatusInfo;
						AirApplication.mDid = mBldnaDevice.getDid();
						AirApplication.mBldnaDevice = mBldnaDevice;
						Intent intent = new Intent();
						intent.setClass(getContext(), DeviceControlActivity.class);
						getContext().startActivity(intent);
						break;
					}
				}
			}else{
				mBlProgressDialog.dismiss();
				BLCommonUtils.toastShow(getContext(), R.string.str_err_network);
			}
		}
	}
	
}
