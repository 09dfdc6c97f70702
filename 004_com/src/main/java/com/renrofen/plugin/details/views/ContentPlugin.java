/*
 * Contract for a details-page content unit: it supplies an ID, takes key events and destruction,
 * and by default has no focus target and auto-aligns.
 */
package com.renrofen.plugin.details.views;

import android.view.KeyEvent;
import android.view.View;

public interface ContentPlugin {

    default View getFocusTarget() {
        return null;
    }

    default void setOnVisibleChangeListener(VisibleChangeListener listener) {
        //do nothing
    }

    String getContentUUID();

    default boolean autoAlign() {
        return true;
    }

    void destroy();

    boolean interruptKeyEvent(KeyEvent keyEvent);
}
