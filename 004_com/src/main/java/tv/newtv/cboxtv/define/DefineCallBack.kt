/*
 * Declares callbacks for a navigation result, a successful save and a failure code.
 */
package tv.newtv.cboxtv.define

import com.renrofen.cms.bean.Nav

interface DefineCallBack {

    fun onNavResult(result: List<Nav>?)

    fun onSaveSuccess()

    fun onFailed(code: String?, desc: String?)
}
