/*
 * Binds a list of BLAPInfo entries to list rows, one row per entry, showing its SSID, RSSI and
 * type in three text views. getView either inflates a new row and caches its three views in a
 * holder stored as the row's tag, or reuses a recycled row and reads that holder back.
 */
package com.ixretra.aircondition.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.com.broadlink.sdk.data.controller.BLAPInfo;

import com.ixretra.aircondition.R;

import java.util.List;

public class APInfoAdapter extends ArrayAdapter<BLAPInfo> {

    public APInfoAdapter(Context context, List<BLAPInfo> blapInfos) {
        super(context, 0, blapInfos);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        final ViewHolder viewHolder;
        View view;
        // A null convertView means the list has no row to recycle, so the layout is inflated and
        // its views are looked up only this once.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.item_apinfo_listview, null);
            viewHolder.ssidTextView = (TextView) view.findViewById(R.id.ssid_tv);
            viewHolder.rssiTextView = (TextView) view.findViewById(R.id.rssi_tv);
            viewHolder.typeTextView = (TextView) view.findViewById(R.id.type_tv);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // Every call rewrites all three fields, so a recycled row never keeps text from the entry
        // it showed before.
        viewHolder.ssidTextView.setText(getItem(position).getSsid());
        viewHolder.rssiTextView.setText(getItem(position).getRssi());
        viewHolder.typeTextView.setText(getItem(position).getType());

        return view;
    }

    private class ViewHolder {
        TextView ssidTextView;
        TextView rssiTextView;
        TextView typeTextView;
    }

}
