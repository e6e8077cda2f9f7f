/*
 * Stand-in for the pull-to-refresh swipe-menu list view library, which no registry serves: a
 * ListView whose rows open a menu of buttons when swiped left and which refreshes when pulled
 * down, with the members the app calls.
 */
package edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces;

import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;

/**
 * Told of a tap on button index of the menu of the row at position (an index of the list's
 * adapter, headers not counted).
 */
public interface OnMenuItemClickListener {
    void onMenuItemClick(int position, SwipeMenu menu, int index);
}
