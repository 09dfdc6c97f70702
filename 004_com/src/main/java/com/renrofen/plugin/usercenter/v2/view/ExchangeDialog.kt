/*
 * A themed Dialog whose init block calls initView, so any setup in it runs during construction.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.app.Dialog
import android.content.Context

class ExchangeDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    init {
        initView()
    }

    private fun initView() {
        TODO("Not yet implemented")
    }
}
