/*
 * Lets the signed-in user change their nickname. The field is filled from
 * AirApplication.mBlUserInfoUnits, and spaces are stripped as they are typed. The confirm button
 * sends a non-empty name to the account through BLLet.Account.modifyUserNickname in a background
 * task. On success, the cached user info takes the new name and the screen leaves through back().
 */
package com.ixretra.aircondition.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.sdk.BLLet;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.http.BLHttpErrCode;
import com.ixretra.aircondition.view.BLProgressDialog;
import com.ixretra.aircondition.view.InputTextView;
import com.ixretra.aircondition.view.OnSingleClickListener;

public class EditNameActivity extends TitleActivity {

    private InputTextView mNickNameTextView;
    private Button confirmButton;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_edit_name);

        setTitle(R.string.str_edit_name,getResources().getColor(R.color.ixretra_blue));
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);

        findView();
        setListenter();
        initView();
    }

    private void findView(){
        mNickNameTextView = (InputTextView) findViewById(R.id.nick_name_text);
        confirmButton = (Button) findViewById(R.id.btn_next);
    }

    private void setListenter(){
        //确定
        confirmButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // The watcher below removes spaces as they are typed, so the empty check also
                // catches a name that was only spaces.
                String nickName = mNickNameTextView.getTextString();
                if (TextUtils.isEmpty(nickName)) {
                    BLCommonUtils.toastShow(EditNameActivity.this, R.string.str_empty_name);
                    return;
                }
                new SaveNickNameTask().execute(nickName);
            }
        });

        mNickNameTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removes every space from the whole text, not just the typed one, then moves the
                // cursor to start, where the edit began. For example, typing a space after "ab"
                // gives start 2; the text goes back to "ab" and the cursor to 2. The new text has
                // no space, so if setText calls back into this watcher, this branch is skipped.
                if (s.toString().contains(" ")) {
                    String blank = s.toString().replace(" ","");
                    mNickNameTextView.setText(blank);
                    mNickNameTextView.getEditText().setSelection(start);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    private void initView() {
        // The stored nickname is trimmed before display, and the cursor is put at its end so
        // typing appends.
        mNickNameTextView.setText(AirApplication.mBlUserInfoUnits.getNickname().trim());
        mNickNameTextView.getEditText().setSelection(mNickNameTextView.getEditText().length());
    }

    /*****************修改用户名*******************/
    private class SaveNickNameTask extends AsyncTask<String, Void, BLBaseResult> {
        BLProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = BLProgressDialog.createDialog(EditNameActivity.this, null);
            progressDialog.show();
        }

        @Override
        protected BLBaseResult doInBackground(String... params) {
            // Runs off the main thread; params[0] is the name already checked in the click
            // handler.
            return BLLet.Account.modifyUserNickname(params[0]);
        }

        @Override
        protected void onPostExecute(BLBaseResult result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Error 0 saves the name and closes the screen. Any other error code shows the text
            // BLHttpErrCode maps it to. A null result shows the generic network message. The
            // cached name is read back from the field, and the current icon path is kept.
            if (null != result && 0 == result.getError()) {
                AirApplication.mBlUserInfoUnits.updateUserInfo(mNickNameTextView.getTextString(), AirApplication.mBlUserInfoUnits.getIconpath());
                back();
            } else if (null != result) {
                BLCommonUtils.toastShow(EditNameActivity.this, BLHttpErrCode.getErrorMsg(EditNameActivity.this, result.getError()));
            }else {
                BLCommonUtils.toastShow(EditNameActivity.this, R.string.str_err_network);
            }
        }
    }
}
