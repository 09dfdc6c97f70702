/*
 * Show and dismiss callbacks for the exchange-code dialog, both no-ops by default.
 */
package com.renrofen.plugin.usercenter.v2.view

/**
 * 兑换码弹窗回调
 */
interface IExchangeCodeDialogListener {
    fun show() {}
    fun dismiss() {}
}
