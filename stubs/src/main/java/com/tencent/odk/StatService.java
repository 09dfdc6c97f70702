/* Stand-in for the Tencent ODK (MTA) stats SDK (not served by any registry): the event calls the code makes; report uploads are dropped, so events are not sent. */
package com.tencent.odk;

public class StatService {
    public java.util.Properties getCommonKeyValueForKVEvent(String p0) { return null; }
    /** Report uploads are dropped: the event is not sent. */
    public static void trackCustomEvent(android.content.Context p0, String p1, String[] p2) { }
    /** Report uploads are dropped: the event is not sent. */
    public static void trackCustomKVEvent(android.content.Context p0, String p1, java.util.Properties p2) { }
}
