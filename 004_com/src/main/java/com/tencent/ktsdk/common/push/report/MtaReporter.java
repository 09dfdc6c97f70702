/*
 * Copies a string map into Properties, logs the event, and hands it to CommonPropsReporter with
 * the app context.
 */
package com.tencent.ktsdk.common.push.report;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.push.PushUtils;
import com.tencent.ktsdk.common.push.log.PushLog;
import com.tencent.ktsdk.common.push.props.CommonPropsReporter;

import java.util.Map;
import java.util.Properties;

public class MtaReporter {
    public static void report(@NonNull String event, @NonNull Map<String, String> prop) {
        PushLog.logDebug("TMReport", "eventId:" + event + " mtaProp:" + prop.toString());
        Properties mtaProp = new Properties();
        // Null values become "" because Properties, a Hashtable, throws on null; for example {"a":
        // null} is sent as a="".
        if (prop.size() > 0) {
            for (Map.Entry<String, String> info : prop.entrySet()) {
                if (info.getValue() != null) {
                    mtaProp.setProperty(info.getKey(), info.getValue());
                } else {
                    mtaProp.setProperty(info.getKey(), "");
                }

            }
        }
        CommonPropsReporter.reportWithProps(PushUtils.getAppContext(), event, mtaProp);
    }
}
