/*
 * Lets the user pick a start time for a schedule entry and passes it, together with the day tag it
 * received, to ScheduleTempActivity. initView sets up the hour and minute pickers with two-digit
 * formatting, along with pickers that show AM/PM, a colon and blank spacers. It also labels the
 * chosen day. The next button reads only the hour and minute pickers and sends them as a
 * four-digit HHMM string.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.ACCommonUtils;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.view.OnSingleClickListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * @Description: 定时界面
 */
public class SchedulerTimeActivity extends TitleActivity implements  NumberPicker.OnValueChangeListener, NumberPicker.Formatter, NumberPicker.OnScrollListener {

    /**
     * Display strings for the AM/PM, colon and spacer pickers; each picker's value is an index
     * into its array.
     */
    private String[] daytime = new String[]{"AM", "PM"};
    private String[] timeUnit = new String[]{":"};
    private String[] empty = new String[]{" "};
    private NumberPicker dayPicker, hourPicker, minutePicker, timePicker, leftPicker, rightPicker;

    /**
     * Day tag from INTENT_SCHEDULE_WEEK, forwarded unchanged to the next screen.
     */
    private String dayTag;
    private Button nextButton;
    private TextView weekTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_scheduler);
        setTitle(R.string.str_schedule_assistant, Color.BLACK);
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);

        findView();
        // initData must run before initView, which reads dayTag.
        initData();
        setListener();
        initView();

    }

    private void findView() {
        dayPicker = (NumberPicker) findViewById(R.id.day_picker);
        hourPicker = (NumberPicker) findViewById(R.id.hour_picker);
        minutePicker = (NumberPicker) findViewById(R.id.minute_picker);
        timePicker = (NumberPicker) findViewById(R.id.hourunit_picker);
        leftPicker = (NumberPicker) findViewById(R.id.left_picker);
        rightPicker = (NumberPicker) findViewById(R.id.right_picker);
        nextButton = (Button) findViewById(R.id.btn_next);
        weekTextView = (TextView) findViewById(R.id.week_tv);
    }

    private void setListener() {
        nextButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                // English symbols keep ASCII digits in any locale; hour 7 and minute 5 give the
                // extra "0705".
                DecimalFormat df = new DecimalFormat("00", new DecimalFormatSymbols(Locale.ENGLISH));
                String hourString = "" + df.format(hourPicker.getValue());
                String minuteString = "" + df.format(minutePicker.getValue());

                Intent intent = new Intent();
                intent.setClass(SchedulerTimeActivity.this, ScheduleTempActivity.class);
                intent.putExtra("INTENT_SCHEDULE_TIME", hourString + minuteString);
                intent.putExtra("INTENT_SCHEDULE_WEEK", dayTag);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        dayTag = getIntent().getStringExtra("INTENT_SCHEDULE_WEEK");
    }

    private void initView() {
        dayPicker.setDisplayedValues(daytime);
        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(daytime.length - 1);
        dayPicker.setValue(0);//默认值
        //既不能输入又不能聚焦就必须用NumberPicker.FOCUS_BLOCK_DESCENDANTS
        dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//不可选

        hourPicker.setFormatter(this);
        hourPicker.setOnScrollListener(this);

        // Hours run from 0 to 23, so the value sent on is a 24-hour hour; the picker opens at 10,
        // and the minute picker opens at 33.
        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);
        hourPicker.setValue(10);

        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//不可选

        // Single-entry pickers: their min and max are both left at the default 0, so the colon and
        // the blank spacers never scroll.
        timePicker.setDisplayedValues(timeUnit);
        timePicker.setValue(0);
        timePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//不可选

        minutePicker.setFormatter(this);
        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);
        minutePicker.setValue(33);
        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//不可选


        leftPicker.setDisplayedValues(empty);
        leftPicker.setValue(0);
        leftPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//不可选

        rightPicker.setDisplayedValues(empty);
        rightPicker.setValue(0);
        rightPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//不可选

        BLCommonUtils.setNumberPickerDividerColor(leftPicker);
        BLCommonUtils.setNumberPickerDividerColor(rightPicker);
        BLCommonUtils.setNumberPickerDividerColor(dayPicker);
        BLCommonUtils.setNumberPickerDividerColor(hourPicker);
        BLCommonUtils.setNumberPickerDividerColor(timePicker);
        BLCommonUtils.setNumberPickerDividerColor(minutePicker);


        // dayTag must be non-null here, or equals throws. The weekday and weekend markers get
        // their group labels, and any other tag is mapped to a string resource by
        // ACCommonUtils.getDayId.
        if (dayTag.equals("INTENT_SCHEDULE_WEEKDAY")) {
            weekTextView.setText(R.string.str_schedule_weekday);
        } else if (dayTag.equals("INTENT_SCHEDULE_WEEKEND")) {
            weekTextView.setText(R.string.str_schedule_weekend);
        } else {
            weekTextView.setText(ACCommonUtils.getDayId(dayTag));
        }
    }

    /**
     * Registered on the hour picker; scroll state changes have no effect.
     */
    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
    }


    //整数前加0
    public String format(int value) {
        String tmpStr = String.valueOf(value);
        // Values 0 to 9 get a leading zero, so 7 shows as "07" while 42 stays "42"; the hour and
        // minute pickers only produce values from 0 to 59.
        if (value < 10) {
            tmpStr = "0" + tmpStr;
        }
        return tmpStr;
    }

}
