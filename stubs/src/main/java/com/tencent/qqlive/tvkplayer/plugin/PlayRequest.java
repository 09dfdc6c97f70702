/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.tvkplayer.plugin;

public class PlayRequest {
    public String flowId;
    public String g;
    public String url;
    public com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo videoInfo;
}
