/*
 * Sends the typed name to BLFamilyManager inside an AsyncTask that runs on
 * AirApplication.FULL_TASK_EXECUTOR, with a progress dialog covering the call. On status 0, the
 * screen calls back() and opens DeviceListActivity. Any other status is turned into a message by
 * BLNetworkErrorMsgUtils and shown as a toast.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.broadlink.sdk.result.family.BLFamilyInfoResult;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.common.app.BLFamilyManager;
import com.ixretra.aircondition.common.app.BLNetworkErrorMsgUtils;
import com.ixretra.aircondition.view.BLProgressDialog;
import com.ixretra.aircondition.view.OnSingleClickListener;

/**
 * Checks that a family name was entered, creates the family, then moves on to the device list.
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
                // The trimmed text is only used for this check. A name of only spaces is rejected,
                // but the untrimmed text, outer spaces included, is what gets sent.
                if (TextUtils.isEmpty(familyNameEditText.getText().toString().trim())) {
                    BLCommonUtils.toastShow(FamilyAddActivity.this, R.string.str_empty_family);
                    return;
                }
                // Runs on the executor AirApplication provides instead of the default AsyncTask
                // one.
                new CreateFamilyTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR,
                        familyNameEditText.getText().toString());
            }
        });
    }

    /** Creates the family on the cloud off the main thread; on success the device list opens. */
    private class CreateFamilyTask extends AsyncTask<String, Void, BLFamilyInfoResult> {
        private BLProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = BLProgressDialog.createDialog(FamilyAddActivity.this);
            progressDialog.show();
        }

        @Override
        protected BLFamilyInfoResult doInBackground(String... params) {
            // The manager is fetched with this activity as context, and the result is returned
            // only once createFamily comes back, all on the worker thread.
            return BLFamilyManager.getInstance(FamilyAddActivity.this).createFamily(params[0]);
        }

        @Override
        protected void onPostExecute(BLFamilyInfoResult result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Any non-zero status keeps the user here with the name still in the field, so they
            // can edit it and retry.
            if (result.getStatus() == 0) {
                Intent intent = new Intent();
                intent.setClass(FamilyAddActivity.this, DeviceListActivity.class);
                // back() is called before the device list starts, the same order
                // DeviceTimerEmptyActivity uses when it opens the timer editor.
                back();
                startActivity(intent);
            } else {
                BLCommonUtils.toastShow(FamilyAddActivity.this,
                        BLNetworkErrorMsgUtils.codeMessage(FamilyAddActivity.this, result.getStatus()));
            }
        }
    }

    private void initView(){

    }
}
