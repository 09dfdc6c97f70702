/* Stand-in for the Tencent TVK player SDK (not served by any registry): the info of a downloadable player module (name, update version, force flag, CPU architecture, address, md5, the player version it was fetched for), under the getter and setter names the module updater calls. */
package com.tencent.qqlive.tvkplayer.moduleupdate.api;

public class TVKModuleInfo {
    private String arch;
    private boolean forceUpdate;
    private String md5;
    private String name;
    private String updateVer;
    private String playerVersion;
    private String url;

    /** The CPU architecture. */
    public String a() { return arch; }
    public void a(String arch) { this.arch = arch; }
    public void a(boolean forceUpdate) { this.forceUpdate = forceUpdate; }

    /** The md5 of the module's zip. */
    public String b() { return md5; }
    public void b(String md5) { this.md5 = md5; }

    /** The module name. */
    public String c() { return name; }
    public void c(String name) { this.name = name; }

    /** The module's update version. */
    public String d() { return updateVer; }
    public void d(String updateVer) { this.updateVer = updateVer; }

    /** The player version the info was fetched for. */
    public String e() { return playerVersion; }
    public void e(String playerVersion) { this.playerVersion = playerVersion; }

    /** The address of the module's zip. */
    public String f() { return url; }
    public void f(String url) { this.url = url; }

    /** Whether the update is forced. */
    public boolean g() { return forceUpdate; }

    @Override
    public String toString() {
        return "TVKModuleInfo{name=" + name + ", ver=" + updateVer + ", arch=" + arch + ", url=" + url + "}";
    }
}
