/*
 * Changes the signed-in user's password from a form with the current password, a new one and a
 * repeat of the new one. The confirm button passes the raw field text to checkInputMessage, and
 * only when every rule holds runs ResetPasswordTask, which calls BLLet.Account.modifyPassword off
 * the UI thread. On success the password kept in AirApplication.mBlUserInfoUnits is replaced and
 * the screen closes when the progress dialog's success toast is dismissed. Each field has its own
 * eye button that toggles between masked and visible text.
 */
package com.ixretra.aircondition.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.sdk.BLLet;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.http.BLHttpErrCode;
import com.ixretra.aircondition.view.BLProgressDialog;
import com.ixretra.aircondition.view.OnSingleClickListener;

/**
 * Activity for changing the account password.
 */
public class ResetPwdActivity extends TitleActivity {

    private Button confirmButton;

    /**
     * original, new and confirmed password inputs
     */
    private EditText originalpwdText, newpwdText, confirmPwdText;

    /**
     * switch hide or show the password
     */
    private ImageButton originalPwdButton, newPwdButton, confirmpwdButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        setTitle(R.string.str_reset_password_lower, getResources().getColor(R.color.ixretra_blue));
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);
        findView();
        setListener();
        initView();
    }

    private void findView() {
        originalpwdText = (EditText) findViewById(R.id.original_pwd_tv);
        newpwdText = (EditText) findViewById(R.id.new_pwd_tv);
        confirmPwdText = (EditText) findViewById(R.id.confirm_pwd_tv);
        confirmButton = (Button) findViewById(R.id.btn_next);
        originalPwdButton = (ImageButton) findViewById(R.id.original_pwd_eye);
        newPwdButton = (ImageButton) findViewById(R.id.new_pwd_eye);
        confirmpwdButton = (ImageButton) findViewById(R.id.confirm_pwd_eye);

    }

    private void setListener() {
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Text is read untrimmed, so leading or trailing spaces count toward the length
                // check and are sent as part of the password.
                String orignalPwd = originalpwdText.getText().toString();
                String newPwd = newpwdText.getText().toString();
                String confirmPwd = confirmPwdText.getText().toString();
                if (checkInputMessage(orignalPwd, newPwd, confirmPwd)) {
                    ResetPasswordTask resetPasswordTask = new ResetPasswordTask();
                    // Only the original and new passwords go to the server; the confirmation is
                    // checked locally.
                    resetPasswordTask.execute(orignalPwd, newPwd);
                }
            }

        });

        originalPwdButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A missing tag becomes the string "null", so the first tap masks the field;
                // afterwards tag 1 means masked with a gray eye and tag 0 means shown with a blue
                // eye.
                String tag = String.valueOf(originalPwdButton.getTag());
                if (tag != null && !tag.equals("1")) {
                    originalPwdButton.setImageResource(R.drawable.eye_gray);
                    originalpwdText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    originalPwdButton.setTag(1);
                } else {
                    originalPwdButton.setImageResource(R.drawable.eye_blue);
                    originalpwdText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    originalPwdButton.setTag(0);
                }
                // Puts the cursor after the last character once the display mode changes.
                originalpwdText.setSelection(originalpwdText.length());
            }
        });

        newPwdButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same toggle as the original-password button, applied to the new password field.
                String tag = String.valueOf(newPwdButton.getTag());
                if (tag != null && !tag.equals("1")) {
                    newPwdButton.setImageResource(R.drawable.eye_gray);
                    newpwdText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newPwdButton.setTag(1);
                } else {
                    newPwdButton.setImageResource(R.drawable.eye_blue);
                    newpwdText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    newPwdButton.setTag(0);
                }
                newpwdText.setSelection(newpwdText.length());
            }
        });

        // Same toggle for the confirmation field, but routed through OnSingleClickListener.
        confirmpwdButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void doOnClick(View v) {
                String tag = String.valueOf(confirmpwdButton.getTag());
                if (tag != null && !tag.equals("1")) {
                    confirmpwdButton.setImageResource(R.drawable.eye_gray);
                    confirmPwdText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmpwdButton.setTag(1);
                } else {
                    confirmpwdButton.setImageResource(R.drawable.eye_blue);
                    confirmPwdText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirmpwdButton.setTag(0);
                }
                confirmPwdText.setSelection(confirmPwdText.length());
            }
        });

    }



    /**
     * Returns true only when every check passes, stopping at the first failure with one toast.
     * Order: each field non-empty, new password 6 to 20 characters inclusive, no Chinese
     * characters, confirmation equal to the new password. For example, a new password "abc12" has
     * 5 characters and fails the length check even when the confirmation matches.
     */
    private boolean checkInputMessage(String originalPwd, String newPwd, String conFirmPwd) {
        if (TextUtils.isEmpty(originalPwd)) {
            BLCommonUtils.toastShow(this, R.string.str_input_old_password);
            return false;
        }
        if (TextUtils.isEmpty(newPwd)) {
            BLCommonUtils.toastShow(this, R.string.str_input_new_password);
            return false;
        }
        if (TextUtils.isEmpty(conFirmPwd)) {
            BLCommonUtils.toastShow(this, R.string.str_input_confirm_password);
            return false;
        }
        // 新密码格式检查
        if (newPwd.length() < 6 || newPwd.length() > 20) {
            BLCommonUtils.toastShow(this, R.string.str_empty_password);
            return false;
        } else if (BLCommonUtils.strContainCNChar(newPwd)) {
            BLCommonUtils.toastShow(this, R.string.str_account_hint_no_chinese);
            return false;
        }
        // Exact, case-sensitive comparison of the two entries.
        if (!conFirmPwd.equals(newPwd)) {
            BLCommonUtils.toastShow(this, R.string.str_input_same_password);
            return false;
        }
        return true;
    }

    /**
     * Sends the password change and reports the outcome; args are the original password, then the
     * new one.
     */
    private class ResetPasswordTask extends AsyncTask<String, Void, BLBaseResult> {
        private BLProgressDialog mBLProgressDialog;
        private String originalPwd;
        private String newPwd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mBLProgressDialog = BLProgressDialog.createDialog(ResetPwdActivity.this);
            mBLProgressDialog.show();
        }

        @Override
        protected BLBaseResult doInBackground(String... args) {
            originalPwd = args[0];
            newPwd = args[1];
            return BLLet.Account.modifyPassword(originalPwd, newPwd);
        }

        @Override
        protected void onPostExecute(BLBaseResult result) {
            super.onPostExecute(result);
            // Error 0 replaces the locally stored password, turns the dialog into a success toast,
            // and back() runs once that dialog is dismissed. Failures dismiss the dialog and show
            // either the server's message or a network error for a null result.
            if (result != null && result.getError() == 0) {
                AirApplication.mBlUserInfoUnits.updatePassword(newPwd);
                mBLProgressDialog.toastShow(getString(R.string.str_settings_safety_modify_password_success),
                        R.drawable.icon_ok);
                mBLProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        back();
                    }
                });
                
            } else if (result != null) {
                mBLProgressDialog.dismiss();
                BLCommonUtils.toastShow(ResetPwdActivity.this,
                        BLHttpErrCode.getErrorMsg(ResetPwdActivity.this, result.getError()));
            } else {
                mBLProgressDialog.dismiss();
                BLCommonUtils.toastShow(ResetPwdActivity.this, R.string.str_err_network);
            }
        }
    }

    private void initView() {

    }

}
