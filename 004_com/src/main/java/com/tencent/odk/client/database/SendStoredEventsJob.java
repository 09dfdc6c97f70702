/*
 * Decides how many stored, not-yet-sending events may go out now and sends them in batches. For
 * each batch it loads events, marks them as sending, joins their encoded records into a bracketed
 * list, compresses it, creates a report id, and hands everything to SendEventBatchTask on
 * TaskExecutor. It stops early when the network is unavailable, nothing is loaded, or no row could
 * be marked. Batches queued before such a stop still run.
 */
package com.tencent.odk.client.database;

import android.content.Context;

import com.tencent.odk.StatConfig;
import com.tencent.odk.client.report.ErrorReporter;
import com.tencent.odk.client.repository.ConfigRepository;
import com.tencent.odk.client.service.core.NetworkState;
import com.tencent.odk.client.service.core.StatManager;
import com.tencent.odk.client.utils.CursorUtil;
import com.tencent.odk.client.utils.LogUtil;
import com.tencent.odk.client.utils.TaskExecutor;

import java.util.List;

class SendStoredEventsJob extends DatabaseJob {
	final EventStore dao;

	SendStoredEventsJob(EventStore dao, String name) {
		super(dao, name);
		this.dao = dao;
	}

	@Override
	public void run() {
		// Nothing to do when the store is empty, when every stored event is already in flight, or
		// when the in-flight cap is reached.
		if (dao.totalCount.get() == 0 
				|| dao.totalCount.get() == dao.sendingCount.get()||dao.sendingCount.get() >= ConfigRepository.getMaxSendingEventCount()) {
			return;
		}

		// Worked example: total 500, sending 50, cap 200 and batch size 60. The budget is 200 - 50
		// = 150 and the stored-but-idle count is 450, so 150 are sent. That gives 150/60 = 2 with
		// remainder 30, so 3 batches of 60, 60 and 30.
		int sendingCount = dao.sendingCount.get();
		int maxEventShouldBeSent = ConfigRepository.getMaxSendingEventCount();
		int allStoredCount = (int) (dao.totalCount.get() - sendingCount);

		if (dao.sendingCount.get() != 0) {
			maxEventShouldBeSent = maxEventShouldBeSent - sendingCount;
		}
		maxEventShouldBeSent = maxEventShouldBeSent >= allStoredCount ? allStoredCount : maxEventShouldBeSent;

		int maxCountEventOneTime = StatConfig.getMaxBatchReportCount();
		// Ceiling division, so a final partial batch is also sent.
		int sendTimes = maxEventShouldBeSent / maxCountEventOneTime;
		if (maxEventShouldBeSent % maxCountEventOneTime != 0) {
			sendTimes = sendTimes + 1;
		}

		LogUtil.debug("sendStoredEvent , totalCount : " + dao.totalCount.get()
				+ " , isSendingCount :  " + dao.sendingCount + " maxCanSendEvent : " + maxEventShouldBeSent);
		StringBuilder isSendingBuffer = new StringBuilder();
		for (int i = 0; i < sendTimes; i++) {
			if (!NetworkState.getInstance((Context) null).isAvailable()) {
				return;
			}
			// Requests whichever is smaller: a full batch or what is left of the budget after i
			// full batches.
			List unsentEvents = dao.getStoredEvents(Math.min(maxCountEventOneTime, maxEventShouldBeSent - i * maxCountEventOneTime));
			if (unsentEvents == null || unsentEvents.size() == 0) {
				return;
			}

			// If no row is marked, the batch is abandoned. A partial mismatch is only reported,
			// and the whole loaded list is still sent.
			int updateCount = dao.updateEventsToSending(unsentEvents);
			if (updateCount == 0) {
				String logInfo = "sendingEvent failed, this time not send store, need update count is  "
						+ unsentEvents.size();
				ErrorReporter.getInstance(StatManager.getContext()).reportError(null, 7006, logInfo, dao.totalCount.get());
				return;
			} else if (updateCount != unsentEvents.size()) {
				String logInfo = "sendingEvent excute error , need update count is  " + unsentEvents.size()
						+ " real update size = " + updateCount;
				ErrorReporter.getInstance(StatManager.getContext()).reportError(null, 7006, logInfo, dao.totalCount.get());
			}

			int eventCount = unsentEvents.size();
			isSendingBuffer.append("[");
			for (Object eventObj : unsentEvents) {
				EventRecord event = (EventRecord) eventObj;
				// Each record's content is cleared once encoded, so the records passed on to the
				// task no longer carry it.
				isSendingBuffer.append(CursorUtil.encodeRecord(event.getContent(), event.getTimestamp())).append(',');
				event.setContent(null);
			}
			// The list is known to be non-empty from the check above, so a trailing comma always
			// exists to remove.
			isSendingBuffer.deleteCharAt(isSendingBuffer.length() - 1);
			isSendingBuffer.append("]");
			byte[] events = CursorUtil.compress(isSendingBuffer.toString());
			// The buffer is emptied after compressing so it can be reused for the next batch.
			isSendingBuffer.delete(0, isSendingBuffer.length());

			final String reportId = CursorUtil.createReportId(dao.context, eventCount);

			TaskExecutor.execute(new SendEventBatchTask(this, unsentEvents, reportId, events));
		}
	}
}
