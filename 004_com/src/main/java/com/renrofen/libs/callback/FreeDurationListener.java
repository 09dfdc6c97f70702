/*
 * Signals the end of free playback; the replay variant is optional.
 */
package com.renrofen.libs.callback;

public interface FreeDurationListener {
    /**
     * 播放结束
     */
    void end();

    /**
     * 重播
     */
    default void endAndRestart() {

    }
}
