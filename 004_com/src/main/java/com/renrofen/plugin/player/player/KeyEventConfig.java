package com.renrofen.plugin.player.player;

/**
 * One key event a component handles (see KeyEventSource): the key code and the action (down or
 * up) it answers to.
 */
public final class KeyEventConfig {
    public static final String TAG = "KeyEventConfig";

    public final int action;
    public final int keyCode;

    public KeyEventConfig(int action, int keyCode) {
        this.action = action;
        this.keyCode = keyCode;
    }

    @Override
    public String toString() {
        return "KeyEventConfig{action=" + action + ", keyCode=" + keyCode + "}";
    }
}
