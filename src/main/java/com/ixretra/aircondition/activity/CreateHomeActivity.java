/*
 * Shows the create-home layout under a black title on a white bar with a back arrow; findView,
 * setListener and initView are empty, so the screen adds no behaviour beyond that.
 */
package com.ixretra.aircondition.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.ixretra.aircondition.R;

public class CreateHomeActivity extends TitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_home);

        setTitle(R.string.str_create_new_home, Color.BLACK);
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);

        findView();
        setListener();
        initView();
    }

    private void findView() {

    }

    private void setListener() {}

    private void initView() {}
}
