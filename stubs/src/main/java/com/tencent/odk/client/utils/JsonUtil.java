/* Stand-in for the Tencent ODK stats SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.odk.client.utils;

public class JsonUtil {
    public static org.json.JSONObject toJsonObject(java.util.Properties p0) { return null; }
    public static void toJsonValue(Object p0) { }
}
