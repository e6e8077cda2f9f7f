package cn.com.broadlink.sdkplugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Event collection behind BLPicker: once init and start have run, each event is stored in
 * EventStore as a code and a JSON message {"label", "time", "page", "data"}.
 */
final class PyramidImpl {

    /** The screen in front, named in each event; kept by the static lifecycle calls. */
    private static volatile String currentPage;

    Context context;

    /**
     * Null until init succeeds and again after release; record checks it.
     */
    private EventStore store;

    /**
     * Volatile because record may run on any thread while start and release run on another.
     */
    private volatile boolean started;

    /**
     * Keeps the application context and opens the event store; without an appId and appKey the
     * collection stays off.
     */
    void init(Context context, String appId, String appKey) {
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            Log.e(SdkConstants.logTag, "init: context, appId and appKey are required");
            return;
        }
        // The application context, so no screen is kept alive by the store or the crash handler.
        this.context = context.getApplicationContext();
        this.store = EventStore.getInstance(this.context);
    }

    /** Starts recording; events before it are dropped. */
    void start() {
        if (store == null) {
            Log.e(SdkConstants.logTag, "start: init has not succeeded");
            return;
        }
        // Set only once the store exists, so a started picker always has somewhere to write.
        started = true;
    }

    /**
     * Stops recording, crashes included; what is buffered stays in EventStore until its next
     * write.
     */
    void release() {
        started = false;
        store = null;
        // Crashes after release are passed on without being stored.
        CrashHandler.getInstance().context = null;
    }

    /**
     * Buffers the event (flush mode 0: written with every 20th). The event id must be a number,
     * like the codes of SdkConstants.ErrorCode.
     */
    void record(String eventId, String label, Map<String, Object> execution) {
        // Read once, so a release on another thread between the check and the add cannot leave a
        // null store.
        EventStore eventStore = store;
        if (!started || eventStore == null) {
            Log.w(SdkConstants.logTag, "event " + eventId + " dropped: picking not started");
            return;
        }
        int code;
        try {
            code = Integer.parseInt(eventId);
        } catch (NumberFormatException e) {
            Log.e(SdkConstants.logTag, "event id is not a number: " + eventId);
            return;
        }
        eventStore.add(newRecord(code, label, execution), 0);
    }

    /**
     * Static so CrashHandler can build a record without an instance. JSONObject.put drops a key
     * whose value is null, so a null label or page is left out of the message; a JSON error keeps
     * the fields put so far.
     */
    static EventRecord newRecord(int code, String label, Map<String, Object> data) {
        JSONObject message = new JSONObject();
        try {
            message.put("label", label);
            // Milliseconds since the epoch.
            message.put("time", System.currentTimeMillis());
            message.put("page", currentPage);
            if (data != null) {
                message.put("data", new JSONObject(data));
            }
        } catch (JSONException e) {
            CryptoUtil.logException(e);
        }
        EventRecord record = new EventRecord();
        record.code = code;
        record.message = message.toString();
        return record;
    }

    static void activityCreated(Activity activity) {
        currentPage = activity.getClass().getName();
    }

    static void activityResumed(Activity activity) {
        currentPage = activity.getClass().getName();
    }

    static void activityPaused(Activity activity) {
        // Clears the page only while the paused screen is still the one named, so a screen already
        // named after it stays.
        if (activity.getClass().getName().equals(currentPage)) {
            currentPage = null;
        }
    }

    void activityDestroyed(Activity activity) {
        // A destroyed screen is treated as paused, for the same rule.
        activityPaused(activity);
    }
}
