/*
 * Shown when the current device has no timers: its one button opens DeviceTimerActivity to create
 * a timer for the device id held in AirApplication.mDid, and Back returns to
 * DeviceControlActivity.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.view.OnSingleClickListener;

/****************************
 * 用于添加定时但列表没有项的activity
 *
 */
public class DeviceTimerEmptyActivity extends TitleActivity{

    private Button addMoreButton;
    private String did;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_timer_empty);

        setTitle(R.string.str_device_timer, Color.BLACK);
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);

        // The device id is read once, when the screen is created, so it is the id of whichever
        // device was selected at that moment.
        did = AirApplication.mDid;

        findView();
        setListener();
        initView();
    }


    private void setListener(){
        //添加定时
        addMoreButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DeviceTimerEmptyActivity.this, DeviceTimerActivity.class);
                intent.putExtra("INTENT_DEVICE", did);
                // INTENT_TIMER_NEW is the same tag DeviceTimerListActivity sends when it shows no
                // timers.
                intent.putExtra("INTENT_TIMER_TAG", "INTENT_TIMER_NEW");
                back();
                startActivity(intent);
            }
        });
    }

    private void findView(){
        addMoreButton = (Button) findViewById(R.id.btn_add_more);
    }


    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.setClass(DeviceTimerEmptyActivity.this, DeviceControlActivity.class);
        // CLEAR_TOP closes any activities stacked above an existing DeviceControlActivity and
        // returns to that one instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        back();
    }

    private void initView(){

    }
}
