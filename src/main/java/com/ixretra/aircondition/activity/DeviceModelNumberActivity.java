/*
 * Shows the model number passed in the "INTENT_MODELNUMBER" extra under the change-model title; if
 * the extra is missing or empty, the text view keeps whatever its layout sets.
 */
package com.ixretra.aircondition.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixretra.aircondition.R;

public class DeviceModelNumberActivity extends TitleActivity {

    private TextView modelTextView;
    private String modelNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_model_number);

        setTitle(R.string.str_change_model, getResources().getColor(R.color.ixretra_blue));
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);
        // Read before findView and initView, because initView uses it to fill the text view.
        modelNumber = getIntent().getStringExtra("INTENT_MODELNUMBER");
        findView();
        setListener();
        initView();
        initData();
    }

    private void findView() {
        modelTextView = (TextView) findViewById(R.id.device_model_tv);
    }

    private void setListener() {

    }

    private void initView() {
        // An empty or missing model number leaves the layout's default text unchanged.
        if (!TextUtils.isEmpty(modelNumber)) {
            modelTextView.setText(modelNumber);
        }
    }

    private void initData() {

    }
}
