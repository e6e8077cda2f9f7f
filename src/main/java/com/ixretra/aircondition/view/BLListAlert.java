/*
 * Builds and shows single-choice list dialogs, either as a bottom sheet (showAlert) or anchored to
 * the top-right corner (showTopAlert). The caller's strings become list rows. A non-empty title is
 * inserted as a disabled first row, and a non-empty exit string is appended as a last row. On a
 * row click the adapter position is turned back into the caller's item index, passed to
 * OnItemClickLister, and the dialog is dismissed. The static mShowIconInfo flag is set by the two
 * short showAlert overloads and read by every AlertAdapter each time it binds a row.
 */
package com.ixretra.aircondition.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.BLCommonUtils;

import java.util.ArrayList;
import java.util.List;

public class BLListAlert {

    /**
     * Static, so it is shared by every AlertAdapter; it is read at bind time, so a later showAlert
     * call also changes icon visibility for any open list that rebinds its rows. The six-argument
     * overload leaves it as the last short overload set it.
     */
    private static boolean mShowIconInfo = false;

    /**
     * Only static members are used, so instances are not created.
     */
    private BLListAlert() {
    }

    public static Dialog showAlert(Context context, String title, String[] items, final OnItemClickLister alertDo) {
        // Reset so that icons turned on by an earlier call with showIconInfo true do not carry
        // over into this dialog.
        mShowIconInfo = false;
        return showAlert(context, title, items, null, alertDo, null);
    }

    public static Dialog showAlert(Context context, String title, String[] items, boolean showIconInfo, final OnItemClickLister alertDo) {
        mShowIconInfo = showIconInfo;
        return showAlert(context, title, items, null, alertDo, null);
    }

    /**
     * A null or empty title or exit adds no row for it; listener may be null, in which case no
     * cancel callback is installed.
     */
    public static Dialog showAlert(Context context, final String title, String[] items, String exit, final OnItemClickLister alertDo,
                                   DialogInterface.OnCancelListener listener) {
        final Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.bl_dialog_listview_layout, null);
        // Requests a width far beyond any screen so the layout is measured as wide as the dialog
        // window allows.
        layout.setMinimumWidth(10000);

        final ListView list = (ListView) layout.findViewById(R.id.content_list);
        list.setAdapter(new AlertAdapter(context, title, items, exit));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // With a title, row 0 is the title, so every real row is shifted down by one.
                // Example: title "Mode", items {"A","B"}, exit "Cancel" give rows Mode, A, B,
                // Cancel; a click on B (position 2) reports 1, and a click on Cancel (position 3)
                // reports 2, which equals items.length. Position 0 is disabled by isEnabled when a
                // title exists, so the else branch handles the untitled case.
                if (title != null && !title.equals("") && position - 1 >= 0) {
                    alertDo.onClick(position - 1);
                } else {
                    alertDo.onClick(position);
                }
                dlg.dismiss();
                list.requestFocus();
            }
        });

        // This separate cancel text in the layout only calls dismiss, not cancel, so neither
        // alertDo nor the OnCancelListener is called.
        TextView exitText = (TextView) layout.findViewById(R.id.cancel_text);
        exitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });

        // The window is pinned to the bottom edge through its layout attributes. They are applied
        // before the content is set and the dialog is shown.
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        // A touch outside cancels the dialog, which is what fires the optional OnCancelListener.
        dlg.setCanceledOnTouchOutside(true);
        if (listener != null) {
            dlg.setOnCancelListener(listener);
        }
        dlg.setContentView(layout);
        dlg.show();

        return dlg;
    }

    /**
     * Works like the full showAlert but uses the top layout and AlertTopAdapter, which has no info
     * icon. It does not widen the layout and wires no cancel text.
     */
    public static Dialog showTopAlert(Context context, final String title, String[] items, String exit, final OnItemClickLister alertDo,
                                      DialogInterface.OnCancelListener listener) {
        final Dialog dlg = new Dialog(context, R.style.MMTheme_TopDataSheet);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.bl_dialog_listview_top_layout, null);

        final ListView list = (ListView) layout.findViewById(R.id.content_list);
        list.setAdapter(new AlertTopAdapter(context, title, items, exit));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Same position-to-index mapping as in showAlert: subtract one only when a title
                // row occupies position 0.
                if (title != null && !title.equals("") && position - 1 >= 0) {
                    alertDo.onClick(position - 1);
                } else {
                    alertDo.onClick(position);
                }
                dlg.dismiss();
                list.requestFocus();
            }
        });

        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        lp.x = 0;
        lp.y = 0;
        // Anchors the sheet to the top-right corner with no offset.
        lp.gravity = Gravity.TOP | Gravity.RIGHT;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        if (listener != null) {
            dlg.setOnCancelListener(listener);
        }
        dlg.setContentView(layout);
        dlg.show();

        return dlg;
    }


    /**
     * Adapter over one list holding the optional title at index 0, then the items, then the
     * optional exit entry. A parallel types array records each row's kind.
     */
    private static class AlertAdapter extends BaseAdapter {
        public static final int TYPE_BUTTON = 0;
        public static final int TYPE_TITLE = 1;
        public static final int TYPE_EXIT = 2;

        private Context context;
        private List<String> items;
        /**
         * Sized items + 3 to leave room for the title and exit rows. Unset entries stay 0, which
         * is TYPE_BUTTON. Example: 2 items give length 5 for at most 4 rows.
         */
        private int[] types;
        private boolean isTitle = false;

        public AlertAdapter(Context conext, String title, String[] items, String exit) {
            if (items == null || items.length == 0) {
                this.items = new ArrayList<String>();
            } else {
                // The resulting list is later grown with add, so it must accept insertions.
                this.items = BLCommonUtils.stringsToList(items);
            }
            this.types = new int[this.items.size() + 3];
            this.context = conext;

            if (title != null && !title.equals("")) {
                types[0] = TYPE_TITLE;
                this.isTitle = true;
                // The title is inserted before the exit index is computed, so the exit's position
                // already accounts for the shift.
                this.items.add(0, title);
            }

            if (exit != null && !exit.equals("")) {
                // Size before appending is the row index the exit will get. Example: 2 items plus
                // a title give size 3, so types[3] marks the exit.
                types[this.items.size()] = TYPE_EXIT;
                this.items.add(exit);
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every id is 0; the click listeners rely on position, not id.
            return 0;
        }

        @Override
        public boolean isEnabled(int position) {
            // Makes the title row unclickable, which is why position 0 never reaches the index
            // mapping when a title exists.
            if (position == 0 && this.isTitle) {
                return false;
            }
            return super.isEnabled(position);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            String text = (String) getItem(i);
            ViewHolder holder;
            int type = types[i];
            // A recycled view is reused only if its holder was built for the same row type;
            // otherwise a fresh row is inflated and tagged.
            if (view == null || ((ViewHolder) view.getTag()).type != type) {
                holder = new ViewHolder();
                view = View.inflate(this.context, R.layout.bl_dialog_listview_item_layout, null);
                holder.text = (TextView) view.findViewById(R.id.popup_text);
                holder.type = type;
                holder.info = (ImageView) view.findViewById(R.id.ico_info);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.text.setText(text);

            // Reads the shared static flag on every bind, not once per adapter.
            if (mShowIconInfo) {
                holder.info.setVisibility(View.VISIBLE);
            } else {
                holder.info.setVisibility(View.GONE);
            }

            return view;
        }

        /**
         * Cached on each row view by setTag, so findViewById runs only when the row is inflated.
         */
        static class ViewHolder {
            TextView text;
            ImageView info;
            int type;
        }

    }

    /**
     * Same row model and recycling as AlertAdapter, but it inflates the top item layout and has no
     * info icon.
     */
    private static class AlertTopAdapter extends BaseAdapter {
        public static final int TYPE_BUTTON = 0;
        public static final int TYPE_TITLE = 1;
        public static final int TYPE_EXIT = 2;

        private Context context;
        private List<String> items;
        private int[] types;
        private boolean isTitle = false;

        public AlertTopAdapter(Context conext, String title, String[] items, String exit) {
            if (items == null || items.length == 0) {
                this.items = new ArrayList<String>();
            } else {
                this.items = BLCommonUtils.stringsToList(items);
            }
            this.types = new int[this.items.size() + 3];
            this.context = conext;

            if (title != null && !title.equals("")) {
                types[0] = TYPE_TITLE;
                this.isTitle = true;
                this.items.add(0, title);
            }

            if (exit != null && !exit.equals("")) {
                types[this.items.size()] = TYPE_EXIT;
                this.items.add(exit);
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position == 0 && this.isTitle) {
                return false;
            }
            return super.isEnabled(position);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            String text = (String) getItem(i);
            ViewHolder holder;
            int type = types[i];
            // Reuses a recycled row only when its stored type matches this row's type.
            if (view == null || ((ViewHolder) view.getTag()).type != type) {
                holder = new ViewHolder();
                view = View.inflate(this.context, R.layout.bl_dialog_listview_top_item_layout, null);
                holder.text = (TextView) view.findViewById(R.id.popup_text);
                holder.type = type;
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.text.setText(text);

            return view;
        }

        static class ViewHolder {
            TextView text;
            int type;
        }

    }

    /**
     * Receives the caller's item index, with the title row already subtracted. When an exit row is
     * present, clicking it reports items.length.
     */
    public static interface OnItemClickLister {
        void onClick(int index);
    }
}
