/*
 * Stand-in for the pull-to-refresh swipe-menu list view library, which no registry serves: a
 * ListView whose rows open a menu of buttons when swiped left and which refreshes when pulled
 * down, with the members the app calls.
 */
package edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces;

/**
 * Told when a row (by adapter position) starts and ends being swiped.
 */
public interface OnSwipeListener {
    void onSwipeStart(int position);

    void onSwipeEnd(int position);
}
