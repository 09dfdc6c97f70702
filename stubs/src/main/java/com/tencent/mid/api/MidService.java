/* Stand-in for the Tencent MTA MID library (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.mid.api;

public class MidService {
    public static void setCustomerPoxy(android.content.Context p0, String p1, int p2) { }
}
