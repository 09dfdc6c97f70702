/*
 * Deletes a batch of events from the events table once they have been sent. Each record's row id
 * comes from the record itself or, when that is -1, from eventIndexMap looked up by the record's
 * key. It lowers both totalCount and sendingCount by the number of rows actually deleted. Timing
 * goes to DbIoMonitor, and a delete slower than the configured threshold reports code 7004. A
 * deleted count that differs from the list size reports code 7006, and only an exact match calls
 * refreshCount.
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
class DeleteSentEventsJob extends DatabaseJob {
    final EventStore dao;
    /**
     * Raw list whose elements are cast to EventRecord in run, so any other element type fails
     * there.
     */
    final List events;

    DeleteSentEventsJob(EventStore dao, String name, List events) {
        super(dao, name);
        this.dao = dao;
        this.events = events;
    }

    @Override
    public void run() {
        // Builds a clause such as "event_id in (3,7,9)".
        StringBuilder buffer = new StringBuilder(100);
        buffer.append("event_id in (");

        for (Object eventObj : events) {
            EventRecord event = (EventRecord) eventObj;
            long eventId = event.getEventId();
            // A record without its own row id falls back to the key map. Keys missing from the map
            // are reported and left out of the clause.
            if (eventId == -1) {
                Long eventIdLong = dao.eventIndexMap.get(event.getKey());
                if (eventIdLong == null) {
                    final String logInfo = "delete event no this index : " + event.getKey();
                    LogUtil.warn(logInfo);
                    ErrorReporter.getInstance(StatManager.getContext()).reportError(null, 7006, logInfo, dao.totalCount.get());
                    continue;
                }
                eventId = eventIdLong.longValue();
            }
            buffer.append(eventId).append(",");
        }

        // Drops the trailing comma, turning "event_id in (3,7," into "event_id in (3,7".
        if (buffer.charAt(buffer.length() - 1) == ',') {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        buffer.append(")");
        String where = buffer.toString();

        long start = System.nanoTime();
        int index = NBSSQLiteInstrumentation.delete(dao.database, "events", where, null);
        long end = System.nanoTime();

        // Counters drop by the rows really removed, not by the list size. For example, 10 listed
        // and 8 deleted lowers both by 8.
        dao.totalCount.getAndAdd(-index);
        dao.sendingCount.getAndAdd(-index);

        long queryTimeMS = CursorUtil.nanosToMillis(end - start);

        DbIoMonitor.reportDelete(dao.context, events.size(), index, queryTimeMS);
        if (queryTimeMS > ConfigRepository.getDbSlowThresholdMs()) {
            final String logInfo = "deleteSentEvent excute too long  " + queryTimeMS + " ms";
            ErrorReporter.getInstance(StatManager.getContext()).reportError(null, 7004, logInfo, dao.totalCount.get());
        }

        // The comparison uses events.size(), which includes any records skipped for a missing
        // index. One skipped record is therefore enough to take the mismatch branch and skip
        // refreshCount.
        if (index != events.size()) {
            final String logInfo = "delete events failed , need delte count is  " + events.size()
                    + " real delete count is " + index + " ,where " + where;
            LogUtil.debug(logInfo);
            ErrorReporter.getInstance(StatManager.getContext()).reportError(null, 7006, logInfo, dao.totalCount.get());
        } else {
            dao.refreshCount();
            LogUtil.debug("delete events successful , where " + where);
        }
    }
}
