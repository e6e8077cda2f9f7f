/*
 * Lists days as checkable text rows, each item being a string resource id turned into text with
 * getString. A row is inflated once, its text view is cached in a holder on the view tag, and the
 * row is reused when the list hands back a convertView.
 */
package com.ixretra.aircondition.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.ixretra.aircondition.R;

import java.util.List;

public class DaySelectAdapter extends ArrayAdapter<Integer> {

    public DaySelectAdapter(Context context,  List<Integer> list) {
        super(context, 0, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.item_day_listview, null);
            viewHolder.textContentView = (CheckedTextView) view.findViewById(R.id.textcontent_tv);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // An id that names no string resource makes getString throw here.
        viewHolder.textContentView.setText(getContext().getString(getItem(position)));

        return view;
    }

    private class ViewHolder {
        CheckedTextView textContentView;
    }
}
