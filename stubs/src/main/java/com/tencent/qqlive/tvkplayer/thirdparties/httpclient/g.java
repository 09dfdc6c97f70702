/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.tvkplayer.thirdparties.httpclient;

public class g {
    public void a(com.tencent.qqlive.tvkplayer.thirdparties.httpclient.Request p0) { }
    public void b() { }
}
