/*
 * Supplies the handled key events, readiness and per-key enablement that KeyEventDispatcher
 * forwards.
 */
package com.renrofen.plugin.player.player;

/**
 * 按键分发对象接口
 */
public interface KeyEventSource {
    KeyEventConfig[] getKeyEvents();

    boolean isReady();

    boolean isKeyEnabled(int keyCode);
}
