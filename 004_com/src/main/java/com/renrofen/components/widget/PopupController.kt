/*
 * Contract for showing and dismissing a popup and requesting its default focus.
 */
package com.renrofen.components.widget

interface PopupController {
    /**
     *显示弹窗
     */
    fun show()

    /**
     *弹窗消失
     */
    fun onDismiss()

    /**
     *给Poupup设置默认焦点状态
     */
    fun requestDefaultFocus():Boolean


}
