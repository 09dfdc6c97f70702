/*
 * Player callback that also reports changes of screen mode as an int.
 */
package com.renrofen.libs.callback;

public interface ScreenPlayerCallback extends PlayerCallback {
    void screenModeChange(int mode);
}
