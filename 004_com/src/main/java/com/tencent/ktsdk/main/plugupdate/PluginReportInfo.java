package com.tencent.ktsdk.main.plugupdate;

/**
 * One pending plugin report: its code, the plugin it concerns (may be null) and a message.
 */
public class PluginReportInfo {
    private final int code;
    private final PluginInfo pluginInfo;
    private final String message;

    public PluginReportInfo(int code, PluginInfo pluginInfo, String message) {
        this.code = code;
        this.pluginInfo = pluginInfo;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public PluginInfo getPluginInfo() {
        return pluginInfo;
    }

    public String getMessage() {
        return message;
    }
}
