/*
 * Shows each LanguageInfo as a CheckedTextView row labelled with the display name ACCommonUtils
 * derives from its language name.
 */
package com.ixretra.aircondition.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.ACCommonUtils;
import com.ixretra.aircondition.data.LanguageInfo;

import java.util.List;

public class LanguageAdapter extends ArrayAdapter<LanguageInfo> {

	public LanguageAdapter(Context context, List<LanguageInfo> objects) {
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LanguageInfo info = getItem(position);
		// Looks up the display name before checking for a recycled view, so every bind sets the
		// label fresh.
		String language = ACCommonUtils.getDisLanguage(getContext(), info.getLangName());
		ViewHolder viewHolder = null;

		if (convertView==null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_language_listview, null);
			viewHolder.langNameTextView = (CheckedTextView) convertView.findViewById(R.id.lang_name_tv);

			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.langNameTextView.setText(language);

		return convertView;
	}

	private class ViewHolder{
		CheckedTextView langNameTextView;
	}
}
