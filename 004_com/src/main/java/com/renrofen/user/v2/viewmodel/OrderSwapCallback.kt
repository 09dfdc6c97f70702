/*
 * Receives a paid-card swap result, or null on failure; the default ignores it.
 */
package com.renrofen.user.v2.viewmodel

import com.renrofen.plugin.usercenter.bean.PaySuccesOrderCodeBean

interface OrderSwapCallback {
    fun onSwapResult(bean: PaySuccesOrderCodeBean?) {}
}
