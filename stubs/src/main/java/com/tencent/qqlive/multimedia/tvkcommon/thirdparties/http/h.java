/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.multimedia.tvkcommon.thirdparties.http;

public class h {
    public void a(String p0, String p1) { }
    public void a(String p0, int p1) { }
    public void a(String p0, Object p1) { }
}
