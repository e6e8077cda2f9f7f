/*
 * Shows a selection menu of Integer items in one of two forms chosen by menuType. For "MENU_MODE"
 * each item is a string resource for a mode name, and the icons are looked up by that name. For
 * "MENU_FAN" each item is a fan value passed to the name and icon lookups. The row at
 * checkPosition gets the light icon and green text, and the others get the dark icon and light
 * text.
 */
package com.ixretra.aircondition.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.ACCommonUtils;

import java.util.List;

public class TextAdapter extends ArrayAdapter<Integer> {

    private String menuType;
    /**
     * Index of the row drawn as selected; it is fixed when the adapter is built.
     */
    private int checkPosition;

    public TextAdapter(@NonNull Context context, List<Integer> objects, String _menuType, int _checkPosition) {
        super(context, 0, objects);
        menuType = _menuType;
        checkPosition = _checkPosition;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // Rows are recycled, so the text colour and icon are set again on every bind; otherwise a
        // recycled row could keep the selected look.
        ViewHolder holder;
        final View rowView;
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = View.inflate(getContext(), R.layout.item_text_listview, null);

            holder.menuIconView = (ImageView) rowView.findViewById(R.id.menu_icon_iv);
            holder.textContentView = (TextView) rowView.findViewById(R.id.textcontent_tv);

            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder) rowView.getTag();
        }

        // Any other menuType binds nothing, so a recycled row would keep its earlier content.
        switch (menuType) {
            case "MENU_MODE":
                // The mode text is resolved first because both icon lookups take the mode name,
                // not the resource id.
                String modeName = getContext().getString(getItem(position));
                holder.textContentView.setText(modeName);

                int acModeIconId = ACCommonUtils.getAcModeIconDark(modeName, getContext());
                if (position == checkPosition) {
                    acModeIconId = ACCommonUtils.getAcModeIconLight(modeName, getContext());
                    holder.textContentView.setTextColor(getContext().getResources().getColor(R.color.ke_green));
                } else {
                    holder.textContentView.setTextColor(getContext().getResources().getColor(R.color.text_light));
                }
                holder.menuIconView.setImageResource(acModeIconId);
                break;
            case "MENU_FAN":
                holder.textContentView.setText(ACCommonUtils.getAcMarkName(getItem(position), getContext()));

                int acFanIconId = ACCommonUtils.getAcFanIconDark(getItem(position), getContext());
                if (position == checkPosition) {
                    acFanIconId = ACCommonUtils.getAcFanIconLight(getItem(position), getContext());
                    holder.textContentView.setTextColor(getContext().getResources().getColor(R.color.ke_green));
                } else {
                    holder.textContentView.setTextColor(getContext().getResources().getColor(R.color.text_light));
                }
                holder.menuIconView.setImageResource(acFanIconId);
                break;
        }

        return rowView;
    }



    /**
     * Caches the icon and text views of one menu row.
     */
    private class ViewHolder {
        ImageView menuIconView;
        TextView textContentView;
    }
}
