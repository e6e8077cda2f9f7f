/*
 * Turns pages with a repeating task posted to the view's own message queue; schedule removes any
 * pending post before adding one, so at most one is waiting. Attaching starts the cycle, detaching
 * cancels it, and lifting a finger restarts the full interval.
 */
package com.ixretra.aircondition.view.cycleviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that turns to the next page every INTERVAL ms while it is on screen, back to the
 * first after the last. Touching it holds the turning until the finger is lifted.
 */
public class AutoScrollViewPager extends ViewPager {

    public static final long INTERVAL = 4000;

    private boolean mAttached;
    private boolean mTouching;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // While the pager is touched, or has fewer than two pages, the turn is skipped, but
            // the task still reschedules itself, so turning resumes later.
            if (!mTouching && adapter != null && adapter.getCount() > 1) {
                // The modulo wraps the last page to 0: with 3 pages, page 2 goes to page 0.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            schedule();
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared first, so schedule posts nothing once the view is leaving the window.
        mAttached = false;
        removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mTouching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouching = false;
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void schedule() {
        // Removing before posting keeps repeated calls, such as one per lifted finger, from
        // stacking several pending turns.
        removeCallbacks(mScrollTask);
        if (mAttached) {
            postDelayed(mScrollTask, INTERVAL);
        }
    }
}
