/*
 * Contract for a menu view that also toggles full screen: its owner gets the View, routes key and
 * back events to it, asks whether it is showing, and hides, removes, releases or regroups it.
 */
package com.renrofen.plugin.player.menu;

import android.view.KeyEvent;
import android.view.View;

public interface MenuView extends FullScreenToggle {
    /**
     * 返回 View
     */
    View getView();

    /**
     * 分发按键事件
     */
    boolean dispatchKeyEvent(KeyEvent keyEvent);

    /**
     * @return true：当前菜单显示中
     */
    boolean isShowing();

    /**
     * @return true：后键事件已经被拦截
     */
    boolean onBackPressed();

    /**
     * 隐藏当前菜单
     */
    void hide();

    void gone();

    /**
     * 释放资源
     */
    void release();

    void setGroup(MenuGroup.Group group);
}
