/*
 * Public-field record: type, url, name, size, and a list of PluginDescriptor entries.
 */
package com.tencent.qqlive.tvkplayer.plugin;

import java.util.ArrayList;

public class PluginDetailInfo {
    public int type;
    public String url;
    public String name;
    public long size;
    public ArrayList<PluginDescriptor> entries;
}
