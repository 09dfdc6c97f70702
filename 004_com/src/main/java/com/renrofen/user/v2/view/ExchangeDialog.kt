/*
 * Dialog built with a caller-supplied theme resource, whose init block runs view setup once during
 * construction.
 */
package com.renrofen.user.v2.view

import android.app.Dialog
import android.content.Context

/**
 * 礼品兑换提示弹窗
 */
class ExchangeDialog(context: Context, themeResId: Int) : Dialog(context, themeResId){
    init {
        initView()
    }

    private fun initView(){
        TODO("Not yet implemented")
    }
}
