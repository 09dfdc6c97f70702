/*
 * Contract for querying, dismissing and registering pop-ups by integer type; the companion defines
 * the two type values 0 and 1.
 */
package com.renrofen.context.impl

interface PopUpManager {

    companion object {
        const val POP_UP_TYPE_DEFAULT = 0
        const val POP_UP_TYPE_ALT = 1
    }

    fun hasPopUp(@PopUpType popUpType: Int): Boolean

    fun dismissPopUp(@PopUpType popUpType: Int)

    fun addPopUpDelegate(delegate: PopUpDelegate)

    fun removePopUpDelegate(delegate: PopUpDelegate)
}
