/*
 * Shows two checkable swing rows, horizontal at position 0 and vertical at position 1, checked
 * from the current status in AirApplication.mDeviceStatusInfo. Each tap sends a "set" command for
 * ac_hdir or ac_vdir with 1 or 0 through the SDK's dnaControl for the device id
 * AirApplication.mDid. On status 0 the returned status replaces the global device status, and the
 * screen returns RESULT_OK and closes. On failure initView rebuilds the rows from the stored
 * status and an error message is toasted.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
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

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.adapter.TextAdapter;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.common.app.BLNetworkErrorMsgUtils;
import com.ixretra.aircondition.data.DeviceStatusInfo;
import com.ixretra.aircondition.view.BLProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class DeviceSwingActivity extends TitleActivity {

    private ListView swingListView;

    private Button confirmButton;

    private TextAdapter mTextAdapter;

    private List<Integer> swingList;

    /**
     * Copied from AirApplication.mDid in onCreate, before any control task can run.
     */
    private String Did;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_swing);
        setTitle(R.string.str_device_swing, Color.BLACK);
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);
        Did = AirApplication.mDid;
        findView();
        setListener();
        // initData must run before initView, because the adapter is built on swingList.
        initData();
        initView();
    }

    private void findView() {
        confirmButton = (Button) findViewById(R.id.btn_next);
        swingListView = (ListView) findViewById(R.id.swing_list);
    }

    private void setListener() {
        swingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                CheckedTextView checkedTextView = (CheckedTextView) view;
                String dNa = "ac_vdir";
                // Position 0 maps to ac_hdir and any other position to ac_vdir, matching the order
                // initData adds the rows.
                if (position == 0) {
                    dNa = "ac_hdir";
                }
                // The tapped row's checked state picks the value: checked sends "1", unchecked
                // sends "0".
                if (checkedTextView.isChecked()) {
                    new DnaControlSetTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, dNa, "1");
                } else {
                    new DnaControlSetTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, dNa, "0");
                }
            }
        });
    }

    private void initView() {
        mTextAdapter = new TextAdapter(this, swingList, "MENU_SWING", 0);
        swingListView.setAdapter(mTextAdapter);
        // Only the value "1" checks a row; any other value leaves it as set by the new adapter.
        if (AirApplication.mDeviceStatusInfo.getAc_hdir().equals("1")) {
            swingListView.setItemChecked(0, true);
        }
        if (AirApplication.mDeviceStatusInfo.getAc_vdir().equals("1")) {
            swingListView.setItemChecked(1, true);
        }

    }

    private void initData() {
        swingList = new ArrayList<Integer>();
        swingList.add(R.string.str_swing_horizontal);
        swingList.add(R.string.str_swing_vertical);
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
                    .createDialog(DeviceSwingActivity.this);
            mBlProgressDialog.show();
        }

        @Override
        protected BLStdControlResult doInBackground(String... params) {
            String paramName = params[0];
            // The click handler always passes "1" or "0", so this parse cannot fail for taps from
            // this screen.
            int intValue = Integer.parseInt(params[1]);

            BLStdData.Value stdValue = new BLStdData.Value();
            stdValue.setVal(intValue);
            // One value with index 1 is sent for the one parameter; getParams and getVals are
            // parallel, so the parameter name and its value list sit at the same position.
            stdValue.setIdx(1);
            List<BLStdData.Value> values = new ArrayList<BLStdData.Value>();
            values.add(stdValue);

            BLStdControlParam controlParam = new BLStdControlParam();
            controlParam.setAct("set");
            controlParam.getParams().add(paramName);
            controlParam.getVals().add(values);

            // The second argument is passed as null, and the device is addressed only by Did.
            return BLLet.Controller.dnaControl(Did, null, controlParam);
        }

        @Override
        protected void onPostExecute(BLStdControlResult dnaSetRes) {
            super.onPostExecute(dnaSetRes);
            // If the activity is finishing, the dialog is left alone and no state is changed.
            if (mBlProgressDialog == null || DeviceSwingActivity.this.isFinishing()) {
                return;
            }
            mBlProgressDialog.dismiss();
            if (dnaSetRes != null && dnaSetRes.getStatus() == 0) {
                // The control result is turned into a new status object that replaces the global
                // one read by initView.
                AirApplication.mDeviceStatusInfo = new DeviceStatusInfo(dnaSetRes);
                initView();
                Intent intent = new Intent();
                // An empty intent is returned with RESULT_OK, so the caller learns only that the
                // set succeeded.
                setResult(RESULT_OK, intent);
                back();
            } else {
                initView();
                // A null result rebuilds the rows without showing any message.
                if (dnaSetRes != null) {
                    BLCommonUtils
                            .toastShow(
                                    DeviceSwingActivity.this,
                                    BLNetworkErrorMsgUtils
                                            .codeMessage(DeviceSwingActivity.this, dnaSetRes.getStatus()));
                }
            }
        }
    }
}
