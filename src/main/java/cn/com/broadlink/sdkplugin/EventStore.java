/*
 * Process-wide SQLite store for event records, accessed through DbHelper. add queues records in
 * memory and writes them in one transaction once 20 are pending, or at once for other flush modes.
 * loadRecords flushes first and then reads rows with their ids, which deleteRecords uses to remove
 * them. Locks are taken in the order pendingRecords, then the singleton instance, and inserts also
 * lock the database object.
 */
package cn.com.broadlink.sdkplugin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class EventStore {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile EventStore instance;
    private DbHelper dbHelper;
    SQLiteDatabase database;
    private List<EventRecord> pendingRecords;

    private EventStore(Context context) {
        this.pendingRecords = new ArrayList<>();
        this.dbHelper = new DbHelper(context);
        // This one handle serves the inserts, queries and deletes below.
        this.database = this.dbHelper.getReadableDatabase();
    }

    static EventStore getInstance(Context context) {
        if (instance == null) {
            synchronized (EventStore.class) {
                if (instance == null) {
                    // The application context is kept so the singleton holds no Activity. Contexts
                    // passed by later callers are ignored.
                    instance = new EventStore(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    private boolean flushPending() {
        if (this.pendingRecords.isEmpty()) {
            return true;
        } else {
            boolean success = true;
            synchronized (this.database) {
                if (this.database.isOpen()) {
                    this.database.beginTransaction();
                    // The loop runs over a copy, and the real list is cleared only after every
                    // insert has succeeded.
                    List<EventRecord> snapshot = new ArrayList<>(this.pendingRecords);
                    Iterator<EventRecord> iterator = snapshot.iterator();

                    while (iterator.hasNext()) {
                        EventRecord record = iterator.next();
                        ContentValues values = new ContentValues();
                        values.put(DbHelper.COLUMN_CODE, record.code);
                        values.put(DbHelper.COLUMN_MESSAGE, record.message);
                        // insert returns -1 on failure. The loop then stops, and without
                        // setTransactionSuccessful the batch's earlier inserts roll back while all
                        // records stay pending for the next flush.
                        if (this.database.insert(DbHelper.TABLE_NAME, null, values) < 0L) {
                            success = false;
                            break;
                        }
                    }

                    if (success) {
                        this.database.setTransactionSuccessful();
                        this.pendingRecords.clear();
                    }

                    this.database.endTransaction();
                }

                // If the database is closed, nothing is written and true is still returned, with
                // the records left pending.
                return success;
            }
        }
    }

    // flushMode 0 buffers until 20 records are pending; any other value writes at once
    final void add(EventRecord record, int flushMode) {
        if (flushMode == 0) {
            synchronized (this.pendingRecords) {
                this.pendingRecords.add(record);
                // For example, the 20th buffered record triggers a flush of all 20. If that flush
                // fails, they stay pending and each later add tries again.
                if (this.pendingRecords.size() >= 20) {
                    // Locking pendingRecords before instance matches the order in loadRecords.
                    // Taking them in the opposite order elsewhere could deadlock.
                    synchronized (instance) {
                        this.flushPending();
                    }
                }
            }
        } else {
            // Added under the pendingRecords lock, like the buffered path.
            synchronized (this.pendingRecords) {
                this.pendingRecords.add(record);
                synchronized (instance) {
                    this.flushPending();
                }
            }
        }

    }

    final List<EventRecord> loadRecords(int limit) {
        List<EventRecord> records = new ArrayList<>();
        if (this.database.isOpen()) {
            synchronized (this.pendingRecords) {
                synchronized (instance) {
                    this.flushPending();
                    // A limit of 0 or less adds no LIMIT clause and returns all rows, while 50
                    // becomes "50". With no ORDER BY, rows come back in the order SQLite returns
                    // them.
                    Cursor cursor = this.database.query(DbHelper.TABLE_NAME, new String[]{DbHelper.COLUMN_ID, DbHelper.COLUMN_CODE, DbHelper.COLUMN_MESSAGE}, null, null, null, null, null, limit <= 0 ? null : String.valueOf(limit));

                    try {
                        while (cursor.moveToNext()) {
                            EventRecord record = new EventRecord();
                            record.id = cursor.getInt(0);
                            record.code = cursor.getInt(1);
                            record.message = cursor.getString(2);
                            records.add(record);
                        }
                    } finally {
                        // The finally block closes the cursor even if reading a row throws.
                        cursor.close();
                    }
                }
            }
        }

        return records;
    }

    private void deleteById(int id) {
        if (this.database.isOpen()) {
            synchronized (instance) {
                this.database.delete(DbHelper.TABLE_NAME, "did = ?", new String[]{String.valueOf(id)});
            }
        }
    }

    /**
     * Each id is deleted in its own statement, outside a transaction. A failure partway through
     * leaves the earlier deletes in place.
     */
    final void deleteRecords(List<EventRecord> records) {
        Iterator<EventRecord> iterator = records.iterator();

        while (iterator.hasNext()) {
            EventRecord record = iterator.next();
            int id = record.id;
            if (this.database.isOpen()) {
                synchronized (instance) {
                    this.database.delete(DbHelper.TABLE_NAME, "did = ?", new String[]{String.valueOf(id)});
                }
            }
        }
    }

    private void close() {
        this.database.close();
    }
}
