/*
 * Keeps registered pop-up delegates in a list and answers queries or dismisses by pop-up type; the
 * list is not cleared when the context is destroyed.
 */
package com.renrofen.context.impl

import android.content.Context
import com.renrofen.context.AbsContextExt
import com.renrofen.user.log.TagLogger

class LoginPopUpImpl(context: Context?) : AbsContextExt(context), PopUpManager {

    private var popUpDelegates: MutableList<PopUpDelegate> = ArrayList()
    private val logger by lazy {
        TagLogger.create("LoginPopUpImpl")
    }

    override fun hasPopUp(popUpType: Int): Boolean {
        return popUpDelegates.find { it.popUpType == popUpType } != null
    }

    override fun dismissPopUp(popUpType: Int) {
        logger.debug("dismissPopUp: $popUpType")
        // Only the first match is used, so with two delegates of type 1 just the earlier one is
        // dismissed.
        popUpDelegates.find { it.popUpType == popUpType }?.dismiss()
    }


    override fun addPopUpDelegate(delegate: PopUpDelegate) {
        logger.debug("setPopUpDelegate: $delegate")
        // The same delegate can be added twice, and removePopUpDelegate then drops only one
        // occurrence.
        popUpDelegates.add(delegate)
    }

    override fun removePopUpDelegate(delegate: PopUpDelegate) {
        logger.debug("removePopUpDelegate: $delegate")
        popUpDelegates.remove(delegate)
    }

    override fun onContextDestroy() {
        logger.debug("onDestroy()")
    }
}
