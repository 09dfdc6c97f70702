package com.tencent.odk.client.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.odk.client.service.core.StatManager;
import com.tencent.odk.client.service.event.BaseEvent;
import com.tencent.odk.client.utils.CursorUtil;
import com.tencent.odk.client.utils.HttpUtil;
import com.tencent.odk.client.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The stats events kept on the device until they are reported: the events table of
 * EventDatabaseHelper (status 1 unsent, 2 sending). Every database job runs in order on the
 * store's own thread, the load of the database first.
 */
public class EventStore {
    private static final String DB_NAME = "odk_events.db";
    private static final long MAX_AGE_SECONDS = 7 * 24 * 3600;
    private static volatile EventStore instance;

    final Context context;
    SQLiteDatabase database;
    private EventDatabaseHelper helper;
    volatile boolean databaseReady;
    final AtomicLong totalCount = new AtomicLong();
    final AtomicInteger sendingCount = new AtomicInteger();
    /** Events the report server took since the start. */
    final AtomicLong reportedCount = new AtomicLong();
    /** Event key to row id, for records that carry no row id. */
    final Map<String, Long> eventIndexMap = new ConcurrentHashMap<>();
    final ContentValues contentValues = new ContentValues();
    int ioStatCount;
    final HttpUtil.ResultCallback resultCallback = new HttpUtil.ResultCallback() {
        @Override
        public void onResult(int code, String body) {
            LogUtil.debug("report answer " + code + ": " + body);
        }
    };
    private final ExecutorService jobs = Executors.newSingleThreadExecutor();

    public static EventStore getInstance(Context context) {
        if (instance == null) {
            synchronized (EventStore.class) {
                if (instance == null) {
                    instance = new EventStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private EventStore(Context context) {
        this.context = context;
        post(new DatabaseInitJob(this));
    }

    private void post(final DatabaseJob job) {
        jobs.execute(new Runnable() {
            @Override
            public void run() {
                // before the database is ready only its load runs
                if (databaseReady || job instanceof DatabaseInitJob) {
                    try {
                        job.run();
                    } catch (RuntimeException e) {
                        LogUtil.error(job.name, e);
                    }
                }
            }
        });
    }

    /** Stores the event unsent, then sends what is stored. */
    public void storeEvent(BaseEvent event) {
        final String content = event.toJsonString();
        final long timestamp = event.getTimestamp();
        post(new DatabaseJob(this, "StoreEventJob") {
            @Override
            public void run() {
                ContentValues cv = new ContentValues();
                cv.put("content", content);
                cv.put("status", 1);
                cv.put("send_count", 0);
                cv.put("timestamp", timestamp);
                if (NBSSQLiteInstrumentation.insert(database, "events", null, cv) != -1) {
                    totalCount.getAndIncrement();
                }
                if (StatManager.getInstance(context).isReportEnabled()) {
                    new SendStoredEventsJob(EventStore.this, "SendStoredEventsJob").run();
                }
            }
        });
    }

    /** The number of stored events (sent or not yet). */
    public long getStoredCount() {
        return totalCount.get();
    }

    /** The number of events the report server took since the start. */
    public long getReportedCount() {
        return reportedCount.get();
    }

    void initDatabase(Context context) {
        helper = new EventDatabaseHelper(context, DB_NAME);
        database = helper.getWritableDatabase();
    }

    boolean databaseCheck(boolean rebuilt) {
        try {
            DatabaseUtils.queryNumEntries(database, "events");
            return true;
        } catch (RuntimeException e) {
            LogUtil.error("databaseCheck rebuilt: " + rebuilt, e);
            return false;
        }
    }

    void deleteDB(Context context) {
        if (helper != null) {
            helper.close();
        }
        database = null;
        context.deleteDatabase(DB_NAME);
    }

    long countEvents() {
        return DatabaseUtils.queryNumEntries(database, "events");
    }

    /** Drops events older than a week, and returns those left sending by a former run to unsent. */
    void clearOldData() {
        long oldest = System.currentTimeMillis() / 1000 - MAX_AGE_SECONDS;
        int removed = NBSSQLiteInstrumentation.delete(database, "events", "timestamp < ?",
                new String[]{String.valueOf(oldest)});
        ContentValues cv = new ContentValues();
        cv.put("status", 1);
        NBSSQLiteInstrumentation.update(database, "events", cv, "status = ?", new String[]{"2"});
        totalCount.getAndAdd(-removed);
    }

    /** The stored config rows (config table) are not read: the report settings are StatConfig's. */
    void updateConfig() {
        LogUtil.debug("config from StatConfig");
    }

    void sendStoredEvents() {
        post(new SendStoredEventsJob(this, "SendStoredEventsJob"));
    }

    void sendIoStats() {
        post(new SendIoStatJob(this, "SendIoStatJob"));
    }

    void deleteSentEvents(List events) {
        post(new DeleteSentEventsJob(this, "DeleteSentEventsJob", events));
    }

    void recoverSendingEvents(List events) {
        post(new RecoverSendingEventsJob(this, "RecoverSendingEventsJob", events, events.size()));
    }

    List getStoredEvents(int max) {
        List<EventRecord> events = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = NBSSQLiteInstrumentation.query(database, "events", null, "status = ?",
                    new String[]{"1"}, null, null, "event_id", String.valueOf(max));
            while (cursor.moveToNext()) {
                events.add(new EventRecord(cursor.getLong(cursor.getColumnIndex("event_id")), null,
                        cursor.getString(cursor.getColumnIndex("content")),
                        cursor.getLong(cursor.getColumnIndex("timestamp"))));
            }
        } finally {
            CursorUtil.closeCursor(cursor);
        }
        return events;
    }

    int updateEventsToSending(List events) {
        StringBuilder where = new StringBuilder("event_id in (");
        for (Object eventObj : events) {
            where.append(((EventRecord) eventObj).getEventId()).append(',');
        }
        where.deleteCharAt(where.length() - 1).append(')');
        ContentValues cv = new ContentValues();
        cv.put("status", 2);
        int updated = NBSSQLiteInstrumentation.update(database, "events", cv, where.toString(), null);
        sendingCount.getAndAdd(updated);
        return updated;
    }

    void refreshCount() {
        totalCount.set(countEvents());
        StatManager.getInstance(context).setStoredEventCount(totalCount.get());
    }
}
