/*
 * Shows the scheduler layout under a black title on a white bar with a back arrow; its find,
 * listener, data and view steps add nothing further.
 */
package com.ixretra.aircondition.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.ixretra.aircondition.R;

/**
 * 定时计划页面
 * 
 */
public class SchedulerActivity extends TitleActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scheduler);
		setTitle(R.string.str_device_schedule, Color.BLACK);
		setTitleBackgroundColor(Color.WHITE);
		setBackIVisible(R.drawable.arrow_left);
		
		findView();
		
		setListener();
		
		initData();
		
		initView();
	}
	
	private void findView() {
	}

	private void setListener() {
	}

	private void initData() {
		
	}

	private void initView() {
		
	}

	
}
