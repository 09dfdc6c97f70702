/* Stand-in for the Tencent ktsdk shell (not served by any registry): one host entry (name, version range) of a plugin description. */
package com.tencent.ktsdk.main.proxy.dexload;

public class HostInfo {
    private String name;
    private int minVer;
    private int maxVer;

    public void setName(String name) {
        this.name = name;
    }

    public void setMinVer(int minVer) {
        this.minVer = minVer;
    }

    public void setMaxVer(int maxVer) {
        this.maxVer = maxVer;
    }
}
