/*
 * Shows a row of day buttons. Each item is a string resource id, turned into its text through the
 * context. The first and seventh positions get their own edge backgrounds, and rows are recycled
 * through a holder kept in the view tag.
 */
package com.ixretra.aircondition.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.ixretra.aircondition.R;

import java.util.List;

public class DayAdapter extends ArrayAdapter<Integer> {

    public DayAdapter(@NonNull Context context,  List<Integer> list) {
        super(context, 0, list);
    }

    @NonNull
    @Override
    public View getView(int position,  @Nullable View convertView, @NonNull ViewGroup parent) {
        final ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.item_button_listview, null);
            viewHolder.dayTextView = (CheckedTextView) view.findViewById(R.id.day_checktv);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // getItem returns a resource id, not text; an id that names no string resource makes
        // getString throw.
        viewHolder.dayTextView.setText(getContext().getString(getItem(position)));

        // With seven items, position 0 gets the left background, 6 the right one, and 1 through 5
        // the middle one; every branch sets a background so a recycled view never keeps an edge
        // style.
        if (position == 0) {
            viewHolder.dayTextView.setBackgroundResource(R.drawable.checkbox_day_left_bg);
        } else if (position == 6) {
            viewHolder.dayTextView.setBackgroundResource(R.drawable.checkbox_day_right_bg);
        } else {
            viewHolder.dayTextView.setBackgroundResource(R.drawable.checkbox_day_bg);
        }

        return view;
    }

    private class ViewHolder {
        CheckedTextView dayTextView;
    }
}
