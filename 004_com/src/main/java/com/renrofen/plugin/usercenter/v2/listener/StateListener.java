/*
 * Callback that receives one boolean each time an observed state changes.
 */
package com.renrofen.plugin.usercenter.v2.listener;

public interface StateListener {

  void onStateChanged(boolean state);

}
