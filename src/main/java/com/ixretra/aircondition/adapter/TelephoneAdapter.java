/*
 * Shows a list of country names with their phone numbers, one TelephoneInfo per row, reusing
 * recycled rows through a ViewHolder kept in each row's tag.
 */
package com.ixretra.aircondition.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.data.TelephoneInfo;

import java.util.List;

public class TelephoneAdapter extends ArrayAdapter<TelephoneInfo> {
    public TelephoneAdapter(Context context, List<TelephoneInfo> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no view to recycle; otherwise the cached holder
        // is reused and its two text views are refilled.
        ViewHolder holder = null;
        View rowView = null;
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = View.inflate(getContext(), R.layout.item_phone_listview, null);

            holder.countryName = (TextView) rowView.findViewById(R.id.country_name_tv);
            holder.phoneNumber = (TextView) rowView.findViewById(R.id.phone_number_tv);

            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder) rowView.getTag();
        }

        String countryName = getItem(position).getCountryName();
        holder.countryName.setText(countryName);

        String phoneNumber = getItem(position).getPhoneNumber();
        holder.phoneNumber.setText(phoneNumber);

        return rowView;
    }

    /**
     * Caches the two text views so findViewById runs once per inflated row.
     */
    private class ViewHolder {

        TextView countryName;
        TextView phoneNumber;

    }

}
