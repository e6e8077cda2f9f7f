/*
 * Renders the operating-mode grid from a list of string resource IDs. getView turns each ID into
 * its label and compares it with the current mode name that ACCommonUtils.getAcModeName derives
 * from the shared AirApplication.mDeviceStatusInfo. A cell whose label matches exactly is drawn
 * lit (ke_green text, light icon), and every other cell is drawn dim.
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

public class MenuModeAdapter extends ArrayAdapter<Integer> {

    public MenuModeAdapter(Context context, List<Integer> objects) {
        super(context, 0, 0, objects);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int item = getItem(position);
        // The label is the key for both the comparison and the icon lookups, so a mode name must
        // be spelled exactly like its resource string to be matched.
        String name = getContext().getString(item);
        View view = null;
        ViewHolder viewHoler = null;
        // Recomputed for every cell. If the result equals no item's label, every cell is drawn
        // dim.
        String mode = ACCommonUtils.getAcModeName(AirApplication.mDeviceStatusInfo, getContext());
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

        // String.equals is exact and case-sensitive, so only the one label identical to the mode
        // name gets the lit style.
        if (name.equals(mode)) {
            viewHoler.menuName.setText(name);
            viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.ke_green));
            viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcModeIconLight(name, getContext()));

        } else {
            viewHoler.menuName.setText(name);
            viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.text_light));
            viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcModeIconDark(name, getContext()));
        }
        return view;

    }

    private class ViewHolder {
        LinearLayout menuLayout;
        ImageView menuIcon;
        TextView menuName;
    }
}
