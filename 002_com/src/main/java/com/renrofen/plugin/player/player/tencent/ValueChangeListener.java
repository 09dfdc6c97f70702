/*
 * Callback interface that reports a new integer value to its implementer.
 */
package com.renrofen.plugin.player.player.tencent;

public interface ValueChangeListener {

    void onValueChanged(int value);
}
