/*
 * Lists DeviceModelInfo entries by model name in single text rows. Each row is inflated once and
 * reused through a holder in the view tag when the list recycles it.
 */
package com.ixretra.aircondition.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.data.DeviceModelInfo;

import java.util.List;

public class DeviceChangeModelAdapter extends ArrayAdapter<DeviceModelInfo> {

    public DeviceChangeModelAdapter(Context context, List<DeviceModelInfo> list) {
        super(context, 0, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.item_changemodel_listview, null);
            viewHolder.deviceModelTextView = (TextView) view.findViewById(R.id.device_model_tv);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // The item comes from the base adapter's list; a null entry would throw when its name is
        // read.
        viewHolder.deviceModelTextView.setText(getItem(position).getModelName());

        return view;
    }

    private class ViewHolder {
        TextView deviceModelTextView;
    }
}
