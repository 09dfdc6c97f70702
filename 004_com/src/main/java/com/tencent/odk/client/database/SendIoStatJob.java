/*
 * Sends one queued io_stat row per run. It selects the row with the lowest event_id, deletes it,
 * decrements ioStatCount and, when reporting is enabled, posts the content to the report URL with
 * the store's resultCallback. The row is removed even when reporting is disabled.
 */
package com.tencent.odk.client.database;

import android.content.Context;
import android.database.Cursor;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.odk.StatConfig;
import com.tencent.odk.client.service.core.StatManager;
import com.tencent.odk.client.utils.CursorUtil;
import com.tencent.odk.client.utils.HttpUtil;

@NBSInstrumented
class SendIoStatJob extends DatabaseJob {

    final EventStore dao;

    SendIoStatJob(EventStore dao, String name) {
        super(dao, name);
        this.dao = dao;
    }

    @Override
    public void run() {
        // A zero count skips the query entirely.
        if (dao.ioStatCount != 0) {
            Cursor cursor = null;
            try {
                // Orders by event_id ascending with a limit of "1", so only the oldest stored row
                // is fetched.
                cursor = NBSSQLiteInstrumentation.query(dao.database, "io_stat", null, null, null, null, null, "event_id", "1");
                if (CursorUtil.moveToFirst(cursor)) {
                    String where = "event_id = " + cursor.getInt(cursor.getColumnIndex("event_id"));
                    NBSSQLiteInstrumentation.delete(dao.database, "io_stat", where, null);
                    String ioStatContent = cursor.getString(cursor.getColumnIndex("content"));
                    dao.ioStatCount--;
                    if (StatManager.getInstance((Context) null).isReportEnabled()) {
                        HttpUtil.post(StatConfig.getBossReportUrl(), ioStatContent.getBytes(), dao.resultCallback);
                    }
                }
            } finally {
                // The cursor is closed in every case, including when no row exists or the post
                // throws.
                CursorUtil.closeCursor(cursor);
            }
        }
    }
}
