/*
 * Callback contract that delivers a single int position when it changes.
 */
package com.renrofen.plugin.player.player.tencent;

public interface PositionListener {
    void onPositionChanged(int position);
}
