/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

public class TVKPlayerState {
    public void curStateToString() { }
    public void extraToString() { }
    public boolean hasExtra(int p0) { return false; }
    public void is(int p0, int p1, int p2) { }
    public void less(int p0) { }
    public void preStateToString() { }
    public void suspendIs(int p0) { }
    public void suspendToString() { }

    public interface StateChangeListener {
    }
}
