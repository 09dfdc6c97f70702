/*
 * Callback told whether something has become selected or deselected.
 */
package com.renrofen.plugin.details.views;

public  interface SelectionListener {
    void onSelectionChanged(boolean selected);
}
