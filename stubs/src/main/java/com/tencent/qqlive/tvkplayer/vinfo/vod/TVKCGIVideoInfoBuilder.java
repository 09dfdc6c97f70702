/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

public class TVKCGIVideoInfoBuilder {
    public void a() { }
    public void a(org.w3c.dom.Document p0) { }
    public void a(boolean p0, String p1) { }
    public void b() { }
    public void c() { }
    public void c(org.w3c.dom.Document p0) { }
    public void d() { }
    public void d(String p0) { }
    public void e() { }
    public void f() { }
    public void g() { }
    public void h() { }
    public void i() { }
    public void j() { }
    public void k() { }
    public void l() { }
    public void m() { }
    public void n() { }
    public void o() { }
}
