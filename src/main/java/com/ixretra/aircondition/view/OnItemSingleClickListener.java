/*
 * Passes an item click to doOnClick, then drops further clicks within the shared delay; timing
 * uses elapsedRealtime, which wall-clock changes do not affect.
 */
package com.ixretra.aircondition.view;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * An item click listener that drops the clicks following an accepted one within
 * OnSingleClickListener.MIN_CLICK_DELAY_TIME ms.
 */
public abstract class OnItemSingleClickListener implements AdapterView.OnItemClickListener {

    /**
     * Starting one delay in the past lets the very first click through, even right after boot.
     */
    private long mLastClickTime = -OnSingleClickListener.MIN_CLICK_DELAY_TIME;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime < OnSingleClickListener.MIN_CLICK_DELAY_TIME) {
            return;
        }
        mLastClickTime = now;
        doOnClick(parent, view, position, id);
    }

    public abstract void doOnClick(AdapterView<?> parent, View view, int position, long id);
}
