package com.ixretra.aircondition.view.cycleviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;

/**
 * A PagerAdapter that builds pages like a list adapter: a page taken off the pager is kept and
 * handed back to getView as convertView for the next page.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    /**
     * Pages taken off the pager wait here for reuse; nothing bounds the deque, and each new page
     * takes at most one.
     */
    private final ArrayDeque<View> mScrapViews = new ArrayDeque<View>();

    /** The page at position, built anew or from convertView (null when none is spare). */
    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // poll gives null when no page is spare, so getView must then build a fresh one.
        View view = getView(position, mScrapViews.poll(), container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // push and poll both work at the head, so the page removed last is reused first.
        mScrapViews.push(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity is the whole test.
        return view == object;
    }
}
