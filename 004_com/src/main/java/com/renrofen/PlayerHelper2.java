/*
 * Static helpers that take a ProgramPlayer but ignore every argument. canHandleKey and
 * dispatchKeyEvent always return false, and overrideClick and dispatchError do nothing.
 */
package com.renrofen;

import android.view.KeyEvent;

public final class PlayerHelper2 {

    public static boolean canHandleKey(ProgramPlayer player) {
        return false;
    }

    public static void overrideClick(ProgramPlayer player, ViewFilter filter) {

    }

    public static boolean dispatchKeyEvent(ProgramPlayer player, KeyEvent event) {
        return false;
    }

    public static void dispatchError(ProgramPlayer player, int extra, int code, String desp) {

    }
}
