/* Stand-in for RePlugin's PluginInfo (not served by any registry): describes a former plugin that is
 * now built into the host app (always extracted and used). */
package com.qihoo360.replugin.model;

public class PluginInfo {
    private final String name;
    private final int version;

    public PluginInfo(String name, int version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    /** Obfuscated getName. */
    public String a() {
        return name;
    }

    /** Obfuscated getVersion. */
    public int b() {
        return version;
    }

    public boolean isDexExtracted() {
        return true;
    }

    public boolean isUsed() {
        return true;
    }

    @Override
    public String toString() {
        return "PluginInfo{name=" + name + ", version=" + version + ", builtIn}";
    }
}
