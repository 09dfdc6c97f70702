/*
 * Callbacks reporting whether content rights are held, or a rights error with code and message.
 */
package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.v2.presenter.OfflineCallback

interface ProgramRightsView : OfflineCallback {
    fun showRights(data: Boolean)
    fun showRightsError(code: String, msg: String)
}
