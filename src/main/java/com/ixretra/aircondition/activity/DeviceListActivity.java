/*
 * Shows the user's devices from every family in a pull-to-refresh list with swipe edit and delete,
 * plus a side drawer of settings screens and a QR scanner entry. Device data lives in the shared
 * AirApplication.mDevList. initData merges BLFamilyManager's family info into it on an executor
 * thread, RefreshStatusTask fills in each device's status and temperature, and the main-thread
 * handler copies mDevList into deviceTempInfoList, which backs the adapter. A timer started in
 * onResume and stopped in onPause repeats the family reload and merge every five seconds, and
 * pull-to-refresh, QR share codes, edits and deletes trigger the same reload. Tapping a device
 * resolves its product details by model number, from the cached list or the server, and publishes
 * them in AirApplication statics before the control screen opens.
 */
package com.ixretra.aircondition.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.interfaces.controller.BLDeviceScanListener;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.param.family.BLFamilyAllInfo;
import cn.com.broadlink.sdk.param.family.BLFamilyDeviceInfo;
import cn.com.broadlink.sdk.param.family.BLFamilyIdInfo;
import cn.com.broadlink.sdk.param.family.BLFamilyModuleInfo;
import cn.com.broadlink.sdk.param.family.BLFamilyModuleInfo.ModuleDeviceInfo;
import cn.com.broadlink.sdk.result.controller.BLDownloadScriptResult;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;
import cn.com.broadlink.sdk.result.family.BLModuleControlResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.adapter.DeviceStatusAdapter;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.common.BLFileUtils;
import com.ixretra.aircondition.common.BLLog;
import com.ixretra.aircondition.common.app.BLConstants;
import com.ixretra.aircondition.common.app.BLFamilyManager;
import com.ixretra.aircondition.common.app.BLSettings;
import com.ixretra.aircondition.data.BaseResult;
import com.ixretra.aircondition.data.DeviceStatusInfo;
import com.ixretra.aircondition.data.DeviceTempInfo;
import com.ixretra.aircondition.data.ProductDetailResult;
import com.ixretra.aircondition.data.ProductInfo;
import com.ixretra.aircondition.http.BLHttpErrCode;
import com.ixretra.aircondition.http.BLHttpPostAccessor;
import com.ixretra.aircondition.http.data.BLApiUrls;
import com.ixretra.aircondition.http.data.BaseHeadParam;
import com.ixretra.aircondition.scans.activity.CaptureActivity;
import com.ixretra.aircondition.view.BLAlert;
import com.ixretra.aircondition.view.BLAlert.OnAlertSelectId;
import com.ixretra.aircondition.view.BLProgressDialog;
import com.ixretra.aircondition.view.OnItemSingleClickListener;
import com.ixretra.aircondition.view.OnSingleClickListener;

import edu.swu.pulltorefreshswipemenulistview.library.PullToRefreshSwipeMenuListView;
import edu.swu.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces.IXListViewListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenuItem;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnMenuItemClickListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnSwipeListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.SwipeMenuCreator;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.view.SwipeMenuLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the click listener for the avatar, the drawer entries and logout through onClick; the
 * scan icon and the list rows use their own single-click listeners instead.
 */
public class DeviceListActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "DeviceListActivity";
	private LinearLayout titleLayout;			//标题布局
	private LinearLayout basicLayout;			//基本设置布局
	private LinearLayout appLayout;		 		//应用设置布局
	private LinearLayout shareLayout;	 		//设备分享布局
	private LinearLayout supportLayout;	 		//技术支持布局
	private LinearLayout left_drawerLinearLayout;
	private DrawerLayout menuDrawerLayout;		//左侧菜单根布局
	private ImageView avatarImageView;			//上角的Logo
	private ImageView userIconImageView;        //侧滑框的UserIcon
	private TextView userNameTextView;			//侧滑框的UserIcon下的nickname
	private TextView basicSettingTextView;      //侧滑框的Basic Setting 
	private ImageView scanImageView;			//上角的Scan
	private TextView homeSettingTextView;		//手机界面的Home Setting
	private TextView appSettingTextView;		//手机界面的App Setting
	private TextView aboutTextView;				//手机界面左下角的About
	private Button logoutButton;				//手机界面侧滑框下的Logout
	/**
	 * The public int constants among these fields are message codes for handler; each value must
	 * stay distinct, because handleMessage picks its branch by the what value alone.
	 */
	public static final int SHOW_DIALOG = 4;	//在等待的时候，跳出对话框
	public static final int DISMISS_DIALOG = 6;	//销毁dialog对话框
	public static final int REFRESH_COMPLETE = 2;
	public static final int REFRESH_DEVICE = 0;
	public static final int UPDATE_DEVICE = 1;
	public static final int ERROR_NETWORK = 7;
	public static final int GET_PID_DIALOG = 3;
	public static final int GET_PID_ERROR = 5;
	public static final int GET_PID_SUCCESS = 8;
	/**
	 * Period in milliseconds of the repeating RefreshTask, which reloads family info and merges
	 * devices again; startRefreshTask delays the first run by one second.
	 */
	private static final int refreshTime = 5 * 1000;
	public static final int NOT_LOGIN = 9; // 重登陆标志
	public static final int SHOW_DELETE_DIALOG = 10;
	public static final int DISMISS_DELETE_DIALOG = 11;
	public static final int LOSS_PERMISSION = 12;
	/**
	 * Last refresh time as month-day and hour:minute text for the pull header. It is written by
	 * initView, by pull-to-refresh and by each RefreshTask run, and being static it is shared by
	 * every instance of this screen.
	 */
	private static String updateTime = "";
	private View headView;
	private TextView noequipmentTextView;
	/**
	 * Family that initData is currently merging; each loop pass overwrites it, so after a merge it
	 * holds the last family in the list.
	 */
	private BLFamilyAllInfo mFamilyAllInfo;
	private BLProgressDialog deleteDialog;
	private BLProgressDialog refreshDialog;
	private BLProgressDialog getPidDialog;
	/**
	 * Rows 0 and 1 of this list are the pull-to-refresh header and headView, so device rows start
	 * at list position 2.
	 */
	private PullToRefreshSwipeMenuListView devListView;
	private DeviceStatusAdapter mDeviceStatusAdapter;
	/**
	 * Created by startRefreshTask and set back to null by stopRefreshTask; a cancelled Timer
	 * cannot take new tasks, so each start builds a fresh one.
	 */
	private RefreshTask mRefreshTask;
	private Timer mRefreshTimer;
	private String refreshTag = "";
	/**
	 * Request code for AppSettingActivity; when it returns and AirApplication.changeLocale is set,
	 * onActivityResult restarts this screen.
	 */
	private static final int RESULT_SETTING = 1;
	private static final String DEVICE_POSITION = "POSITION";
	private static final String DEVICE_TEMP = "TEMP";
	private static final int SCAN_TIME = 5 * 1000;
	/**
	 * Serves both as the SDK probe interval passed in onResume and as the delay before a
	 * pull-to-refresh calls onLoad.
	 */
	private static final int REFRESH_TIME = 3 * 1000;
	/**
	 * Scratch copies of one family's device and module lists, refilled for every family inside
	 * initData's synchronized block.
	 */
	private List<BLFamilyDeviceInfo> mFamilyDeviceInfos = new ArrayList<BLFamilyDeviceInfo>();
	private List<BLFamilyModuleInfo> mFamilyModuleInfos = new ArrayList<BLFamilyModuleInfo>();
	/**
	 * Main-thread copy of AirApplication.mDevList that the adapter renders; this class clears and
	 * refills it only inside the handler.
	 */
	private List<DeviceTempInfo> deviceTempInfoList = new ArrayList<DeviceTempInfo>();
	private List<DeviceTempInfo> owndeviceTempInfoList = new ArrayList<DeviceTempInfo>();
	private FrameLayout devlistLayout;
	private TextView deviceShareTextView;
	private boolean exitDialog = false;
	/**
	 * Device id taken from the launching intent's "did" extra; onResume opens that device once and
	 * then empties the field so later resumes do not open it again.
	 */
	String did = "";
	private String showMark="0";//显示语音包
	/**
	 * Runs on the main thread. Executor work and the refresh timer send a message code here
	 * instead of touching views, and the matching branch updates the list, the progress dialogs or
	 * a toast.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				// Refills the list from mDevList unconditionally; onResume sends this so the list
				// shows current data at once. The "no equipment" text is toggled only when its
				// visibility has to change.
				case REFRESH_DEVICE:
					deviceTempInfoList.clear();
					deviceTempInfoList.addAll(AirApplication.mDevList);
					// 判断显示信息
					if(deviceTempInfoList.size() == 0 && noequipmentTextView.getVisibility() == View.GONE){
						noequipmentTextView.setVisibility(View.VISIBLE);
					} else if (deviceTempInfoList.size() != 0 && noequipmentTextView.getVisibility() == View.VISIBLE){
						noequipmentTextView.setVisibility(View.GONE);
					}
					mDeviceStatusAdapter.notifyDataSetChanged();
					break;
				// Same refill as REFRESH_DEVICE, but skipped while a row's swipe menu is open so
				// the edit and delete buttons stay on the row the user opened. A skipped update is
				// dropped, and the next UPDATE_DEVICE or REFRESH_DEVICE brings the list up to
				// date. This branch also closes the first-load dialog from SHOW_DIALOG.
				case UPDATE_DEVICE:
					SwipeMenuLayout view = (SwipeMenuLayout) devListView.getTouchView();
			        if (view == null || !view.isOpen()){
						deviceTempInfoList.clear();
						deviceTempInfoList.addAll(AirApplication.mDevList);
						// 判断显示信息
						if(deviceTempInfoList.size() == 0 && noequipmentTextView.getVisibility() == View.GONE){
							noequipmentTextView.setVisibility(View.VISIBLE);
						} else if (deviceTempInfoList.size() != 0 && noequipmentTextView.getVisibility() == View.VISIBLE){
							noequipmentTextView.setVisibility(View.GONE);
						}
						if(refreshDialog != null){
							if(!DeviceListActivity.this.isFinishing()){
								refreshDialog.dismiss();
							}
						}
						mDeviceStatusAdapter.notifyDataSetChanged();
			        }
					break;
				// Sent by onLoad to end the pull header and footer animations.
				case REFRESH_COMPLETE:
					devListView.stopRefresh();
					devListView.stopLoadMore();
					break;
				// The dialog shown here is closed by the next applied UPDATE_DEVICE or by
				// DISMISS_DIALOG.
				case SHOW_DIALOG:
					refreshDialog = BLProgressDialog.createDialog(DeviceListActivity.this);
					refreshDialog.show();
					break;
				case DISMISS_DIALOG:
					if(refreshDialog != null){
						if(!DeviceListActivity.this.isFinishing()){
							refreshDialog.dismiss();
						}
					}
					break;
				case ERROR_NETWORK:
					BLCommonUtils.toastShow(DeviceListActivity.this, R.string.str_err_network);
					break;
				// Works together with GET_PID_ERROR and GET_PID_SUCCESS, which both dismiss
				// getPidDialog; only the error branch also shows a toast.
				case GET_PID_DIALOG:
					getPidDialog = BLProgressDialog.createDialog(DeviceListActivity.this);
					getPidDialog.show();
					break;
				case GET_PID_ERROR:
					if(getPidDialog != null){
						if(!DeviceListActivity.this.isFinishing()){
							getPidDialog.dismiss();
						}
					}
					BLCommonUtils.toastShow(DeviceListActivity.this, R.string.str_err_modelnumber);
					break;
				case GET_PID_SUCCESS:
					if(getPidDialog != null){
						if(!DeviceListActivity.this.isFinishing()){
							getPidDialog.dismiss();
						}
					}
					break;
				// NOT_LOGIN is accepted here but triggers nothing.
				case NOT_LOGIN:
					break;
				// Sent when the camera permission request is denied. The confirm button (index 0)
				// opens this app's system details page, where the permission can be granted.
				case LOSS_PERMISSION:
					BLAlert.OnAlertSelectId listener = new OnAlertSelectId() {
	
						@Override
						public void onClick(int whichButton) {
							if (whichButton == 0) {
								Intent intent = new Intent();
								intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
								Uri uri = Uri.fromParts("package", getPackageName(), null);
								intent.setData(uri);
								startActivity(intent);
							}
						}
	
					};
					BLAlert.showCustomeAlert(DeviceListActivity.this, "",
							getString(R.string.str_camera_error),  
							getString(R.string.str_common_confirm), "", listener);
					break;
				// Progress dialog for ServerTask and DeviceRemoveTask; every outcome of those
				// tasks ends with DISMISS_DELETE_DIALOG.
				case SHOW_DELETE_DIALOG:
					deleteDialog = BLProgressDialog.createDialog(DeviceListActivity.this);
					deleteDialog.show();
					break;
				case DISMISS_DELETE_DIALOG:
					if(deleteDialog != null){
						if(!DeviceListActivity.this.isFinishing()){
							deleteDialog.dismiss();
						}
					}
					break;
			}
		}
	};
	/**
	 * Double-back-to-exit flag: the first back press sets it and a timer resets it after 1500 ms,
	 * and a second press while it is true exits.
	 */
	private boolean mCanExit = false;
	private int clickCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_devicelist_layout);
		did = getIntent().getStringExtra("did");
		findView();
		setListener();
		initView();
		handler.sendEmptyMessage(SHOW_DIALOG);
		initData();  
		//判断是否需要显示语音包
		showMark=AirApplication.mBlSettingUnits.getVoiceboxMark();
		// copy script文件
		if(!BLCommonUtils.scriptFileExist("0000000000000000000000009b4f0000")){
			BLFileUtils.copyAssertToSDCard(this, "0000000000000000000000009b4f0000.script",
					BLLet.Controller.queryScriptPath("0000000000000000000000009b4f0000"));
			DownLoadScriptTask downLoadScriptTask = new DownLoadScriptTask();
			downLoadScriptTask.executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR);
		}
	}
	/**
	 * The result is only logged: status 0 counts as success, and any other status or a null result
	 * is logged as a failure. Nothing else waits on this task.
	 */
	class DownLoadScriptTask extends AsyncTask<Void, Void, BLDownloadScriptResult>{
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected BLDownloadScriptResult doInBackground(Void... arg0) {
			BLDownloadScriptResult scriptResult = BLLet.Controller.downloadScript("0000000000000000000000009b4f0000");
			return scriptResult;
		}
		@Override
		protected void onPostExecute(BLDownloadScriptResult scriptResult) {
			super.onPostExecute(scriptResult);
			if(scriptResult != null){
				if(scriptResult.getStatus() == 0){
					BLLog.d(TAG, "DownLoad script success: " + scriptResult.getSavePath());
				} else {
					BLLog.d(TAG, "DownLoad script fail: " + scriptResult.getStatus());
				}
			} else {
				BLLog.d(TAG, "DownLoad script fail");
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();
		BLLet.Controller.startProbe(REFRESH_TIME);
		BLLet.Controller.setOnDeviceScanListener(new BLDeviceScanListener() {

			@Override
			public void onDeviceUpdate(final BLDNADevice device, boolean isNew) {
			}

			@Override
			public boolean shouldAdd(BLDNADevice device) {
				return true;
			}
		});
		// Shows whatever mDevList holds now, before any refresh has finished.
		handler.sendEmptyMessage(REFRESH_DEVICE);
		// DEVICE_CONFIG is a one-shot flag. It is cleared here, mDevList is emptied, and
		// RefreshDeviceTask reloads family info and then runs initData.
		if(BLConstants.DEVICE_CONFIG){
			BLConstants.DEVICE_CONFIG = false;
			AirApplication.mDevList.clear();
			RefreshDeviceTask refreshDeviceTask = new RefreshDeviceTask();
			refreshDeviceTask.executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR);
		}
		// startRefreshTask calls stopRefreshTask first, so resuming again never leaves two timers
		// running.
		startRefreshTask();
		// Opens the device named by the launch intent if the current mDevList already holds it,
		// matching by did. The field is cleared whether or not a match was found.
		if(!TextUtils.isEmpty(did)){
			for(int i = 0; i < AirApplication.mDevList.size(); i++){
				DeviceTempInfo deviceTempInfo = AirApplication.mDevList.get(i);
				if(deviceTempInfo.getBldnaDevice().getDid().equals(did)){
					toDeivce(deviceTempInfo);
				}
			}
			did = "";
		}
		// The nickname is trimmed and set again on every resume, so a name changed in a settings
		// screen shows up on return.
		userNameTextView.setText(AirApplication.mBlUserInfoUnits.getNickname().trim());


		// Another one-shot flag. The alert's first button opens the store URL from BLApiUrls in a
		// new task.
		if(BLSettings.SHOW_UPDATE){
			BLSettings.SHOW_UPDATE = false;
			OnAlertSelectId listener = new OnAlertSelectId() {
				
				@Override
				public void onClick(int whichButton) {
					if (whichButton == 0) {
						Uri uri = Uri.parse(BLApiUrls.GOOGLEPLAY_URL);  
			            Intent it = new Intent(Intent.ACTION_VIEW,uri);
			            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			            startActivity(it); 
					}
				}
			};
			BLAlert.showCustomeAlert(DeviceListActivity.this, "", 
				getString(R.string.str_upgrade_detect), 
				getString(R.string.str_update_lower), getString(R.string.str_common_cancel), listener);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		stopRefreshTask();
	}

	/**
	 * 找出对应的控件
	 */
	private void findView() {
		devlistLayout = (FrameLayout) findViewById(R.id.devlist_layout);
		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		avatarImageView = (ImageView) findViewById(R.id.avatar_iv);
		scanImageView = (ImageView) findViewById(R.id.scan_iv);
		menuDrawerLayout = (DrawerLayout) findViewById(R.id.menu_drawerLaypout);
		left_drawerLinearLayout = (LinearLayout) findViewById(R.id.left_drawer);
		devListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.dev_listview);
		userIconImageView = (ImageView) findViewById(R.id.user_icon_iv);
		userNameTextView = (TextView) findViewById(R.id.user_name_tv);
        basicSettingTextView = (TextView) findViewById(R.id.basic_setting_tv);
		homeSettingTextView = (TextView) findViewById(R.id.home_setting_tv);
		appSettingTextView = (TextView) findViewById(R.id.app_setting);
		aboutTextView = (TextView) findViewById(R.id.about_us_tv);
		deviceShareTextView = (TextView) findViewById(R.id.device_shareing_tv);
		logoutButton = (Button) findViewById(R.id.btn_logout);
		// headView is inflated with no parent and later added as a list header in initView; the
		// "no equipment" text lives inside it, not in the activity layout.
		headView = LayoutInflater.from(DeviceListActivity.this).inflate(R.layout.item_head_listview, null);
		noequipmentTextView = (TextView) headView.findViewById(R.id.noequipment_tv);
		basicLayout = (LinearLayout) findViewById(R.id.basic_setting_layout);
		appLayout = (LinearLayout) findViewById(R.id.app_setting_layout);
		shareLayout = (LinearLayout) findViewById(R.id.device_shareing_layout);
		supportLayout = (LinearLayout) findViewById(R.id.about_us_layout);
	}
	
	/**
	 * 监听事件
	 */
	private void setListener() {
		avatarImageView.setOnClickListener(this);
		// Camera access is handled in two ways. From API 23 the runtime permission is checked and,
		// if missing, requested with code 1, which onRequestPermissionsResult answers. Older
		// versions probe the camera with isCameraUseable and show the settings alert if that
		// fails. Both ways open CaptureActivity with request code 5.
		scanImageView.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View view) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
					if (ContextCompat.checkSelfPermission(DeviceListActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(DeviceListActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
					} else {
						Intent intent = new Intent();
						intent.setClass(DeviceListActivity.this, CaptureActivity.class);
						intent.putExtra("isStartFlag", true);
						intent.putExtra("INTENT_QRCODE", "INTENT_QR_AIR");
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivityForResult(intent, 5);
					}
				} else {
					if(BLCommonUtils.isCameraUseable()){
						Intent intent = new Intent();
						intent.setClass(DeviceListActivity.this, CaptureActivity.class);
						intent.putExtra("isStartFlag", true);
						intent.putExtra("INTENT_QRCODE", "INTENT_QR_AIR");
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivityForResult(intent, 5);
					} else {
						OnAlertSelectId listener = new OnAlertSelectId() {

							@Override
							public void onClick(int whichButton) {
								if (whichButton == 0) {
									Intent intent = new Intent();
									intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
									Uri uri = Uri.fromParts("package", getPackageName(), null);
									intent.setData(uri);
									startActivity(intent);
								}
							}

						};
						BLAlert.showCustomeAlert(DeviceListActivity.this, "",
								getString(R.string.str_camera_error),  
								getString(R.string.str_common_confirm), "", listener);
					}
				}
				
			}
		});
		logoutButton.setOnClickListener(this);
		userIconImageView.setOnClickListener(this);
		basicLayout.setOnClickListener(this);
		homeSettingTextView.setOnClickListener(this);
		appLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		supportLayout.setOnClickListener(this);
		// A pull waits REFRESH_TIME (3000 ms) before it updates the header time and calls onLoad.
		// initView disables load-more, so onLoadMore stays empty.
		devListView.setXListViewListener(new IXListViewListener() {
			
			@Override
			public void onRefresh() {
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						updateTime = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
						.format(new Date());
						onLoad();
					}
				}, REFRESH_TIME);
			}
			
			@Override
			public void onLoadMore() {
				
			}
		});
		// The index follows the order in which initView's SwipeMenuCreator adds items: 0 is edit
		// and 1 is delete.
		devListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			
			@Override
			public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
				final DeviceTempInfo mDeviceTempInfo = deviceTempInfoList.get(position);
				// Edit and delete branch on whether the device's family id equals the id the
				// manager treats as the user's own family.
				String ownfamilyID=BLFamilyManager.getInstance(DeviceListActivity.this).getmFamilyId();

				switch (index) {
					// Only devices of the own family can be renamed; any other device just gets a
					// toast.
					case 0:
						//Edit Function
						if(!mDeviceTempInfo.getFamilyId().equals(ownfamilyID)){
							//非本家庭的设备，暂时无法修改
							BLCommonUtils.toastShow(DeviceListActivity.this,R.string.str_share_not_own_dev);
							return;
						}
						// An empty name only shows a toast. A non-empty name goes to
						// DeviceEditTask, with the did and the new name as its two params.
						BLAlert.BLEditDialogOnClickListener listener = new BLAlert.BLEditDialogOnClickListener() {
							@Override
							public void onClickCancel(String text) {
							}
							
							@Override
							public void onClick(String modify) {
								if (TextUtils.isEmpty(modify)) {
									BLCommonUtils.toastShow(DeviceListActivity.this,
											R.string.str_err_empty_device_name);
								} else {
									DeviceEditTask deviceEditTask = new DeviceEditTask(mDeviceTempInfo);
									deviceEditTask.executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR,
											mDeviceTempInfo.getBldnaDevice().getDid(), modify);
								}
							}
						};
						BLAlert.showEditAlert(DeviceListActivity.this, "", 49,
								"Change the name to", getString(R.string.str_common_confirm), getString(R.string.str_common_cancel),
								listener);
						
						break;
					// The device is deleted only after the confirm button (index 0). Devices of
					// another family are deleted through the HTTP API with ServerTask, and devices
					// of the own family are removed through the SDK with DeviceRemoveTask, which
					// also needs the family version.
					case 1:
						//DELETE Function
						OnAlertSelectId listener1 = new OnAlertSelectId() {
								@Override
								public void onClick(int whichButton) {
									if (whichButton == 0) {
										String did = mDeviceTempInfo.getBldnaDevice().getDid();
										String familyId = mDeviceTempInfo.getFamilyId();
										// The version is read from the manager's current family
										// info when the user confirms, not from the device entry.
										String familyVersion= BLFamilyManager.getInstance(DeviceListActivity.this).getmFamilyAllInfo().getFamilyInfo().getFamilyVersion();
										if(!mDeviceTempInfo.getFamilyId().equals(ownfamilyID)){
											ServerTask serverTask = new ServerTask();
											serverTask.executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR,did,familyId);
											
										}else{
											DeviceRemoveTask deviceRemoveTask = new DeviceRemoveTask(position);
											deviceRemoveTask.executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR,did,familyId,familyVersion);
										}
									}
								}
							};
						BLAlert.showCustomeAlert(DeviceListActivity.this, "", getString(R.string.str_delete_device_msg),
								getString(R.string.str_common_confirm), getString(R.string.str_common_cancel),
								listener1);
						
						break;
				}
			}
		});
		devListView.setOnSwipeListener(new OnSwipeListener() {
			
			@Override
			public void onSwipeStart(int position) {
				
			}
			
			@Override
			public void onSwipeEnd(int position) {
				
			}
		});
		devListView.setOnItemClickListener(new OnItemSingleClickListener() {
			
			@Override
			public void doOnClick(AdapterView<?> parent, View view, int position, long id) {
				if(position < 2){
					return;
				}
				// The list has two rows above the first device, the pull-to-refresh header and
				// headView, so adapter position 2 maps to index 0 of the adapter's list. Positions 0
				// and 1 are returned early above.
				DeviceTempInfo deviceTempInfo = deviceTempInfoList.get(position - 2);
				toDeivce(deviceTempInfo);
			}
		});
	}
	
	/**
	 * Called on the main thread after the pull delay. With a network it reloads family info and
	 * merges again on the executor; without one it shows a toast. REFRESH_COMPLETE is sent right
	 * away in both cases, so the pull animation ends before the reload finishes.
	 */
	private void onLoad() {
		devListView.setRefreshTime(updateTime);
		if(BLCommonUtils.checkNetwork(DeviceListActivity.this)){
			AirApplication.FULL_TASK_EXECUTOR.execute(new Runnable() {			
				public void run() {
					BLFamilyManager.getInstance(DeviceListActivity.this).refreshFamilyAllInfo();
					initData();
				}
			});
		} else {
			BLCommonUtils.toastShow(DeviceListActivity.this, R.string.str_err_network);
		}
		handler.sendEmptyMessage(REFRESH_COMPLETE);
	}

	/**
	 * Merges BLFamilyManager's family info into AirApplication.mDevList on the executor and sends
	 * UPDATE_DEVICE once per family, so the handler copies each intermediate result. With no
	 * family info it returns without touching mDevList or sending any message.
	 */
	private void initData() {
		
		AirApplication.FULL_TASK_EXECUTOR.execute(new Runnable() {
			
			@Override
			public void run() {
				List<BLFamilyAllInfo> familyAllInfos=BLFamilyManager.getInstance(DeviceListActivity.this).getmFamilyAllInfoList();
				List<BLFamilyIdInfo> familyIdList=BLFamilyManager.getInstance(DeviceListActivity.this).getmBlFamilyIdList();
				if(familyAllInfos==null||familyAllInfos.size()==0){

					return;
				}

				// Every family is merged into the shared AirApplication.mDevList in turn, and
				// mFamilyDeviceInfos and mFamilyModuleInfos are reused as scratch lists for each
				// one. This runs on an executor thread while the handler copies mDevList on the
				// main thread; the timer, a pull or a delete may start another merge meanwhile, so
				// one merge runs at a time.
				synchronized (AirApplication.mDevList) {
				for (int j=0;j<familyAllInfos.size();j++) {

				mFamilyAllInfo=familyAllInfos.get(j);
				if(mFamilyAllInfo != null){
					mFamilyDeviceInfos.clear();
					mFamilyDeviceInfos
							.addAll(mFamilyAllInfo.getDeviceInfos());
					mFamilyModuleInfos.clear();
					mFamilyModuleInfos
							.addAll(mFamilyAllInfo.getModuleInfos());
					// Walks mDevList backwards so that removing index dni never shifts an entry
					// not yet visited. For the current family F, an entry of F that F no longer
					// lists is removed, and any other entry is kept only if its family id is in
					// familyIdList. Example: F lists d1, and mDevList holds d1 (F), d3 (F) and d4
					// (G). d3 is removed, d1 stays if F is in familyIdList, and d4 stays if G is
					// in it.
					for(int dni = AirApplication.mDevList.size() - 1;dni>-1;dni--){
						DeviceTempInfo delDevice= AirApplication.mDevList.get(dni);
						boolean is_exist=false;
						for(int i = 0; i < mFamilyDeviceInfos.size(); i ++){
						BLFamilyDeviceInfo mBlFamilyDeviceInfo = mFamilyDeviceInfos
							.get(i);
							if(mBlFamilyDeviceInfo.getDid().equals(
								delDevice.getBldnaDevice().getDid())){
							is_exist=true;
							break;
							}
						}
						if(is_exist || !delDevice.getFamilyId().equals(mFamilyAllInfo.getFamilyInfo().getFamilyId())){
							// 只保留属于已知家庭的设备
							boolean is_own=false;
							for(int l=0;l<familyIdList.size();l++){
								if(familyIdList.get(l).getFamilyId().equals(delDevice.getFamilyId())) {
									is_own = true;
									break;
								}
							}
							if(!is_own){
								AirApplication.mDevList.remove(dni);
							}
						}else{
							AirApplication.mDevList.remove(dni);
						}
					}
					// Each device record of the family is rebuilt as a BLDNADevice, then matched
					// against mDevList by did.
					for (int i = 0; i < mFamilyDeviceInfos.size(); i++) {
						BLDNADevice device = new BLDNADevice();
						device.setDid(mFamilyDeviceInfos.get(i).getDid());
						device.setMac(mFamilyDeviceInfos.get(i).getMac());
						device.setPid(mFamilyDeviceInfos.get(i).getPid());
						device.setName(mFamilyDeviceInfos.get(i).getName());
						device.setType(mFamilyDeviceInfos.get(i).getType());
						device.setLock(mFamilyDeviceInfos.get(i).isLock());
						device.setPassword(mFamilyDeviceInfos.get(i).getPassword());
						device.setId(mFamilyDeviceInfos.get(i).getTerminalId());
						device.setKey(mFamilyDeviceInfos.get(i).getAeskey());
						device.setExtend(mFamilyDeviceInfos.get(i).getExtend());

						boolean exit = false;
						for (int k = 0; k < AirApplication.mDevList.size(); k++) {
							if (AirApplication.mDevList.get(k).getBldnaDevice()
									.getDid().equals(device.getDid())) {
								// 此设备已存在
								exit = true;
								//设备id没有变，更新key
								if (!AirApplication.mDevList.get(k).getBldnaDevice().getKey().equals(device.getKey())){
									// Removing the device before adding it again replaces the
									// SDK's copy so that it uses the new key. The list entry's key
									// is then set to match, so the next merge sees no difference.
									BLLet.Controller.removeDevice(device.getDid());
									BLLet.Controller.addDevice(device);
									AirApplication.mDevList.get(k).getBldnaDevice().setKey(device.getKey());
								}
								// A module is matched to the device only by the did of its first
								// module device; modules whose getModuleDevs is null are skipped.
								// On a match the entry takes the module's name, the SDK's current
								// state, the module info, the family version, the record's family
								// id and the family's share flag.
								for (int s = 0; s < mFamilyModuleInfos.size(); s++) {
									if(mFamilyModuleInfos.get(s).getModuleDevs() != null){
										BLFamilyModuleInfo modulesInfo = mFamilyModuleInfos.get(s);
										ModuleDeviceInfo moduleDeviceInfo = modulesInfo.getModuleDevs().get(0);
										if (moduleDeviceInfo.getDid()
												.equals(device.getDid())) {
											// 该module是设备
											AirApplication.mDevList.get(k).getBldnaDevice()
											.setName(mFamilyModuleInfos.get(s).getName());
											AirApplication.mDevList
													.get(k)
													.getBldnaDevice()
													.setState(
															BLLet.Controller
																	.queryDeviceState(device
																			.getDid()));
											AirApplication.mDevList
													.get(k)
													.setFamilyModuleInfo(
															mFamilyModuleInfos
																	.get(s));
											AirApplication.mDevList
													.get(k)
													.setFamilyVersion(
															mFamilyAllInfo
																	.getFamilyInfo()
																	.getFamilyVersion());
											AirApplication.mDevList
													.get(k)
													.setFamilyId(
															mFamilyDeviceInfos
																	.get(i).getFamilyId());
											AirApplication.mDevList
													.get(k)
													.setShareFlag(
															mFamilyAllInfo.getShareFlag());
											break;
										}
									}
								}
								break;
							}
						}
						// A device missing from the list is registered with the SDK and added only
						// when some module points at it; a family device with no matching module
						// is neither registered nor shown.
						if (!exit) {

							// 如果不存在，创建module对应的设备
							for (int j2 = 0; j2 < mFamilyModuleInfos.size(); j2++) {
								if(mFamilyModuleInfos.get(j2).getModuleDevs() != null){
									BLFamilyModuleInfo modulesInfo = mFamilyModuleInfos.get(j2);
									ModuleDeviceInfo moduleDeviceInfo = modulesInfo.getModuleDevs().get(0);
									if (moduleDeviceInfo.getDid().equals(
											device.getDid())) {
										BLLet.Controller.addDevice(device);
										device.setName(mFamilyModuleInfos.get(j2).getName());
										device.setState(BLLet.Controller.queryDeviceState(device.getDid()));
										// The new entry takes the family id from the device record
										// and the share flag from the family, with a fixed
										// placeholder text as its second argument.
										DeviceTempInfo deviceTempInfo = new DeviceTempInfo(
												device,
												"\u2015\u2015\u2015",
												mFamilyDeviceInfos.get(i)
														.getFamilyId(),
												mFamilyAllInfo.getShareFlag());
										deviceTempInfo.setFamilyModuleInfo(mFamilyModuleInfos.get(j2));
										deviceTempInfo.setFamilyVersion(mFamilyAllInfo.getFamilyInfo().getFamilyVersion());
										AirApplication.mDevList.add(deviceTempInfo);
										break;
									}
								}
							}
						}
						// A status query starts for every device record of the family, including
						// ones skipped above. RefreshStatusTask changes only entries it finds in
						// mDevList by did, and false marks it as a background refresh that sends
						// no dialog messages.
						RefreshStatusTask mRefreshStatusTask = new RefreshStatusTask(
								device,false);
						mRefreshStatusTask
								.executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR);
					}
					// Sent once per family, so the handler may refresh the list several times
					// during one merge.
					handler.sendEmptyMessage(UPDATE_DEVICE);

				} } }
			}
		});

	}

	/**
	 * 初始化主界面数据
	 */
	private void initView() {
		// The header is added before setAdapter, which older ListView versions require, and is not
		// selectable.
		devListView.addHeaderView(headView, null, false);
		// The adapter gets deviceTempInfoList and the handler. The handler refills that same list
		// object and then calls notifyDataSetChanged.
		mDeviceStatusAdapter = new DeviceStatusAdapter(this, deviceTempInfoList, handler);
		devListView.setAdapter(mDeviceStatusAdapter);
		if(deviceTempInfoList.size() != 0 && noequipmentTextView.getVisibility() == View.VISIBLE){
			noequipmentTextView.setVisibility(View.GONE);
		}
		devListView.setPullLoadEnable(false);
		devListView.setPullRefreshEnable(true);
		updateTime = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
		.format(new Date());
		devListView.setRefreshTime(updateTime);
		// The order of the items here sets the index that onMenuItemClick receives: edit is added
		// first (index 0) and delete second (index 1). Each item is 60 dp wide.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "edit" item
				SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(0xC1, 0xC1,
						0xC1)));
				// set item width
				openItem.setWidth(BLCommonUtils.dip2px(DeviceListActivity.this, 60));
				// set item title
				openItem.setTitle(getString(R.string.str_common_edit));
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(BLCommonUtils.dip2px(DeviceListActivity.this, 60));
				deleteItem.setTitle(getString(R.string.str_common_delete));
				// set item title fontsize
				deleteItem.setTitleSize(18);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};

		// set creator
		devListView.setMenuCreator(creator);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.avatar_iv:
				openLeftMenu(true);
				break;
			case R.id.basic_setting_layout:
				toActivity(BasicSettingActivity.class);
				break;
			case R.id.app_setting_layout:
				Intent intent = new Intent();
				intent.setClass(this, AppSettingActivity.class);
				startActivityForResult(intent, RESULT_SETTING);
				break;
			case R.id.device_shareing_layout:
				toActivity(DeviceShareActivity.class);
				break;
			case R.id.home_setting_tv:
				toActivity(HomeSettingActivity.class);
				break;
			case R.id.about_us_layout:
				toActivity(SupportActivity.class);
				break;
			case R.id.btn_logout:
				// On confirm the user is logged out, every other activity in the app's list is
				// finished, the shared device list and the family manager are cleared, and the
				// account screen is opened before back() is called.
				OnAlertSelectId listener2 = new OnAlertSelectId() {

				@Override
				public void onClick(int whichButton) {
					if (whichButton == 0) {
						AirApplication.mBlUserInfoUnits.loginOut();
						for(Activity activity:mApplication.mActivityList){
							if(!(activity instanceof DeviceListActivity)){
								activity.finish();
							}
						}
						AirApplication.mDevList.clear();
						BLFamilyManager.getInstance(DeviceListActivity.this).clear();
					toActivity(AccountActivity.class);
					back();
					}
				}
				};
				BLAlert
				  .showCustomeAlert(this, "",
				    getString(R.string.str_common_confirm_to_quit), getString(R.string.str_common_yes),
				    getString(R.string.str_common_no),listener2);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		if (menuDrawerLayout.isDrawerOpen(Gravity.LEFT)
				|| menuDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			menuDrawerLayout.closeDrawer(menuDrawerLayout
					.isDrawerOpen(Gravity.LEFT) ? Gravity.LEFT : Gravity.RIGHT);
		} else {
			if (mCanExit) {
				clickCount++;
				for (Activity activity : mApplication.mActivityList) {
					if (!(activity instanceof DeviceListActivity)) {
						activity.finish();
					}
				}
				if (!isFinishing()) { // 在外面检测一次
					finish();
				}
				System.exit(0);
			} else {
				mCanExit = true;
				if (!isFinishing()) { // 在外面检测
					BLCommonUtils.toastShow(this, R.string.str_common_exit);
				}
				mExitTimer = new Timer();
				mExitTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						mCanExit = false;
					}
				}, 1500);
			}

		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 5 && resultCode == Activity.RESULT_CANCELED){
			if(data == null){
				return;
			}
			String url = data.getStringExtra("INTENT_URL");
			String qr_tag = data.getStringExtra("INTENT_QRCODE");
			
			if(!TextUtils.isEmpty(url)){
				QueryQrInfoTask task = new QueryQrInfoTask();
				task.executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, url, qr_tag);
			}
		} else if(requestCode == RESULT_SETTING){
			if(AirApplication.changeLocale){
				AirApplication.changeLocale = false;
				restartActivity();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 1: {
			
				if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent();
				intent.setClass(DeviceListActivity.this, CaptureActivity.class);
				intent.putExtra("isStartFlag", true);
				intent.putExtra("INTENT_QRCODE", "INTENT_QR_AIR");
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(intent, 5);
				} else {
					handler.sendEmptyMessage(LOSS_PERMISSION);
				}
				return;
			}

		}
	}

	/**
	 * Runs on the Timer's thread. It updates the header time text and, with a network, hands the
	 * family reload and initData to the executor.
	 */
	private class RefreshTask extends TimerTask {
		@Override
		public void run() {
			updateTime = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
			.format(new Date());
			if(BLCommonUtils.checkNetwork(DeviceListActivity.this)){
				AirApplication.FULL_TASK_EXECUTOR.execute(new Runnable() {					
					public void run() {
						BLFamilyManager.getInstance(DeviceListActivity.this).refreshFamilyAllInfo();
						initData();
					}
				});
			}
		}
	}
	/**
	 * Schedules RefreshTask at a fixed period: the first run comes after 1000 ms, then one every
	 * refreshTime (5000 ms).
	 */
	private void startRefreshTask(){
		stopRefreshTask();
		if(mRefreshTimer == null){
			mRefreshTimer = new Timer();
		}
		mRefreshTask = new RefreshTask();
		mRefreshTimer.schedule(mRefreshTask, 1000, refreshTime);
	}
	/**
	 * Cancels the task and the timer and clears both fields; purge drops cancelled tasks from the
	 * timer's queue before the timer is cancelled. Does nothing when both fields are already null.
	 */
	private void stopRefreshTask(){
		if (mRefreshTask != null) {
			mRefreshTask.cancel();
			mRefreshTask = null;
		}
		if(mRefreshTimer != null){
			mRefreshTimer.purge();
			mRefreshTimer.cancel();
			mRefreshTimer = null;
		}
	}

	public void openLeftMenu(boolean opened) {
		if (opened) {
			menuDrawerLayout.openDrawer(Gravity.LEFT);
		} else {
			menuDrawerLayout.closeDrawer(Gravity.LEFT);
		}
	}

	private <T> void toActivity(Class<T> cls) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		startActivity(intent);
	}
	
	private void scan(){
		
	}
	
	/**
	 * Recreates this screen so it picks up the new locale; overridePendingTransition(0, 0) removes
	 * the switch animation.
	 */
	private void restartActivity() {
		finish();
		startActivity(new Intent(this, DeviceListActivity.class));
		overridePendingTransition(0, 0);
	}

	/**
	 * Picks where a tapped device goes from its SDK state and cached data. States 0, 1 and 2
	 * continue here, state 3 opens DeviceConnectDownActivity, and any other state does nothing. A
	 * device with no family id goes to DeviceBoundActivity for setup. A device without cached
	 * status is first queried with click set, and one with status has its product details resolved
	 * before the control screen opens.
	 */
	private void toDeivce(DeviceTempInfo deviceTempInfo) {
		final BLDNADevice device = deviceTempInfo.getBldnaDevice();
		if (device.getState() == 1
				|| device.getState() == 2
				|| device.getState() == 0) {

			if(TextUtils.isEmpty(deviceTempInfo.getFamilyId())){
				//配置WiFi
				Intent intent = new Intent();
				intent.putExtra("INTENT_DEVICE", device);
				intent.setClass(DeviceListActivity.this, DeviceBoundActivity.class);
				startActivity(intent);
			}else{
				if (deviceTempInfo.getDeviceStatusInfo() != null) {
					if(deviceTempInfo.getBldnaDevice().getState() == 3){
					//	 发送刷新命令，监测设备是否可访问（WAN也可访问）
						RefreshStatusTask mRefreshStatusTask = new RefreshStatusTask(device, true);
						mRefreshStatusTask.executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR);
					} else {
						// Runs off the main thread because it may call the device and the server.
						// Progress and errors go through the GET_PID_* messages, while
						// startActivity is called directly from this thread.
						AirApplication.FULL_TASK_EXECUTOR.execute(new Runnable() {
							@Override
							public void run() {
								handler.sendEmptyMessage(GET_PID_DIALOG);
								String model = deviceTempInfo.getDeviceStatusInfo().getModelNumber();
								String modelnumber = "";
								// Without a cached model number the device is asked for its status
								// again, the new DeviceStatusInfo is stored on the entry, and the
								// model is read from it. A failed query or an empty model ends
								// with GET_PID_ERROR.
								if(TextUtils.isEmpty(model)){
									// 如果没取到型号，重新查询设备状态
									BLStdControlParam controlParam = new BLStdControlParam();
									controlParam.setAct("get");
									BLStdControlResult StatusResult = BLLet.Controller.dnaControl(device.getDid(), null, controlParam);								
									if(StatusResult != null && StatusResult.getStatus() == 0){
										deviceTempInfo.setDeviceStatusInfo(new DeviceStatusInfo(StatusResult));
										modelnumber = deviceTempInfo.getDeviceStatusInfo().getModelNumber();
										// 获取型号失败
										if(TextUtils.isEmpty(modelnumber)){
											handler.sendEmptyMessage(GET_PID_ERROR);
											return;
										}

										// Model numbers are expected to have at least two
										// characters here. When the first two, lower-cased, are
										// "kk", the fixed model noted below is used for the lookup
										// instead.
										String prefix = modelnumber.substring(0, 2);
										if(prefix.toLowerCase().equals("kk")){
											modelnumber = "EXP26V578HW";//页面设备是测试型号
										}

									} else {
										handler.sendEmptyMessage(GET_PID_ERROR);
										return;
									}
								} else {
									if(model.substring(0, 2).toLowerCase().equals("kk")){
										modelnumber = "EXP26V578HW";//页面设备是测试型号
									} else {
										modelnumber = model;
									}
								}
								
								// The request body carries the resolved model number under the key
								// "qrcode".
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("qrcode", modelnumber);
								ProductInfo productInfo = null;
								// Product details are looked up first in the in-memory
								// mProductInfoList by exact model match, and the first match wins.
								for (int i = 0; i < AirApplication.mProductInfoList.size(); i++) {
									if (AirApplication.mProductInfoList.get(i).getModel().equals(modelnumber)) {
										productInfo = AirApplication.mProductInfoList.get(i);
										break;
									}
								}

								ProductDetailResult mProductDetailResult=new ProductDetailResult();
								if(productInfo!=null){
									mProductDetailResult.setProductinfo(productInfo);
									mProductDetailResult.setStatus(0);
									mProductDetailResult.setError(0);
									// With a cached product the lookup already counts as a
									// success. The server is still asked for models not yet in
									// modelNumerList: an empty answer keeps the cached result, and
									// any other answer replaces it. A good answer is appended to
									// mProductInfoList, saved as JSON through mBlSettingUnits and
									// recorded in modelNumerList.
									if(!AirApplication.modelNumerList.contains(modelnumber)){
										String result = BLHttpPostAccessor.execute(BLApiUrls.Ixretra.GET_DEV_PID_QRCODE(),
												new BaseHeadParam(), jsonObject.toJSONString(), String.class);

										// 请求失败
										if (TextUtils.isEmpty(result)) {

										}else{
											mProductDetailResult = JSON.parseObject(result, ProductDetailResult.class);
											if(mProductDetailResult!=null&&mProductDetailResult.getError()==0){
												AirApplication.mProductInfoList.add(mProductDetailResult.getProductinfo());
												String jsonString = JSON.toJSONString(AirApplication.mProductInfoList);
												AirApplication.mBlSettingUnits.setProductInfo(jsonString);
												if(!AirApplication.modelNumerList.contains(modelnumber)) {
													AirApplication.modelNumerList.add(modelnumber);
												}

											}
										}
									}

								}else {

									// Without a cached product the server answer decides: an empty
									// answer or an error result sends GET_PID_ERROR and stops, and
									// a good one is cached and saved the same way as above.
									String result = BLHttpPostAccessor.execute(BLApiUrls.Ixretra.GET_DEV_PID_QRCODE(),
											new BaseHeadParam(), jsonObject.toJSONString(), String.class);

									// 请求失败
									if (TextUtils.isEmpty(result)) {
										if(productInfo==null) {
											handler.sendEmptyMessage(GET_PID_ERROR);
											return;
										}
									}else{
										mProductDetailResult = JSON.parseObject(result, ProductDetailResult.class);
										if(mProductDetailResult!=null&&mProductDetailResult.getError()==0){
											AirApplication.mProductInfoList.add(mProductDetailResult.getProductinfo());
											String jsonString = JSON.toJSONString(AirApplication.mProductInfoList);
											AirApplication.mBlSettingUnits.setProductInfo(jsonString);
											if(!AirApplication.modelNumerList.contains(modelnumber)) {
												AirApplication.modelNumerList.add(modelnumber);
											}


										} else {
											if(productInfo==null) {
												handler.sendEmptyMessage(GET_PID_ERROR);
												return;
											}
										}
									}
								}

								// On success the share flag, pid, profile, device, status, serial,
								// model and module name are published in AirApplication statics,
								// DeviceControlActivity is started, and GET_PID_SUCCESS then
								// closes the progress dialog.
								if(mProductDetailResult!=null&&mProductDetailResult.getError()==0){
									AirApplication.shareFlag = deviceTempInfo.getShareFlag();
									AirApplication.mPid = mProductDetailResult.getProductinfo().getPid();
									AirApplication.mDeviceStatusInfo = deviceTempInfo.getDeviceStatusInfo();
									AirApplication.mDid = device.getDid();
									AirApplication.mBldnaDevice = device;
									AirApplication.mSN=deviceTempInfo.getDeviceStatusInfo().getSn();
									AirApplication.mModelnumber=deviceTempInfo.getDeviceStatusInfo().getModelNumber();
									AirApplication.mBldnaDevice.setName(deviceTempInfo.getFamilyModuleInfo().getName());
									AirApplication.mProfile=mProductDetailResult.getProductinfo().getProfile();
									AirApplication.mDevName=deviceTempInfo.getFamilyModuleInfo().getName();
										AirApplication.UpdateFlag=1;
									Intent intent = new Intent();
									intent.setClass(DeviceListActivity.this, DeviceControlActivity.class);
									startActivity(intent);
									handler.sendEmptyMessage(GET_PID_SUCCESS);
								} else {
									handler.sendEmptyMessage(GET_PID_ERROR);
								}
							}
						});
					}
						
				} else {
					if(deviceTempInfo.getBldnaDevice().getState() == 3){
						Intent intent = new Intent();
						intent.putExtra("INTENT_DEVICE", device);
						AirApplication.mBldnaDevice = device;
						intent.setClass(DeviceListActivity.this,
								DeviceConnectDownActivity.class);
						startActivity(intent);
					} else {
					//	 发送刷新命令，监测设备是否可访问（WAN也可访问）
						handler.sendEmptyMessage(GET_PID_DIALOG);
						RefreshStatusTask mRefreshStatusTask = new RefreshStatusTask(device, true);
						mRefreshStatusTask.executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR);
					}
				}
			}
		} else if (device.getState() == 3) {
			Intent intent = new Intent();
			intent.putExtra("INTENT_DEVICE", device);
			AirApplication.mBldnaDevice = device;
			intent.setClass(DeviceListActivity.this,
					DeviceConnectDownActivity.class);
			startActivity(intent);
			
		}
	}
	

	/**
	 * Queries one device with the standard "get" action. click marks a user tap: it makes the task
	 * close the GET_PID dialog and show error toasts. A background run (click false) only updates
	 * mDevList and the list.
	 */
	private class RefreshStatusTask extends
			AsyncTask<String, Void, BLStdControlResult> {
		private BLDNADevice mBldnaDevice;
		private DeviceStatusInfo mDeviceStatusInfo;
		private boolean click = false;
		public RefreshStatusTask(BLDNADevice device,boolean click) {
			mBldnaDevice = device;
			this.click = click;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected BLStdControlResult doInBackground(String... params) {
			BLStdControlParam controlParam = new BLStdControlParam();
			controlParam.setAct("get");
			BLStdControlResult StatusResult = BLLet.Controller.dnaControl(
					mBldnaDevice.getDid(), null, controlParam);

			return StatusResult;
		}

		@Override
		protected void onPostExecute(BLStdControlResult result) {
			super.onPostExecute(result);
			if (result != null && result.getStatus() == 0) {
				if(click){
					handler.sendEmptyMessage(GET_PID_SUCCESS);
				}
				mDeviceStatusInfo = new DeviceStatusInfo(result);
				String string = mDeviceStatusInfo.getEnvtemp();
				// Temperature unit "1" means Celsius and anything else Fahrenheit. For example,
				// envtemp "26" with unit "1" passes "26℃" into the str_device_envtemp format.
				String unit = mDeviceStatusInfo.getTempunit().equals("1") ? "℃" : "℉";
				String temp = getString(R.string.str_device_envtemp,
						string + unit);
				for (int i = 0; i < AirApplication.mDevList.size(); i++) {
					if (AirApplication.mDevList.get(i).getBldnaDevice()
							.getDid().equals(mBldnaDevice.getDid())) {
						AirApplication.mDevList.get(i).setDeviceStatusInfo(mDeviceStatusInfo);
						AirApplication.mDevList.get(i).setTemp(temp);
						// The shown state is worked out again after a successful reply. A local
						// state of 0 is replaced by the SDK's remote state, and a local 3 is shown
						// as 2 because the device just answered.
						int deviceState = BLLet.Controller
								.queryDeviceState(mBldnaDevice.getDid());
						if (deviceState == 0) {
							deviceState = BLLet.Controller.queryDeviceRemoteState(mBldnaDevice.getDid());								
						}else if(deviceState == 3){
							deviceState = 2;								
						}
						AirApplication.mDevList.get(i).getBldnaDevice()
								.setState(deviceState);
						handler.sendEmptyMessage(UPDATE_DEVICE);
						break;
					}
				}
			} else if(result != null && result.getStatus() == -7 && click){
				handler.sendEmptyMessage(GET_PID_SUCCESS);
				BLCommonUtils.toastShow(DeviceListActivity.this, R.string.str_err_reset);
			} else if(result != null && result.getStatus() == -4013 && click){
				handler.sendEmptyMessage(GET_PID_SUCCESS);
				BLCommonUtils.toastShow(DeviceListActivity.this, R.string.str_err_network);
			} else {
				if(click){
					handler.sendEmptyMessage(GET_PID_ERROR);
				}
				for (int i = 0; i < AirApplication.mDevList.size(); i++) {
					if (AirApplication.mDevList.get(i).getBldnaDevice()
							.getDid().equals(mBldnaDevice.getDid())) {
						int deviceState = BLLet.Controller
								.queryDeviceState(mBldnaDevice.getDid());
						AirApplication.mDevList.get(i).getBldnaDevice()
								.setState(deviceState);
						if(deviceState == 3){
							AirApplication.mDevList.get(i).setDeviceStatusInfo(null);
						}
						handler.sendEmptyMessage(UPDATE_DEVICE);
						break;
					}
				}
			}
		}

	}
	
	/**
	 * Handles a scanned code in one of two shapes, split on ";". Three parts give a model number
	 * and serial for device setup, and two parts give a share code, which is posted to the QR scan
	 * endpoint with the own family id. The parsed parts are kept in fields for onPostExecute,
	 * which branches on whether shareCode was set.
	 */
	class QueryQrInfoTask extends AsyncTask<String, Void, String>{
		String modelNumber = "";
		String sn = "";
		String shareCode = "";
		String qrTag = "";
		String resetMsg = "";
		String resetUrl = "";
		BLProgressDialog blProgressDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			blProgressDialog = BLProgressDialog.createDialog(DeviceListActivity.this, null);
			blProgressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			qrTag = params[1];

			// Example: "a;M100;S200" splits into three parts. The first is ignored, modelNumber
			// becomes "M100" and sn becomes "S200". The product is looked up in mProductInfoList
			// and then on the server, and the model number is returned only when the product has a
			// non-empty pid; otherwise the result is "".
			if(params[0].split(";").length == 3){
				modelNumber = params[0].split(";")[1];
				sn = params[0].split(";")[2];
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("qrcode", modelNumber);
				
				ProductInfo productInfo = null;
				for (int i = 0; i < AirApplication.mProductInfoList.size(); i++) {
					if (AirApplication.mProductInfoList.get(i).getModel().equals(modelNumber)) {
						productInfo = AirApplication.mProductInfoList.get(i);
						break;
					}
				}
                
				ProductDetailResult mProductDetailResult=new ProductDetailResult();
				if(productInfo!=null){
					mProductDetailResult.setProductinfo(productInfo);
					mProductDetailResult.setStatus(0);
					mProductDetailResult.setError(0);
				}else {
					String result = BLHttpPostAccessor.execute(BLApiUrls.Ixretra.GET_DEV_PID_QRCODE(), new BaseHeadParam(),
							jsonObject.toJSONString(), String.class);
					// 请求失败
					if (TextUtils.isEmpty(result)) {
						return "";
					}
					mProductDetailResult = JSON.parseObject(result, ProductDetailResult.class);
					if (mProductDetailResult != null && mProductDetailResult.getError() == 0) {
						AirApplication.mProductInfoList.add(mProductDetailResult.getProductinfo());
					} else {
						return "";
					}
				}
				if(!TextUtils.isEmpty(mProductDetailResult.getProductinfo().getPid())){
					resetMsg=mProductDetailResult.getProductinfo().getResettext();
					resetUrl=mProductDetailResult.getProductinfo().getResetpic();
					return modelNumber;
				} else {
					return "";
				}
			} else if(params[0].split(";").length == 2){
				// The two-part form is accepted only when the first part equals the expected type
				// literal and the share code is exactly 16 characters. The raw server response is
				// returned for onPostExecute to parse.
				String type = params[0].split(";")[0];
				shareCode = params[0].split(";")[1];
				if(type.equals("kelvinator")){
					if(shareCode.length() == 16){
						String url = BLApiUrls.Ixretra.QRCODE_SCAN();
						Map<String, String> headMap= new HashMap<String, String>();
						headMap.put("familyid", BLFamilyManager.getInstance(DeviceListActivity.this).getmFamilyId());
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("qrcode", shareCode);
						String result = BLLet.Family.familyHttpPost (url, headMap, jsonObject.toJSONString());
						return result;
					} else {
						return "";
					}
				} else {
					return "";
				}
			} else {
				return "";
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(blProgressDialog != null){
				if(!DeviceListActivity.this.isFinishing()){
					blProgressDialog.dismiss();
				}
			}
			// A non-empty result without a share code means a product was found.
			// ConfigureStartActivity is opened with the model, the serial and the reset text and
			// picture, and the model and serial are kept in BLSettings while setup runs.
			if(!TextUtils.isEmpty(result) && TextUtils.isEmpty(shareCode)){
				Intent intent = new Intent();
				intent.putExtra("INTENT_DEVICE", result);
				intent.putExtra("INTENT_MODELNUMBER", modelNumber);
				intent.putExtra("INTENT_SN", sn);
				intent.putExtra("INTENT_RESETPIC",resetUrl);
				intent.putExtra("INTENT_RESETTEXT",resetMsg);
				intent.setClass(DeviceListActivity.this, ConfigureStartActivity.class);
				//保存正在配置的设备信息
				BLSettings.deviceModelNumber=modelNumber;
				BLSettings.deviceSN=sn;
				startActivity(intent);
			} else if(!TextUtils.isEmpty(result) && !TextUtils.isEmpty(shareCode)){
				BaseResult baseResult = JSON.parseObject(result,BaseResult.class);
				if(baseResult!=null&&baseResult.getError()==0){
						AirApplication.FULL_TASK_EXECUTOR.execute(new Runnable() {					
							public void run() {
								if(BLFamilyManager.getInstance(DeviceListActivity.this).refreshFamilyAllInfo()){
									initData();
								};
							}
						});
				}else if(baseResult!=null){

					OnAlertSelectId listener= new OnAlertSelectId() {
						@Override
						public void onClick(int whichButton) {
							if (whichButton == 0) {
								Intent intent = new Intent();
								intent.setClass(DeviceListActivity.this, CaptureActivity.class);
								intent.putExtra("isStartFlag", true);
								intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
								intent.putExtra("INTENT_QRCODE", "INTENT_QR_SHARE");
								startActivityForResult(intent, 5);
							}
						}
					};
					BLAlert.showCustomeAlert(DeviceListActivity.this, "", getString(R.string.str_err_qrcode),
							getString(R.string.str_scan_again), getString(R.string.str_common_cancel), listener);
				BLCommonUtils.toastShow(DeviceListActivity.this,"Invalid qr code");
				}else{
					OnAlertSelectId listener= new OnAlertSelectId() {
						@Override
						public void onClick(int whichButton) {
							if (whichButton == 0) {
								Intent intent = new Intent();
								intent.setClass(DeviceListActivity.this, CaptureActivity.class);
								intent.putExtra("isStartFlag", true);
								intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
								intent.putExtra("INTENT_QRCODE", "INTENT_QR_SHARE");
								startActivityForResult(intent, 5);
							}
						}
					};
					BLAlert.showCustomeAlert(DeviceListActivity.this, "", getString(R.string.str_err_qrcode),
							getString(R.string.str_scan_again), getString(R.string.str_common_cancel), listener);
					BLCommonUtils.toastShow(DeviceListActivity.this,"Invalid qr code");
				}
			} else {
				// An empty result with a parsed model number gives an alert that offers a rescan
				// (button 0) or continuing to DeviceModelActivity (button 1); otherwise it offers
				// only a rescan or cancel.
				if(!TextUtils.isEmpty(modelNumber)){
					OnAlertSelectId listener= new OnAlertSelectId() {
						@Override
						public void onClick(int whichButton) {
							if (whichButton == 1) {
								Intent intent = new Intent();
								intent.setClass(DeviceListActivity.this, DeviceModelActivity.class);
								startActivity(intent);
							} else if(whichButton == 0){
								Intent intent = new Intent();
								intent.setClass(DeviceListActivity.this, CaptureActivity.class);
								intent.putExtra("isStartFlag", true);
								intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
								intent.putExtra("INTENT_QRCODE", "INTENT_QR_SHARE");
								startActivityForResult(intent, 5);
							}
						}
					};
					BLAlert.showCustomeAlert(DeviceListActivity.this, "", getString(R.string.str_err_qrcode),
							getString(R.string.str_scan_again), getString(R.string.str_common_continue), listener);
				} else {
					OnAlertSelectId listener= new OnAlertSelectId() {
						@Override
						public void onClick(int whichButton) {
							if (whichButton == 0) {
								Intent intent = new Intent();
								intent.setClass(DeviceListActivity.this, CaptureActivity.class);
								intent.putExtra("isStartFlag", true);
								intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
								intent.putExtra("INTENT_QRCODE", "INTENT_QR_SHARE");
								startActivityForResult(intent, 5);
							}
						}
					};
					BLAlert.showCustomeAlert(DeviceListActivity.this, "", getString(R.string.str_err_qrcode),
							getString(R.string.str_scan_again), getString(R.string.str_common_cancel), listener);
				}
			}
		}
	}
	/**
	 * Renames a device's module through the SDK family API, using the entry's family id and family
	 * version. On status 0 the entry takes the new family version, and family info is reloaded
	 * before the task returns.
	 */
	private class DeviceEditTask extends
			AsyncTask<String, Void, BLModuleControlResult> {
		private String did;
		private String deviceName;
		private DeviceTempInfo deviceTempInfo;
		private BLProgressDialog mBlProgressDialog;
		public DeviceEditTask(DeviceTempInfo deviceTempInfo) {
			this.deviceTempInfo = deviceTempInfo;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mBlProgressDialog = BLProgressDialog
					.createDialog(DeviceListActivity.this);
			mBlProgressDialog.show();
		}

		@Override
		protected BLModuleControlResult doInBackground(String... params) {
			did = params[0];
			deviceName = params[1];
			// The entry's module info is renamed in place before the request, so the object passed
			// to modifyModuleFromFamily already carries the new name.
			deviceTempInfo.getFamilyModuleInfo().setName(deviceName);
			BLModuleControlResult restult = BLLet.Family.modifyModuleFromFamily(
					deviceTempInfo.getFamilyModuleInfo(), deviceTempInfo.getFamilyId(),
					deviceTempInfo.getFamilyVersion());
			if(restult != null){
				if(restult.getStatus() == 0){
					deviceTempInfo.setFamilyVersion(restult.getVersion());
					BLFamilyManager.getInstance(DeviceListActivity.this).refreshFamilyAllInfo();
				}
			}
			return restult;
		}

		@Override
		protected void onPostExecute(BLModuleControlResult result) {
			super.onPostExecute(result);
			if (mBlProgressDialog != null) {
				if (!DeviceListActivity.this.isFinishing()) {
					// Results are shown only while the activity is not finishing. Status 0 renames
					// the list entry and refreshes the list, -4013 shows the network toast, and
					// other codes show the message from BLHttpErrCode.
					if (result != null) {
						if (result.getStatus() == 0) {
							mBlProgressDialog.dismiss();
							deviceTempInfo.getBldnaDevice().setName(deviceName);
							handler.sendEmptyMessage(UPDATE_DEVICE);
						} else if(result.getStatus() == -4013){
							mBlProgressDialog.dismiss();
							BLCommonUtils.toastShow(DeviceListActivity.this,
									R.string.str_err_network);
						}
						else {
							mBlProgressDialog.dismiss();
							BLCommonUtils.toastShow(DeviceListActivity.this,
									BLHttpErrCode.getErrorMsg(DeviceListActivity.this, result.getStatus()));
						}
					} else {
						mBlProgressDialog.dismiss();
					}
					return;
				}
			}
		}

	}

	/**
	 * Started from onResume after the configuration flag is seen. It reloads family info behind
	 * its own progress dialog, then runs initData on success or shows the network toast.
	 */
	private class RefreshDeviceTask
	extends AsyncTask<String, Void, Boolean> {

		BLProgressDialog blProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			blProgressDialog = BLProgressDialog.createDialog(DeviceListActivity.this, null);
			blProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = BLFamilyManager.getInstance(DeviceListActivity.this).refreshFamilyAllInfo();
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(blProgressDialog != null){
				if(!DeviceListActivity.this.isFinishing()){
					blProgressDialog.dismiss();
				}
			}
			if(result){
				initData();
			} else {
				BLCommonUtils.toastShow(DeviceListActivity.this, R.string.str_err_network);
			}
		}
	}

	
	/**
	 * Deletes a device of another family through the HTTP API. The params are the did and the
	 * device's family id: the body holds a one-element "dids" array, and the family id goes in the
	 * "familyid" header.
	 */
	private class ServerTask extends
			AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			handler.sendEmptyMessage(SHOW_DELETE_DIALOG);
		}

		@Override
		protected String doInBackground(String... params) {
			String []dids = new String[1];
			dids[0] = params[0];
			String url=BLApiUrls.Ixretra.DEVICE_DELETE();
			Map<String, String> headMap= new HashMap<String, String>();
			headMap.put("familyid", params[1]);
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("dids", dids);
			String result = BLLet.Family.familyHttpPost (url, headMap, jsonObject.toJSONString());
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// While the activity is finishing the result is dropped and no message is sent.
			if (DeviceListActivity.this.isFinishing()) {
				return;
			}
			// A null or unreadable result leads to the generic failure toast. On error 0 the
			// delete dialog stays up until the family info reload ends; initData only queues the
			// merge.
			BaseResult deleteResult = JSON.parseObject(result,BaseResult.class);
			if(deleteResult!=null&&deleteResult.getError()==0){
					AirApplication.FULL_TASK_EXECUTOR.execute(new Runnable() {					
						public void run() {
							if(BLFamilyManager.getInstance(DeviceListActivity.this).refreshFamilyAllInfo()){
								initData();
								handler.sendEmptyMessage(DISMISS_DELETE_DIALOG);
							}else{
								handler.sendEmptyMessage(DISMISS_DELETE_DIALOG);
								BLCommonUtils.toastShow(DeviceListActivity.this,R.string.str_err_network);
							}
						}
					});
			}else if(deleteResult!=null){
				handler.sendEmptyMessage(DISMISS_DELETE_DIALOG);
				BLCommonUtils.toastShow(DeviceListActivity.this,deleteResult.getError()+": "+deleteResult.getMsg());
			}else{
				handler.sendEmptyMessage(DISMISS_DELETE_DIALOG);
			BLCommonUtils.toastShow(DeviceListActivity.this,R.string.str_common_fail);

			}
		}

	}
	 
	/**
	 * Removes a device of the user's own family through the SDK; the params are the did, the
	 * family id and the family version, in that order.
	 */
	private class DeviceRemoveTask extends
			AsyncTask<String, Void, BLBaseResult> {

		private String did;
		private int position;
		public DeviceRemoveTask(int position) {
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			handler.sendEmptyMessage(SHOW_DELETE_DIALOG);
		}

		@Override
		protected BLBaseResult doInBackground(String... params) {
			did = params[0];
			String familyID=params[1];
			String familyVersion= params[2];
			BLBaseResult result = BLLet.Family.removeDeviceFromFamily(did,familyID,familyVersion);
			return result;
		}

		@Override
		protected void onPostExecute(BLBaseResult result) {
			super.onPostExecute(result);
			// While the activity is finishing the result is dropped and no message is sent.
			if (DeviceListActivity.this.isFinishing()) {
				return;
			}
			if (result != null) {
				// On status 0 the reload runs on the executor, and the delete dialog closes once
				// family info is refreshed and the merge is queued by initData.
				if (result.getStatus() == 0) {
					AirApplication.FULL_TASK_EXECUTOR.execute(new Runnable() {					
						public void run() {
							if(BLFamilyManager.getInstance(DeviceListActivity.this).refreshFamilyAllInfo()){
								initData();
								handler.sendEmptyMessage(DISMISS_DELETE_DIALOG);
							}else{
								handler.sendEmptyMessage(DISMISS_DELETE_DIALOG);
							BLCommonUtils.toastShow(DeviceListActivity.this,R.string.str_err_network);
							}
						}
					});
					
				} else if (result.getStatus() == -4013) {
					handler.sendEmptyMessage(DISMISS_DELETE_DIALOG);
					BLCommonUtils.toastShow(DeviceListActivity.this,
							R.string.str_err_network);
				} else {
					handler.sendEmptyMessage(DISMISS_DELETE_DIALOG);
					BLCommonUtils.toastShow(DeviceListActivity.this,
							R.string.str_common_fail);

				}
			}else{
				handler.sendEmptyMessage(DISMISS_DELETE_DIALOG);
				BLCommonUtils.toastShow(DeviceListActivity.this,
						R.string.str_common_fail);
			}
		}

	}
	
	
	
}
