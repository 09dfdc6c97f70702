/*
 * Callback that gets a selection listener and a position, both for selection changes and for UI
 * updates.
 */
package com.renrofen.plugin.details.views;

public interface PlayerStateListener2 {


    void onChange(SelectionListener selectionListener, int pos,boolean isSelect);


    void updateUI(SelectionListener selectionListener, int pos);
}
