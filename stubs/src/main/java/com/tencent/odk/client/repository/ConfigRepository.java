/* Stand-in for the Tencent ODK stats SDK (not served by any registry): the stats settings the store reads: no server config is served, so the limits are fixed. */
package com.tencent.odk.client.repository;

public class ConfigRepository {
    /** No config from Tencent's config server: none. */
    public static String getConfig(android.content.Context p0) { return null; }
    public static long getDbSlowThresholdMs() { return 1000; }
    public static int getMaxSendingEventCount() { return 200; }
}
