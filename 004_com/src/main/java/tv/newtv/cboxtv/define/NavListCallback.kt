/*
 * Callback for a Nav list request: a start notice, then success with navs or failure with a code
 * and reason.
 */
package tv.newtv.cboxtv.define

import com.renrofen.cms.bean.Nav

interface NavListCallback {

    fun onStart2()

    fun onSuccess(navs: List<Nav>?)

    fun onFailed(code: String?, failReason: String?)
}
