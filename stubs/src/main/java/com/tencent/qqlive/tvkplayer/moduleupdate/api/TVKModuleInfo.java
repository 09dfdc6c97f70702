/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.tvkplayer.moduleupdate.api;

public class TVKModuleInfo {
    public void a() { }
    public void a(String p0) { }
    public void a(boolean p0) { }
    public void b() { }
    public void b(String p0) { }
    public void c() { }
    public void c(String p0) { }
    public void d() { }
    public void d(String p0) { }
    public void e() { }
    public void f() { }
    public void f(String p0) { }
    public void g() { }
}
