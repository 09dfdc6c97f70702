/*
 * Forwards events to a settable PropsSink after stamping each properties set with the TV guid and
 * the running SDK version; without a sink the event is dropped.
 */
package com.tencent.ktsdk.common.push.props;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.push.PushUtils;

import java.util.Properties;

public class CommonPropsReporter {
    private static PropsSink sink;

    public static void setSink(PropsSink newSink) {
        sink = newSink;
    }

    public static void reportWithProps(@NonNull Context context, @NonNull String event, @NonNull Properties properties) {
        // A local copy keeps a concurrent setSink from changing the sink between the null check
        // and the call.
        final PropsSink s = sink;
        if (s != null) {
            s.reportEvent(context, event, addCommonProps(properties));
        }
    }

    /**
     * Mutates and returns the caller's own Properties; a null guid becomes "" because Properties
     * rejects null values.
     */
    private static Properties addCommonProps(Properties properties) {
        final String tvGuid = PushUtils.buildTvInfo().guid;
        properties.setProperty("tv_guid", tvGuid == null ? "" : tvGuid);
        properties.setProperty("icsdk", PushUtils.getRunningVersionName());
        return properties;
    }
}
