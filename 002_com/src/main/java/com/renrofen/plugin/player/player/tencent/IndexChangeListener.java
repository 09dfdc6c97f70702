/*
 * Callback interface that reports a new integer index to its implementer.
 */
package com.renrofen.plugin.player.player.tencent;

public interface IndexChangeListener {

    void onIndexChanged(int index);
}
