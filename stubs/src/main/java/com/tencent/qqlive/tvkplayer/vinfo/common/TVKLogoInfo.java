/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.tvkplayer.vinfo.common;

public class TVKLogoInfo {
    public void a() { }
    public void b() { }
    public void c() { }
    public void d() { }
    public void e() { }
    public void f() { }
    public void h() { }
    public void i() { }
    public void j() { }
}
