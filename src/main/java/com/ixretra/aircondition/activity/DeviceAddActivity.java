/*
 * Entry screen for adding an appliance: a titled page whose single button opens
 * DeviceSelectActivity. No data is read from the starting intent or passed on, and initView does
 * nothing.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.view.OnSingleClickListener;

public class DeviceAddActivity extends TitleActivity {
    private Button addApplianceButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add);

        setTitle(R.string.str_add_appliance_upper, getResources().getColor(R.color.ixretra_blue));
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);

        findView();
        setListener();
        initView();
    }

    private void findView() {
        addApplianceButton = (Button) findViewById(R.id.btn_add_appliance);
    }

    private void setListener() {
        addApplianceButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // The intent carries no extras, so DeviceSelectActivity starts with no device
                // details, and this screen stays on the back stack beneath it because finish is
                // not called.
                Intent aIntent = new Intent();
                aIntent.setClass(DeviceAddActivity.this, DeviceSelectActivity.class);
                startActivity(aIntent);
            }
        });
    }

    private void initView() {

    }
}
