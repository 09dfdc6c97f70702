/* Stand-in for the Tencent ODK stats SDK (not served by any registry): cursor helpers, and the encoding of a batch of stored events (a JSON array, gzip-compressed). */
package com.tencent.odk.client.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class CursorUtil {
    public static void close(android.database.Cursor p0) { if (p0 != null) p0.close(); }
    public static void closeCursor(android.database.Cursor p0) { if (p0 != null) p0.close(); }
    public static boolean moveToFirst(android.database.Cursor p0) { return p0 != null && p0.moveToFirst(); }
    public static long nanosToMillis(long p0) { return p0 / 1000000L; }

    /** One stored event in a batch: its JSON content (which carries its time). */
    public static String encodeRecord(String content, long timestamp) {
        return content;
    }

    public static byte[] compress(String text) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gz = new GZIPOutputStream(out);
            gz.write(text.getBytes("UTF-8"));
            gz.close();
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /** A report's id: the time it was made and the number of events it holds. */
    public static String createReportId(Context context, int count) {
        return System.currentTimeMillis() + "_" + count;
    }
}
