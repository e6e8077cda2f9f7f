/*
 * Shows the air conditioner's stored schedule entries one weekday at a time, and lets the user add
 * entries or return to the device control screen. initView selects a day from dayTag and filters
 * the schedule list read from AirApplication.mDeviceStatusInfo down to that day. It then hands
 * that day's list to a new ScheduleAdapter together with handler, whose messages rebuild the view
 * or leave the screen. dayTag is the shared state that keeps the chosen day across those rebuilds.
 */
package com.ixretra.aircondition.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.adapter.DayAdapter;
import com.ixretra.aircondition.adapter.ScheduleAdapter;
import com.ixretra.aircondition.common.ACCommonUtils;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.data.ScheduleInfo;
import com.ixretra.aircondition.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class SchedulerListActivity extends TitleActivity {

    private static final String TAG = "SchedulerSettingActivit";
    /**
     * Resource ids of the day abbreviations, Sunday first, so grid position 0 is Sunday and 6 is
     * Saturday; the position also serves as the day index when filtering.
     */
    private List<Integer> mdayList;

    private GridView dayGridView;
    /**
     * Day selection from INTENT_SCHEDULE_WEEK: empty, the weekday or weekend marker, or a decimal
     * grid position; the grid listener overwrites it with the clicked position.
     */
    private String dayTag;

    private Button addMoreButton;
    private ListView scheduleListView;
    private List<ScheduleInfo> mScheduleInfos = new ArrayList<ScheduleInfo>();

    private DayAdapter mDayAdapter;
    private ScheduleAdapter mScheduleAdapter;

    /**
     * Message codes switched on by handler; public so code holding the handler, such as the
     * schedule adapter, can post them.
     */
    public static final int SCHEDULE_ADD = 0;
    public static final int SCHEDULE_DELETE = 1;
    public static final int SCHEDULE_CLEAN = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheduler_setting);
        setTitle(R.string.str_device_schedule, this.getResources().getColor(R.color.ixretra_blue));
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);


        // Null when the extra is missing, which initView treats like the weekday marker.
        dayTag = getIntent().getStringExtra("INTENT_SCHEDULE_WEEK");

        // Order matters: listeners and initView use the views found first, and the DayAdapter
        // built in initView needs mdayList from initData.
        findView();
        setListener();
        initData();
        initView();
    }

    private void findView() {
        dayGridView = (GridView) findViewById(R.id.day_grid);
        addMoreButton = (Button) findViewById(R.id.btn_add_more);
        scheduleListView = (ListView) findViewById(R.id.schedule_listview);
    }

    private void setListener() {

        setRightButtonOnClickListener(0, 0, R.drawable.more, new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                toActivity(ScheduleMoreActivity.class);
            }
        });

        setLeftButtonOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {

                Intent intent = new Intent();
                intent.setClass(SchedulerListActivity.this, DeviceControlActivity.class);
                // CLEAR_TOP makes Android drop the activities above an existing
                // DeviceControlActivity in the task instead of stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                back();
            }
        });

        addMoreButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // Position of the highlighted day, sent on as a plain decimal string; Wednesday
                // gives "3".
                final int selectPos = dayGridView.getCheckedItemPosition();

                mScheduleInfos.clear();
                mScheduleInfos.addAll(ACCommonUtils.getAcSchedule(AirApplication.mDeviceStatusInfo));
                // Adding is allowed while fewer than 17 entries are stored, so at most 17 can
                // exist; at 17 only a toast appears, matching the gray button set by the "> 16"
                // checks.
                if (ACCommonUtils.getAcScheduleNumber(AirApplication.mDeviceStatusInfo) < 17) {
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_SCHEDULE_WEEK", "" + selectPos);
                    intent.setClass(SchedulerListActivity.this, ScheduleSetActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    BLCommonUtils.toastShow(SchedulerListActivity.this, R.string.str_schedule_add_max);
                }
            }
        });

        dayGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Storing the clicked position keeps this day selected when the handler later
                // calls initView, which re-reads dayTag.
                dayTag = position + "";
                mScheduleInfos.clear();
                mScheduleInfos.addAll(ACCommonUtils.getAcSchedule(AirApplication.mDeviceStatusInfo));
                List<ScheduleInfo> mScheduleInfoDay = new ArrayList<ScheduleInfo>();
                mScheduleInfoDay.clear();
                // Entries are matched by a two-character day code, "0" plus the position, so
                // Tuesday at position 2 selects "02".
                mScheduleInfoDay.addAll(ACCommonUtils.getAcScheduleByDay(mScheduleInfos, "0" + position));
                // A new adapter is built on each click rather than updating the old one; it
                // receives the checked position as a string and the handler for its callbacks.
                mScheduleAdapter = new ScheduleAdapter(SchedulerListActivity.this, mScheduleInfoDay, dayGridView.getCheckedItemPosition() + "", handler);
                scheduleListView.setAdapter(mScheduleAdapter);

                // Gray marks the 17-entry limit as reached; green means another entry can be
                // added.
                if (ACCommonUtils.getAcScheduleNumber(AirApplication.mDeviceStatusInfo) > 16) {
                    addMoreButton.setBackgroundResource(R.drawable.shape_rectangle_gray);
                } else {
                    addMoreButton.setBackgroundResource(R.drawable.shape_rectangle_green);
                }
            }
        });
    }

    private void initData() {
        mdayList = new ArrayList<Integer>();
        mdayList.add(R.string.str_schedule_sunday_abbr);
        mdayList.add(R.string.str_schedule_monday_abbr);
        mdayList.add(R.string.str_schedule_tuesday_abbr);
        mdayList.add(R.string.str_schedule_wednesday_abbr);
        mdayList.add(R.string.str_schedule_thursday_abbr);
        mdayList.add(R.string.str_schedule_friday_abbr);
        mdayList.add(R.string.str_schedule_saturday_abbr);
    }

    private void initView() {
        mDayAdapter = new DayAdapter(this, mdayList);
        dayGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        dayGridView.setAdapter(mDayAdapter);


        // Empty or weekday tags select Monday at position 1, and the weekend tag selects Sunday at
        // position 0. Any other tag must parse as a decimal integer, or Integer.parseInt throws
        // NumberFormatException.
        if (TextUtils.isEmpty(dayTag) || dayTag.equals("INTENT_SCHEDULE_WEEKDAY")) {
            dayGridView.setItemChecked(1, true);
        } else if (dayTag.equals("INTENT_SCHEDULE_WEEKEND")) {
            dayGridView.setItemChecked(0, true);
        } else {
            dayGridView.setItemChecked(Integer.parseInt(dayTag), true);
        }

        // Reloaded from the global device status on every call, so after an add or delete message
        // the list shows whatever mDeviceStatusInfo now holds.
        mScheduleInfos.clear();
        mScheduleInfos.addAll(ACCommonUtils.getAcSchedule(AirApplication.mDeviceStatusInfo));
        List<ScheduleInfo> mScheduleInfoDay = new ArrayList<ScheduleInfo>();
        mScheduleInfoDay.clear();
        mScheduleInfoDay.addAll(ACCommonUtils.getAcScheduleByDay(mScheduleInfos, "0" + dayGridView.getCheckedItemPosition()));
        mScheduleAdapter = new ScheduleAdapter(this, mScheduleInfoDay, dayGridView.getCheckedItemPosition() + "", handler);
        scheduleListView.setAdapter(mScheduleAdapter);

        if (ACCommonUtils.getAcScheduleNumber(AirApplication.mDeviceStatusInfo) > 16) {
            addMoreButton.setBackgroundResource(R.drawable.shape_rectangle_gray);
        } else {
            addMoreButton.setBackgroundResource(R.drawable.shape_rectangle_green);
        }
    }


    @Override
    public void onBackPressed() {
        // Hardware back leaves the same way as the title bar's left button.
        Intent intent = new Intent();
        intent.setClass(SchedulerListActivity.this, DeviceControlActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        back();
    }

    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * its messages run on the UI thread, where initView may touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCHEDULE_ADD:
                    initView();
                    break;
                case SCHEDULE_DELETE:
                    initView();
                    break;
                // Clearing all entries leaves the screen and returns to DeviceControlActivity, as
                // the back button does.
                case SCHEDULE_CLEAN:
                    Intent intent = new Intent();
                    intent.setClass(SchedulerListActivity.this, DeviceControlActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    back();
                    break;
            }
        }
    };

    private <T> void toActivity(Class<T> tClass) {
        Intent intent = new Intent(this, tClass);
        startActivity(intent);
    }

}
