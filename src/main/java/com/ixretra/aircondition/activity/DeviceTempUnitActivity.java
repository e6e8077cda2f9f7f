/*
 * Shows a centigrade row at position 0 and a fahrenheit row at position 1, checking row 0 when the
 * stored tempunit is "1" and row 1 otherwise. Tapping a row converts its text through
 * ACCommonUtils.getAcTempUnit into the value of a "set" command for "tempunit", sent to
 * AirApplication.mDid. Each non-null result is recorded through BlAppDataUploadUtils together with
 * the command's JSON. On status 0 the global device status is replaced and the screen closes
 * without setting a result. On failure an error message is toasted and the screen stays open.
 */
package com.ixretra.aircondition.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import com.alibaba.fastjson.JSON;
import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.adapter.DaySelectAdapter;
import com.ixretra.aircondition.common.ACCommonUtils;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.common.app.BLNetworkErrorMsgUtils;
import com.ixretra.aircondition.common.app.BlAppDataUploadUtils;
import com.ixretra.aircondition.data.DeviceStatusInfo;
import com.ixretra.aircondition.view.BLProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class DeviceTempUnitActivity extends TitleActivity {


    private ListView tempUnitListView;

    private Button confirmButton;

    private DaySelectAdapter mTextAdapter;

    private List<Integer> tempUnitList;

    private String Did;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_temp_unit);
        setTitle(R.string.str_device_temp_unit, getResources().getColor(R.color.ixretra_blue));
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);
        // Copied from the global device id before any control task can run.
        Did = AirApplication.mDid;
        findView();
        setListener();
        // initData must run before initView, because the adapter is built on tempUnitList.
        initData();
        initView();
    }

    private void findView() {
        confirmButton = (Button) findViewById(R.id.btn_next);
        tempUnitListView = (ListView) findViewById(R.id.tempunit_list);
    }

    private void setListener() {
        tempUnitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                CheckedTextView checkedTextView = (CheckedTextView) view;

                // The row's displayed text is mapped by getAcTempUnit, and the result must be a
                // decimal integer string because doInBackground parses it with Integer.parseInt.
                new DnaControlSetTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, "tempunit", ACCommonUtils.getAcTempUnit(checkedTextView.getText().toString(), DeviceTempUnitActivity.this));
            }
        });
    }

    private void initView() {

        mTextAdapter = new DaySelectAdapter(this, tempUnitList);
        tempUnitListView.setAdapter(mTextAdapter);

        // Any tempunit other than "1", including "0", checks the fahrenheit row.
        if (AirApplication.mDeviceStatusInfo.getTempunit().equals("1")) {
            tempUnitListView.setItemChecked(0, true);
        } else {
            tempUnitListView.setItemChecked(1, true);
        }
    }

    private void initData() {
        tempUnitList = new ArrayList<Integer>();
        tempUnitList.add(R.string.str_device_centigrade);
        tempUnitList.add(R.string.str_device_fahrenheit);
    }

    /**
     * 控制设备
     */
    private class DnaControlSetTask extends
            AsyncTask<String, Void, BLStdControlResult> {
        private BLProgressDialog mBlProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mBlProgressDialog = BLProgressDialog
                    .createDialog(DeviceTempUnitActivity.this);
            mBlProgressDialog.show();
        }

        @Override
        protected BLStdControlResult doInBackground(String... params) {
            String paramName = params[0];
            int intValue = Integer.parseInt(params[1]);

            BLStdData.Value stdValue = new BLStdData.Value();
            stdValue.setVal(intValue);
            // One value with index 1 is sent for the single parameter; the params and vals lists
            // pair by position.
            stdValue.setIdx(1);
            List<BLStdData.Value> values = new ArrayList<BLStdData.Value>();
            values.add(stdValue);

            BLStdControlParam controlParam = new BLStdControlParam();
            controlParam.setAct("set");
            controlParam.getParams().add(paramName);
            controlParam.getVals().add(values);

            BLStdControlResult dnaSetRes = BLLet.Controller.dnaControl(Did, null, controlParam);

            // The command is serialized after the call, so the log holds exactly what was sent to
            // the device.
            String actionParam = JSON.toJSONString(controlParam);
            // Each control attempt that returns a result is recorded with its status and message, failures included.
            if (dnaSetRes != null) {
                BlAppDataUploadUtils.recordDeviceControl(AirApplication.mDid, null, AirApplication.mPid, actionParam, dnaSetRes.getStatus(), dnaSetRes.getMsg(), AirApplication.mModelnumber,AirApplication.mSN);
            }

            return dnaSetRes;
        }

        @Override
        protected void onPostExecute(BLStdControlResult dnaSetRes) {
            super.onPostExecute(dnaSetRes);
            // If the activity is finishing, the method returns without dismissing the dialog or
            // changing state.
            if (mBlProgressDialog == null || DeviceTempUnitActivity.this.isFinishing()) {
                return;
            }
            mBlProgressDialog.dismiss();
            if (dnaSetRes != null && dnaSetRes.getStatus() == 0) {
                // The control result becomes the new global status, which initView reads to
                // re-check the rows.
                AirApplication.mDeviceStatusInfo = new DeviceStatusInfo(dnaSetRes);
                initView();
                // back() is called without setResult here, unlike the swing screen.
                back();
            } else if (dnaSetRes != null) {
                BLCommonUtils
                        .toastShow(
                                DeviceTempUnitActivity.this,
                                BLNetworkErrorMsgUtils
                                        .codeMessage(DeviceTempUnitActivity.this, dnaSetRes.getStatus()));
            }
        }
    }
}
