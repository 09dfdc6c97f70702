/*
 * Sets status to 1 for a batch of events, resolving row ids the same way the delete job does: the
 * record's own id, or eventIndexMap by key when the id is -1. It compares the rows updated with
 * the caller's expectedCount, reports code 7006 on a mismatch, and in every case lowers
 * sendingCount by the rows actually updated. totalCount is not changed, because the rows stay in
 * the table. Timing goes to DbIoMonitor, and a slow update reports code 7004.
 */
package com.tencent.odk.client.database;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.odk.client.report.ErrorReporter;
import com.tencent.odk.client.repository.ConfigRepository;
import com.tencent.odk.client.service.core.StatManager;
import com.tencent.odk.client.utils.CursorUtil;
import com.tencent.odk.client.utils.LogUtil;

import java.util.List;

@NBSInstrumented
class RecoverSendingEventsJob extends DatabaseJob {
    final EventStore dao;
    final List events;
    /**
     * Supplied by the caller and compared with the update result, so it can differ from
     * events.size().
     */
    final int expectedCount;

    RecoverSendingEventsJob(EventStore dao, String name, List events, int expectedCount) {
        super(dao, name);
        this.dao = dao;
        this.events = events;
        this.expectedCount = expectedCount;
    }

    @Override
    public void run() {

        StringBuilder buffer = new StringBuilder();
        buffer.append("event_id in (");
        for (Object eventObj : events) {
            EventRecord event = (EventRecord) eventObj;
            long eventId = event.getEventId();
            // Records whose key is not in the index map are reported and left out of the clause.
            if (eventId == -1) {
                Long eventIdLong = dao.eventIndexMap.get(event.getKey());
                if (eventIdLong == null) {
                    final String logInfo = "recovery event no this index : " + event.getKey();
                    LogUtil.warn(logInfo);
                    ErrorReporter.getInstance(StatManager.getContext()).reportError(null, 7006, logInfo, dao.totalCount.get());
                    continue;
                }
                eventId = eventIdLong.longValue();
            }
            buffer.append(eventId).append(",");
        }
        // Strips the trailing comma before closing the list, as in "event_id in (4,5)".
        if (buffer.charAt(buffer.length() - 1) == ',') {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        buffer.append(")");
        String where = buffer.toString();

        // Writes into the store's shared contentValues, and the update writes every key that
        // object currently holds, not just status.
        dao.contentValues.put("status", Integer.valueOf(1));

        long start = System.nanoTime();
        int index = NBSSQLiteInstrumentation.update(dao.database, "events", dao.contentValues, where, null);
        long end = System.nanoTime();

        if (index != expectedCount) {
            final String logInfo = "recoverySendingEvent failed，" + " need update count is " + expectedCount
                    + " real update size = " + index + " where : " + where;
            LogUtil.warn(logInfo);
            ErrorReporter.getInstance(StatManager.getContext()).reportError(null, 7006, logInfo, dao.totalCount.get());
        } else {
            LogUtil.debug("set " + where + " no send successful ");
        }
        // Done on both branches, so a partial update still releases exactly the rows it changed.
        // For example, 5 expected and 4 updated lowers sendingCount by 4.
        dao.sendingCount.getAndAdd(-index);
        long queryTimeMS = CursorUtil.nanosToMillis(end - start);

        DbIoMonitor.reportRecovery(dao.context, expectedCount, index, queryTimeMS);
        if (queryTimeMS > ConfigRepository.getDbSlowThresholdMs()) {
            final String logInfo = "recoverySendingEvent list excute too long  " + queryTimeMS + " ms";
            ErrorReporter.getInstance(StatManager.getContext()).reportError(null, 7004, logInfo, dao.totalCount.get());
        }
    }
}
