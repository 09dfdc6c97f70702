/*
 * Callback that receives a single int value.
 */
package com.renrofen.plugin.player.player.tencent;

public interface IntCallback {

    void onValue(int value);
}
