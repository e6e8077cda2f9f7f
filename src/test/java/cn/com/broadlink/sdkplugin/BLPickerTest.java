/*
 * Checks BLPicker's event collection against the SQLite table behind EventStore. Events are stored
 * only after init with a non-empty key and after startPick, and only with a numeric id. A crash is
 * written at once and then handed to the handler that was the default before. setUp and tearDown
 * separate the tests by resetting two pieces of process-wide state: the default uncaught-exception
 * handler, which startPick replaces, and the EventStore singleton, which is cleared by reflection.
 */
package cn.com.broadlink.sdkplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.DatabaseUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BLPickerTest {

    private Application app;
    /**
     * Kept so that tearDown can restore the handler that startPick replaced.
     */
    private Thread.UncaughtExceptionHandler savedHandler;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        savedHandler = Thread.getDefaultUncaughtExceptionHandler();
        resetStore();
    }

    @After
    public void tearDown() throws Exception {
        BLPicker.finish();
        Thread.setDefaultUncaughtExceptionHandler(savedHandler);
        resetStore();
    }

    /** EventStore is a process-wide singleton; each test opens its own application's database. */
    static void resetStore() throws Exception {
        // The name must match EventStore's static field, or getDeclaredField throws
        // NoSuchFieldException.
        Field instance = EventStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void eventsAreRecordedLoadedBackAndDeleted() throws Exception {
        BLPicker.init(app, "app-1", "key-1");
        BLPicker.startPick();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("did", "d-1");
        BLPicker.onEvent("10003", "app data", data);
        BLPicker.onEvent("10001");

        EventStore store = EventStore.getInstance(app);
        // Records come back in the order they were logged, with the id text parsed to an int code
        // such as 10003.
        List<EventRecord> records = store.loadRecords(0);
        assertEquals(2, records.size());
        assertEquals(10003, records.get(0).code);
        // The message is JSON holding the label and the data map under "data".
        JSONObject message = new JSONObject(records.get(0).message);
        assertEquals("app data", message.getString("label"));
        assertEquals("d-1", message.getJSONObject("data").getString("did"));
        assertEquals(10001, records.get(1).code);
        // With two rows stored, loadRecords(1) yields one record, while loadRecords(0) yields
        // both.
        assertEquals(1, store.loadRecords(1).size());

        // Deleting the loaded records empties the table.
        store.deleteRecords(records);
        assertTrue(store.loadRecords(0).isEmpty());
    }

    @Test
    public void eventsAreDroppedWithoutStartKeysOrNumericId() throws Exception {
        BLPicker.init(app, "app-1", "key-1");
        // Dropped, because startPick has not run yet.
        BLPicker.onEvent("10003", "before start");
        BLPicker.startPick();
        // Dropped, because "click" is not a number.
        BLPicker.onEvent("click", "not a number");
        assertTrue(EventStore.getInstance(app).loadRecords(0).isEmpty());

        BLPicker.finish();
        // init again with an empty key: events are still dropped after startPick.
        BLPicker.init(app, "app-1", "");
        BLPicker.startPick();
        BLPicker.onEvent("10003", "no key");
        assertTrue(EventStore.getInstance(app).loadRecords(0).isEmpty());
    }

    @Test
    public void crashIsWrittenAtOnceAndPassedOn() throws Exception {
        final List<Throwable> passedOn = new ArrayList<Throwable>();
        // Installed before startPick, so BLPicker keeps it as the handler to pass crashes on to.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                passedOn.add(e);
            }
        });
        BLPicker.init(app, "app-1", "key-1");
        BLPicker.startPick();
        BLPicker.onEvent("10003", "buffered");

        IllegalStateException crash = new IllegalStateException("boom");
        // The default handler is now BLPicker's, which stores the crash and then forwards it.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertEquals(1, passedOn.size());
        // The same Throwable object reaches the previous handler, not a wrapped copy.
        assertSame(crash, passedOn.get(0));
        EventStore store = EventStore.getInstance(app);
        // Both rows are in the table before loadRecords flushes anything.
        assertEquals(2, DatabaseUtils.queryNumEntries(store.database, DbHelper.TABLE_NAME));
        // The second row is the crash, code 10002, with the stack trace text, which includes the
        // message, under data.stack.
        EventRecord record = store.loadRecords(0).get(1);
        assertEquals(10002, record.code);
        assertTrue(new JSONObject(record.message).getJSONObject("data").getString("stack").contains("boom"));

        // A second startPick saves the crash handler as its own previous one: no endless loop.
        BLPicker.startPick();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        // Exactly one more row: the second crash is stored once, and the call returns.
        assertEquals(3, DatabaseUtils.queryNumEntries(store.database, DbHelper.TABLE_NAME));
    }
}
