package com.ixretra.aircondition.view;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets one click through and drops the clicks that follow within
 * MIN_CLICK_DELAY_TIME ms, so a quick double tap does not start an action twice.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    public static final long MIN_CLICK_DELAY_TIME = 500;

    /**
     * Starting one delay in the past lets the first click through even when elapsedRealtime is
     * still under 500.
     */
    private long mLastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public final void onClick(View v) {
        // elapsedRealtime keeps counting steadily when the wall clock is set, so changing the
        // clock cannot block or double a click.
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime < MIN_CLICK_DELAY_TIME) {
            return;
        }
        mLastClickTime = now;
        doOnClick(v);
    }

    public abstract void doOnClick(View v);
}
