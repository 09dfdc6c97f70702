/* Stand-in for the Tencent TVK player SDK (not served by any registry): the video info event a player plugin gets, the net video info and the request's video info. */
package com.tencent.qqlive.tvkplayer.plugin;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;

public class i_2 {
    public TVKNetVideoInfo a;
    public TVKPlayerVideoInfo c;
}
