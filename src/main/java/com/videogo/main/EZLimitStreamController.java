package com.videogo.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.videogo.util.LogUtil;

/**
 * The viewing limit: after the limit time of play the user is asked whether to go on watching.
 * Going on starts a new limit period; stopping, or giving no answer within the dialog time, ends
 * the play through {@link LimitStreamOps#selectCancel()}. Without an Activity to ask in, the play
 * ends when the limit is reached. Timers run on the main thread.
 */
public class EZLimitStreamController {
    private static final String TAG = "EZLimitStreamController";

    /**
     * What the player does with the user's answer.
     */
    public interface LimitStreamOps {
        /** The user goes on watching. */
        void selectOk();

        /** The user stops, or did not answer: the play must end. */
        void selectCancel();
    }

    private final Context mContext;
    private final LimitStreamOps mOps;
    /**
     * The handler is bound to the main looper, so the question and both timers run on the UI
     * thread whichever thread calls start.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mLimitSwitch = false;
    private int mLimitTime = 0;
    private int mLimitDialogTime = 0;
    private AlertDialog mDialog = null;

    private final Runnable mLimitReached = new Runnable() {
        @Override
        public void run() {
            onLimitReached();
        }
    };

    /**
     * Fires only while a question is on screen; it ends the play as a stop would.
     */
    private final Runnable mNoAnswer = new Runnable() {
        @Override
        public void run() {
            LogUtil.infoLog(TAG, "no answer to the viewing limit, stop");
            dismissDialog();
            mOps.selectCancel();
        }
    };

    public EZLimitStreamController(Context context, LimitStreamOps ops) {
        mContext = context;
        mOps = ops;
    }

    /** How long the question waits for an answer, in milliseconds. */
    public EZLimitStreamController setLimitDialogTime(int millis) {
        mLimitDialogTime = millis;
        return this;
    }

    /** Play time before the question, in milliseconds. */
    public EZLimitStreamController setLimitTime(int millis) {
        mLimitTime = millis;
        return this;
    }

    public EZLimitStreamController setLimitSwitch(boolean on) {
        mLimitSwitch = on;
        return this;
    }

    /**
     * Starts a limit period, when the limit is on; a period already running starts over.
     */
    public void startLimitTimer() {
        // With the limit off, a time of 0 or less, or no ops, no timer is set.
        if (!mLimitSwitch || mLimitTime <= 0 || mOps == null) {
            return;
        }
        // Removed first so a second start leaves one pending timer, not two.
        mHandler.removeCallbacks(mLimitReached);
        mHandler.postDelayed(mLimitReached, mLimitTime);
    }

    /**
     * Ends the limit period and takes away a question on screen, without an answer.
     */
    public void stopLimitTimer() {
        mHandler.removeCallbacks(mLimitReached);
        mHandler.removeCallbacks(mNoAnswer);
        // The dismiss is posted because stop may be called off the main thread, and the dialog
        // must be touched on it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
            }
        });
    }

    private void onLimitReached() {
        // A dialog needs a live Activity; any other Context, or a finishing Activity, ends the
        // play at once.
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            LogUtil.infoLog(TAG, "viewing limit reached, no screen to ask on, stop");
            mOps.selectCancel();
            return;
        }
        // An earlier question is taken away first, so only one shows.
        dismissDialog();
        // Not cancelable, so the back key cannot close it; only a button or the no-answer timer
        // ends it.
        mDialog = new AlertDialog.Builder(mContext)
                .setMessage("您已观看较长时间，是否继续观看？")
                .setCancelable(false)
                .setPositiveButton("继续观看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The no-answer timer is removed first, or it would end the play after the
                        // user chose to go on.
                        mHandler.removeCallbacks(mNoAnswer);
                        mDialog = null;
                        mOps.selectOk();
                        // Going on starts a full new limit period.
                        startLimitTimer();
                    }
                })
                .setNegativeButton("停止观看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mHandler.removeCallbacks(mNoAnswer);
                        mDialog = null;
                        mOps.selectCancel();
                    }
                })
                .create();
        mDialog.show();
        // With a dialog time of 0 or less the question waits until answered or stopped.
        if (mLimitDialogTime > 0) {
            mHandler.postDelayed(mNoAnswer, mLimitDialogTime);
        }
    }

    private void dismissDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // Cleared even when not showing, so the next question starts fresh.
            mDialog = null;
        }
    }
}
