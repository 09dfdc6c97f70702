/*
 * A pop-up that can be dismissed and is tagged with its type.
 */
package com.renrofen.context.impl

interface PopUpDelegate {

    @PopUpType
    val popUpType: Int

    fun dismiss()
}
