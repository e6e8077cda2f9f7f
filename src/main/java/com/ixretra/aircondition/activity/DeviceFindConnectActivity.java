/*
 * Shows the "find and connect" step of adding an air conditioner. The screen has a title and back
 * arrow, a video button whose click handler is empty, and a next button that opens
 * DeviceConnectActivity.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.view.OnSingleClickListener;

public class DeviceFindConnectActivity extends TitleActivity{
	private Button watchVideoButton;
	private Button nextButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_device_find_connect);
		
		setTitle(R.string.str_add_aircondition, getResources().getColor(R.color.ixretra_blue));
		setTitleBackgroundColor(Color.WHITE);
		setBackIVisible(R.drawable.arrow_left);
		
		findView();
		setListener();
		// initView has an empty body, so this call changes nothing.
		initView();
	}

	private void findView() {
		watchVideoButton = (Button) findViewById(R.id.btn_watch_video);
		nextButton = (Button) findViewById(R.id.btn_next);
	}

	private void setListener() {
		//观看视频
		watchVideoButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				
			}
		});
		nextButton.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				// The intent carries no extras, and this activity is not finished, so going back
				// from the next screen returns here.
				Intent intent = new Intent();
				intent.setClass(DeviceFindConnectActivity.this, DeviceConnectActivity.class);
				startActivity(intent);
				
			}
		});
	}

	private void initView() {
		
	}

}
