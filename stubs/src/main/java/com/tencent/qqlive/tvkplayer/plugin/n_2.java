/* Stand-in for the Tencent TVK player SDK (not served by any registry): the start event a player plugin gets; a is set on the first start of a play. */
package com.tencent.qqlive.tvkplayer.plugin;

public class n_2 {
    public boolean a;
}
