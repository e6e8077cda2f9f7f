/*
 * Static page built from the activity_errorcode_qr layout, opened from ErrorcodeActivity's QR link
 * and shown under the same error title. Its one wired control, the confirm button, leaves through
 * back().
 */
package com.ixretra.aircondition.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.view.OnSingleClickListener;

/*****************二维码说明*********************/
public class ErrorcodeQRActivity extends TitleActivity {

    private Button confirmButton;
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_errorcode_qr);

        setTitle(R.string.str_common_error,getResources().getColor(R.color.ixretra_blue));
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);

        findView();
        setListener();
        initView();
    }

    private void findView(){
        confirmButton = (Button) findViewById(R.id.btn_confirm);
    }

    private void setListener(){
        //确定
        confirmButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                back();
            }
        });
    }

    /**
     * Empty: the page sets up nothing beyond the title bar and the confirm button.
     */
    private void initView(){

    }
}
