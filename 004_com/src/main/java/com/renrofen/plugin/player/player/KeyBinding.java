/*
 * Pairs a key code with a key action so an incoming KeyEvent can be tested against it; both values
 * are set only in the constructor, and a match needs both to be equal.
 */
package com.renrofen.plugin.player.player;

import android.view.KeyEvent;

import com.renrofen.log.TvLogHelper;

import java.util.Locale;

public class KeyBinding {
    private static final String TAG = "k";

    private int keyCode;

    private int action;

    public KeyBinding(int keyCode, int action) {
        this.action = action;
        this.keyCode = keyCode;
    }

    public boolean matches(KeyEvent keyEvent) {
        // Every match attempt is written to the error log, whether or not it matches.
        TvLogHelper.error(TAG, String.format("%s equals: action=%d keyCode=%d"
                , toString(), keyEvent.getAction(), keyEvent.getKeyCode()));
        // The action is compared too, so a binding made with ACTION_DOWN does not match the
        // ACTION_UP event of the same key.
        return action == keyEvent.getAction()
                && keyCode == keyEvent.getKeyCode();
    }

    public int getAction() {
        return action;
    }

    public int getKeyCode() {
        return keyCode;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "keyAction code=%d action=%d", keyCode, action);
    }
}
