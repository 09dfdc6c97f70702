/*
 * Single-method callback that delivers one value of type T.
 */
package com.renrofen.plugin.player.player.tencent;

public interface ValueCallback2<T> {
    void onValue(T value);
}
