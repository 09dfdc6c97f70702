/* Stand-in for the Tencent ODK stats SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.odk.client.repository;

public class ConfigRepository {
    public static org.json.JSONObject getConfig(android.content.Context p0) { return null; }
    public static long getDbSlowThresholdMs() { return 0; }
    public static int getMaxSendingEventCount() { return 0; }
}
