/*
 * Shows the installed version name next to the newest version the server reports, and lets the
 * user act on the difference. onCreate reads the package info, fills the labels, then starts
 * CheckUpdateTask. Its onPostExecute stores the fetched UpdateInfo and server version name in the
 * activity's fields and calls initView again to refresh the labels and the button colour. The
 * upgrade button reads the same mUpdateInfo field. Before any result has arrived it starts another
 * check; afterwards it compares version codes and either offers the store page or says the app is
 * up to date.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.data.UpdateInfo;
import com.ixretra.aircondition.http.BLHttpGetAccessor;
import com.ixretra.aircondition.http.data.BaseHeadParam;
import com.ixretra.aircondition.view.BLAlert;
import com.ixretra.aircondition.view.BLProgressDialog;
import com.ixretra.aircondition.view.OnSingleClickListener;

public class VersionInfoActivity extends TitleActivity {
	
	private TextView currentVersionView; 
	
	private Button upgradeButton;
	private TextView serverVersionView;
	private TextView timeZoneView;
	
	private PackageInfo mPackageInfo = null;
	private AirApplication mApplication;
	private UpdateInfo mUpdateInfo = null;
	private String currentVersion = "";
	/**
	 * Empty until a check succeeds, so the server label starts blank.
	 */
	private String serverVersion = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version_info);
		
		mApplication = (AirApplication)getApplication();
		setTitle(R.string.str_verion_upgrade, getResources().getColor(R.color.ixretra_blue));
		setTitleBackgroundColor(Color.WHITE);
		setBackIVisible(R.drawable.arrow_left);
		
		findView();
		setListener();
		
		// initData must run before initView, because initView shows currentVersion. At this point
		// mUpdateInfo is still null, so the button keeps its layout background.
		initData();
		initView();
		
		// Check the server for a newer version right away
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// From Honeycomb on, the task runs on the application's executor; older releases only
			// have the plain execute call.
			new CheckUpdateTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR);
		} else {
			new CheckUpdateTask().execute();
		}
	}

    @Override
    protected void onResume() {
    	super.onResume();
    
    }
	
	private void findView(){
		currentVersionView = (TextView) findViewById(R.id.current_version_tv);
		
		serverVersionView = (TextView)findViewById(R.id.server_version_tv);
		upgradeButton = (Button)findViewById(R.id.btn_upgrade);
		
	}
	
	private void setListener() {
		upgradeButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View view) {
				// A null value means no check has succeeded yet, so a tap retries the check, with
				// its progress dialog, instead of comparing.
				if(mUpdateInfo == null){
					new CheckUpdateTask().execute();
					return;
				} 
					
				// Compares the integer version codes, not the display names. For example,
				// installed 12 and server 13 opens the alert, while 13 against 13 shows the
				// up-to-date toast.
				if(mPackageInfo.versionCode < mUpdateInfo.getVersion()){  
					BLAlert.OnAlertSelectId selectListener = new BLAlert.OnAlertSelectId() {
						@Override
						public void onClick(int whichButton) {
							switch (whichButton) {
							// Button index 0 opens the store listing. Any other index only closes
							// the alert.
							case 0:
								
								Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.kelvinator.airconditioner");
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								// Starts the viewer in a new task rather than on top of this
								// activity.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								VersionInfoActivity.this.startActivity(intent);
								break;
							default:
								
								break;
							}
						}
					};
					
					String upgradeText = getString(R.string.str_upgrade_msg);	
					BLAlert.showCustomeAlert(VersionInfoActivity.this, "", upgradeText, getString(R.string.str_common_confirm), getString(R.string.str_common_cancel), selectListener);
					
				} else {
					BLCommonUtils.toastShow(VersionInfoActivity.this, R.string.str_upgrade_latest);
				}
			}
		});
	}
	
	private void initData(){
		
		mPackageInfo = BLCommonUtils.getPackageInfo(this);
        currentVersion = mPackageInfo.versionName;
	}
	
	private void initView(){
		currentVersionView.setText(currentVersion);
		serverVersionView.setText(serverVersion);
		
		// The colour is set only once both versions are known: green when the server code is
		// higher, gray otherwise.
		if (mPackageInfo != null && mUpdateInfo != null) {
			if(mPackageInfo.versionCode < mUpdateInfo.getVersion()){  
				upgradeButton.setBackgroundResource(R.drawable.shape_rectangle_green);
			} else {
				upgradeButton.setBackgroundResource(R.drawable.shape_rectangle_gray);
			}
		}
	}

	private class CheckUpdateTask extends AsyncTask<Void, Void, UpdateInfo> {

		private BLProgressDialog mBlProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mBlProgressDialog = BLProgressDialog.createDialog(VersionInfoActivity.this);
			mBlProgressDialog.show();
			
		}

		@Override
		protected UpdateInfo doInBackground(Void... params) {
			String url = "https://updates.example/soft/product/version.html";
			BaseHeadParam baseHeadParam = new BaseHeadParam();
			// The GET blocks on the background thread, and the response is parsed into UpdateInfo.
			// onPostExecute treats a null return as a network failure.
			UpdateInfo httpResult = BLHttpGetAccessor.execute(url,
					baseHeadParam, UpdateInfo.class);
			return httpResult;
		}

		@Override
		protected void onPostExecute(UpdateInfo result) {
			super.onPostExecute(result);
			// While the activity is not finishing, the dialog is dismissed on every result,
			// success or failure, before the result is handled.
			if (mBlProgressDialog != null && !VersionInfoActivity.this.isFinishing()) {
				mBlProgressDialog.dismiss();
				if (result != null) {
					mUpdateInfo = result;
					serverVersion = result.getVersionName();
					initView();
				} else {
					BLCommonUtils.toastShow(VersionInfoActivity.this, R.string.str_err_network);
				}
			}
		}

	}
}
