/*
 * Stand-in for the pull-to-refresh swipe-menu list view library, which no registry serves: a
 * ListView whose rows open a menu of buttons when swiped left and which refreshes when pulled
 * down, with the members the app calls.
 */
package edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons of one row's menu, left to right.
 */
public class SwipeMenu {
    private final Context mContext;
    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
