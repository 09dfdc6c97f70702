/*
 * Inserts a prepared crash row into the events table and increments totalCount only when the
 * insert returns a row id other than -1. The description is used only in the success log.
 */
package com.tencent.odk.client.database;

import android.content.ContentValues;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.odk.client.utils.LogUtil;

@NBSInstrumented
class InsertCrashJob extends DatabaseJob {
    final EventStore dao;
    final ContentValues values;
    final String description;


    InsertCrashJob(EventStore dao, String name, ContentValues values, String description) {
        super(dao, name);
        this.dao = dao;
        this.values = values;
        this.description = description;
    }

    @Override
    public void run() {
        long result = NBSSQLiteInstrumentation.insert(dao.database, "events", null, values);
        if (result != -1) {
            dao.totalCount.getAndIncrement();
            LogUtil.debug("insert crash :" + description + "  sussccessful");
        }
    }
}
