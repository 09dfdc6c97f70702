package com.renrofen.libs.util;

import android.view.KeyEvent;

/**
 * Key checks of the full-screen players (written from its callers: the AI player view hands the
 * player the keys this accepts while a live stream plays).
 */
public class KeyEventUtils {
    /** The confirm keys, the ones a player acts on by itself in full screen. */
    public static boolean FullScreenAllowKey(KeyEvent event) {
        return com.renrofen.utils.KeyEventUtils.isConfirmKey(event);
    }
}
