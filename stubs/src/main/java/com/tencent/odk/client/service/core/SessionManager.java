/* Stand-in for the Tencent ODK stats SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.odk.client.service.core;

public class SessionManager {
    public long getMobileFlowCount() { return 0; }
    public long getWifiFlowCount() { return 0; }
    private static final SessionManager INSTANCE = new SessionManager();
    public static SessionManager getInstance(android.content.Context p0) { return INSTANCE; }
}
