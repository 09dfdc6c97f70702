/*
 * Contract for a menu overlay over the player: it is shown inside a ViewGroup, lists the
 * KeyBindings it wants routed to it, and receives key and back events, while isToggleKey marks the
 * keys that show or hide it.
 */
package com.renrofen.plugin.player.player;

import android.view.KeyEvent;
import android.view.ViewGroup;

public interface PlayerOverlay {
    /**
     * 显示菜单
     */
    boolean show(ViewGroup viewGroup);

    /**
     * 注册菜单按键事件
     */
    KeyBinding[] getRegisterKeyCodes();

    /**
     * 请求菜单获取默认焦点
     */
    void requestDefaultFocus();

    /**
     * 分发按键事件
     */
    boolean dispatchKeyEvent(KeyEvent keyEvent);

    /**
     * @return true：后键事件已经被当前菜单拦截
     */
    boolean onBackPressed();

    /**
     * @param keyCode 按键代码
     * @return true：用于隐藏或者显示菜单的按键
     */
    boolean isToggleKey(int keyCode);

    /**
     * 释放资源
     */
    void release();

    boolean isShowing();
}
