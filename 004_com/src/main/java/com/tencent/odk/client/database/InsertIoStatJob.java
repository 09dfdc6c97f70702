/*
 * Stores one io_stat content row per job and counts successful inserts in ioStatCount. Once that
 * count passes MAX_IOSTAT_NUM, so on the 101st stored row, it calls sendIoStats.
 */
package com.tencent.odk.client.database;

import android.content.ContentValues;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
class InsertIoStatJob extends DatabaseJob {
    final EventStore dao;
    final String content;

    InsertIoStatJob(EventStore dao, String name, String content) {
        super(dao, name);

        this.dao = dao;
        this.content = content;
    }

    @Override
    public void run() {
        ContentValues cv = new ContentValues();
        cv.put("content", content);

        long result = NBSSQLiteInstrumentation.insert(dao.database, "io_stat", null, cv);

        if (result != -1) {
            // A failed insert, which returns -1, leaves the counter unchanged.
            dao.ioStatCount++;
            if (dao.ioStatCount > MAX_IOSTAT_NUM) {
                dao.sendIoStats();
            }
        }
    }

    private static final int MAX_IOSTAT_NUM = 100;

}
