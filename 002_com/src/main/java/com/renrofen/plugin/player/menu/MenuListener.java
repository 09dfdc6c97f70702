/*
 * Declares two no-argument callbacks, onShow and onHide, for implementers.
 */
package com.renrofen.plugin.player.menu;

public interface MenuListener {

  void onShow();

  void onHide();
}
