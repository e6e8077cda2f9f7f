/*
 * Collects the Wi-Fi SSID and password used for AP-mode device setup. The fields are prefilled
 * from AirApplication.mBlwifiUnits, and the values are saved back there when Next is pressed. The
 * device model number passed in is forwarded unchanged to DeviceConnectActivity.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.view.OnSingleClickListener;

public class ConfigureAPActivity extends TitleActivity {
    private EditText    wifiNameText;
    private EditText    passwordText;
    private ImageButton passwordEyeButton;
    private Button      nextButton;
    
    /**
     * Read from the launching intent and only forwarded. It may be null if the extra was not
     * supplied.
     */
    private String deviceModelNumber;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure_ap);
        setTitle(R.string.str_distribution_network_ap, getResources().getColor(R.color.ixretra_blue));
		setTitleBackgroundColor(Color.WHITE);
		setBackIVisible(R.drawable.arrow_left);
		deviceModelNumber = getIntent().getStringExtra("INTENT_MODELNUMBER");
		findView();
        setListener();
        initView();
    }

    private void findView() {
        wifiNameText = (EditText) findViewById(R.id.wifi_name_tv);
        passwordText = (EditText) findViewById(R.id.password_tv);
        passwordEyeButton = (ImageButton) findViewById(R.id.password_eye_view);
        nextButton = (Button) findViewById(R.id.btn_next);
    }

    private void setListener() {

        passwordEyeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is stored as an Integer 0 or 1 and compared by its string form. With no
                // tag set, String.valueOf gives "null", so the first tap takes the else branch,
                // which masks the password and sets the tag to 1.
                String str = String.valueOf(passwordEyeButton.getTag());
                if (str == null || str.equals("1")) {
                    passwordEyeButton.setImageResource(R.drawable.eye_blue);
                    passwordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEyeButton.setTag(0);
                } else {
                    passwordEyeButton.setImageResource(R.drawable.eye_gray);
                    passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEyeButton.setTag(1);
                    
                }
                // Moves the cursor back to the end after the transformation method changes.
                passwordText.setSelection(passwordText.length());
            }
        });
        
        nextButton.setOnClickListener(new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v) {
                String ssid = wifiNameText.getText().toString().trim();
                // Both values are trimmed. Only the SSID is required, so an open network can be
                // saved with an empty password.
                String password = passwordText.getText().toString().trim();
                if (TextUtils.isEmpty(ssid)) {
                    BLCommonUtils.toastShow(ConfigureAPActivity.this, R.string.str_empty_ssid);
                    return;
                } else {
                    // Saving before moving on means initView prefills these values the next time
                    // this screen opens.
                    AirApplication.mBlwifiUnits.saveWiFiInfo(ssid, password);
                }
                
                Intent intent = new Intent();
                intent.setClass(ConfigureAPActivity.this, DeviceConnectActivity.class);
                intent.putExtra("INTENT_MODELNUMBER", deviceModelNumber);
                startActivity(intent);
            }
        });

    }

    private void initData() {

    }

    private void initView() {
        String name = AirApplication.mBlwifiUnits.getSsid();
        String pwd = AirApplication.mBlwifiUnits.getPassword();
        // Filled once in onCreate. Values saved later are not reloaded on resume.
        wifiNameText.setText(name);
        passwordText.setText(pwd);
    }
  
}
