/*
 * Offers two ways to add a home: the add row opens FamilyAddActivity, and a scan-icon button in
 * the title bar opens FamilyScanActivity.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.view.OnSingleClickListener;

public class AddHomeActivity extends TitleActivity {
	private LinearLayout addHomeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_home);
		//设置标题
		setTitle(R.string.str_add_home, -16777216);	
		// 设置标题背景色(-1为白色)
		setTitleBackgroundColor(-1);
		// 设置返回键
		setBackIVisible(R.drawable.arrow_left);

		// findView must come before setListener, which attaches a listener to the layout found
		// there.
		findView();
		setListener();
		initView();
	}

	private void findView() {
		addHomeLayout = (LinearLayout) findViewById(R.id.add_home_layout);
	}

	private void setListener() {
		addHomeLayout.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AddHomeActivity.this, FamilyAddActivity.class);
				startActivity(intent);
			}
		});

		// Places a scan-icon button on the right of the title bar; tapping it opens
		// FamilyScanActivity.
		setRightButtonOnClickListener(0, 0, R.drawable.scan_icon, new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AddHomeActivity.this, FamilyScanActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initView() {
	}
}
