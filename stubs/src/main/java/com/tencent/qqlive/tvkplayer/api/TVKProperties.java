/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.tvkplayer.api;

public class TVKProperties {
    public void putAll(com.tencent.qqlive.tvkplayer.api.TVKProperties p0) { }
}
