package com.ixretra.aircondition.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.com.broadlink.sdkplugin.BLPicker;

import com.ixretra.aircondition.AirApplication;

import java.util.Timer;

/**
 * Base of every screen: keeps the screen in AirApplication.mActivityList while it lives, so a
 * screen can close all the others, and names the screen in front to the event collection.
 */
public class BaseActivity extends Activity {

    protected AirApplication mApplication;

    /** Timer of the double-back exit; a screen that uses it sets it. */
    protected Timer mExitTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Under any other Application class mApplication stays null.
        if (getApplication() instanceof AirApplication) {
            mApplication = (AirApplication) getApplication();
        }
        AirApplication.mActivityList.add(this);
        BLPicker.onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BLPicker.onResume(this);
    }

    @Override
    protected void onPause() {
        // PyramidImpl clears the page only if this screen is still the one named, so a screen
        // resumed in the meantime keeps its name.
        BLPicker.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Leaving the list here keeps it from holding a destroyed screen that another screen might
        // try to close.
        AirApplication.mActivityList.remove(this);
        if (mExitTimer != null) {
            // Cancelled so a pending exit task cannot run after the screen is gone.
            mExitTimer.cancel();
            mExitTimer = null;
        }
        super.onDestroy();
    }

    /** Closes this screen. */
    public void back() {
        finish();
    }
}
