/*
 * Shows BLDNADevice entries as list rows whose name is a fixed prefix joined to the localized
 * air-conditioner string, with the device MAC as the second text line. The adapter keeps its own
 * reference to the list and context, and getItem reads from that reference. Rows are inflated once
 * and reused through a holder on the view tag.
 */
package com.ixretra.aircondition.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.broadlink.sdk.data.controller.BLDNADevice;

import com.ixretra.aircondition.R;

import java.util.List;

public class DeviceAdapter extends ArrayAdapter<BLDNADevice> {

    private List<BLDNADevice> deviceList;
    private Context context;

    public DeviceAdapter(Context context, List<BLDNADevice> deviceList) {
        super(context, 0, deviceList);
        this.context = context;
        this.deviceList = deviceList;
    }

    @Nullable
    @Override
    public BLDNADevice getItem(int position) {
        // Reads the stored list directly, so an index outside it throws IndexOutOfBoundsException.
        return deviceList.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // With a null root, the row is inflated without a parent, so its root layout
            // attributes are not resolved against the list.
            view = LayoutInflater.from(context).inflate(R.layout.item_device_list, null);
            viewHolder.onlineStatusImageView = (ImageView) view.findViewById(R.id.online_status_iv);
            viewHolder.devNameTextView = (TextView) view.findViewById(R.id.devName_tv);
            viewHolder.onlineStatusTextView = (TextView) view.findViewById(R.id.online_status_tv);
            viewHolder.warningTextView = (TextView) view.findViewById(R.id.warning_tv);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        BLDNADevice bldnaDevice = getItem(position);

        // Every row gets the same name text; only the MAC on the next line tells devices apart.
        viewHolder.devNameTextView.setText("Kelvinator_" + getContext().getString(R.string.str_air_conditioner));
        viewHolder.onlineStatusTextView.setText(bldnaDevice.getMac());

        return view;
    }

    private class ViewHolder {
        ImageView onlineStatusImageView;
        TextView devNameTextView;
        TextView onlineStatusTextView;
        TextView warningTextView;
    }
}
