/*
 * Empty bodies for the WssChannelClient.ChannelListener source-message, group-message and error
 * callbacks, each taking the listener as self and ignoring every argument.
 */
package com.tencent.ktsdk.common.push.wss;

import com.tencent.ktsdk.common.push.callback.PushCallback;
import com.tencent.ktsdk.common.push.wss.entity.Group;
import com.tencent.ktsdk.common.push.wss.entity.Source;

/**
 * Default method bodies for WssChannelClient.ChannelListener.
 */
public final class WssListenerDefaults {
    public static void onSourceMessage(WssChannelClient.ChannelListener self, Source source, String message) {
    }

    public static  void onGroupMessage(WssChannelClient.ChannelListener self, Group group, String message) {
    }

    public static void onError(WssChannelClient.ChannelListener self, PushCallback error) {
    }
}
