/*
 * Shows a screen titled with str_add_aircondition on a white bar with a back arrow. Its ready
 * button starts DeviceFindConnectActivity.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.view.OnSingleClickListener;

public class DeviceAirConditionerActivity extends TitleActivity {

    private Button readyButton;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_device_air_conditioner );
        // Colors are ARGB ints: 0xff000000 is opaque black title text and 0xffffffff an opaque
        // white bar.
        setTitle( R.string.str_add_aircondition, 0xff000000 );
        setTitleBackgroundColor( 0xffffffff );
        setBackIVisible( R.drawable.arrow_left );

        // findView must run before setListener, which attaches the listener to the button it
        // found.
        findView();
        setListener();
        initView();
    }

    private void findView() {
        readyButton = (Button) findViewById( R.id.btn_ready );
    }

    private void setListener() {
        readyButton.setOnClickListener( new OnSingleClickListener() {
            @Override
            public void doOnClick( View v ) {
                // An explicit intent with no extras. This activity is not finished, so it stays on
                // the back stack under the next screen.
                Intent intent = new Intent();
                intent.setClass( DeviceAirConditionerActivity.this, DeviceFindConnectActivity.class );
                startActivity( intent );
            }
        } );
    }

    private void initView() {

    }
}
