/*
 * Static facade for event collection around one shared PyramidImpl. init creates it once and
 * passes the app credentials, and startPick installs a crash handler and starts collection. The
 * activity callbacks and onEvent forward to it, and finish releases it and drops the reference.
 * init must run before startPick, onDestroy and onEvent, which use the shared instance directly.
 */
package cn.com.broadlink.sdkplugin;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * 提供数据收集的方法，包括：自定义事件
 */

public final class BLPicker {
    private BLPicker() {
    }

    private static PyramidImpl mPyramidImpl;

    /**
     * application onCreate call init
     * 
     * @param appId
     * @param appKey
     */
    public static void init(Context context, String appId, String appKey) {
        if (mPyramidImpl == null) {
            mPyramidImpl = new PyramidImpl();
        }
        // init runs on every call, so a second call with new credentials reaches the same
        // instance.
        mPyramidImpl.init(context, appId, appKey);
    }

    public static void finish() {
        if (mPyramidImpl != null) {
            mPyramidImpl.release();
            mPyramidImpl = null;
        }
    }

    public static void startPick() {
        PyramidImpl pyramidImpl = mPyramidImpl;
        // install the crash handler in front of the current default handler
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.context = pyramidImpl.context;
        // The previous default handler has to be read before the replacement below. Read
        // afterwards, it would be the crash handler itself.
        crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        pyramidImpl.start();
    }

    public static void onCreate(Activity activity) {
        // onCreate, onResume and onPause go to static methods of PyramidImpl and do not need the
        // shared instance, while onDestroy does.
        PyramidImpl.activityCreated(activity);
    }

    public static void onDestroy(Activity activity) {
        mPyramidImpl.activityDestroyed(activity);
    }

    public static void onResume(Activity activity) {
        PyramidImpl.activityResumed(activity);
    }

    public static void onPause(Activity activity) {
        PyramidImpl.activityPaused(activity);
    }

    public static void onEvent(String eventId) {
        // The one-argument form records an empty label and no extra data.
        mPyramidImpl.record(eventId, "", null);
    }

    public static void onEvent(String eventId, String label) {
        mPyramidImpl.record(eventId, label, null);
    }

    public static void onEvent(String eventId, String label, Map<String, Object> execution) {
        mPyramidImpl.record(eventId, label, execution);
    }

}
