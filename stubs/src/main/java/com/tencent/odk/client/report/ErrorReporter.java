/* Stand-in for the Tencent ODK stats SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.odk.client.report;

public class ErrorReporter {
    public static String getInstance(android.content.Context p0) { return null; }
}
