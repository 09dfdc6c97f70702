/*
 * Callback that asks its implementer to show a hint dialog.
 */
package com.renrofen.plugin.special;

public interface DialogListener {
    void showHintDialog();
}
