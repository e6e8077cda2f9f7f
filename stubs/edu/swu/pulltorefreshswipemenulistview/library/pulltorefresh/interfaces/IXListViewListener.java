/*
 * Stand-in for the pull-to-refresh swipe-menu list view library, which no registry serves: a
 * ListView whose rows open a menu of buttons when swiped left and which refreshes when pulled
 * down, with the members the app calls.
 */
package edu.swu.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces;

/**
 * Told when the list is pulled down to refresh, or up for more.
 */
public interface IXListViewListener {
    void onRefresh();

    void onLoadMore();
}
