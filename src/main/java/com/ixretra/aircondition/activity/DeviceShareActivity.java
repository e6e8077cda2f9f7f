package com.ixretra.aircondition.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.broadlink.sdk.param.family.BLFamilyMemberInfo;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.common.app.BLFamilyManager;
import com.ixretra.aircondition.data.DeviceTempInfo;
import com.ixretra.aircondition.view.BLProgressDialog;
import com.ixretra.aircondition.view.OnSingleClickListener;

import java.util.List;

/**
 * 设备分享
 * Device sharing, from the device list's drawer: leads to choosing own devices to share
 * (AirApplication.mOwnDevList) and to the members the family is shared with
 * (AirApplication.mMemberInfos, fetched from the cloud first).
 */
public class DeviceShareActivity extends TitleActivity {

    private LinearLayout shareDeviceLayout;
    private LinearLayout shareMemberLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_share);
        setTitle(R.string.str_device_sharing, getResources().getColor(R.color.ixretra_blue));
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);

        findView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The device list refreshes mDevList while the app runs, so the own devices are taken anew.
        initData();
    }

    private void findView() {
        shareDeviceLayout = (LinearLayout) findViewById(R.id.share_device_layout);
        shareMemberLayout = (LinearLayout) findViewById(R.id.share_member_layout);
    }

    private void setListener() {
        shareDeviceLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DeviceShareActivity.this, DeviceShareListActivity.class);
                startActivity(intent);
            }
        });

        shareMemberLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Members are fetched on every tap; the member list opens only once the fetch
                // succeeds.
                new RefreshMemberTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR);
            }
        });
    }

    /**
     * Own devices are those of a family the user owns (share flag 0); the share list names each
     * by its family module, so only devices with one are offered.
     */
    private void initData() {
        // Cleared and refilled in place, so screens holding the list see the new contents.
        AirApplication.mOwnDevList.clear();
        // mDevList is copy-on-write, so this loop sees one snapshot even while a pool thread
        // refills it.
        for (DeviceTempInfo deviceTempInfo : AirApplication.mDevList) {
            if (deviceTempInfo.getShareFlag() == 0 && deviceTempInfo.getFamilyModuleInfo() != null) {
                AirApplication.mOwnDevList.add(deviceTempInfo);
            }
        }
    }

    /** Fetches the share members of the own family, then opens the member list. */
    private class RefreshMemberTask extends AsyncTask<Void, Void, List<BLFamilyMemberInfo>> {

        private BLProgressDialog mBlProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mBlProgressDialog = BLProgressDialog.createDialog(DeviceShareActivity.this);
            mBlProgressDialog.show();
        }

        @Override
        protected List<BLFamilyMemberInfo> doInBackground(Void... params) {
            // Blocking cloud call, run on a pool thread.
            return BLFamilyManager.getInstance(DeviceShareActivity.this).RefreshMemberInfos();
        }

        @Override
        protected void onPostExecute(List<BLFamilyMemberInfo> memberInfos) {
            super.onPostExecute(memberInfos);
            if (mBlProgressDialog == null) {
                return;
            }
            mBlProgressDialog.dismiss();

            // Null is a failed query; an empty list is a family shared with nobody.
            if (memberInfos == null) {
                BLCommonUtils.toastShow(DeviceShareActivity.this, R.string.str_common_fail);
                return;
            }
            // Replaced only on success, so a failed fetch keeps the members last shown.
            AirApplication.mMemberInfos.clear();
            AirApplication.mMemberInfos.addAll(memberInfos);

            Intent intent = new Intent();
            intent.setClass(DeviceShareActivity.this, DeviceShareMemberActivity.class);
            startActivity(intent);
        }
    }
}
