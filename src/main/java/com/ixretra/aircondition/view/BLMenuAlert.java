/*
 * Shows a bottom-sheet grid menu whose adapter and column count are chosen by a type string. A tap
 * reports the cell position and whether that cell's label is drawn in the ke_green color, then
 * dismisses the dialog. Selection is read back from the rendered text color rather than from the
 * list data.
 */
package com.ixretra.aircondition.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.adapter.MenuAdditionAdapter;
import com.ixretra.aircondition.adapter.MenuFanAdapter;
import com.ixretra.aircondition.adapter.MenuModeAdapter;
import com.ixretra.aircondition.adapter.MenuSwingAdapter;

import java.util.List;

public class BLMenuAlert {

    public static Dialog showMenuAlert(final Context context, List<Integer> list, String type, final OnItemClickLister alertDo) {
        final Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.bl_dialog_gridview_layout, null);
        layout.setMinimumWidth(10000);

        final GridView menuGridViewer = (GridView) layout.findViewById(R.id.menu_grid);

        // "MENU_MODE", "MENU_FAN" and "MENU_SWING" pick dedicated adapters; any other string falls
        // to MenuAdditionAdapter. The fan branch sets no column count, so the grid keeps the value
        // its layout gives.
        if (type.equals("MENU_MODE")) {
            menuGridViewer.setAdapter(new MenuModeAdapter(context, list));
            menuGridViewer.setNumColumns(3);
        } else if (type.equals("MENU_FAN")) {
            menuGridViewer.setAdapter(new MenuFanAdapter(context, list));
        } else if (type.equals("MENU_SWING")) {
            menuGridViewer.setAdapter(new MenuSwingAdapter(context, list));
            // Up to three columns, fewer when fewer swing options exist. Example: 2 options give 2
            // columns, so each cell gets half the width.
            if (list.size() < 3) {
                menuGridViewer.setNumColumns(list.size());
            } else {
                menuGridViewer.setNumColumns(3);
            }
        } else {
            menuGridViewer.setAdapter(new MenuAdditionAdapter(context, list));
            menuGridViewer.setNumColumns(3);
        }

        menuGridViewer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The cell view must contain a menu_tv TextView; selected is true only when its
                // current color equals ke_green exactly.
                TextView tv = (TextView) view.findViewById(R.id.menu_tv);
                Boolean selected = false;
                if (tv.getCurrentTextColor() == context.getResources().getColor(R.color.ke_green)) {
                    selected = true;
                }
                alertDo.onClick(position, selected);
                dlg.dismiss();
            }
        });

        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);
        dlg.show();
        return dlg;
    }

    /**
     * index is the grid position; isSelected reflects the label color at tap time.
     */
    public static interface OnItemClickLister {
        void onClick(int index, boolean isSelected);
    }

}
