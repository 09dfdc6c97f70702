package com.renrofen.plugin.details.util;

import android.content.Context;

import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.log.TvLogHelper;

/**
 * Sends a detail page event to the page's sensor target. The event is built only when the page
 * has a target; a failure while building or sending it is logged and dropped.
 */
public class SensorDetailReporter {
    private static final String TAG = "SensorDetailReporter";

    public interface EventBuilder {
        SensorDetailEvent build();
    }

    public static void report(Context context, EventBuilder builder) {
        ISensorTarget target = SensorDataSdk.getSensorTarget(context);
        if (target == null || builder == null) {
            return;
        }
        try {
            SensorDetailEvent event = builder.build();
            if (event != null) {
                target.trackEvent(event.getEventName(), event.toJson());
            }
        } catch (Exception e) {
            TvLogHelper.error(TAG, "report: " + e);
        }
    }
}
