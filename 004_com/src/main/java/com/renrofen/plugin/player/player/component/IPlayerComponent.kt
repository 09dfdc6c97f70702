/*
 * Contract for a named player component that is shown through a FragmentManager, dismissed or
 * destroyed. It is offered key events twice, first to intercept and last as the final dispatch,
 * and returns true to claim an event.
 */
package com.renrofen.plugin.player.player.component

import android.support.v4.app.FragmentManager
import android.view.KeyEvent

interface IPlayerComponent : IDefaultFocus {
    val name: String

    /**
     * 当组件挂载到FragmentManager时，生命周期开始管理他
     */
    fun show(fragmentManager: FragmentManager?)

    fun dismiss()

    /**
     * @param event 这个事件是否需要被这组件拦截处理
     * @return 如果此事件这组组件想拦截处理，返回true
     */
    fun interruptKeyEvent(event: KeyEvent?): Boolean

    /**
     * 此事件为最后分发的事件
     *
     * @return 如果此事件这组组件想拦截处理，返回true
     */
    fun dispatchKeyEvent(event: KeyEvent?): Boolean

    fun destroy()
}
