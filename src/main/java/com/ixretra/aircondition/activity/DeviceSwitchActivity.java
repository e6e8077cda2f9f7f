/*
 * Lets the user pick on or off and returns the choice to the caller as the localized on or off
 * string under "INTENT_SWITCH", with RESULT_OK. Tapping either text colors it blue, greys the
 * other, sets the result and calls back() at once. The confirm button instead works out the choice
 * from the off text's color. No device command is sent from this screen.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.view.OnSingleClickListener;

public class DeviceSwitchActivity extends TitleActivity {

    private Button confirmButton;

    private TextView switchOnTextView;

    private TextView switchOffTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_switch);
        setTitle(R.string.str_switch_state, Color.BLACK);
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);
        findView();
        setListener();
        initView();
    }

    private void findView() {
        switchOnTextView = (TextView) findViewById(R.id.switch_on_tv);
        switchOffTextView = (TextView) findViewById(R.id.switch_off_tv);
        confirmButton = (Button) findViewById(R.id.btn_next);
    }

    private void setListener() {
        switchOnTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // The two texts' colors record the choice, which the confirm handler later reads
                // back.
                switchOnTextView.setTextColor(getResources().getColor(R.color.blue));
                switchOffTextView.setTextColor(getResources().getColor(R.color.title_black));
                Intent intent = new Intent();
                // The extra holds the displayed string, so the caller receives localized text
                // rather than a code.
                intent.putExtra("INTENT_SWITCH", getString(R.string.str_device_on));
                setResult(RESULT_OK, intent);
                back();
            }
        });
        switchOffTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                switchOffTextView.setTextColor(getResources().getColor(R.color.blue));
                switchOnTextView.setTextColor(getResources().getColor(R.color.title_black));
                Intent intent = new Intent();
                intent.putExtra("INTENT_SWITCH", getString(R.string.str_device_off));
                setResult(RESULT_OK, intent);
                back();
            }
        });
        confirmButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Only when the off text is blue is "off" returned; any other color gives "on".
                // For example, if the user tapped off before, the off text is blue and confirm
                // returns off.
                if (switchOffTextView.getCurrentTextColor() == getResources().getColor(R.color.blue)) {
                    Intent data = new Intent();
                    data.putExtra("INTENT_SWITCH", getResources().getString(R.string.str_device_off));
                    setResult(RESULT_OK, data);
                } else {
                    Intent data = new Intent();
                    data.putExtra("INTENT_SWITCH", getResources().getString(R.string.str_device_on));
                    setResult(RESULT_OK, data);
                }
                back();
            }
        });
    }

    private void initView() {

    }

}
