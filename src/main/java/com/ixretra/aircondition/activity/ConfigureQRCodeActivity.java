/*
 * Shows an instruction screen whose confirm button opens the QR-code scanner (CaptureActivity) and
 * then calls back() on this screen. onCreate sets up the title bar with the blue title and left
 * arrow, looks up the button and attaches its single-click listener, and runs an empty initView.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.scans.activity.CaptureActivity;
import com.ixretra.aircondition.view.OnSingleClickListener;

public class ConfigureQRCodeActivity extends TitleActivity {
    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure_qrcode);
        setTitle(R.string.str_add_aircondition, getResources().getColor(R.color.ixretra_blue));
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);
        findView();
        setListener();
        initView();
    }

    private void findView() {
        confirmButton = (Button)this.findViewById(R.id.btn_confirm);
    }

    private void setListener() {
        confirmButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ConfigureQRCodeActivity.this, CaptureActivity.class);
                startActivity(intent);
                back();
            }
        });
    }
    private void initView() {

    }
}
