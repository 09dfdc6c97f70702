/* Stand-in for the Tencent ODK stats SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.odk.client.service.core;

public class StatManager {
    public static android.content.Context getContext() { return null; }
    public static String getInstance(android.content.Context p0) { return null; }
}
