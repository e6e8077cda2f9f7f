/*
 * Displays the home-info layout under a title bar with black title text, a white background and a
 * back arrow, then calls the view-binding, listener and setup steps in that order.
 */
package com.ixretra.aircondition.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.ixretra.aircondition.R;

public class HomeInfoActivity extends TitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_info);
        setTitle(R.string.str_my_home, Color.BLACK);
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);

        findView();
        setListener();
        initView();
    }

    private void findView() {

    }

    private void setListener() {

    }

    private void initView() {

    }
}
