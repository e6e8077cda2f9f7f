/*
 * Shows the switch-home screen with a white title bar and a back arrow, and attaches a
 * single-click listener to its one button. The listener's body is empty, so a tap changes nothing
 * on screen.
 */
package com.ixretra.aircondition.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.view.OnSingleClickListener;

public class SwitchHomeActivity extends TitleActivity {

    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_home);
        setTitle(R.string.str_switch_home, Color.BLACK);
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);
        findView();
        setListener();
        initView();
    }

    private void findView() {
        // The confirm button is looked up under the btn_next id in activity_switch_home.
        confirmButton = (Button) findViewById(R.id.btn_next);
    }

    private void setListener() {
        confirmButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {

            }
        });
    }

    private void initView() {

    }
}
