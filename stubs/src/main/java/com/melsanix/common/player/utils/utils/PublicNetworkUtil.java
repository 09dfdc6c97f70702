/* Stand-in for the melsanix (Maiduidui) player SDK's network layer (the partner library is not in the repo and no registry serves it): the heads of its endpoints. The partner's hosts are not in
 * the repo: a run on this machine takes the cboxtv.server setting (the stand-in server, which has none of
 * these endpoints); without it the head is empty and the request fails. */
package com.melsanix.common.player.utils.utils;

import android.content.Context;

public final class PublicNetworkUtil {
    public static boolean isDebug = false;
    /** The heads the channel config names; the config endpoint itself has no such head. */
    public static String ServiceURL;
    public static String RecorderURL;
    public static String WaterMarkerURL;

    private static String head() {
        String server = System.getProperty("cboxtv.server", "");
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    public static String getConfigHead(Context context, boolean isBackup) {
        return head();
    }

    public static String getNetWorkHead(Context context) {
        return ServiceURL != null && !ServiceURL.isEmpty() ? ServiceURL : head();
    }

    public static String getRecorderHead(Context context) {
        return RecorderURL != null && !RecorderURL.isEmpty() ? RecorderURL : head();
    }

    public static String getWaterMakerHead(Context context) {
        return WaterMarkerURL != null && !WaterMarkerURL.isEmpty() ? WaterMarkerURL : head();
    }
}
