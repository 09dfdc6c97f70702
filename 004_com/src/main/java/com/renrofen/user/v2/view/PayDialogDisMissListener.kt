/*
 * Callback that receives the stored price entity when the payment dialog is cancelled.
 */
package com.renrofen.user.v2.view

interface PayDialogDisMissListener {
    fun disMissListener(arg :Any?)
}
