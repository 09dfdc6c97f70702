/* Stand-in for the Tencent ODK stats SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.odk.client.repository;

public class AccountRepository {
    public static String getQqNumber(android.content.Context p0) { return null; }
}
