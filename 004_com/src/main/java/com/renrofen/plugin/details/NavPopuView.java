package com.renrofen.plugin.details;

import android.widget.PopupWindow;

/**
 * The navigation popup of a details screen. The activity creates it with the screen and dismisses
 * it when the screen is destroyed, so a popup still open does not leak the window.
 */
public class NavPopuView extends PopupWindow {

    public NavPopuView() {
        super();
    }
}
