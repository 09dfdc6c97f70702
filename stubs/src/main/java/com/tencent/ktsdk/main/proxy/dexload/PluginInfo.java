/* Stand-in for the Tencent ktsdk shell (not served by any registry): one plugin to load: name, jar file name, install path and type. */
package com.tencent.ktsdk.main.proxy.dexload;

public class PluginInfo {
    private final String name;
    private final String fileName;
    private final String path;
    private final int type;

    public PluginInfo(String name, String fileName, String path, int type) {
        this.name = name;
        this.fileName = fileName;
        this.path = path;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPath() {
        return path;
    }
}
