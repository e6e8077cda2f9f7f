/*
 * Shows the user's devices from AirApplication.mOwnDevList as a checkable list, and on the share
 * button opens DeviceShareCodeActivity with the did of every checked row under
 * "INTENT_DEVICE_DIDS". The adapter is built on that global list, and the share handler treats
 * each checked row position as an index into the same list. The list height is set in code from
 * stored screen measures.
 */
package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.adapter.DeviceShareAdapter;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.common.app.BLSettings;
import com.ixretra.aircondition.view.OnSingleClickListener;

import java.util.ArrayList;

public class DeviceShareListActivity extends TitleActivity {

    private ListView devShareListView;

    private DeviceShareAdapter mDeviceShareAdapter;

    private Button shareButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_share_list);
        setTitle(R.string.str_device_share, getResources().getColor(R.color.ixretra_blue));
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);
        // findView must run first, since setListener and initView both use the views it finds.
        findView();
        setListener();
        initView();
        initData();
    }

    private void findView() {
        shareButton = (Button) findViewById(R.id.btn_share);
        devShareListView = (ListView) findViewById(R.id.device_share_listView);
    }

    private void setListener() {
        shareButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                ArrayList<String> selectDids = new ArrayList<String>();
                // The checked-positions array can keep entries for rows that were checked and then
                // unchecked, with the value false, so each entry's value is tested instead of
                // taking every key.
                SparseBooleanArray sparseBooleanArray = devShareListView.getCheckedItemPositions();
                for (int i = 0; i < sparseBooleanArray.size(); i++) {
                    int key = sparseBooleanArray.keyAt(i);
                    boolean checked = sparseBooleanArray.valueAt(i);
                    if (checked) {
                        // The row position key is used as an index into
                        // AirApplication.mOwnDevList, the list handed to the adapter in initView.
                        selectDids.add(AirApplication.mOwnDevList.get(key).getBldnaDevice().getDid());
                    }
                }

                // With no row checked the button does nothing: no screen opens and no message is
                // shown.
                if (selectDids.size() > 0) {
                    Intent data = new Intent();
                    data.putStringArrayListExtra("INTENT_DEVICE_DIDS", selectDids);
                    data.setClass(DeviceShareListActivity.this, DeviceShareCodeActivity.class);
                    startActivity(data);
                }
            }
        });

    }

    private void initView() {
        ViewGroup.LayoutParams layoutParams = devShareListView.getLayoutParams();
        // The height is the stored screen height minus the status bar height and 150dp converted
        // by dip2px; for example P_HEIGHT 1920, STATUS_HEIGHT 72 and 150dp converting to 450 give
        // a list 1398 pixels tall.
        layoutParams.height = BLSettings.P_HEIGHT - (BLCommonUtils.dip2px(DeviceShareListActivity.this, 150.0F) + BLSettings.STATUS_HEIGHT);
        devShareListView.setLayoutParams(layoutParams);


        mDeviceShareAdapter = new DeviceShareAdapter(this, AirApplication.mOwnDevList);
        devShareListView.setAdapter(mDeviceShareAdapter);
    }

    private void initData() {

    }


}
