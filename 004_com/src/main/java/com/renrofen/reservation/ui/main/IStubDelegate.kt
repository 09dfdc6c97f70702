/*
 * Lifecycle contract for a view delegate: attach to a view, bind positioned data, unbind.
 */
package com.renrofen.reservation.ui.main

import android.content.Context
import android.view.View

interface IStubDelegate {
    fun onViewCreated(view: View)
    fun bindData(context: Context, data: Any?, position: Int, onClick: (() -> Unit)?)
    fun unBind()
}
