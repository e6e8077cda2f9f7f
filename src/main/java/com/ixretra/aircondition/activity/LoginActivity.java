/*
 * Sign-in screen that takes a phone account and password and logs in through the SDK in LoginTask.
 * It shows a country code taken from the device locale or picked in SelectCountryActivity. On
 * success it stores the user info, saving the session only when the remember box is checked. It
 * then loads family info on a worker thread and opens the device list or reports a failure. The
 * progress dialog and toasts are driven by message codes sent to a Handler, so worker threads can
 * ask for UI changes. On resume it shows a one-time upgrade prompt when the splash screen's
 * version check set the shared flag.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.broadlink.base.BLLoginResult;
import cn.com.broadlink.sdk.BLLet;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.common.app.BLFamilyManager;
import com.ixretra.aircondition.common.app.BLSettings;
import com.ixretra.aircondition.http.BLHttpErrCode;
import com.ixretra.aircondition.http.data.BLApiUrls;
import com.ixretra.aircondition.view.BLAlert;
import com.ixretra.aircondition.view.BLProgressDialog;
import com.ixretra.aircondition.view.OnSingleClickListener;

public class LoginActivity extends TitleActivity {

    private CheckBox signinCheckBox;
    private EditText accountEditText;
    private EditText passwordEditText;
    private ImageButton passwordEyeButton;
    private Button loginButton;
    private TextView forgotPasswordTextView;
    private TextView pwdTextView;
    private TextView emailTextView;
    private TextView countryCodeTextView;

    private String mCountryCode = "86";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_layout);
        setTitle(R.string.str_sign_in_lower, getResources().getColor(R.color.ixretra_blue));
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);
        findView();
        setListener();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the alert is shown, so the prompt appears once for each time
        // the version check sets it.
        if(BLSettings.SHOW_UPDATE) {
            BLSettings.SHOW_UPDATE = false;
            BLAlert.OnAlertSelectId onAlertSelectId = new BLAlert.OnAlertSelectId() {
                @Override
                public void onClick(int witchOne) {
                    // Choice 0 is treated as the update button and opens the store page in a new
                    // task; any other choice just closes the prompt.
                    if (witchOne == 0) {
                        Uri uri = Uri.parse(BLApiUrls.GOOGLEPLAY_URL);
                        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            };
            BLAlert.showCustomeAlert(LoginActivity.this, "", getString(R.string.str_upgrade_detect), getString(R.string.str_update_lower), getString(R.string.str_common_cancel), onAlertSelectId);
        }
    }

    private void findView(){
        accountEditText = (EditText) findViewById(R.id.account_view);
        passwordEditText = (EditText) findViewById(R.id.password_view);
        loginButton = (Button) findViewById(R.id.btn_login);
        passwordEyeButton = (ImageButton) findViewById(R.id.password_eye_view);
        signinCheckBox = (CheckBox) findViewById(R.id.signin_checkbox);
        forgotPasswordTextView = (TextView) findViewById(R.id.password_forgot_tv);
        emailTextView = (TextView) findViewById(R.id.email_textView);
        pwdTextView = (TextView) findViewById(R.id.pwd_textView);
        countryCodeTextView = (TextView) findViewById(R.id.countrycode_textView);
    }

    private void initView(){
        emailTextView.setText(getString(R.string.str_phone)+":");
        pwdTextView.setText(getString(R.string.str_password)+":");
        try {
            // The code is built from the country abbreviation, "+", and the integer resource named
            // by the upper-cased abbreviation. For example, abbreviation "xx" with resource XX =
            // 44 gives "xx+44". Any failure, such as a missing resource, falls back to "CN+86".
            String country = BLCommonUtils.getCountry();
            mCountryCode = country + "+" + getResources().getInteger(getResources().getIdentifier(country.toUpperCase(),"integer",getPackageName()));
        } catch (Exception e){
            mCountryCode = "CN+86";
        }
        countryCodeTextView.setText(mCountryCode);
        // Prefills the last saved account so the user only needs to type the password.
        String account = AirApplication.mBlUserInfoUnits.getAccount();
        if(!TextUtils.isEmpty(account)){
            accountEditText.setText(account);
        }
    }

    private void setListener(){

        passwordEyeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is compared as text. The initial null tag reads as "null" and setTag(1)
                // reads as "1", so the first tap masks the password and later taps alternate.
                String tag = String.valueOf(passwordEyeButton.getTag());
                if(tag != null && !tag.equals("1")){
                    passwordEyeButton.setImageResource(R.drawable.eye_gray);
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEyeButton.setTag(1);
                }else{
                    passwordEyeButton.setImageResource(R.drawable.eye_blue);
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEyeButton.setTag(0);
                }
                // Changing the transformation resets the cursor, so it is moved back to the end of
                // the text.
                passwordEditText.setSelection(passwordEditText.length());
            }
        });

        loginButton.setOnClickListener(new OnSingleClickListener() {
            public void doOnClick(View v) {
                String accoountString = accountEditText.getText().toString().trim();
                String passwordString = passwordEditText.getText().toString().trim();
                // Both fields are trimmed first, so input made only of spaces counts as empty.
                if(TextUtils.isEmpty(accoountString) || TextUtils.isEmpty(passwordString)){
                    BLCommonUtils.toastShow(LoginActivity.this, R.string.str_empty_account);
                    return;
                }
                // The remember choice is read at click time and fixed for this login attempt.
                if(BLCommonUtils.checkNetwork(LoginActivity.this)){
                    new LoginTask(signinCheckBox.isChecked()).execute(accoountString, passwordString);
                }else{
                    BLCommonUtils.toastShow(LoginActivity.this, R.string.str_err_network);
                }
            }
        });

        forgotPasswordTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                toActivity(ForgotPasswordActivity.class);
            }
        });

        countryCodeTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this,SelectCountryActivity.class);
                // Request code 1 is the code onActivityResult matches to read the chosen country.
                startActivityForResult(intent,1);
            }
        });
    }

    /**
     * Message codes handled by the Handler below.
     */
    public static final int SHOW_DIALOG = 0;
    public static final int DISMISS_DIALOG = 1;
    public static final int SUCCESS = 2;
    public static final int FAIL = 3;

    private BLProgressDialog refreshDialog;

    /**
     * The Handler is created with the activity on the main thread, so handleMessage runs on the UI
     * thread even when executor threads send messages.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_DIALOG:
                    // A new dialog is created only when none is showing, so repeated SHOW_DIALOG
                    // messages do not stack dialogs.
                    if (refreshDialog == null || !refreshDialog.isShowing()) {
                        refreshDialog = BLProgressDialog.createDialog(LoginActivity.this);
                        refreshDialog.show();
                    }
                    break;
                case DISMISS_DIALOG:
                    // Dismissal is skipped while the activity is finishing.
                    if (refreshDialog != null && !LoginActivity.this.isFinishing()) {
                        refreshDialog.dismiss();
                    }
                    break;
                case SUCCESS:
                    if (refreshDialog != null && !LoginActivity.this.isFinishing()) {
                        refreshDialog.dismiss();
                    }
                    // Refreshes the labels, the country code and the prefilled account before the
                    // success toast.
                    initView();
                    BLCommonUtils.toastShow(LoginActivity.this, R.string.str_common_success);
                    break;
                // Used both for a null login result and for missing family info; both cases show
                // the network error toast.
                case FAIL:
                    if (refreshDialog != null && !LoginActivity.this.isFinishing()) {
                        refreshDialog.dismiss();
                    }
                    BLCommonUtils.toastShow(LoginActivity.this, R.string.str_err_network);
                    break;
                default:
                    break;
            }
        }
    };

    private class LoginTask extends AsyncTask<String, Void, Boolean> {
        private BLLoginResult loginResult;
        private boolean rememberPwd;
        public LoginTask(boolean rememberPwd){
            this.rememberPwd = rememberPwd;
        }
        private String userAccount;
        private String userPassword;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            handler.sendEmptyMessage(SHOW_DIALOG);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Stored in a field so onPostExecute can tell success, a server error and no result
            // apart.
            loginResult = null;
            userAccount = params[0];
            userPassword = params[1];

            // Blocking SDK call on the background thread; an error value of 0 is treated as
            // success.
            loginResult = BLLet.Account.login(userAccount, userPassword);
            if(loginResult != null && loginResult.getError() == 0){
                // Without remember, the session is stored as null, so LoadingActivity later finds
                // no session and routes to the account screen.
                if(rememberPwd){
                    AirApplication.mBlUserInfoUnits.login(loginResult.getUserid(), userAccount, loginResult.getLoginsession(), loginResult.getNickname(), loginResult.getIconpath());
                }else{
                    AirApplication.mBlUserInfoUnits.login(loginResult.getUserid(), userAccount, null, loginResult.getNickname(), loginResult.getIconpath());
                }
                return true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if(loginResult != null && loginResult.getError() == 0){
                // Family info is loaded off the main thread. The dialog is dismissed only when
                // that info exists and the device list is about to open; otherwise FAIL is sent.
                AirApplication.FULL_TASK_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        if(BLFamilyManager.getInstance(LoginActivity.this).getmFamilyAllInfo() != null){
                            handler.sendEmptyMessage(DISMISS_DIALOG);
                            Intent intent = new Intent();
                            intent.setClass(LoginActivity.this, DeviceListActivity.class);

                            // The voicebox mark is set to "1" before the device list is opened.
                            AirApplication.mBlSettingUnits.setVoiceboxMark("1");
                            startActivity(intent);
                        }else{
                        	handler.sendEmptyMessage(FAIL);
                        }
                    }
                });
            }else if(loginResult != null){
            	// A server-side error closes the dialog and shows the message mapped from its
            	// error code.
            	handler.sendEmptyMessage(DISMISS_DIALOG);
                loginErrAlert(loginResult);
            }
            else{
            	// No result at all is reported as a network error.
            	handler.sendEmptyMessage(FAIL);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the country picker started with request code 1 is handled.
        if(resultCode == RESULT_OK && requestCode == 1){
            String countryCode = data.getStringExtra("INTENT_ID");
            data.getStringExtra("INTENT_NAME");
            String countryAbbr = data.getStringExtra("INTENT_COUNTRY_ABBR");
            // An empty code keeps the current code and label unchanged.
            if(!TextUtils.isEmpty(countryCode)){
                mCountryCode = countryCode;
                countryCodeTextView.setText(countryAbbr+"+"+mCountryCode);
            }
        }
    }

    /**
     * Maps the SDK error code to a localized message via BLHttpErrCode.
     */
    private void loginErrAlert(BLLoginResult loginResult){
        BLCommonUtils.toastShow(LoginActivity.this, BLHttpErrCode.getErrorMsg(LoginActivity.this, loginResult.getError()));
    }

    /**
     * Starts the given activity class without extras and leaves this screen open.
     */
    private <T> void  toActivity(Class<T> bClass){

        Intent intent = new Intent();
        intent.setClass(this, bClass);
        startActivity(intent);
    }
}
