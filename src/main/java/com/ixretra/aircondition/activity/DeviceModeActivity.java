/*
 * Lets the user choose an air-conditioner mode from the values the device lists for its ac_mode
 * interface. Without INTENT_SCHEDULE_TAG, DnaControlSetTask sends the choice straight to the
 * device; on success the shared AirApplication.mDeviceStatusInfo is replaced and the screen closes
 * with RESULT_OK. With the tag, the screen only returns the chosen mode's display text in
 * INTENT_MODE. initView rebuilds the adapter and the checked row from setMode, which comes from
 * device status in the first case and from the intent in the second.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.adapter.TextAdapter;
import com.ixretra.aircondition.common.ACCommonUtils;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.common.app.BLNetworkErrorMsgUtils;
import com.ixretra.aircondition.common.app.BLSettings;
import com.ixretra.aircondition.data.DeviceStatusInfo;
import com.ixretra.aircondition.view.BLProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class DeviceModeActivity extends TitleActivity {

    private ListView modeListView;
    private Button configureButton;
    /**
     * String resource ids in display order; each list position is the matching ListView row.
     */
    private List<Integer> modeList;
    private TextAdapter mTextAdapter;
    private String did;

    /**
     * Non-empty when the screen is opened for a schedule; then a tap only returns the choice and
     * does not control the device.
     */
    private String tag;
    /**
     * Display name of the current mode, compared with getString of each list entry to find the
     * checked row.
     */
    private String setMode;
    private String setFan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_mode);
        setTitle(R.string.str_device_mode, Color.BLACK);
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);
        did = AirApplication.mDid;
        tag = getIntent().getStringExtra("INTENT_SCHEDULE_TAG");
        findView();
        setListener();
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void findView() {
        modeListView = (ListView) findViewById(R.id.mode_list);
        configureButton = (Button) findViewById(R.id.btn_configure);

    }

    private void setListener() {
        modeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The mode is identified by the row text, so every comparison below is against
                // localized strings.
                TextView textView = (TextView) view.findViewById(R.id.textcontent_tv);

                if (TextUtils.isEmpty(tag)) {
                    String mode = textView.getText().toString();
                    // Heating and economy are refused unless the current mode allows them: heating
                    // needs the heat mode, economy needs cool or heat. After the toast, initView
                    // restores the previous check.
                    if (mode.equals(getString(R.string.str_mode_heating))) {
                        if (!setMode.equals(getString(R.string.str_mode_heat))) {
                            BLCommonUtils.toastShow(DeviceModeActivity.this, R.string.str_mutex_heating_eight);
                            initView();
                            return;
                        }
                    } else if (mode.equals(getString(R.string.str_mode_economy))) {
                        if (!setMode.equals(getString(R.string.str_mode_cool)) && !setMode.equals(getString(R.string.str_mode_heat))) {
                            BLCommonUtils.toastShow(DeviceModeActivity.this, R.string.str_mutex_eco);
                            initView();
                            return;
                        }
                    }

                    // Sends attribute ac_mode with the numeric code ACCommonUtils.getAcMode
                    // derives from the row text; the code travels as a string and is parsed in
                    // doInBackground.
                    new DnaControlSetTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, "ac_mode", ACCommonUtils.getAcMode(textView.getText().toString(), DeviceModeActivity.this) + "");

                } else {
                    String mode = textView.getText().toString();
                    Intent intent = new Intent();
                    // Schedule path: only the row text goes back to the caller, and nothing is
                    // sent to the device.
                    intent.putExtra("INTENT_MODE", mode);
                    setResult(RESULT_OK, intent);
                    back();
                }

            }
        });

    }

    private void initData() {
        modeList = new ArrayList<>();
        // Reads the allowed ac_mode values from the first interface description in the shared
        // device list.
        List<Integer> modes = AirApplication.mDevSuidInfos.get(0).getIntfValue("ac_mode").get(0).getIn();
        // An int argument selects the remove-by-index overload, so this drops the entry at index
        // 0, not the value 0; code 0 can still add the cool row below.
        modes.remove(0);
        // Codes are mapped in a fixed order, so code 4 comes first although it is numerically
        // larger; a code not checked here gets no row.
        if (modes.contains(4)) {
            modeList.add(R.string.str_mode_auto);
        }
        if (modes.contains(0)) {
            modeList.add(R.string.str_mode_cool);
        }
        if (modes.contains(1)) {
            modeList.add(R.string.str_mode_heat);
        }
        if (modes.contains(2)) {
            modeList.add(R.string.str_mode_dry);
        }
        if (modes.contains(3)) {
            modeList.add(R.string.str_mode_fan);
        }
        // Code 6 has two labels, and the choice depends on whether BLSettings.displayHeat equals
        // "1".
        if (modes.contains(6)) {
            if (BLSettings.displayHeat.equals("1")) {
                modeList.add(R.string.str_mode_ten_heat);
            } else {
                modeList.add(R.string.str_mode_eight_heat);
            }

        }

        if (modes.contains(7)) {
            modeList.add(R.string.str_mode_twelve_heat);
        }


        // Matters only in schedule mode; in live mode initView overwrites setMode from device
        // status.
        setMode = getIntent().getStringExtra("INTENT_MODE");
        setFan = getIntent().getStringExtra("INTENT_FAN");
    }

    private void initView() {
        // If setMode matches no entry, 0 goes to the adapter while no ListView row is checked.
        int selectPosition = 0;
        if (TextUtils.isEmpty(tag)) {
            // Live mode reloads setMode from the shared device status on every call, so after a
            // failed command the list redraws the device's actual mode.
            setMode = ACCommonUtils.getAcModeName(AirApplication.mDeviceStatusInfo, this);
            for (int i = 0; i < modeList.size(); i++) {
                if (getString(modeList.get(i)).equals(setMode)) {
                    selectPosition = i;
                    modeListView.setItemChecked(i, true);
                    break;
                }
            }
        } else {
            for (int i = 0; i < modeList.size(); i++) {
                if (getString(modeList.get(i)).equals(setMode)) {
                    selectPosition = i;
                    modeListView.setItemChecked(i, true);
                    break;
                }
            }

        }
        // Each call replaces the adapter with a new one built from the current selectPosition.
        mTextAdapter = new TextAdapter(this, modeList, "MENU_MODE", selectPosition);
        modeListView.setAdapter(mTextAdapter);
    }

    /**
     * Sends one standard-control set command: params[0] is the attribute name and params[1] its
     * integer value as a string.
     */
    private class DnaControlSetTask extends AsyncTask<String, Void, BLStdControlResult> {
        private BLProgressDialog mBlProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mBlProgressDialog = BLProgressDialog.createDialog(DeviceModeActivity.this);
            mBlProgressDialog.show();
        }

        @Override
        protected BLStdControlResult doInBackground(String... params) {
            String attr = params[0];
            int value = Integer.parseInt(params[1]);
            BLStdData.Value valueInfo = new BLStdData.Value();
            valueInfo.setVal(value);
            // One value at index 1 for the single attribute; getParams and getVals are parallel
            // lists, so the attribute and its value list are added in matching order.
            valueInfo.setIdx(1);
            ArrayList<BLStdData.Value> vals = new ArrayList<BLStdData.Value>();
            vals.add(valueInfo);
            BLStdControlParam blStdControlParam = new BLStdControlParam();
            blStdControlParam.setAct("set");
            blStdControlParam.getParams().add(attr);
            blStdControlParam.getVals().add(vals);
            return BLLet.Controller.dnaControl(did, null, blStdControlParam);

        }

        @Override
        protected void onPostExecute(final BLStdControlResult result) {
            super.onPostExecute(result);
            if (mBlProgressDialog != null && !DeviceModeActivity.this.isFinishing()) {
                mBlProgressDialog.dismiss();
            } else {
                return;
            }

            if (result != null && result.getStatus() == 0) {
                // On status 0 the control result becomes the new global device status before the
                // caller receives RESULT_OK.
                AirApplication.mDeviceStatusInfo = new DeviceStatusInfo(result);
                initView();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                back();
            } else {
                initView();
                // result may be null in this branch, in which case no status message is shown.
                if (result != null) {
                    BLCommonUtils.toastShow(DeviceModeActivity.this, BLNetworkErrorMsgUtils.codeMessage(DeviceModeActivity.this, result.getStatus()));
                }
            }
        }
    }

}
