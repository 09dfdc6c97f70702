package com.tencent.odk.client.database;

import com.tencent.odk.StatConfig;
import com.tencent.odk.client.utils.HttpUtil;
import com.tencent.odk.client.utils.LogUtil;

import java.util.List;

/**
 * Posts one compressed batch of stored events to the stats report server. A batch the server
 * took is deleted from the store; a failed one goes back to unsent.
 */
class SendEventBatchTask implements Runnable {
    private final EventStore store;
    private final List events;
    private final String reportId;
    private final byte[] data;

    SendEventBatchTask(SendStoredEventsJob job, List events, String reportId, byte[] data) {
        this.store = job.dao;
        this.events = events;
        this.reportId = reportId;
        this.data = data;
    }

    @Override
    public void run() {
        String url = StatConfig.getStatReportUrl() + "?rid=" + reportId;
        boolean sent = HttpUtil.post(url, data, store.resultCallback);
        LogUtil.debug("report " + reportId + " of " + events.size() + " events, sent: " + sent);
        if (sent) {
            store.reportedCount.addAndGet(events.size());
            store.deleteSentEvents(events);
        } else {
            store.recoverSendingEvents(events);
        }
    }
}
