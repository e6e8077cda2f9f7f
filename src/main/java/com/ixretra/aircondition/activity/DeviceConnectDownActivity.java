/*
 * Shows a connection-failure screen titled with the current device's name, and its troubleshoot
 * button just leaves the screen through back().
 */
package com.ixretra.aircondition.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.view.OnSingleClickListener;

/**
 * 连接设备失败界面
 * 
 * @ClassName: DeviceConnectDownActivity
 */
public class DeviceConnectDownActivity extends TitleActivity {

	private Button troubleshootButton;// 故障排除按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_connect_down);
		// Reads the name from AirApplication.mBldnaDevice, so that device must be set before this
		// screen starts.
		setTitle(AirApplication.mBldnaDevice.getName(), Color.BLACK);
		setTitleBackgroundColor(Color.WHITE);
		setBackIVisible(R.drawable.arrow_left);
		findView();
		setListener();
		initView();
	}

	private void findView() {
		troubleshootButton = (Button) findViewById(R.id.btn_troubleshoot);
	}

	private void setListener() {
		
		troubleshootButton.setOnClickListener(new OnSingleClickListener() {
			public void doOnClick(View v) {
				back();
			}
		});    
	
	}

	private void initView() {
	}

}
