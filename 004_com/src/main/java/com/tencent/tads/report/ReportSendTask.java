/*
 * Turns one drained batch of DP3 and cost items into a JSON body and delivers it as a POST report
 * request, set as the message's obj, to the handler that owns the message.
 */
package com.tencent.tads.report;

import android.os.Message;
import android.text.TextUtils;

import com.tencent.adcore.report.AdReportRequest;
import com.tencent.tads.service.TadServiceConfig;

import java.util.ArrayList;

class ReportSendTask implements Runnable {

    final ArrayList dp3Items;
    final ArrayList costItems;
    final ReportBatch owner;
    final Message message;

    ReportSendTask(ReportBatch owner, ArrayList dp3Items, ArrayList costItems, Message message) {
        this.owner = owner;
        this.dp3Items = dp3Items;
        this.costItems = costItems;
        this.message = message;
    }

    @Override
    @SuppressWarnings("unchecked") public void run() {
        String msg = owner.buildJson(dp3Items, costItems);
        // An empty string means both lists were empty or building failed, so the message is never
        // sent.
        if(TextUtils.isEmpty(msg)) {
            return;
        }

        AdReportRequest request = new ReportRequest(TadServiceConfig.getInstance().getDp3ReportUrl());
        request.isPost = true;
        request.body = msg;

        message.obj = request;
        message.sendToTarget();
    }
}
