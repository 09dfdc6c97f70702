/*
 * A menu that can be shown, hidden and queried for visibility, and that takes key events and
 * exposes its root View.
 */
package com.renrofen.plugin.player.menu;

import android.view.KeyEvent;
import android.view.View;

public interface MenuView extends MenuListener{
    void show();

    boolean isShowing();

    void hide();

    boolean onKeyEvent(KeyEvent event);

    void release();

    View getMenuView();
}
