package com.tencent.ktsdk.common.push;

import com.tencent.ktsdk.common.push.callback.PushCallback;

/**
 * Define default methods for {@link GroupListener}
 */
public final class ConfigCallbackDefaults {
    /**
     * Fallback for GroupListener.onPushEvent. It ignores the callback and does nothing.
     */
    public static void $default$onPushEvent(GroupListener gl, PushCallback callback) {
        // Do nothing by default.
    }

}
