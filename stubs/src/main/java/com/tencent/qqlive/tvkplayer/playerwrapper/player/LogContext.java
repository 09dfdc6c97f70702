/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

public class LogContext {
    public String getPlayerId() { return null; }
    public String getPlayerTag() { return null; }
    public String getPrefix() { return null; }
    public String getTagPrefix() { return null; }
    public String getTaskId() { return null; }
    public String getTaskTag() { return null; }
    public static String buildTag(com.tencent.qqlive.tvkplayer.playerwrapper.player.LogContext p0) { return null; }
    public static String buildTag(String prefix, String playerTag, String taskTag, String name) {
        StringBuilder tag = new StringBuilder(prefix == null ? "" : prefix);
        for (String part : new String[]{playerTag, taskTag, name}) {
            if (part != null && !part.isEmpty()) tag.append('[').append(part).append(']');
        }
        return tag.toString();
    }
    public static String getTag(com.tencent.qqlive.tvkplayer.playerwrapper.player.LogContext p0) { return null; }
}
