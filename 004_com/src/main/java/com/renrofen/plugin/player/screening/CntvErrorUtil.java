/*
 * Builds event records from the current playback info and pushes status updates to the screening
 * device session. createErrorInfo fills each record from CntvPlayInfo's play type, bitrate and
 * uuid. Each publish method logs, then sends that record with a fixed status code through
 * ScreeningService2's device info.
 */
package com.renrofen.plugin.player.screening;

import android.text.TextUtils;

import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.player.screening.notice.CntvPlayInfo;

import tv.newtv.screening.EventInfo;
import tv.newtv.screening.ScreeningService2;

public class CntvErrorUtil {

    private static final String TAG = "CntvErrorUtil";

    public static EventInfo createErrorInfo(String message) {
        EventInfo eventInfo = new EventInfo();
        // liveType is 1 only when the play type equals "live" exactly; any other value, including
        // null, gives 0.
        eventInfo.liveType = TextUtils.equals("live", CntvPlayInfo.getPlayType()) ? 1 : 0;
        eventInfo.message = message;
        eventInfo.bitrate = CntvPlayInfo.getBitrate();
        eventInfo.uuid = CntvPlayInfo.getCurrentUuid();
        return eventInfo;
    }

    public static void publishNoCopyrightError() {
        TvLogHelper.error(TAG, "publishNoCopyrightFoundError: ");
        // Sends the same code, 1001, as publishUrlNotFoundError; only the message text tells the
        // two apart.
        ScreeningService2.getInstance("com.neulion.android.cntv.tv").getDeviceInfo().onStatusUpdated(1001, createErrorInfo("无版权"));
    }

    public static void publishOnInfo() {
        TvLogHelper.error(TAG, "publishOnInfo: ");
        // Unlike the other publish methods, this uses onStatusChanged with code 0 and an empty
        // message.
        ScreeningService2.getInstance("com.neulion.android.cntv.tv").getDeviceInfo().onStatusChanged(0, createErrorInfo(""));
    }

    public static void publishPlayerError(String message) {
        TvLogHelper.error(TAG, "publishPlayerErrorEvent: " + message);
        ScreeningService2.getInstance("com.neulion.android.cntv.tv").getDeviceInfo().onStatusUpdated(1007, createErrorInfo(message));
    }

    public static void publishUrlNotFoundError() {
        TvLogHelper.error(TAG, "publishUrlNotFoundError: ");
        ScreeningService2.getInstance("com.neulion.android.cntv.tv").getDeviceInfo().onStatusUpdated(1001, createErrorInfo("url为空"));
    }
}
