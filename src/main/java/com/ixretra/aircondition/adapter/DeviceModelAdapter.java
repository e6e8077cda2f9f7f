/*
 * Lists DeviceModelInfo entries as rows with a model name and an icon view. Both views are found
 * once per inflated row and cached in a holder on the view tag, and the name is bound on every
 * call.
 */
package com.ixretra.aircondition.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.data.DeviceModelInfo;

import java.util.List;

public class DeviceModelAdapter extends ArrayAdapter<DeviceModelInfo> {

    public DeviceModelAdapter(Context context, List<DeviceModelInfo> list) {
        super(context, 0, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.item_model_listview, null);
            viewHolder.deviceModelTextView = (TextView) view.findViewById(R.id.device_model_tv);
            viewHolder.deviceIconImageView = (ImageView) view.findViewById(R.id.device_icon_iv);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // Only the name is set for each position, so the icon view keeps whatever image the layout
        // defines.
        viewHolder.deviceModelTextView.setText(getItem(position).getModelName());

        return view;
    }

    private class ViewHolder {
        TextView deviceModelTextView;
        ImageView deviceIconImageView;
    }
}
