/*
 * Single no-argument callback a caller invokes to signal an action.
 */
package com.renrofen.plugin.special;

public interface SpecialActionListener {
    void onAction();
}
