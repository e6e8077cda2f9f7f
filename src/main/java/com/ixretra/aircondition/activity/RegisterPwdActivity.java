/*
 * Finishes phone-number sign-up. It takes the phone number and country code passed in by the
 * previous screen, requests a verification code as soon as it opens, and then registers the
 * account with the code and a password the user types. Each code request runs in
 * GetVerifyCodeTask, and a successful one starts a one-second Timer that counts mDelayTime down
 * from 60 and redraws the resend link through refreshDelayView. The register button checks the
 * inputs and runs RegisterTask, which signs the new user in and offers a jump to the login screen.
 * Both tasks read the shared mCountryCode field, which the country picker can change.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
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
import cn.com.broadlink.sdk.param.account.BLRegistParam;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.common.app.BLSettings;
import com.ixretra.aircondition.http.BLHttpErrCode;
import com.ixretra.aircondition.http.data.BLApiUrls;
import com.ixretra.aircondition.view.BLAlert;
import com.ixretra.aircondition.view.BLProgressDialog;
import com.ixretra.aircondition.view.OnSingleClickListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <p/>
 * 注册：使用手机号、验证码和密码注册账号
 */
public class RegisterPwdActivity extends TitleActivity {
    /**
     * Length of the resend countdown in seconds; startDelayTimer resets mDelayTime to it, and each
     * timer tick lowers mDelayTime by one.
     */
    private final int MAX_DELAY_TIME = 60;
    private TextView codeMsgTextView;
    private TextView emailTextView;
    private TextView codeTextView;
    private TextView countryCodeTextView;
    private TextView pwdTextView;
    /**
     * 输入账号
     */
    private EditText accountEditText;
    /**
     * 输入密码
     */
    private EditText passwordEditText;
    /**
     * 输入验证码
     */
    private EditText codeEditText;
    /**
     * 密码显示隐藏
     */
    private ImageButton passwordEyeButton;
    /**
     * 获取验证码
     */
    private TextView obtainTextView;
    /**
     * 注册按钮
     */
    private Button registerButton;
    /**
     * 错误信息提示
     */
    private TextView errHintTextView;
    /**
     * 接受条款
     */
    private TextView acceptTermTextView;
    /**
     * Remaining countdown seconds. It is decremented on the Timer thread and read on the UI thread
     * in refreshDelayView; 0 and below make the resend text clickable, and -1 ends the countdown.
     */
    private int mDelayTime = MAX_DELAY_TIME;
    /**
     * Current countdown timer, replaced by each startDelayTimer call and cancelled by
     * stopDeleyTimer, including from onDestroy.
     */
    Timer mTimer;
    /**
     * Country code sent with both the code request and the registration; onCreate replaces this
     * default with the INTENT_COUNTRYCODE extra, and the country picker result can replace it
     * again.
     */
    private String mCountryCode = "86";
    // 注册时账号
    private String phoneAccout = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_pwd);

        setTitle(R.string.str_create_acount_lower, getResources().getColor(R.color.ixretra_blue));
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);

        // The account is fixed for this screen: it comes only from this extra, and both the
        // register button and the resend link read phoneAccout instead of accountEditText.
        phoneAccout = getIntent().getStringExtra("INTENT_ACCOUT");
        mCountryCode = getIntent().getStringExtra("INTENT_COUNTRYCODE");

        // findView must run first because setListener and initView dereference the view fields it
        // fills.
        findView();
        setListener();
        initView();
        // 进入界面即发送验证码
        GetVerifyCodeTask getVerifyCodeTask = new GetVerifyCodeTask();
        // A successful reply starts the 60-second countdown; a failed one leaves the resend text
        // as initView set it and shows the error instead.
        getVerifyCodeTask.execute(phoneAccout);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 需要时显示升级提示框
        if (BLSettings.SHOW_UPDATE) {
            BLSettings.SHOW_UPDATE = false;
            BLAlert.OnAlertSelectId alertListener = new BLAlert.OnAlertSelectId() {

                @Override
                public void onClick(int whichbtn) {
                    // Only index 0 opens the store page; any other choice just closes the alert.
                    if (whichbtn == 0) {
                        Uri uri = Uri.parse(BLApiUrls.GOOGLEPLAY_URL);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // FLAG_ACTIVITY_NEW_TASK opens the store page in its own task rather than
                        // on this screen's back stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            };

            BLAlert.showCustomeAlert(RegisterPwdActivity.this, "", getString(R.string.str_upgrade_detect),
                    getString(R.string.str_update_lower), getString(R.string.str_common_cancel), alertListener);
        }

    }

    private void findView() {
        accountEditText = (EditText) findViewById(R.id.account_view);
        codeEditText = (EditText) findViewById(R.id.verification_tv);
        passwordEditText = (EditText) findViewById(R.id.password_tv);
        registerButton = (Button) findViewById(R.id.btn_register);
        passwordEyeButton = (ImageButton) findViewById(R.id.password_eye_view);
        obtainTextView = (TextView) findViewById(R.id.obtain_tv);
        errHintTextView = (TextView) findViewById(R.id.err_hint_tv);
        acceptTermTextView = (TextView) findViewById(R.id.acceptterms_tv);
        emailTextView = (TextView) findViewById(R.id.email_textView);
        codeTextView = (TextView) findViewById(R.id.code_textview);
        pwdTextView = (TextView) findViewById(R.id.pwd_textView);
        countryCodeTextView=(TextView)findViewById(R.id.countrycode_textView);
        codeMsgTextView=(TextView)findViewById(R.id.codeMsg_tv);
    }

    /**
     * 初始化
     */
    private void initView() {
        // Each label is the resource text followed by a colon.
        emailTextView.setText(getString(R.string.str_phone) + ":");
        codeTextView.setText(getString(R.string.str_phone_verification_code) + ":");
        pwdTextView.setText(getString(R.string.str_password) + ":");
        // 重新发送验证码的链接
        String totalStr = getString(R.string.str_common_sent);

        // The whole resend text is colored and made clickable through obtainClick; the
        // LinkMovementMethod is needed or the ClickableSpan never receives taps.
        SpannableStringBuilder spannable = new SpannableStringBuilder(totalStr);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.sky_blue)), 0, totalStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new obtainClick(), 0, totalStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        obtainTextView.setMovementMethod(LinkMovementMethod.getInstance());
        obtainTextView.setText(spannable);
    }

    /**
     * 设置点击监听事件
     */
    private void setListener() {
        accountEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing in the account field clears any server error left in the hint; the check
                // avoids resetting text that is already empty.
                if (!TextUtils.isEmpty(errHintTextView.getText().toString())) {
                    errHintTextView.setText(null);
                }
            }
        });

        passwordEyeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // String.valueOf turns a missing tag into the text "null", so the null test never
                // fails and the first tap masks the password. Tag 1 means masked with a gray eye,
                // tag 0 means visible with a blue eye; setTag stores an Integer whose string form
                // is compared here.
                String tag = String.valueOf(passwordEyeButton.getTag());
                if (tag != null && !tag.equals("1")) {
                    passwordEyeButton.setImageResource(R.drawable.eye_gray);
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEyeButton.setTag(1);
                } else {
                    passwordEyeButton.setImageResource(R.drawable.eye_blue);
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEyeButton.setTag(0);
                }
                // Places the cursor after the last character once the display mode changes.
                passwordEditText.setSelection(passwordEditText.length());

            }
        });
        
        codeEditText.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the code hides the message shown after a code was sent.
                codeMsgTextView.setVisibility(View.GONE);
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        
        registerButton.setOnClickListener(new OnSingleClickListener() {

            // Checks run in order and stop at the first failure with a single toast: the account
            // must be present and pass BLCommonUtils.isPhone, the trimmed password needs at least
            // 6 characters and no Chinese characters, the code must be exactly 4 characters, and
            // the network must be reachable.
            @Override
            public void doOnClick(View v) {
                // 注册账号
                String email = phoneAccout;
                // 注册密码
                String password = passwordEditText.getText().toString().trim();
                // 验证码
                String vCode = codeEditText.getText().toString().trim();

                // 账号检查
                if (TextUtils.isEmpty(email)) {
                    BLCommonUtils.toastShow(RegisterPwdActivity.this, R.string.str_empty_email);
                    return;
                } else if (!BLCommonUtils.isPhone(email)) {
                    BLCommonUtils.toastShow(RegisterPwdActivity.this, R.string.str_illegal_email);
                    return;
                }
                // 密码检查
                if (password.length() < 6 || BLCommonUtils.strContainCNChar(password)) {
                    BLCommonUtils.toastShow(RegisterPwdActivity.this, R.string.str_empty_password);
                    return;
                }
                // For example, a trimmed code of "123" or "12345" is rejected here; only
                // four-character codes reach the server.
                if (vCode.length() != 4) {
                    BLCommonUtils.toastShow(RegisterPwdActivity.this, R.string.str_empty_code);
                    return;
                }
                if (!BLCommonUtils.checkNetwork(RegisterPwdActivity.this)) {
                    BLCommonUtils.toastShow(RegisterPwdActivity.this, R.string.str_err_network);
                    return;
                }

                // Account, password and code are passed in this order because RegisterTask reads
                // them by index.
                RegisterTask registerTask = new RegisterTask();
                registerTask.execute(email, password, vCode);

            }
        });

        acceptTermTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        countryCodeTextView.setOnClickListener(new OnSingleClickListener() {
            
            @Override
            public void doOnClick(View v)
            {
                Intent intent = new Intent();
                intent.setClass(RegisterPwdActivity.this, SelectCountryActivity.class);
                // Request code 1 identifies this picker in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 1 is handled; a cancelled picker keeps the current
        // country code.
        if(resultCode == RESULT_OK && requestCode == 1)
        {
            String id = data.getStringExtra("INTENT_ID");
            String name = data.getStringExtra("INTENT_NAME");
            String countryabbr = data.getStringExtra("INTENT_COUNTRY_ABBR");
            // An empty id leaves both mCountryCode and the label unchanged.
            if(TextUtils.isEmpty(id))
            {
                return;
            }

            mCountryCode = id;
            // The label is the abbreviation, a plus sign and the code; abbreviation CN with id 86
            // shows "CN+86".
            countryCodeTextView.setText(countryabbr + "+" + mCountryCode);
        }


    }

    /**
     * Click target for the resend text: each tap clears the error hint and requests a new code for
     * phoneAccout.
     */
    private class obtainClick extends ClickableSpan {

        @Override
        public void onClick(View view) {

            RegisterPwdActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // A transparent highlight stops the TextView from tinting the tapped span.
                    obtainTextView.setHighlightColor(getResources().getColor(R.color.transparent));
                    
                    String account = phoneAccout;
                    errHintTextView.setText("");
                    
                    GetVerifyCodeTask getVerifyCodeTask = new GetVerifyCodeTask();
                    getVerifyCodeTask.execute(account);
                }
            });
        }

        /**
         * An empty body replaces ClickableSpan's default link color and underline, so the span
         * keeps the color set by its ForegroundColorSpan.
         */
        @Override
        public void updateDrawState(TextPaint ds) {

        }
    }

    /**
     * Span whose tap only clears the highlight color on the terms text.
     */
    private class termClick extends ClickableSpan {

        @Override
        public void onClick(View view) {

            RegisterPwdActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    acceptTermTextView.setHighlightColor(getResources().getColor(R.color.transparent));
                }
            });
        }

        @Override
        public void updateDrawState(TextPaint ds) {

        }
    }

    /**
     * Requests a sign-up verification code for the account in args[0] with the current
     * mCountryCode, keeping a progress dialog up until the reply arrives.
     */
    class GetVerifyCodeTask extends AsyncTask<String, Void, BLBaseResult> {
        BLProgressDialog blProgressDialog;
        String email;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            blProgressDialog = BLProgressDialog.createDialog(RegisterPwdActivity.this, null);
            blProgressDialog.show();
        }

        @Override
        protected BLBaseResult doInBackground(String... args) {
            email = args[0];
            return BLLet.Account.sendRegVCode(email,mCountryCode);
        }

        @Override
        protected void onPostExecute(BLBaseResult result) {
            super.onPostExecute(result);
            blProgressDialog.dismiss();
            // Error 0 means the code was sent: the countdown restarts and the sent message shows.
            // A non-zero error is written into the hint view, and a null result is reported as a
            // network failure.
            if (result != null && result.getError() == 0) {
                startDelayTimer();
                errHintTextView.setText("");
                codeMsgTextView.setVisibility(View.VISIBLE);
            } else if (result != null) {
                errHintTextView.setText(BLHttpErrCode.getErrorMsg(RegisterPwdActivity.this, result.getError()));
            } else {
                BLCommonUtils.toastShow(RegisterPwdActivity.this, R.string.str_err_network);
            }
        }
    }

    /**
     * Registers the account with the password and code from the register button, then stores the
     * login the server returns.
     */
    private class RegisterTask extends AsyncTask<String, Void, BLLoginResult> {
        private BLProgressDialog blProgressDialog;
        private String userAccount;
        private String userPassword;
        private String vCode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            blProgressDialog = BLProgressDialog.createDialog(RegisterPwdActivity.this, null);
            blProgressDialog.show();
        }

        @Override
        protected BLLoginResult doInBackground(String... args) {
            userAccount = args[0];
            userPassword = args[1];
            vCode = args[2];

            // The phone number serves as both the login name and the nickname, and the sex field
            // is always sent as male.
            BLRegistParam param = new BLRegistParam();
            param.setSex("male");
            param.setCode(vCode);
            param.setNickname(userAccount);
            param.setPhoneOrEmail(userAccount);
            param.setPassword(userPassword);
            // 国家代码
            param.setCountrycode(mCountryCode);
            return BLLet.Account.regist(param, null);
        }

        @Override
        protected void onPostExecute(BLLoginResult result) {
            super.onPostExecute(result);
            blProgressDialog.dismiss();
            // On error 0 the new user is signed in locally from the result's user id, session,
            // nickname and icon path, and a success alert with a single confirm button is shown.
            if (result != null && result.getError() == 0) {
                // 登录
                AirApplication.mBlUserInfoUnits.login(result.getUserid(), userAccount, result.getLoginsession(),
                        result.getNickname(), result.getIconpath());

                BLAlert.OnAlertSelectId alertListener = new BLAlert.OnAlertSelectId() {

                    @Override
                    public void onClick(int whichbtn) {
                        // Confirming clears the cached device list, opens LoginActivity and closes
                        // this screen through back().
                        if (whichbtn == 0) {
                            Intent intent = new Intent();
                            intent.setClass(RegisterPwdActivity.this, LoginActivity.class);
                            AirApplication.mDevList.clear();
                            startActivity(intent);
                            back();
                        }
                    }
                };
                BLAlert.showCustomeAlert(RegisterPwdActivity.this, "", getString(R.string.str_register_success),
                        getString(R.string.str_common_confirm_upper), "", alertListener);

            } else {
                // A non-null failure shows the server's error message; a null result shows a
                // generic failure.
                if (result != null) {
                    BLCommonUtils.toastShow(RegisterPwdActivity.this,
                            BLHttpErrCode.getErrorMsg(RegisterPwdActivity.this, result.getError()));
                } else {
                    BLCommonUtils.toastShow(RegisterPwdActivity.this, R.string.str_common_fail);
                }
            }
        }
    }

    /**
     * 更新计时View
     */
    private void refreshDelayView() {
        // Rebuilds the resend view for the current mDelayTime; sendFail is empty, so the colored
        // range covers the whole text. Trace: 59 down to 0 show "59s" to "0s" while the view stays
        // INVISIBLE (0 also gets the click span); -1 shows the sent text as VISIBLE and clickable
        // and hides the code message.
        String sendFail = "";
        String sendsuc = "";
        if (mDelayTime < 0) {
            sendsuc = getString(R.string.str_common_sent);
        } else {
            sendsuc = mDelayTime + "s";
        }

        int fStart = sendFail.length();
        int fEnd = fStart + sendsuc.length();
        String totalStr = sendFail + sendsuc;


        SpannableStringBuilder spannable = new SpannableStringBuilder(totalStr);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), fStart, fEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (mDelayTime <= 0)
        {
            spannable.setSpan(new obtainClick(), fStart, fEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        obtainTextView.setMovementMethod(LinkMovementMethod.getInstance());
        obtainTextView.setText(spannable);

        if (mDelayTime >= 0) {
            obtainTextView.setVisibility(View.INVISIBLE);
        } else {
            obtainTextView.setVisibility(View.VISIBLE);
            codeMsgTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 60s倒计时
     */
    private void startDelayTimer() {
        // Cancels any earlier timer so two countdowns never run at once when another code is
        // requested.
        stopDeleyTimer();
        mDelayTime = MAX_DELAY_TIME;
        mTimer = new Timer();
        // Delay 0 runs the first tick at once, so the count shows 59 immediately; sixty seconds
        // later it reaches -1, the task cancels its own timer and the last refresh shows the
        // resend link.
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                mDelayTime--;
                if (mDelayTime < 0) {
                    stopDeleyTimer();
                }
                // Views may only be changed on the UI thread, so each refresh is posted there.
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
     * 停止计时
     */
    private void stopDeleyTimer() {
        // Timer.cancel stops future ticks; the field keeps the cancelled instance until
        // startDelayTimer replaces it.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no more refreshes are posted for a destroyed screen.
        stopDeleyTimer();
    }
}
