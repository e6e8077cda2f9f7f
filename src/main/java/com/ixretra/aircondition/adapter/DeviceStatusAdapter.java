/*
 * Renders each DeviceTempInfo as a device status row and lets the user toggle a device's power
 * from it. getView picks icons, background and visibility from the device's connection state and
 * its cached DeviceStatusInfo, then wires the power switch to start a DnaControlSetTask on
 * AirApplication.FULL_TASK_EXECUTOR. That task sends one set command through the SDK controller
 * off the UI thread. On success it writes the new status, temperature text and queried state back
 * into the AirApplication.mDevList entry with the same did, then sends message 1 to the handler
 * passed in.
 */
package com.ixretra.aircondition.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.param.controller.BLConfigParam;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.ACCommonUtils;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.common.app.BLNetworkErrorMsgUtils;
import com.ixretra.aircondition.data.DeviceStatusInfo;
import com.ixretra.aircondition.data.DeviceTempInfo;
import com.ixretra.aircondition.view.BLProgressDialog;
import com.ixretra.aircondition.view.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class DeviceStatusAdapter extends ArrayAdapter<DeviceTempInfo> {

    /**
     * This handler belongs to the code that built the adapter; it receives message 1 after a
     * successful control call has updated AirApplication.mDevList.
     */
    private Handler handler;

    public DeviceStatusAdapter(Context context, List<DeviceTempInfo> deviceTempInfoList, Handler handler) {
        super(context, 0, deviceTempInfoList);
        this.handler = handler;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final DeviceTempInfo deviceTempInfo = getItem(position);
        final ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_devicestatus_list, null);
            viewHolder.devItemLayout = (LinearLayout) view.findViewById(R.id.device_list_item_layout);
            viewHolder.onlineStatusImageView = (ImageView) view.findViewById(R.id.online_status_iv);
            viewHolder.devNameTextView = (TextView) view.findViewById(R.id.devName_tv);
            viewHolder.onlineStatusTextView = (TextView) view.findViewById(R.id.online_status_tv);
            viewHolder.devMacTextView = (TextView) view.findViewById(R.id.devMac_tv);
            viewHolder.switchImageView = (ImageView) view.findViewById(R.id.switch_iv);
            viewHolder.warningTextView = (TextView) view.findViewById(R.id.warning_tv);

            viewHolder.devStatusLayout = (LinearLayout) view.findViewById(R.id.devStatus_layout);
            viewHolder.devModeView = (ImageView) view.findViewById(R.id.devMode_iv);
            viewHolder.devFanView = (ImageView) view.findViewById(R.id.devFan_iv);
            viewHolder.devSwingHorView = (ImageView) view.findViewById(R.id.devSwing_hor_iv);
            viewHolder.devSwingVerView = (ImageView) view.findViewById(R.id.devSwing_ver_iv);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        final BLDNADevice device = deviceTempInfo.getBldnaDevice();
        // The temperature text is shown first and is replaced below when the device is offline,
        // has no status yet, or is powered off.
        String temp = deviceTempInfo.getTemp();

        final DeviceStatusInfo deviceStatusInfo = deviceTempInfo.getDeviceStatusInfo();

        viewHolder.devNameTextView.setText(deviceTempInfo.getFamilyModuleInfo().getName());
        viewHolder.onlineStatusTextView.setText(temp);

        // 1 = online, 2 = remote, 3 = offline
        switch (device.getState()) {
            case 1:
                viewHolder.onlineStatusImageView.setImageResource(R.drawable.online);
                // Each known state sets the background because rows are recycled; only offline
                // rows use wild_sand.
                viewHolder.devItemLayout.setBackgroundResource(R.color.white);
                viewHolder.warningTextView.setVisibility(View.GONE);
                break;

            case 2:
                viewHolder.onlineStatusImageView.setImageResource(R.drawable.remote);
                viewHolder.devItemLayout.setBackgroundResource(R.color.white);
                viewHolder.warningTextView.setVisibility(View.GONE);
                break;

            case 3:
                viewHolder.onlineStatusImageView.setImageResource(R.drawable.offline);
                viewHolder.devItemLayout.setBackgroundResource(R.color.wild_sand);
                viewHolder.warningTextView.setVisibility(View.GONE);
                break;

            // Any other state sets nothing, so a recycled row keeps the icon and background of the
            // device it showed before.
            default:
                break;
        }

        // Offline devices and devices whose status has not been read both hide the status strip
        // and show the offline switch image. The text tells the two apart: a dash line when status
        // is missing, and the no-connect string when state is 3.
        if (deviceStatusInfo == null || device.getState() == 3) {
            if (device.getState() != 3) {
                viewHolder.devStatusLayout.setVisibility(View.INVISIBLE);
                viewHolder.switchImageView.setImageResource(R.drawable.devlist_offline);
                viewHolder.onlineStatusTextView.setText("―――");
            } else {
                viewHolder.devStatusLayout.setVisibility(View.INVISIBLE);
                viewHolder.switchImageView.setImageResource(R.drawable.devlist_offline);
                viewHolder.onlineStatusTextView.setText(R.string.str_common_noconnect);
            }
        } else {
            // Power counts as on only when ac_pwr is exactly "1"; any other value shows the off
            // icon, hides the strip and replaces the temperature with the device-off text.
            viewHolder.switchImageView.setImageResource(deviceStatusInfo.getAc_pwr().equals("1") ? R.drawable.devlist_power_on : R.drawable.devlist_power_off);
            if (deviceStatusInfo.getAc_pwr().equals("1")) {
                viewHolder.devStatusLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.devStatusLayout.setVisibility(View.INVISIBLE);
                viewHolder.onlineStatusTextView.setText(R.string.str_device_off);
            }

            // Mode and fan icons are set even when power is off, although the strip holding them
            // is then invisible.
            viewHolder.devModeView.setImageResource(ACCommonUtils.getAcModeIcon(deviceStatusInfo.getAc_mode()));
            viewHolder.devFanView.setImageResource(ACCommonUtils.getAcFanIcon(deviceStatusInfo.getAc_mark()));

            String vdir = deviceStatusInfo.getAc_vdir();
            String hdir = deviceStatusInfo.getAc_hdir();
            // Each swing icon shows only for a value of "1" and is GONE otherwise, so an inactive
            // direction takes no space in the strip.
            if (vdir.equals("1")) {
                viewHolder.devSwingVerView.setVisibility(View.VISIBLE);
                viewHolder.devSwingVerView.setImageResource(R.drawable.swing_up_down_dark);
            } else {
                viewHolder.devSwingVerView.setVisibility(View.GONE);
            }
            if (hdir.equals("1")) {
                viewHolder.devSwingHorView.setVisibility(View.VISIBLE);
                viewHolder.devSwingHorView.setImageResource(R.drawable.swing_left_right_dark);
            } else {
                viewHolder.devSwingHorView.setVisibility(View.GONE);
            }
        }



        // A new listener is set on every bind because rows are recycled; it captures this row's
        // device and status, so a tap acts on the device currently shown.
        viewHolder.switchImageView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                switch (v.getId()) {
                    case R.id.switch_iv:

                        // Without a status the current power is unknown, so the tap does nothing.
                        if (deviceStatusInfo == null) {
                            return;
                        }

                        // Toggles the power value: "0" becomes "1", and any other value, including
                        // "1", becomes "0". The value travels as a string and is parsed back to an
                        // int in the task.
                        String oPower = deviceStatusInfo.getAc_pwr().equals("0") ? "1" : "0";
                        new DnaControlSetTask(device).executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, "ac_pwr", oPower);

                        break;
                }
            }
        });


        return view;
    }

    private class ViewHolder {
        LinearLayout devItemLayout;
        ImageView onlineStatusImageView;
        TextView devNameTextView;
        TextView onlineStatusTextView;
        TextView devMacTextView;
        ImageView switchImageView;
        TextView warningTextView;

        LinearLayout devStatusLayout;
        ImageView devModeView;
        ImageView devFanView;
        ImageView devSwingHorView;
        ImageView devSwingVerView;
    }

    /**
     * Sends one standard set command to a device and reports the outcome. Execute it with two
     * strings, the parameter name and its integer value as text, for example ("ac_pwr", "1").
     */
    private class DnaControlSetTask extends AsyncTask<String, Void, BLStdControlResult> {
        private BLProgressDialog mBlProgressDialog;
        private BLDNADevice mBldnaDevice;

        public DnaControlSetTask(BLDNADevice device) {
            mBldnaDevice = device;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created and shown on the UI thread before the background call starts,
            // and it is dismissed in onPostExecute.
            mBlProgressDialog = BLProgressDialog.createDialog(getContext());
            mBlProgressDialog.show();
        }

        @Override
        protected BLStdControlResult doInBackground(String... params) {
            String cmd = params[0];
            // A non-numeric second argument makes parseInt throw here, on the background thread.
            int value = Integer.parseInt(params[1]);

            // The params and vals lists are paired by index: params[0] goes with vals[0], which
            // holds this single value at idx 1.
            BLStdData.Value<Integer> val = new BLStdData.Value<>();
            val.setVal(value);
            val.setIdx(1);
            List<BLStdData.Value> vals = new ArrayList<>();
            vals.add(val);

            BLStdControlParam blStdControlParam = new BLStdControlParam();
            blStdControlParam.setAct("set");
            blStdControlParam.getParams().add(cmd);
            blStdControlParam.getVals().add(vals);

            BLConfigParam config = new BLConfigParam();
            // The timeouts are passed as strings under the SDK's controller config keys, one for
            // local control and one for remote control.
            config.put("CONTROLLER_LOCAL_TIMEOUT", "4000");
            config.put("CONTROLLER_REMOTE_TIMEOUT", "5000");

            // This SDK call returns its result directly, which is why it runs in doInBackground
            // and not on the UI thread.
            return BLLet.Controller.dnaControl(mBldnaDevice.getDid(),null,blStdControlParam,config);
        }

        @Override
        protected void onPostExecute(BLStdControlResult result) {
            super.onPostExecute(result);
            // Skips all UI work when the dialog was never created or the adapter has no context.
            if (mBlProgressDialog == null || getContext() == null) {
                return;
            }
            if (result != null && result.getStatus() == 0) {
                // The shared list entry is found by did rather than by row position, so the match
                // does not depend on where the row sits in the list.
                for (int i = 0; i < AirApplication.mDevList.size(); i ++) {
                    if (AirApplication.mDevList.get(i).getBldnaDevice().getDid().equals(mBldnaDevice.getDid())) {
                        // The new status is built from the control result itself. For example,
                        // envtemp "26" with tempunit "1" gives "26℃" inside the str_device_envtemp
                        // text; any other unit gives "℉".
                        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo(result);

                        String cTemp = deviceStatusInfo.getEnvtemp();
                        String str = deviceStatusInfo.getTempunit().equals("1") ? "℃" : "℉";
                        String temp = getContext().getString(R.string.str_device_envtemp, cTemp + str);

                        AirApplication.mDevList.get(i).setTemp(temp);
                        // The connection state is queried again from the SDK, not taken from the
                        // result.
                        AirApplication.mDevList.get(i).getBldnaDevice().setState(
                                BLLet.Controller.queryDeviceState(mBldnaDevice.getDid()));
                        AirApplication.mDevList.get(i).setDeviceStatusInfo(deviceStatusInfo);
                        // Message 1 tells the handler that the mDevList entry has been updated.
                        handler.sendEmptyMessage(1);

                        mBlProgressDialog.dismiss();
                        break;
                    }
                }
            } else if (result != null && result.getStatus() == -4013) {
                // Status -4013 and a null result both show the network error string, and -7 shows
                // the reset string. Any other non-zero status is turned into text by
                // BLNetworkErrorMsgUtils.codeMessage.
                mBlProgressDialog.dismiss();
                BLCommonUtils.toastShow(getContext(), R.string.str_err_network);
            } else if (result != null && result.getStatus() == -7) {
                mBlProgressDialog.dismiss();
                BLCommonUtils.toastShow(getContext(), R.string.str_err_reset);
            } else if (result == null) {
                mBlProgressDialog.dismiss();
                BLCommonUtils.toastShow(getContext(), R.string.str_err_network);
            } else {
                mBlProgressDialog.dismiss();
                BLCommonUtils.toastShow(getContext(), BLNetworkErrorMsgUtils.codeMessage(getContext(), result.getStatus()));
            }
        }
    }
}
