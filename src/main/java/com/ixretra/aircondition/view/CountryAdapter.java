/*
 * Feeds a GroupListView with country rows grouped under one-character headings taken from the keys
 * of rawData. The search engine is indexed on every country's element 0 (its name). search
 * rebuilds the parallel titles and countries lists, keeping only matched names and dropping groups
 * left empty. The group and row callbacks read those lists and draw each row as the name, plus the
 * code at element 1 prefixed with "+" when showNumCode is set.
 */
package com.ixretra.aircondition.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixretra.aircondition.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CountryAdapter extends GroupListView.GroupAdapter {

	/**
	 * Heading character to rows, each row a String[] with the name at 0 and the numeric code at 1.
	 * Groups appear in HashMap iteration order, not sorted by key.
	 */
	private HashMap<Character, ArrayList<String[]>> rawData;
	/**
	 * Parallel to titles: countries.get(i) holds the rows shown under titles.get(i).
	 */
	private ArrayList<ArrayList<String[]>> countries;
	private ArrayList<String> titles;
	private boolean showNumCode = true;
	private SearchEngine sEngine;

	public CountryAdapter(Context context, GroupListView gListView,
			HashMap<Character, ArrayList<String[]>> rawData) {
		super(gListView);
		this.rawData = rawData;
		initSearchEngine();
		// Builds the initial groups by running search with no keyword.
		search(null);
	}

	/**
	 * Only names are indexed, so codes cannot be searched.
	 */
	private void initSearchEngine() {
		sEngine = new SearchEngine();
		ArrayList<String> index = new ArrayList<String>();
		Iterator<Map.Entry<Character, ArrayList<String[]>>> itr = rawData
				.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry<Character, ArrayList<String[]>> current = itr.next();
			ArrayList<String[]> group = current.getValue();
			for (String[] country : group) {
				index.add(country[0]);
			}
		}
		sEngine.setIndex(index);
	}

	public void search(String keyword) {
		ArrayList<String> matched = sEngine.match(keyword);
		// With no match both lists are reset to empty and the method returns, so the list shows
		// zero groups.
		boolean isNoMatched = (matched == null || matched.size() <= 0);
		if (isNoMatched) {
			matched = new ArrayList<String>();
		}
		// Used as a set for constant-time name lookup; duplicate names collapse into one key.
		HashMap<String, String> matchedMapping = new HashMap<String, String>();
		for (String country : matched) {
			matchedMapping.put(country, country);
		}
		titles = new ArrayList<String>();
		countries = new ArrayList<ArrayList<String[]>>();
		if (isNoMatched) {
			return;
		}
		Iterator<Map.Entry<Character, ArrayList<String[]>>> itr = rawData
				.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry<Character, ArrayList<String[]>> current = itr.next();
			ArrayList<String[]> group = current.getValue();
			ArrayList<String[]> goodCountries = new ArrayList<String[]>();
			for (String[] country : group) {
				if (isNoMatched || matchedMapping.containsKey(country[0])) {
					goodCountries.add(country);
				}
			}
			// Empty groups are skipped so titles and countries stay the same length and aligned by
			// index.
			if (goodCountries.size() > 0) {
				// Concatenation with "" turns the Character key into a one-character String.
				titles.add(current.getKey() + "");
				countries.add(goodCountries);
			}
		}
	}

	@Override
	public int getGroupCount() {
		if (titles == null) {
			return 0;
		}
		return titles.size();
	}

	@Override
	public int getCount(int groupPosition) {
		if (countries == null) {
			return 0;
		}
		ArrayList<String[]> group = countries.get(groupPosition);
		if (group == null) {
			return 0;
		}
		return group.size();
	}

	@Override
	public String getGroupTitle(int groupPosition) {
		// Returns null when there are no groups instead of indexing an empty list.
		if (titles.size() == 0) {
			return null;
		}
		return titles.get(groupPosition).toString();
	}

	@Override
	public String[] getItem(int groupPosition, int childPosition) {
		// Null is returned when there are no groups; getView then leaves the row as it is.
		String[] country = null;
		if (countries.size() == 0) {
			return country;
		}
		try {
			country = countries.get(groupPosition).get(childPosition);
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return country;
	}

	@Override
	public View getTitleView(int groupPosition, View convertView,
			ViewGroup parent) {
		// A title view is a vertical LinearLayout with the TextView as child 0 and a 1 px divider
		// below. Later binding and onGroupChange rely on child 0 being that TextView.
		if (convertView == null) {
			LinearLayout titleView = new LinearLayout(parent.getContext());
			convertView = titleView;
			titleView.setBackgroundColor(0xffebebeb);
			titleView.setOrientation(LinearLayout.VERTICAL);
			TextView tv = new TextView(parent.getContext());
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
			tv.setTextColor(parent.getContext().getResources()
					.getColor(R.color.lv_title_color));
			int padding = dipToPx(parent.getContext(), 6);
			tv.setPadding(0, padding, 0, padding);
			tv.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			titleView.addView(tv);
			View divider = new View(parent.getContext());
			divider.setBackgroundColor(0xffe3e3e3);
			titleView.addView(divider, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}

		String title = getGroupTitle(groupPosition);
		LinearLayout titleView = (LinearLayout) convertView;
		TextView tv = (TextView) titleView.getChildAt(0);
		tv.setText(title);
		return convertView;
	}

	@Override
	public void onGroupChange(View titleView, String newTitle) {
		TextView tv = (TextView) ((LinearLayout) titleView).getChildAt(0);
		tv.setText(newTitle);
	}

	@Override
	public View getView(int groupPosition, int childPosition, View convertView,
			ViewGroup parent) {
		// Builds a horizontal row: the name at weight 1 takes the spare width, and the optional
		// code at weight 0 sits at the right with double right padding.
		if (convertView == null) {
			LinearLayout itemView = new LinearLayout(parent.getContext());
			convertView = itemView;
			TextView countryName = new TextView(parent.getContext());
			countryName.setTextColor(parent.getContext().getResources()
					.getColor(R.color.lv_tv_color));
			countryName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			int padding = dipToPx(parent.getContext(), 16);
			countryName.setPadding(0, padding, 0, padding);
			LinearLayout.LayoutParams countryNameLL = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			countryNameLL.weight = 1f;
			itemView.addView(countryName, countryNameLL);
			// showNumCode is read both when a row is built and when it is bound, so it is expected
			// to be set before rows are first created.
			if (showNumCode) {
				TextView countryNum = new TextView(parent.getContext());
				countryNum.setTextColor(parent.getContext().getResources()
						.getColor(R.color.lv_tv_color));
				countryNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				countryNum.setPadding(0, padding, padding * 2, padding);
				LinearLayout.LayoutParams countryNumLL = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				countryNumLL.weight = 0f;
				itemView.addView(countryNum, countryNumLL);
			}

		}
		String[] country = getItem(groupPosition, childPosition);
		// A null row leaves a recycled view showing its previous text.
		if (country == null) {
			return convertView;
		}
		LinearLayout ll = (LinearLayout) convertView;
		TextView countryName = (TextView) ll.getChildAt(0);
		countryName.setText(country[0]);
		if (showNumCode) {
			TextView countryNum = (TextView) ll.getChildAt(1);
			// Example: {"China", "86"} is shown as China on the left and +86 on the right.
			countryNum.setText("+" + country[1]);
		}
		return convertView;
	}

	public void setShowNumCode(boolean showNumCode) {
		this.showNumCode = showNumCode;
	}

	/**
	 * Scales by screen density and rounds to nearest by adding 0.5 before truncating. Example: 6
	 * dip at density 2.75 gives 16.5 + 0.5 = 17 px.
	 */
	private int dipToPx(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		int pixels = (int) ((dip * density) + 0.5f);
		return pixels;
	}

}
