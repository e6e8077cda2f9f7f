/*
 * Shows reset instructions and, on confirm, forwards the model number and serial from its
 * launching intent to ConfigureNetworkActivity. It passes them both as extras and in static
 * BLSettings fields, which DeviceRenameActivity later reads. Null values become "" in initData.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.app.BLSettings;
import com.ixretra.aircondition.view.OnSingleClickListener;

public class DeviceResetActivity extends TitleActivity {

	private String  deviceModelNumber;

	private String  deviceSN;

	private Button  confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_reset);
		setTitle(R.string.str_distribution_network, getResources().getColor(R.color.ixretra_blue));
		setTitleBackgroundColor(Color.WHITE);
		setBackIVisible(R.drawable.arrow_left);
		deviceModelNumber = getIntent().getStringExtra("INTENT_MODELNUMBER");
		deviceSN = getIntent().getStringExtra("INTENT_SN");
		findView();
		setListener();
		initData();
	}

	private void findView() {
		confirmButton = findViewById(R.id.btn_confirm);
	}

	private void setListener() {
		confirmButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DeviceResetActivity.this, ConfigureNetworkActivity.class);
				intent.putExtra("INTENT_MODELNUMBER", deviceModelNumber);
				intent.putExtra("INTENT_SN", deviceSN);
				// Stored statically as well because DeviceRenameActivity reads BLSettings rather
				// than an intent. The values are written on each click, after initData has
				// replaced nulls.
				BLSettings.deviceModelNumber = deviceModelNumber;
				BLSettings.deviceSN = deviceSN;
				startActivity(intent);
			}
		});

	}

	private void initView() {

	}

	private void initData() {
		if (TextUtils.isEmpty(deviceModelNumber)) {
			deviceModelNumber = "";
		}
		if (TextUtils.isEmpty(deviceSN)) {
			deviceSN = "";
		}
	}

}
