/*
 * A PopupWindow that carries its MenuView in a public field.
 */
package com.renrofen.plugin.player.menu;

import android.widget.PopupWindow;

public final class MenuPopupWindow extends PopupWindow {
    public MenuView menuView;
}
