/*
 * Callbacks a player view exposes for teardown, window visibility and screen listeners.
 */
package com.renrofen.plugin.special.views.custom;

public interface ICustomPlayer {
    void destroy();
    void onWindowVisibleChange(int visibility);
    void attachScreenListener(Object object);
    void detachScreenListener(Object object);
}
