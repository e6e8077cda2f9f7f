/*
 * Drives the account-creation screen. The user enters a phone-number account and picks a country
 * dialing code, then either moves on to a privacy or password screen or asks the BroadLink SDK to
 * send a registration verification code. onCreate finds the views, wires the listeners and builds
 * the clickable "sent" and terms texts. When started with INTENT_TERM set, it takes the country
 * and account from the extras and requests a code at once. The fields mCountryCode, countryAbbr
 * and account are shared by the listeners, the country picker result and the background task. A
 * successful code request opens RegisterPwdActivity; failures show an inline error or a network
 * toast.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import android.widget.LinearLayout;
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

public class RegisterActivity extends TitleActivity {

    private EditText accountEditText;
    private EditText codeEditText;
    private EditText passwordEditText;
    private Button registerButton;
    private ImageButton passwordEyeButton;
    private TextView obtainTextView, errHintTextView;
    private TextView acceptTermTextView;
    private TextView codeTextView, pwdTextView;
    private TextView countryCodeTextView;
    private TextView codeMsgTextView;
    private LinearLayout countryLayout;
    private final int MAX_DELAY_TIME = 60;

    private int mDelayTime = 60;
    /**
     * Dialing code without the plus sign; initView and onActivityResult render it after
     * countryAbbr, which for the defaults gives "Australia(+61)".
     */
    private String mCountryCode = "61";
    /**
     * Set from the INTENT_TERM extra; when true, onCreate replaces the country and account
     * defaults with extras and requests a code immediately.
     */
    private boolean termFlag = false;
    private String countryAbbr = "Australia";

    /**
     * Account prefilled into accountEditText by initView; it stays empty unless the INTENT_ACCOUT
     * extra supplies one.
     */
    private String account = "";

    Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_layout);
        setTitle(R.string.str_create_acount_lower, getResources().getColor(R.color.ixretra_blue));
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);

        // Views must be found before the listeners and initView touch them. initView runs here
        // with the default fields, so the labels and spans exist even when no extras arrive.
        findView();
        setListener();

        initView();

        termFlag = getIntent().getBooleanExtra("INTENT_TERM", false);
        if (termFlag) {
            countryAbbr = getIntent().getStringExtra("INTENT_COUNTRY_ABBR");
            mCountryCode = getIntent().getStringExtra("INTENT_COUNTRYCODE");
            account = getIntent().getStringExtra("INTENT_ACCOUT");
            // Second initView call rewrites the country label and the account field from the
            // extras just read, and rebuilds both clickable spans.
            initView();
            // Sends the code request straight away for the prefilled account; on success
            // GetVerifyCodeTask opens the password screen.
            new GetVerifyCodeTask().execute(account);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // SHOW_UPDATE is a shared static flag. Clearing it before showing the alert means the
        // prompt appears once each time something sets the flag, not on every resume.
        if (BLSettings.SHOW_UPDATE) {
            BLSettings.SHOW_UPDATE = false;
            BLAlert.OnAlertSelectId listener = new BLAlert.OnAlertSelectId() {

                @Override
                public void onClick(int index) {
                    // Index 0 opens BLApiUrls.GOOGLEPLAY_URL in an external viewer; any other
                    // index only closes the alert.
                    if (index == 0) {
                        Uri uri = Uri.parse(BLApiUrls.GOOGLEPLAY_URL);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                }
            };

            BLAlert.showCustomeAlert(RegisterActivity.this, "", getString(R.string.str_upgrade_detect),
                    getString(R.string.str_update_lower), getString(R.string.str_common_cancel), listener);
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
        codeTextView = (TextView) findViewById(R.id.code_textview);
        pwdTextView = (TextView) findViewById(R.id.pwd_textView);
        countryCodeTextView = (TextView) findViewById(R.id.countrycode_textView);
        codeMsgTextView = (TextView) findViewById(R.id.codeMsg_tv);

        countryLayout = (LinearLayout) findViewById(R.id.countrycode_layout);

    }

    private void initView() {
        // Both labels are the localized string with a colon appended, for example "Password:".
        codeTextView.setText(getString(R.string.str_phone_verification_code) + ":");
        pwdTextView.setText(getString(R.string.str_password) + ":");
        countryCodeTextView.setText(countryAbbr + "(+" + mCountryCode + ")");
        accountEditText.setText(account);

        // The whole "sent" string is one sky-blue clickable span that runs obtainClick.
        // LinkMovementMethod is required, or the TextView would not pass taps on to the
        // ClickableSpan.
        String strObtain = getString(R.string.str_common_sent);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(strObtain);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.sky_blue)), 0, strObtain.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new obtainClick(), 0, strObtain.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        obtainTextView.setMovementMethod(LinkMovementMethod.getInstance());
        obtainTextView.setText(spannableString);
        String linkStr = getString(R.string.str_terms_link);
        String startStr = getString(R.string.str_term_start);
        String endStr = getString(R.string.str_term_end);
        // Only the link part of start+link+end is coloured and clickable. With a 13-character
        // start string and a 5-character link, both spans cover indexes 13 to 18, end exclusive.
        int linkIndex = startStr.length();
        int linkLen = linkStr.length();
        SpannableStringBuilder spannableTerm = new SpannableStringBuilder(startStr + linkStr + endStr);
        spannableTerm.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), linkIndex, linkIndex + linkLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableTerm.setSpan(new termClick(), linkIndex, linkIndex + linkLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        acceptTermTextView.setMovementMethod(LinkMovementMethod.getInstance());
        acceptTermTextView.setText(spannableTerm);
    }

    private void setListener() {
        accountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears a previous server error as soon as the account text changes; the
                // emptiness check skips rewriting a hint that is already empty.
                if (TextUtils.isEmpty(errHintTextView.getText().toString())) {
                    return;
                } else {
                    errHintTextView.setText(null);
                }
            }
        });

        passwordEyeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds an Integer 0 or 1, which String.valueOf turns into "0" or "1";
                // with no tag yet it becomes "null" and takes the first branch. A tag of 1
                // therefore marks the password as masked. Each click alternates between masked
                // (eye_gray, tag 1) and plain text (eye_blue, tag 0).
                String visTag = String.valueOf(passwordEyeButton.getTag());
                if (visTag != null && !visTag.equals("1")) {
                    passwordEyeButton.setImageResource(R.drawable.eye_gray);
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEyeButton.setTag(1);
                } else {
                    passwordEyeButton.setImageResource(R.drawable.eye_blue);
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEyeButton.setTag(0);
                }
                // Puts the caret back at the end of the password after the transformation change.
                passwordEditText.setSelection(passwordEditText.length());
            }
        });

        registerButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View arg0) {
                // Validation runs in order. Empty input toasts str_empty_email, and input rejected
                // by BLCommonUtils.isPhone toasts str_illegal_email. Only an account passing both
                // checks navigates on.
                String account = accountEditText.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    BLCommonUtils.toastShow(RegisterActivity.this, R.string.str_empty_email);
                } else if (!BLCommonUtils.isPhone(account)) {
                    BLCommonUtils.toastShow(RegisterActivity.this, R.string.str_illegal_email);
                } else {
                    // When AirApplication.registerFlag equals 1, RegisterPwdActivity opens
                    // directly with no code request from this screen. Otherwise PrivacyActivity
                    // also receives countryAbbr, under the same extra keys onCreate reads.
                    if (AirApplication.registerFlag == 1) {
                        Intent intent = new Intent();
                        intent.setClass(RegisterActivity.this, RegisterPwdActivity.class);
                        intent.putExtra("INTENT_ACCOUT", account);
                        intent.putExtra("INTENT_COUNTRYCODE", mCountryCode);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(RegisterActivity.this, PrivacyActivity.class);
                        intent.putExtra("INTENT_ACCOUT", account);
                        intent.putExtra("INTENT_COUNTRYCODE", mCountryCode);
                        intent.putExtra("INTENT_COUNTRY_ABBR", countryAbbr);
                        startActivity(intent);
                    }

                }
            }
        });

        countryLayout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(RegisterActivity.this, SelectCountryActivity.class);
                // Request code 1 is the only one onActivityResult acts on.
                startActivityForResult(intent, 1);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK leave the country unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    String countryId = data.getStringExtra("INTENT_ID");
                    data.getStringExtra("INTENT_NAME");
                    // countryAbbr is overwritten even when INTENT_ID is empty, but mCountryCode
                    // and the label change only when an ID came back. For example, ID "44" with
                    // abbreviation "UK" shows "UK(+44)".
                    countryAbbr = data.getStringExtra("INTENT_COUNTRY_ABBR");
                    if (!TextUtils.isEmpty(countryId)) {
                        mCountryCode = countryId;
                        countryCodeTextView.setText(countryAbbr + "(+" + mCountryCode + ")");
                    }

                    break;

                default:
                    break;
            }
        }
    }

    private void refreshDelayView() {

        String delay = "";
        if (mDelayTime < 0) {
            delay = getString(R.string.str_common_sent);
        } else {
            delay = mDelayTime + "s";
        }
        int linkIndex = "".length();
        int linkLen = delay.length();
        SpannableStringBuilder spannableString = new SpannableStringBuilder("" + delay);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), linkIndex, linkIndex + linkLen,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (mDelayTime <= 0) {
            spannableString.setSpan(new obtainClick(), linkIndex, linkIndex + linkLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        obtainTextView.setMovementMethod(LinkMovementMethod.getInstance());
        obtainTextView.setText(spannableString);

        if (mDelayTime >= 0) {
            obtainTextView.setVisibility(View.INVISIBLE);
            codeMsgTextView.setVisibility(View.VISIBLE);
        } else {
            obtainTextView.setVisibility(View.VISIBLE);
            codeMsgTextView.setVisibility(View.GONE);
        }

    }

    private void startDelayTimer() {
        stopDeleyTimer();
        mDelayTime = MAX_DELAY_TIME;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                mDelayTime--;
                if (mDelayTime < 0) {
                    stopDeleyTimer();
                }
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
     * Timer.cancel has no further effect on a timer that is already cancelled, so repeated calls
     * are harmless. A null mTimer means no timer was ever created.
     */
    private void stopDeleyTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any scheduled timer task so it does not keep running after the activity is
        // destroyed.
        stopDeleyTimer();
    }

    /**
     * Clickable span behind the "sent" text. A tap clears the inline error and starts
     * GetVerifyCodeTask with the trimmed text of the account field.
     */
    private class obtainClick extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            RegisterActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    // A transparent highlight suppresses the tap highlight that LinkMovementMethod
                    // would otherwise draw over the span.
                    obtainTextView.setHighlightColor(RegisterActivity.this.getResources().getColor(R.color.transparent));
                    String acount = accountEditText.getText().toString().trim();
                    errHintTextView.setText("");
                    new GetVerifyCodeTask().execute(acount);
                }
            });
        }

        /**
         * Left empty so ClickableSpan's default link colour and underline are not applied; the
         * ForegroundColorSpan set alongside it decides the colour.
         */
        public void updateDrawState(TextPaint ds) {
        }
    }

    /**
     * Clickable span on the terms link; it opens AccountTermActivity and passes the currently
     * selected countryAbbr.
     */
    private class termClick extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            RegisterActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    // Same transparent highlight as in obtainClick, so tapping the link leaves no
                    // coloured background.
                    acceptTermTextView.setHighlightColor(RegisterActivity.this.getResources().getColor(R.color.transparent));
                    Intent intent = new Intent();
                    intent.setClass(RegisterActivity.this, AccountTermActivity.class);
                    intent.putExtra("INTENT_COUNTRY_ABBR", countryAbbr);
                    startActivity(intent);
                }
            });
        }

        /**
         * Empty for the same reason as in obtainClick: the link keeps the blue from its
         * ForegroundColorSpan and gets no underline.
         */
        public void updateDrawState(TextPaint ds) {
        }
    }

    /**
     * Asks the SDK, off the UI thread, to send a registration verification code. A progress dialog
     * shows from onPreExecute until onPostExecute. The only parameter is the account; the dialing
     * code is read from mCountryCode when doInBackground runs, so a country picked before the task
     * runs is used.
     */
    class GetVerifyCodeTask extends AsyncTask<String, Void, BLBaseResult> {

        BLProgressDialog blProgressDialog;
        /**
         * Saved in doInBackground so onPostExecute can forward the same account to
         * RegisterPwdActivity.
         */
        String account;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            blProgressDialog = BLProgressDialog.createDialog(RegisterActivity.this, null);
            blProgressDialog.show();
        }

        @Override
        protected BLBaseResult doInBackground(String... params) {
            account = params[0];
            String geoCountryCode = mCountryCode;
            // Blocking BLLet.Account call; it runs here because doInBackground executes on a
            // worker thread.
            return BLLet.Account.sendRegVCode(account, geoCountryCode);
        }

        @Override
        protected void onPostExecute(BLBaseResult result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the result is checked, so it closes on every outcome.
            blProgressDialog.dismiss();
            // Error code 0 means the code was sent, and the password screen opens with the account
            // and country code. A non-zero code is turned into a message by BLHttpErrCode and
            // shown inline in errHintTextView, which the account TextWatcher clears on the next
            // edit. A null result only toasts str_err_network.
            if (result != null && result.getError() == 0) {
                Intent intent = new Intent();
                intent.setClass(RegisterActivity.this, RegisterPwdActivity.class);
                intent.putExtra("INTENT_ACCOUT", account);
                intent.putExtra("INTENT_COUNTRYCODE", mCountryCode);
                startActivity(intent);
            } else if (result != null) {
                errHintTextView.setText(BLHttpErrCode.getErrorMsg(RegisterActivity.this, result.getError()));
            } else {
                BLCommonUtils.toastShow(RegisterActivity.this, R.string.str_err_network);
            }
        }
    }

    private class RegisterTask extends AsyncTask<String, Void, BLLoginResult> {

        private String userAccount;
        private String userPassword;
        private String vCode;
        private BLProgressDialog blProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            blProgressDialog = BLProgressDialog.createDialog(RegisterActivity.this, null);
            blProgressDialog.show();
        }

        @Override
        protected BLLoginResult doInBackground(String... params) {
            userAccount = params[0];
            userPassword = params[1];
            vCode = params[2];

            BLRegistParam registParam = new BLRegistParam();
            registParam.setSex("male");
            registParam.setCode(vCode);
            registParam.setNickname(userAccount);
            registParam.setPhoneOrEmail(userAccount);
            registParam.setPassword(userPassword);
            registParam.setCountrycode(mCountryCode);

            return BLLet.Account.regist(registParam, null);
        }

        @Override
        protected void onPostExecute(BLLoginResult result) {
            super.onPostExecute(result);
            blProgressDialog.dismiss();
            if (result != null && result.getError() == 0) {
                AirApplication.mBlUserInfoUnits.login(result.getUserid(), userAccount, result.getLoginsession(), result.getNickname(),
                        result.getIconpath());
                BLAlert.OnAlertSelectId onAlertSelect = new BLAlert.OnAlertSelectId() {

                    @Override
                    public void onClick(int which) {
                        switch (which) {
                            case 0:
                                Intent intent = new Intent();
                                intent.setClass(RegisterActivity.this, DeviceListActivity.class);
                                startActivity(intent);
                                back();
                                break;
                            case 1:
                                break;
                            default:
                                break;
                        }
                    }
                };
                BLAlert.showCustomeAlert(RegisterActivity.this, "", getString(R.string.str_register_success),
                        getString(R.string.str_common_confirm_upper), "", onAlertSelect);
            } else if (result != null) {
                BLCommonUtils.toastShow(RegisterActivity.this, BLHttpErrCode.getErrorMsg(RegisterActivity.this, result.getError()));
            } else {
                BLCommonUtils.toastShow(RegisterActivity.this, R.string.str_common_fail);
            }
        }
    }
}
