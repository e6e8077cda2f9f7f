/*
 * Lets the user pick schedule weekdays, converting between pipe-separated day codes passed in and
 * out under INTENT_DAY and the checked rows of a Monday-to-Sunday list. initData must run before
 * initView, which builds the adapter from dayList and pre-checks rows from dayData. Confirm
 * returns the codes with RESULT_OK, or shows a toast when no day is checked.
 */
package com.ixretra.aircondition.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.adapter.DaySelectAdapter;
import com.ixretra.aircondition.common.ACCommonUtils;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置定时天时间界面
 * 
 * @ClassName: DeviceDayActivity
 */
public class DeviceDayActivity extends TitleActivity {

	private ListView dayListView;
	private List<Integer> dayList;
	private Button confirmButton;

	private DaySelectAdapter mTextAdapter;

	private String dayData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_day);
		setTitle(R.string.str_device_day_select, Color.BLACK);
		setTitleBackgroundColor(Color.WHITE);
		setBackIVisible(R.drawable.arrow_left);

		dayData = getIntent().getStringExtra("INTENT_DAY");
		findView();
		setListener();
		initData();
		initView();
	}

	private void findView() {
		dayListView = (ListView) findViewById(R.id.day_list);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
	}

	private void setListener() {
		confirmButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				String str = "";
				// Only entries with a true value count, because the array can also hold unchecked
				// positions. Each row maps to its string resource, then its localized name, then a
				// code from ACCommonUtils.getAcDay. Keys are read in ascending order, so Monday
				// and Sunday checked give Monday's code, then "|", then Sunday's code.
				SparseBooleanArray checkedRange = dayListView
						.getCheckedItemPositions();
				for (int i = 0; i < checkedRange.size(); i++) {
					if (checkedRange.valueAt(i)) {
						int id = dayList.get(checkedRange.keyAt(i));
						String dayName = getString(id);
						if (TextUtils.isEmpty(str)) {
							str += ACCommonUtils.getAcDay(dayName,
									DeviceDayActivity.this);
						} else {
							str += "|"
									+ ACCommonUtils.getAcDay(dayName,
											DeviceDayActivity.this);
						}
					}
				}
				if (TextUtils.isEmpty(str)) {
					BLCommonUtils
							.toastShow(DeviceDayActivity.this,
									R.string.str_schedule_day);
				} else {
					Intent i = new Intent();
					i.putExtra("INTENT_DAY", str);
					setResult(Activity.RESULT_OK, i);
					back();
				}
			}
		});
	}

	private void initData() {
		dayList = new ArrayList<Integer>();
		dayList.add(R.string.str_schedule_monday);
		dayList.add(R.string.str_schedule_tuesday);
		dayList.add(R.string.str_schedule_wednesday);
		dayList.add(R.string.str_schedule_thursday);
		dayList.add(R.string.str_schedule_friday);
		dayList.add(R.string.str_schedule_saturday);
		dayList.add(R.string.str_schedule_sunday);
	}

	private void initView() {
		mTextAdapter = new DaySelectAdapter(this, dayList);
		dayListView.setAdapter(mTextAdapter);

		// dayData comes from the launching intent and is split on "|" to pre-check rows.
		String[] strList = dayData.split("\\|");

		// 0 表示周日（列表末项），其余值按 1 起始对应列表位置
		for (int i = 0; i < strList.length; i++) {
			// For example, "1|0" checks row 0 (Monday) and row 6 (Sunday).
			int position = Integer.parseInt(strList[i]);
			if (position == 0) {
				dayListView.setItemChecked(6, true);
			} else {
				dayListView.setItemChecked(position - 1, true);
			}
		}
	}
}
