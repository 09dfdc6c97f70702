/*
 * Appends one JSON event to the owner's last body and saves the whole body as a string, once body
 * initialisation has finished or the wait has timed out.
 */
package com.tencent.tads.report;

import java.util.concurrent.TimeUnit;

import com.tencent.adcore.utility.AdLog;

import org.json.JSONArray;
import org.json.JSONObject;

class FillBodyTask implements Runnable {

    final AbsBusinessReporter owner;
    final JSONObject json;

    FillBodyTask(AbsBusinessReporter owner, JSONObject json) {
        this.owner = owner;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            // Waits at most 5 seconds; after a timeout or an interrupt it goes on anyway, and if
            // the last body is still null the event is dropped.
            owner.bodyInitLatch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            AdLog.e("AbsBusinessReporter", "fillIntoBody wait error.", e);
        }

        synchronized (owner.lock) {
            JSONArray body = owner.lastBody;
            if (body != null) {
                body.put(json);
                owner.saveBody(body.toString());
            }
        }
    }
}
