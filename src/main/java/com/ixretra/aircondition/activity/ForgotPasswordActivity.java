/*
 * Lets a user reset a forgotten password by phone number: the account, new password and
 * verification code are read from the form, checked locally, and sent through the BLLet account
 * SDK on background AsyncTasks. A clickable span on the obtain label requests a code through
 * GetVerifyCodeTask. On success, startDelayTimer runs a 60-second countdown on a Timer thread that
 * posts refreshDelayView to the UI thread each second, keeping the clickable label hidden until
 * the count drops below zero. The reset button runs ResetPasswordTask, and a successful reset
 * offers a return to LoginActivity. The country-code label is filled from resources at start and
 * can be replaced by a choice made in SelectCountryActivity.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.base.BLLoginResult;
import cn.com.broadlink.sdk.BLLet;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.http.BLHttpErrCode;
import com.ixretra.aircondition.view.BLAlert;
import com.ixretra.aircondition.view.BLProgressDialog;
import com.ixretra.aircondition.view.OnSingleClickListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * ForgotPassword Activity
 */
public class ForgotPasswordActivity extends TitleActivity {

    private EditText accountEditText;
    private EditText pwdEditText;
    private EditText codeEditText;

    private TextView emailTextView, codeTextView, pwdTextView;

    private TextView obtainTextView, errHintTextView, countryCodeTextView, codeMsgTextView;
    private ImageButton pwdEyeImageButton;
    private Button resetPwdButton;

    /**
     * Dial code shown after the country abbreviation in the country label; "86" is the fallback
     * when the lookup from resources fails.
     */
    private String mCountryCode = "86";

    // timer to change the button will time
    Timer mTimer;
    /**
     * Countdown length in seconds; the timer ticks once per 1000 ms.
     */
    private final int MAX_DELAY_TIME = 60;
    /**
     * Written by the timer thread and read by refreshDelayView on the UI thread; any value below
     * zero means the countdown has ended.
     */
    private int mDelayTime = MAX_DELAY_TIME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpwd_layout);
        setTitle(R.string.str_forgot_password_title, getResources().getColor(R.color.ixretra_blue));
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);
        // Views must be bound before setListener and initView run, since both dereference the
        // fields findView fills.
        findView();
        setListener();
        initView();
    }


    private void findView() {
        accountEditText = (EditText) findViewById(R.id.account_view);
        codeEditText = (EditText) findViewById(R.id.verification_tv);
        pwdEditText = (EditText) findViewById(R.id.password_tv);

        obtainTextView = (TextView) findViewById(R.id.obtain_tv);
        errHintTextView = (TextView) findViewById(R.id.err_hint_tv);

        pwdEyeImageButton = (ImageButton) findViewById(R.id.password_eye_view);
        resetPwdButton = (Button) findViewById(R.id.btn_resetpwd);

        emailTextView = (TextView) findViewById(R.id.email_textView);
        codeTextView = (TextView) findViewById(R.id.code_textview);
        pwdTextView = (TextView) findViewById(R.id.pwd_textView);
        countryCodeTextView = (TextView) findViewById(R.id.countrycode_textView);
        codeMsgTextView = (TextView) findViewById(R.id.codeMsg_tv);

    }


    private void setListener() {

        accountEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
                // Any edit to the account clears a previously shown server error, so a stale
                // message does not outlive the input that caused it.
                String clearText = errHintTextView.getText().toString();
                if(!TextUtils.isEmpty(clearText)){
                    errHintTextView.setText(null);
                }
            }
        });

        pwdEyeImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // String.valueOf turns both a string tag from the layout and the Integer tags set
                // below into text, so "1" matches either; "1" means the password is currently
                // masked. A click on a "1" tag reveals the password and stores 0, while any other
                // tag masks it and stores 1.
                String tag = String.valueOf(pwdEyeImageButton.getTag());
                if (tag == null || tag.equals("1")) {
                    pwdEyeImageButton.setImageResource(R.drawable.eye_blue);
                    pwdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pwdEyeImageButton.setTag(0);
                } else {
                    pwdEyeImageButton.setImageResource(R.drawable.eye_gray);
                    pwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwdEyeImageButton.setTag(1);
                }
                // Puts the cursor back at the end of the text after the display mode changes.
                pwdEditText.setSelection(pwdEditText.length());
            }
        });

        resetPwdButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {

                String userName = accountEditText.getText().toString().trim();
                String userPwd = pwdEditText.getText().toString().trim();
                String code = codeEditText.getText().toString().trim();
                // Checks run in order and only the first failure is reported: empty account,
                // account failing isPhone, password shorter than 6 characters or failing
                // strContainCNChar, then code not exactly 4 characters. For example, a 5-character
                // password with a 4-character code stops at the password toast.
                if (TextUtils.isEmpty(userName)) {
                    BLCommonUtils.toastShow(ForgotPasswordActivity.this, R.string.str_empty_email);
                } else if (!BLCommonUtils.isPhone(userName)) {
                    BLCommonUtils.toastShow(ForgotPasswordActivity.this, R.string.str_illegal_email);
                } else if (userPwd.length() < 6 || BLCommonUtils.strContainCNChar(userPwd)) {
                    BLCommonUtils.toastShow(ForgotPasswordActivity.this, R.string.str_empty_password);
                } else if (code.length() != 4) {
                    BLCommonUtils.toastShow(ForgotPasswordActivity.this, R.string.str_empty_code);
                } else {
                    // The argument order (account, password, code) must match the indices read in
                    // ResetPasswordTask.doInBackground.
                    if (BLCommonUtils.checkNetwork(ForgotPasswordActivity.this)) {
                        new ResetPasswordTask().execute(userName, userPwd, code);
                    } else {
                        BLCommonUtils.toastShow(ForgotPasswordActivity.this, R.string.str_err_network);
                    }
                }

            }
        });

        countryCodeTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ForgotPasswordActivity.this, SelectCountryActivity.class);
                // Request code 1 is the value onActivityResult checks before reading the selected
                // country.
                startActivityForResult(intent, 1);
            }
        });

    }


    private void initView() {

        emailTextView.setText(getString(R.string.str_phone) + ":");
        codeTextView.setText(getString(R.string.str_phone_verification_code) + ":");
        pwdTextView.setText(getString(R.string.str_password) + ":");

        try {
            // The country name, uppercased, is looked up as an integer resource holding its dial
            // code, so "us" reads the integer resource named "US". getIdentifier returns 0 when no
            // such resource exists and getInteger(0) then throws, which lands in the catch along
            // with a null name, falling back to CN+86.
            String countryName = BLCommonUtils.getCountry();
            int countryIntegerId = getResources().getIdentifier(countryName.toUpperCase(), "integer", getPackageName());
            mCountryCode = String.valueOf(getResources().getInteger(countryIntegerId));
            countryCodeTextView.setText(countryName + "+" + mCountryCode);

        } catch (Exception e) {
            mCountryCode = "86";
            countryCodeTextView.setText("CN" + "+" + mCountryCode);
        }

        String contentStr = getString(R.string.str_common_sent);
        SpannableStringBuilder style = new SpannableStringBuilder(contentStr);
        // Both spans cover the whole text, colouring all of it and making all of it clickable.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.sky_blue)), 0, contentStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        obtainClick clickSpan = new obtainClick();
        style.setSpan(clickSpan, 0, contentStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes touches on the TextView to the ClickableSpan; without it the
        // span never receives clicks.
        obtainTextView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
        obtainTextView.setText(style);
    }


    /**
     *  startActivityForResult
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the country picker started with request code 1 is handled.
        if (resultCode == RESULT_OK && requestCode == 1) {
            String countryId = data.getStringExtra("INTENT_ID");
            data.getStringExtra("INTENT_NAME");
            String countryAbbr = data.getStringExtra("INTENT_COUNTRY_ABBR");

            // An empty or missing id leaves the previous code and label unchanged.
            if (!TextUtils.isEmpty(countryId)) {
                mCountryCode = countryId;
                countryCodeTextView.setText(countryAbbr + "+" + mCountryCode);

            }
        }
    }


    /**
     * Clickable span that requests a verification code for the typed account; initView attaches
     * it, and refreshDelayView attaches it again once the countdown reaches zero.
     */
    private class obtainClick extends ClickableSpan {

        /**
         * The empty override stops ClickableSpan from applying its default link colour and
         * underline, so the ForegroundColorSpan colour set alongside it shows.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
        }

        @Override
        public void onClick(View widget) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A transparent highlight hides the tap highlight the TextView would otherwise
                    // draw over the span.
                    obtainTextView.setHighlightColor(getResources().getColor(R.color.transparent));

                    String userName = accountEditText.getText().toString().trim();
                    // Same account checks as the reset button, without the password and code
                    // checks, since sending a code needs only the account.
                    if (TextUtils.isEmpty(userName)) {
                        BLCommonUtils.toastShow(ForgotPasswordActivity.this, R.string.str_empty_email);
                    } else if (!BLCommonUtils.isPhone(userName)) {
                        BLCommonUtils.toastShow(ForgotPasswordActivity.this, R.string.str_illegal_email);
                    } else {

                        // Clears any earlier error before the request; GetVerifyCodeTask may fill
                        // it again.
                        errHintTextView.setText("");
                        new GetVerifyCodeTask().execute(userName);
                    }

                }
            });
        }
    }


    /**
     * Redraws the obtain label from mDelayTime. From 60 down to 0 it reads "Ns", the label stays
     * invisible and codeMsgTextView shows; at 0 a click span is attached but the label is still
     * hidden. At -1 the label shows the sent text, clickable, and codeMsgTextView is removed.
     */
    private void refreshDelayView() {

        String contentStr;
        if (mDelayTime < 0) {
            contentStr = getString(R.string.str_common_sent);
        } else {
            contentStr = mDelayTime + "s";
        }

        // start is 0 and end is the text length, so the spans cover the full label.
        int start = "".length();
        int end = start + contentStr.length();
        SpannableStringBuilder style = new SpannableStringBuilder("" + contentStr);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 延时结束
        if (mDelayTime <= 0) {
            obtainClick clickSpan = new obtainClick();
            style.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        obtainTextView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
        obtainTextView.setText(style);

        if (mDelayTime >= 0) {
            obtainTextView.setVisibility(View.INVISIBLE);
            codeMsgTextView.setVisibility(View.VISIBLE);
        } else {
            obtainTextView.setVisibility(View.VISIBLE);
            codeMsgTextView.setVisibility(View.GONE);
        }
    }


    /**
     * Cancels any running countdown first so two timers never decrement mDelayTime at once, then
     * resets it to 60. The first tick runs at once and shows 59s, and further ticks follow every
     * second, so 0s shows after about 59 seconds; the next tick reaches -1, cancels the timer and
     * restores the clickable label.
     */
    private void startDelayTimer() {
        stopDeleyTimer();
        mDelayTime = MAX_DELAY_TIME;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, which is why the view update is posted to the UI
                // thread below.
                mDelayTime--;

                if (mDelayTime < 0) {
                    // Cancelling from inside the task stops later ticks, while the current tick
                    // still posts its final refresh.
                    stopDeleyTimer();
                }

                // run on ui thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshDelayView();
                    }
                });
            }
        }, 0, 1000);
    }


    /**
     * mTimer keeps its reference after cancel; Timer.cancel does nothing when called again on an
     * already cancelled timer.
     */
    private void stopDeleyTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }


    /**
     * get Verify Code Async Task
     *
     */
    class GetVerifyCodeTask extends AsyncTask<String, Void, BLBaseResult> {

        /**
         * Shown for the life of the request and dismissed in onPostExecute on every outcome.
         */
        BLProgressDialog blProgressDialog;
        String email;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            blProgressDialog = BLProgressDialog.createDialog(ForgotPasswordActivity.this, null);
            blProgressDialog.show();
        }

        @Override
        protected BLBaseResult doInBackground(String... params) {
            email = params[0];
            // Runs off the UI thread; the SDK result is passed on to onPostExecute unchanged.
            return BLLet.Account.sendRetrieveVCode(email);

        }

        @Override
        protected void onPostExecute(BLBaseResult result) {
            super.onPostExecute(result);
            blProgressDialog.dismiss();
            // Error 0 means the code was sent and starts the countdown; a non-zero error is shown
            // as text in errHintTextView, and a null result as a network error toast.
            if (result != null && result.getError() == 0) {
                startDelayTimer();
                errHintTextView.setText("");
            } else if (result != null) {
                errHintTextView.setText(BLHttpErrCode.getErrorMsg(ForgotPasswordActivity.this, result.getError()));
            } else {
                BLCommonUtils.toastShow(ForgotPasswordActivity.this, R.string.str_err_network);
            }
        }
    }



    /**
     * reset Password Async Task.
     *
     */
    private class ResetPasswordTask extends AsyncTask<String, Void, Boolean> {

        private BLProgressDialog mBLProgressDialog;
        private String userName, userPassword, vCode;

        /**
         * Holds the SDK result from doInBackground; onPostExecute reads the outcome from here, not
         * from the Boolean that doInBackground returns.
         */
        private BLLoginResult mLoginResult;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mBLProgressDialog = BLProgressDialog.createDialog(ForgotPasswordActivity.this, null);
            mBLProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            userName = params[0];
            userPassword = params[1];
            vCode = params[2];
            // The SDK takes the code before the new password, unlike the (account, password, code)
            // order of the task parameters.
            mLoginResult = BLLet.Account.retrievePassword(userName, vCode, userPassword);
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mBLProgressDialog.dismiss();
            if (mLoginResult != null) {
                // On error 0 a confirm alert is shown, and its confirm button (cmd 0) opens
                // LoginActivity and then calls back() to leave this screen. Any other error code
                // is shown as a toast through BLHttpErrCode, and a null result as a network error.
                if (mLoginResult.getError() == 0) {

                    BLAlert.OnAlertSelectId listener2 = new BLAlert.OnAlertSelectId() {
                        @Override
                        public void onClick(int cmd) {
                            if (cmd == 0) {
                               Intent intent = new Intent();
                               intent.setClass(ForgotPasswordActivity.this, LoginActivity.class);
                               startActivity(intent);
                               back();
                            }
                        }
                    };

                    BLAlert.showCustomeAlert(ForgotPasswordActivity.this, "", getString(R.string.str_reset_password_success),
                             getString(R.string.str_common_confirm),"",listener2);


                } else {
                    BLCommonUtils.toastShow(ForgotPasswordActivity.this, BLHttpErrCode.getErrorMsg(ForgotPasswordActivity.this, mLoginResult.getError()));
                }
            } else {
                BLCommonUtils.toastShow(ForgotPasswordActivity.this, R.string.str_err_network);
            }
        }
    }


}
