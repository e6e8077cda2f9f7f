package com.ixretra.aircondition.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The country picker's list: countries grouped by initial, filtered by onSearch. Each country is
 * the String[] of CountryUtils.
 */
public class CountryListView extends GroupListView {

    private CountryAdapter mCountryAdapter;

    public CountryListView(Context context) {
        super(context);
    }

    public CountryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before onSearch or getCountry, which both use the adapter made here. Calling it
     * again replaces the adapter, and with it any search in effect.
     */
    public void init(Context context, HashMap<Character, ArrayList<String[]>> countries) {
        mCountryAdapter = new CountryAdapter(context, this, countries);
        setAdapter(mCountryAdapter);
    }

    /** Shows only the countries whose name holds keyword; an empty keyword shows them all. */
    public void onSearch(String keyword) {
        // The search changes the adapter's data, and the list only rebuilds its rows on the notify
        // that follows.
        mCountryAdapter.search(keyword);
        mCountryAdapter.notifyDataSetChanged();
    }

    public String[] getCountry(int group, int position) {
        return mCountryAdapter.getItem(group, position);
    }
}
