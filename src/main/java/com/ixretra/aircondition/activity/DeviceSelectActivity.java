/*
 * Screen for choosing which kind of appliance to add: onCreate sets the layout and a white title
 * bar with a back arrow. It then finds the air-conditioner row and gives it a click handler that
 * opens DeviceAirConditionerActivity.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.view.OnSingleClickListener;

/**
 * Picks the kind of appliance to add; the air conditioner, the one kind the app controls, leads
 * on to its first adding step.
 */
public class DeviceSelectActivity extends TitleActivity {

    private LinearLayout airConditionerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_select);

        setTitle(R.string.str_select_appliance, getResources().getColor(R.color.ixretra_blue));
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);

        // findView must run before setListener, because setListener uses airConditionerLayout,
        // which stays null until findView sets it. Both need setContentView to have run first, or
        // findViewById cannot find the row.
        findView();
        setListener();
    }

    private void findView() {
        airConditionerLayout = (LinearLayout) findViewById(R.id.air_conditioner_layout);
    }

    private void setListener() {
        airConditionerLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DeviceSelectActivity.this, DeviceAirConditionerActivity.class);
                startActivity(intent);
            }
        });
    }
}
