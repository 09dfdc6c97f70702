/*
 * Appends one JSON object to a named JSONArray in the reporter's shared arrays map, and creates
 * that array the first time a key is seen. The lookup, create and append all run under
 * reporter.arrayLock, so two tasks for the same new key cannot each create and store their own
 * array.
 */
package com.tencent.tads.report;

import org.json.JSONArray;
import org.json.JSONObject;

class AddToArrayTask implements Runnable {
    final String key;
    final AdEventReporter reporter;
    final JSONObject value;

    AddToArrayTask(AdEventReporter adEventReporter, String str, JSONObject jSONObject) {
        this.reporter = adEventReporter;
        this.key = str;
        this.value = jSONObject;
    }

    @Override // java.lang.Runnable
    public void run() {
        synchronized (this.reporter.arrayLock) {
            JSONArray orderReportArray = (JSONArray) this.reporter.arrays.get(this.key);
            if (orderReportArray == null) {
                orderReportArray = new JSONArray();
                this.reporter.arrays.put(this.key, orderReportArray);
            }
            orderReportArray.put(this.value);
        }
    }
}
