/*
 * Shows an about screen under a blue title on a white bar with a back arrow, and wires two taps:
 * the website text opens in an external viewer, and the phone row opens ServiceTelephoneActivity.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.view.OnSingleClickListener;

public class AboutActivity extends TitleActivity {
	private TextView websiteTextView;
	private LinearLayout phoneLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		//设置标题
		setTitle(R.string.str_about_us, getResources().getColor(R.color.ixretra_blue));	
		// 设置标题背景色(-1为白色)
		setTitleBackgroundColor(-1);
		// 设置返回键
		setBackIVisible(R.drawable.arrow_left);
		// findView must run before setListener, because setListener calls methods on the fields
		// that findView fills; swapping them would throw a NullPointerException.
		findView();
		setListener();
		initView();
	}

	private void findView() {
		websiteTextView = (TextView) findViewById(R.id.website_tv);
		phoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
	}

	private void setListener() {
		websiteTextView.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				Uri uri = Uri.parse("http://" + websiteTextView.getText().toString().trim());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		phoneLayout.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AboutActivity.this, ServiceTelephoneActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initView() {
	}
}
