/*
 * Stand-in for the pull-to-refresh swipe-menu list view library, which no registry serves: a
 * ListView whose rows open a menu of buttons when swiped left and which refreshes when pulled
 * down, with the members the app calls.
 */
package edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's menu: its width in pixels, background, and a title and/or an icon.
 */
public class SwipeMenuItem {
    private final Context mContext;
    private String title;
    private int titleSize;
    private int titleColor;
    private int icon;
    private Drawable background;
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** In sp. */
    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    /** A drawable resource, 0 for none. */
    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
