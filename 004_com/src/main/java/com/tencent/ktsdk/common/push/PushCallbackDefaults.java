package com.tencent.ktsdk.common.push;

import com.tencent.ktsdk.common.push.callback.PushCallback;

/**
 * Define default methods for {@link BusinessListener}
 */
public final class PushCallbackDefaults {
    /**
     * Fallback body for onPushEvent. It ignores both arguments and has no effect.
     */
    public static void $default$onPushEvent(BusinessListener bl, PushCallback callback) {
        // Do nothing by default.
    }

    /**
     * Fallback body for onMessage. It ignores the message entirely.
     */
    public static void $default$onMessage(BusinessListener bl, String message) {
        // Do nothing by default.
    }

    /**
     * Fallback body for onTypedMessage. It ignores the sequence and the message.
     */
    public static void $default$onTypedMessage(BusinessListener bl, String sendSeq, String message) {
        // Do nothing by default.
    }

}
