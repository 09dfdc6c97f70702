/*
 * Builds the owner's report body, stores a non-null result as its last body under its lock, then
 * counts down the body-init latch even for a null result.
 */
package com.tencent.tads.report;

import com.tencent.adcore.utility.AdLog;

import org.json.JSONArray;

class BodyInitTask implements Runnable {

    final AbsBusinessReporter owner;

    BodyInitTask(AbsBusinessReporter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        JSONArray json = owner.generateBody();
        if (json != null) {
            synchronized (owner.lock) {
                owner.lastBody = json;
                AdLog.d("AbsBusinessReporter", "last body init finished, body: " + json);
            }
        }
        owner.bodyInitLatch.countDown();
    }
}
