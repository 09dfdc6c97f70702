/* Stand-in for the Tencent ODK stats SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.odk.client.utils;

public class CursorUtil {
    public static void close(android.database.Cursor p0) { }
    public static void closeCursor(android.database.Cursor p0) { }
    public static byte[] compress(String p0) { return null; }
    public static boolean moveToFirst(android.database.Cursor p0) { return false; }
    public static long nanosToMillis(long p0) { return 0; }
}
