/*
 * Screen titled with str_join_family that shows the activity_family_scan layout under a black
 * title on white, with a back arrow, and wires no behaviour.
 */
package com.ixretra.aircondition.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.ixretra.aircondition.R;

/***************扫码加入家庭主页******************/
public class FamilyScanActivity extends TitleActivity{

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_family_scan);

        setTitle(R.string.str_join_family,Color.BLACK);
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);

        findView();
        setListener();
        initView();
    }

    /**
     * findView, setListener and initView are empty, so this class never looks up the layout's
     * views or gives them listeners.
     */
    private void findView(){}

    private void setListener(){}

    private void initView(){}
}
