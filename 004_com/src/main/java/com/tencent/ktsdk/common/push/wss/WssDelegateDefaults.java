/*
 * No-op bodies for the WssLinkClient.WssLinkListener callbacks, each taking the listener as self
 * and ignoring it. The ready, reconnect, restart and event hooks do nothing, and getDevices
 * returns null.
 */
package com.tencent.ktsdk.common.push.wss;

import java.util.List;

import org.json.JSONObject;

/**
 * Default method bodies for WssLinkClient.WssLinkListener.
 */
public final class WssDelegateDefaults {
    public static void onReady(WssLinkClient.WssLinkListener self) {
    }

    public static void onReconnected(WssLinkClient.WssLinkListener self) {
    }

    public static void onRestart(WssLinkClient.WssLinkListener self, int reason) {
    }

    public static void onEvent(WssLinkClient.WssLinkListener self, String event, JSONObject json) {
    }

    public static List getDevices(WssLinkClient.WssLinkListener self) {
        return null;
    }
}
