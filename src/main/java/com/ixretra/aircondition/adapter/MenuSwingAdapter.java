/*
 * Renders the swing grid, where each list item is a string resource ID turned into its label.
 * getView reads the vertical and horizontal swing flags and the smarteyes value from the shared
 * AirApplication.mDeviceStatusInfo. It then matches the label against five known swing strings and
 * draws the cell lit (ke_green text, ACCommonUtils' light swing icon) when that cell's condition
 * holds. The vertical and horizontal cells are separate on/off toggles, while the three smart
 * cells share one multi-valued field, so at most one of them is lit.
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

public class MenuSwingAdapter extends ArrayAdapter<Integer > {

    public MenuSwingAdapter(Context context, List<Integer> objects) {
        super(context, 0, 0, objects);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int item = getItem(position);
        String capability = getContext().getString(item);
        View view = null;
        ViewHolder viewHoler = null;
        ACCommonUtils.getAcMarkName(AirApplication.mDeviceStatusInfo, getContext());
        // Both flags are read for every cell, even cells that never use them. Only the exact
        // string "1" counts as on.
        Boolean ac_vdir_enable = (AirApplication.mDeviceStatusInfo.getAc_vdir().equals("1")) ? true
                : false;
        Boolean ac_hdir_enable = (AirApplication.mDeviceStatusInfo.getAc_hdir().equals("1")) ? true
                : false;
        // A holder is kept in the view tag so recycled cells skip findViewById. Every branch below
        // sets the color and icon again, replacing the recycled state.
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


        // The label is set before dispatch, so a label that matches none of the five strings still
        // shows its text but keeps the recycled view's color and icon.
        viewHoler.menuName.setText(capability);

        // Dispatch compares label text with getString of each known resource rather than comparing
        // resource IDs, so two resources with identical text would both take the first matching
        // branch.
        if (capability.equals(getContext().getString(R.string.str_swing_vertical))) {
            if (ac_vdir_enable) {
                viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.ke_green));
                // The swing icon is looked up by label text, the same key the dispatch uses.
                viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcSwingIconLight(capability, getContext()));
            } else {
                viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.text_light));
                viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcSwingIconDark(capability, getContext()));
            }
        } else if (capability.equals(getContext().getString(R.string.str_swing_horizontal))) {
            if (ac_hdir_enable) {
                viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.ke_green));
                viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcSwingIconLight(capability, getContext()));
            } else {
                viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.text_light));
                viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcSwingIconDark(capability, getContext()));
            }
        } else if (capability.equals(getContext().getString(R.string.str_swing_smart1))) {
            // The smart cells all read the single field getSmarteyes: "1" lights smart1, "2"
            // lights smart2 and "0" lights smart off. Example: smarteyes "2" lights only smart2,
            // and the other two go dim. Any other value leaves all three dim.
            if (AirApplication.mDeviceStatusInfo.getSmarteyes().equals("1")) {
                viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.ke_green));
                viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcSwingIconLight(capability, getContext()));
            } else {
                viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.text_light));
                viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcSwingIconDark(capability, getContext()));
            }
        } else if (capability.equals(getContext().getString(R.string.str_swing_smart2))) {
            if (AirApplication.mDeviceStatusInfo.getSmarteyes().equals("2")) {
                viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.ke_green));
                viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcSwingIconLight(capability, getContext()));
            } else {
                viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.text_light));
                viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcSwingIconDark(capability, getContext()));
            }
        } else if (capability.equals(getContext().getString(R.string.str_swing_smart_off))) {
            if (AirApplication.mDeviceStatusInfo.getSmarteyes().equals("0")) {
                viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.ke_green));
                viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcSwingIconLight(capability, getContext()));
            } else {
                viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.text_light));
                viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcSwingIconDark(capability, getContext()));
            }
        }
        // The returned view is the new or recycled cell with its label refreshed.
        return view;

    }

    /**
     * Caches the three child views of one item_menu_gridview cell for reuse across recycled rows.
     */
    private class ViewHolder {
        LinearLayout menuLayout;
        ImageView menuIcon;
        TextView menuName;
    }
}
