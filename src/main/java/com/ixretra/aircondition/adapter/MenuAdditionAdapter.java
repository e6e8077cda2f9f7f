/*
 * Renders the grid of extra air-conditioner functions, where each list item is a string resource
 * ID that serves as both the cell label and the key for the icon. For each cell, getView reads the
 * shared AirApplication.mDeviceStatusInfo status object and picks the flag or flags that belong to
 * that function. The cell is drawn lit (ke_green text and the light icon from ACCommonUtils) when
 * a flag equals "1", and dim (text_light and the dark icon) otherwise. Nothing is cached between
 * calls, so the grid shows a status change only when its views are bound again, for example after
 * notifyDataSetChanged.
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

/**
 * Holds Integer string resource IDs rather than display text, so each item is turned into text
 * with getContext().getString before it is shown or compared.
 */
public class MenuAdditionAdapter extends ArrayAdapter<Integer> {

    /**
     * Passes 0 for the layout and text-field resource IDs because getView inflates and fills every
     * cell itself and never uses ArrayAdapter's default binding.
     */
    public MenuAdditionAdapter(Context context, List<Integer> objects) {
        super(context, 0, 0, objects);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItem returns an Integer that is unboxed here, so a null entry in the list throws
        // NullPointerException before any view is touched.
        int item = getItem(position);
        View view = null;
        ViewHolder viewHoler = null;
        ACCommonUtils.getAcModeName(AirApplication.mDeviceStatusInfo, getContext());
            // Standard view recycling: a new cell is inflated and its child views are looked up
            // once, then the holder is stored as the view's tag so a recycled convertView skips
            // findViewById. Every case below sets the color and icon again because a recycled view
            // still shows the previous cell's state.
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
            // The label is set before the switch for every ID, including IDs that match no case.
            // Such a cell keeps whatever color and icon the recycled view already had, or the
            // layout defaults after a fresh inflate.
            viewHoler.menuName.setText(getContext().getString(item));
        // Each case compares status strings with the literal "1", so any other value, such as "0",
        // draws the dim style. The getters are dereferenced directly, so a null from one of them
        // throws NullPointerException.
        switch (item) {
            case  R.string.str_addition_health :
                // Lit when any one of three flags is on. For example, anionmode "0", coldplasma
                // "1" and espmode "0" give green text and the light icon.
                if (AirApplication.mDeviceStatusInfo.getAnionmode().equals("1")
                        || AirApplication.mDeviceStatusInfo.getAc_coldplasma().equals("1")
                        || AirApplication.mDeviceStatusInfo.getEspmode().equals("1")) {
                    viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.ke_green));
                    // The icon lookup is keyed by the localized label text, not by the resource
                    // ID, so getAcAddIconLight and getAcAddIconDark must recognise the same string
                    // the label shows.
                    viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcAddIconLight(
                            getContext().getString(item), getContext()));
                } else {
                    viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.text_light));
                    viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcAddIconDark(
                            getContext().getString(item), getContext()));
                }
                break;
            case  R.string.str_addition_mute:
                // Mute depends on getQtmode alone.
                if (AirApplication.mDeviceStatusInfo.getQtmode().equals("1")) {
                    viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.ke_green));
                    viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcAddIconLight(
                            getContext().getString(item),getContext()));
                } else {
                    viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.text_light));
                    viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcAddIconDark(
                            getContext().getString(item),getContext()));
                }
                break;
            case  R.string.str_addition_dry:
                // Dry reads getMldprf, the same field as the self_clean case, so those two cells
                // always light and dim together.
                if (AirApplication.mDeviceStatusInfo.getMldprf().equals("1")) {
                    viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.ke_green));
                    viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcAddIconLight(
                            getContext().getString(item),getContext()));
                } else {
                    viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.text_light));
                    viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcAddIconDark(
                            getContext().getString(item),getContext()));
                }
                break;
            case  R.string.str_addition_led:
                // Led and light both read getScrdisp, so a single display flag drives two cells.
                if (AirApplication.mDeviceStatusInfo.getScrdisp().equals("1")) {
                    viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.ke_green));
                    viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcAddIconLight(
                            getContext().getString(item),getContext()));
                } else {
                    viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.text_light));
                    viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcAddIconDark(
                            getContext().getString(item),getContext()));
                }
                break;
            case  R.string.str_addition_light:
                if (AirApplication.mDeviceStatusInfo.getScrdisp().equals("1")) {
                    viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.ke_green));
                    viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcAddIconLight(
                            getContext().getString(item),getContext()));
                } else {
                    viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.text_light));
                    viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcAddIconDark(
                            getContext().getString(item),getContext()));
                }
                break;
            case  R.string.str_addition_clean:
                // Clean depends only on getAc_clean.
                if (AirApplication.mDeviceStatusInfo.getAc_clean().equals("1")) {
                    viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.ke_green));
                    viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcAddIconLight(
                            getContext().getString(item),getContext()));
                } else {
                    viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.text_light));
                    viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcAddIconDark(
                            getContext().getString(item),getContext()));
                }
                break;
            case  R.string.str_addition_dust:
                // getEspmode also feeds the health and fresh cases, so espmode "1" lights all
                // three cells at once.
                if (AirApplication.mDeviceStatusInfo.getEspmode().equals("1")) {
                    viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.ke_green));
                    viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcAddIconLight(
                            getContext().getString(item),getContext()));
                } else {
                    viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.text_light));
                    viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcAddIconDark(
                            getContext().getString(item), getContext()));
                }
                break;
            case  R.string.str_addition_sleep:
                // Sleep depends only on getAc_slp.
                if (AirApplication.mDeviceStatusInfo.getAc_slp().equals("1")) {
                    viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.ke_green));
                    viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcAddIconLight(
                            getContext().getString(item), getContext()));
                } else {
                    viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.text_light));
                    viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcAddIconDark(
                            getContext().getString(item), getContext()));
                }
                break;
            case  R.string.str_addition_mosquito_kill:
                // Mosquito kill depends only on getInsectrepellent.
                if (AirApplication.mDeviceStatusInfo.getInsectrepellent().equals("1")) {
                    viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.ke_green));
                    viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcAddIconLight(
                            getContext().getString(item), getContext()));
                } else {
                    viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.text_light));
                    viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcAddIconDark(
                            getContext().getString(item), getContext()));
                }
                break;
            case  R.string.str_addition_cold:
                // Cold reads only getAnionmode, so it can stay dim while health and fresh are lit
                // through coldplasma or espmode.
                if (AirApplication.mDeviceStatusInfo.getAnionmode().equals("1")) {
                    viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.ke_green));
                    viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcAddIconLight(
                            getContext().getString(item), getContext()));
                } else {
                    viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.text_light));
                    viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcAddIconDark(
                            getContext().getString(item), getContext()));
                }
                break;
            case  R.string.str_addition_fresh:
                // Same three-flag rule as the health case: anionmode, coldplasma or espmode equal
                // to "1" lights the cell.
                if (AirApplication.mDeviceStatusInfo.getAnionmode().equals("1")
                        || AirApplication.mDeviceStatusInfo.getAc_coldplasma().equals("1")
                        || AirApplication.mDeviceStatusInfo.getEspmode().equals("1")) {
                    viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.ke_green));
                    viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcAddIconLight(
                            getContext().getString(item), getContext()));
                } else {
                    viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.text_light));
                    viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcAddIconDark(
                            getContext().getString(item), getContext()));
                }
                break;
            case  R.string.str_addition_economy:
                // Economy depends only on getEcomode.
                if (AirApplication.mDeviceStatusInfo.getEcomode().equals("1")) {
                    viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.ke_green));
                    viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcAddIconLight(
                            getContext().getString(item), getContext()));
                } else {
                    viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.text_light));
                    viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcAddIconDark(
                            getContext().getString(item), getContext()));
                }
                break;
            case  R.string.str_addition_uv:
                // UV depends only on getDisimode.
                if (AirApplication.mDeviceStatusInfo.getDisimode().equals("1")) {
                    viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.ke_green));
                    viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcAddIconLight(
                            getContext().getString(item), getContext()));
                } else {
                    viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.text_light));
                    viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcAddIconDark(
                            getContext().getString(item), getContext()));
                }
                break;
            case  R.string.str_addition_self_clean:
                // Shares getMldprf with the dry case.
                if (AirApplication.mDeviceStatusInfo.getMldprf().equals("1")) {
                    viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.ke_green));
                    viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcAddIconLight(
                            getContext().getString(item), getContext()));
                } else {
                    viewHoler.menuName.setTextColor(getContext().getResources().getColor(R.color.text_light));
                    viewHoler.menuIcon.setImageResource(ACCommonUtils.getAcAddIconDark(
                            getContext().getString(item), getContext()));
                }
                break;
        }
        // The returned view is either the new inflation or the reused convertView, with its label
        // always refreshed.
        return view;
    }

    /**
     * Caches the three child views of one item_menu_gridview cell so that recycled cells need no
     * further lookups.
     */
    private class ViewHolder {
        LinearLayout menuLayout;
        ImageView menuIcon;
        TextView menuName;
    }

}
