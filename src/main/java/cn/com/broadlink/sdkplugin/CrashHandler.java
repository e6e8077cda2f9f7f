package cn.com.broadlink.sdkplugin;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Records an uncaught exception as a crash event (written at once, with the events still
 * buffered), then hands it on to the handler that was installed before.
 */
final class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * One shared instance, so every startPick works on the same handler and the same context; it
     * is created lazily under the class lock.
     */
    private static CrashHandler instance;

    Context context;

    Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Context is null until set and again after PyramidImpl.release; then the crash is only
        // passed on, not stored.
        if (context != null) {
            try {
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("thread", thread.getName());
                data.put("stack", Log.getStackTraceString(ex));
                EventRecord record = PyramidImpl.newRecord(Integer.parseInt(SdkConstants.ErrorCode.crashCode),
                        SdkConstants.ErrorCode.crashMessage, data);
                // Any flush mode but 0 writes the record, and what is pending, before the process dies.
                EventStore.getInstance(context).add(record, 1);
            } catch (Exception e) {
                // A failure while recording must not stop the crash from reaching the previous
                // handler below.
                CryptoUtil.logException(e);
            }
        }
        // A second startPick saves this handler as its own previous one; passing on to it would
        // loop forever.
        if (defaultHandler != null && defaultHandler != this) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
