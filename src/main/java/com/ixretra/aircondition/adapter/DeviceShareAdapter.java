/*
 * Lists DeviceTempInfo entries by the name held in each entry's family module info, with one text
 * view per row. Rows are recycled through a holder stored in the view tag.
 */
package com.ixretra.aircondition.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.data.DeviceTempInfo;

import java.util.List;

public class DeviceShareAdapter extends ArrayAdapter<DeviceTempInfo> {

    public DeviceShareAdapter(Context context, List<DeviceTempInfo> deviceTempInfoList) {
        super(context, 0, deviceTempInfoList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The item is fetched before the row is prepared; its family module info must be non-null,
        // or reading the name below throws.
        final DeviceTempInfo deviceTempInfo = getItem(position);
        final ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.item_device_share_listview, null);
            viewHolder.deviceNameTextView = (TextView) view.findViewById(R.id.device_name_tv);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.deviceNameTextView.setText(deviceTempInfo.getFamilyModuleInfo().getName());

        return view;
    }

    private class ViewHolder {
        TextView deviceNameTextView;
    }

}
