/*
 * Declares one callback that receives an Android KeyEvent and returns a boolean.
 */
package com.renrofen.plugin.player.player;

import android.view.KeyEvent;

public interface KeyListener {

    boolean dispatchKeyEvent(KeyEvent event);

}
