/*
 * Builds ErrorInfo reports from the shared playback state in CntvPlayInfo and hands them to the
 * listener held by the ScreeningService2 singleton's reporter. Three methods send error reports
 * through reportError, with either a fixed message or the caller's message. publishOnInfo sends an
 * info report with an empty message through reportInfo. Every report is built by createErrorInfo,
 * so the play type, bitrate and uuid must already be set in CntvPlayInfo for the report to carry
 * them.
 */
package com.renrofen.plugin.player.screening;

import android.text.TextUtils;
import android.util.Log;

import com.renrofen.plugin.player.screening.notice.CntvPlayInfo;

import tv.newtv.screening.ErrorInfo;
import tv.newtv.screening.ScreeningService2;

/**
 * <p>描述：用来发布播放错误报告的工具类</p>
 */
public final class PlayerErrorPublisher {

    /**
     * 出现错误时候调用
     *
     * @param message 错误信息
     */
    public static void publishPlayerError(String message) {
        Log.e("CntvErrorUtil", "publishPlayerErrorEvent: " + message);
        ScreeningService2.getInstance().reporter.listener.reportError(createErrorInfo(message));

    }

    /**
     * url为空
     */
    public static void publishUrlNotFoundError() {
        Log.e("CntvErrorUtil", "publishUrlNotFoundError: ");

        ScreeningService2.getInstance().reporter.listener.reportError(createErrorInfo("url为空"));
    }

    /**
     * 无版权
     */
    public static void publishNoCopyrightError() {
        Log.e("CntvErrorUtil", "publishNoCopyrightFoundError: ");

        ScreeningService2.getInstance().reporter.listener.reportError(createErrorInfo("无版权"));
    }

    /**
     * 上报OnInfo信息
     */
    public static void publishOnInfo() {
        Log.e("CntvErrorUtil", "publishOnInfo: ");

        // The info report is built the same way as the error reports, so it still carries the
        // type, bitrate and uuid.
        ScreeningService2.getInstance().reporter.listener.reportInfo(createErrorInfo(""));
    }

    /**
     * 创建错误信息对象
     *
     * @param message 错误信息
     * @return 返回一个封装好的ErrorInfo对象
     */
    private static ErrorInfo createErrorInfo(String message) {
        ErrorInfo error = new ErrorInfo();
        // The type is 1 only when the play type is exactly "live". Otherwise it is 0, which covers
        // "vod", the empty string left by reset, and null, since TextUtils.equals accepts null.
        error.type = TextUtils.equals("live", CntvPlayInfo.getPlayType()) ? 0x1 : 0x0;
        error.message = message;
        // The detail and extra fields read the static state at call time, so a report sent after
        // reset carries empty strings.
        error.detail = CntvPlayInfo.getBitrate();
        error.extra = CntvPlayInfo.getCurrentUuid();
        return error;
    }
}
