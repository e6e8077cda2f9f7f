package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.view.OnSingleClickListener;

/**
 * Checks that a family name was entered, then moves on to the device list.
 */
public class FamilyAddActivity extends TitleActivity {

    private EditText        familyNameEditText;
    private Button            confirmButton;
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_family_add);

        setTitle(R.string.str_create_home,Color.BLACK);
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);

        findView();
        setListener();
        initView();
    }

    private void findView(){
        familyNameEditText = (EditText) findViewById(R.id.familyName_view);
        confirmButton = (Button) findViewById(R.id.btn_next);
    }

    private void setListener(){
        //确定创建家庭
        confirmButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // A name made only of whitespace counts as empty.
                if (TextUtils.isEmpty(familyNameEditText.getText().toString().trim())) {
                    BLCommonUtils.toastShow(FamilyAddActivity.this, R.string.str_empty_family);
                    return;
                }
                // The name is checked but never passed on or saved here.
                Intent intent = new Intent();
                intent.setClass(FamilyAddActivity.this, DeviceListActivity.class);
                back();
                startActivity(intent);
            }
        });
    }

    private void initView(){

    }
}
