/*
 * Lets the user view and change the 12- or 24-hour time setting, and shows the current language
 * and app version, with links to the language, version info and country selection screens. The
 * time choice is stored through AirApplication.mBlSettingUnits as "12" or "24", and an empty value
 * is replaced with "24" and saved. onCreate reads the version in initData before initView displays
 * it. onResume refreshes the language label every time the screen becomes visible.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.ACCommonUtils;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.view.BLListAlert;
import com.ixretra.aircondition.view.OnSingleClickListener;

public class AppSettingActivity extends TitleActivity {
	private LinearLayout setTimeLayout;
	private LinearLayout setLanguageLayout;
	private LinearLayout upgradeLayout;
	private LinearLayout privacyLayout;
	private TextView timeTextView;
	private TextView languageTextView;
	private ImageView upgradeImageView;
	private TextView versionTextView;
	/**
	 * initData fills this before initView reads it; the empty default would only show if that
	 * order changed.
	 */
	private String currentVersion = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_setting);
		//设置标题
		setTitle(R.string.str_app_settings, -16777216);	
		// 设置标题背景色(-1为白色)
		setTitleBackgroundColor(-1);
		// 设置返回键
		setBackIVisible(R.drawable.arrow_left);

		findView();
		setListener();
		// initData must run before initView, or versionTextView would show the empty default
		// version string.
		initData();
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so a language picked in
		// LanguageActivity shows when the user returns; the returned text is used as the label.
		languageTextView.setText(ACCommonUtils.setLocale(AppSettingActivity.this, ""));
	}

	private void findView() {
		setTimeLayout = (LinearLayout) findViewById(R.id.time_setting_layout);
		setLanguageLayout = (LinearLayout) findViewById(R.id.language_setting_layout);
		upgradeLayout = (LinearLayout) findViewById(R.id.version_setting_layout);
		timeTextView = (TextView) findViewById(R.id.time_setting_tv);
		languageTextView = (TextView) findViewById(R.id.language_setting_tv);
		upgradeImageView = (ImageView) findViewById(R.id.version_setting_iv);
		versionTextView = (TextView) findViewById(R.id.version_tv);
		privacyLayout = (LinearLayout) findViewById(R.id.privacy_layout);
	}

	private void setListener() {
		setTimeLayout.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
			   // The order of the items sets their indices: 0 is 12-hour and 1 is 24-hour,
			   // matching the switch cases below.
			   String[] items = { getString(R.string.str_time_12), getString(R.string.str_time_24)};
			   BLListAlert.showAlert(AppSettingActivity.this, null, items, new BLListAlert.OnItemClickLister() {
					
					@Override
					public void onClick(int which) {
						switch (which) {
						case 0:
							// Saves the choice and updates the label at once, without rebuilding
							// the screen.
							AirApplication.mBlSettingUnits.setTimeSystem("12");
							timeTextView.setText(getString(R.string.str_time_12));
							break;
						case 1:
							AirApplication.mBlSettingUnits.setTimeSystem("24");
							timeTextView.setText(getString(R.string.str_time_24));
							break;
						// Any other index leaves both the stored setting and the label unchanged.
						default:
							break;
						}
					}
				});
			}
		});

		setLanguageLayout.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AppSettingActivity.this, LanguageActivity.class);
				startActivity(intent);
			}
		});
		
		upgradeLayout.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AppSettingActivity.this, VersionInfoActivity.class);
				startActivity(intent);
			}
		});
		
		privacyLayout.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent();
				// The "INTENT_APPSETTING" value under "INTENT_NAME" tells SelectCountryActivity
				// that this screen opened it; AccountActivity uses the same key with its own
				// value.
				intent.putExtra("INTENT_NAME", "INTENT_APPSETTING");
				intent.setClass(AppSettingActivity.this, SelectCountryActivity.class);
				startActivity(intent);
			}
		});
	}
	
	private void initData() {
		// Only the versionName string is kept; initView shows it as is.
		currentVersion = BLCommonUtils.getPackageInfo(AppSettingActivity.this).versionName;
	}
	
	private void initView() {
		
		String timeSystem = AirApplication.mBlSettingUnits.getTimeSystem();
		// A null or empty setting defaults to 24-hour and is saved, so later reads find "24".
		if (TextUtils.isEmpty(timeSystem)) {
			timeTextView.setText(getString(R.string.str_time_24));
			AirApplication.mBlSettingUnits.setTimeSystem("24");
		}else {
			// Any stored value other than "12" shows as 24-hour, but the stored value is not
			// rewritten.
			if (timeSystem.equals("12")) {
				timeTextView.setText(getString(R.string.str_time_12));
			}else {
				timeTextView.setText(getString(R.string.str_time_24));
			}
		}
		
		versionTextView.setText(currentVersion);
	}

	private void restartActivity() {
		// Finishes this screen and starts a fresh one with no transition animation, so it is
		// rebuilt from onCreate without a visible switch.
		this.finish();
		this.startActivity(new Intent(this, AppSettingActivity.class));
		this.overridePendingTransition(0, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
