/*
 * Mutable record of a millisecond time, a count and a name/value pair.
 */
package com.tencent.qqlive.tvkplayer.plugin;

public class PluginDescriptor {
    public long timeMs;
    public int count;
    public String name;
    public String value;
}
