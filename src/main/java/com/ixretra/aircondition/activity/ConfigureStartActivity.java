/*
 * Opening step of network setup: reads the model number, SN, reset text and reset picture from its
 * starting intent and, when the ready button is tapped, hands all four unchanged to
 * ConfigureResetActivity. It keeps no other state, and initView does nothing.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.view.OnSingleClickListener;

public class ConfigureStartActivity extends TitleActivity {
    private Button readyButton;

    /**
     * These defaults are replaced in onCreate, and by null when the matching extra is absent.
     */
    private String resetText = "";
    private String resetPic = "";

    private String deviceModelNumber;
    private String deviceSN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure_start);

        setTitle(R.string.str_distribution_network, getResources().getColor(R.color.ixretra_blue));
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);

        deviceModelNumber = getIntent().getStringExtra("INTENT_MODELNUMBER");
        deviceSN = getIntent().getStringExtra("INTENT_SN");
        resetText = getIntent().getStringExtra("INTENT_RESETTEXT");
        resetPic = getIntent().getStringExtra("INTENT_RESETPIC");

        findView();
        setListener();
        initView();
    }

    private void findView() {
        readyButton = (Button) findViewById(R.id.btn_ready);
    }

    private void setListener() {

        // This activity is not finished after it starts the next one, so going back from the reset
        // step returns here.
        readyButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                Intent aIntent = new Intent();
                // The extra keys must match the names ConfigureResetActivity reads in its
                // onCreate, or that screen receives null for them.
                aIntent.setClass(ConfigureStartActivity.this, ConfigureResetActivity.class);
                aIntent.putExtra("INTENT_MODELNUMBER", deviceModelNumber);
                aIntent.putExtra("INTENT_SN", deviceSN);
                aIntent.putExtra("INTENT_RESETTEXT", resetText);
                aIntent.putExtra("INTENT_RESETPIC", resetPic);
                startActivity(aIntent);
            }
        });
    }

    private void initView() {

    }
}
