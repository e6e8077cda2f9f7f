package com.ixretra.aircondition.view;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Finds the names of an index that hold a keyword, ignoring case.
 */
public class SearchEngine {

    private ArrayList<String> mIndex = new ArrayList<String>();

    /**
     * Builds the country table on a thread of its own, then runs afterPrepare on that thread.
     */
    public static void prepare(final Context context, final Runnable afterPrepare) {
        // The application context keeps the thread from holding on to an Activity.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                CountryUtils.getGroupedCountryList(appContext);
                if (afterPrepare != null) {
                    // afterPrepare runs on the background thread, so any view work in it has to be
                    // posted to the main thread.
                    afterPrepare.run();
                }
            }
        }, "SearchEngine").start();
    }

    public void setIndex(ArrayList<String> index) {
        // A null index becomes an empty one. A given list is kept as is, so later changes to it
        // show up in match.
        mIndex = index == null ? new ArrayList<String>() : index;
    }

    /** Every name holding keyword; all names for a null or empty keyword. */
    public ArrayList<String> match(String keyword) {
        ArrayList<String> matched = new ArrayList<String>();
        if (TextUtils.isEmpty(keyword)) {
            matched.addAll(mIndex);
            return matched;
        }
        // Only the keyword is trimmed. A keyword of only spaces becomes "", which every name
        // contains, so it matches them all.
        String key = keyword.trim().toLowerCase(Locale.getDefault());
        for (String name : mIndex) {
            if (name != null && name.toLowerCase(Locale.getDefault()).contains(key)) {
                matched.add(name);
            }
        }
        return matched;
    }
}
