/*
 * Renders the fan-speed grid, where each list item is a numeric fan level rather than a resource
 * ID. getView parses the current level from the shared AirApplication.mDeviceStatusInfo through
 * getAc_mark and draws the matching cell lit (ke_green text, light icon). Every other cell is
 * drawn dim. ACCommonUtils supplies each level's label and icons.
 */
package com.ixretra.aircondition.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.ACCommonUtils;

import java.util.List;

public class MenuFanAdapter extends ArrayAdapter<Integer>{

    public MenuFanAdapter(Context context, List<Integer> objects) {
        super(context, 0, 0, objects);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int item = getItem(position);
        View view = null;
        ViewHolder viewHoler = null;
        // Parsed again on each getView call. A status value that is not a decimal integer makes
        // Integer.parseInt throw NumberFormatException. Example: ac_mark "3" gives fangLevel 3, so
        // only the item equal to 3 is drawn lit.
        int fangLevel = Integer
                    .parseInt(AirApplication.mDeviceStatusInfo.getAc_mark());
        // A holder is kept in the view tag so recycled cells reuse their looked-up children.
        if (convertView == null) {
            viewHoler = new ViewHolder();
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_menu_gridview, null);
            viewHoler.menuLayout = (LinearLayout) view.findViewById(R.id.menu_layout);
            viewHoler.menuIcon = (ImageView) view.findViewById(R.id.menu_iv);
            viewHoler.menuName = (TextView) view.findViewById(R.id.menu_tv);
            view.setTag(viewHoler);
        } else {
            view = convertView;
            viewHoler = (ViewHolder) view.getTag();
        }

        // Both branches set the label, because a recycled view may still carry another level's
        // text.
        if ((item == fangLevel)) {
            viewHoler.menuName.setText(ACCommonUtils.getAcFanText(item));
            viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.ke_green));
            viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcFanIconLight(item,getContext()));
        } else {
            viewHoler.menuName.setText(ACCommonUtils.getAcFanText(item));
            viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.text_light));
            viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcFanIconDark(item,getContext()));
        }
        return view;
    }

    private class ViewHolder {
        LinearLayout menuLayout;
        ImageView menuIcon;
        TextView menuName;
    }
}
