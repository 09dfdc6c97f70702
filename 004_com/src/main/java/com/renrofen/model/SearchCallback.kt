/*
 * Events a search view receives as queries start, succeed, fail, finish, reset, or change a
 * parameter.
 */
package com.renrofen.model

import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.SubContent

interface SearchCallback {
    fun onReset()
    fun onFinished()
    fun onSuccess(result: ModelResult<List<SubContent>>?)
    fun onLoading()
    fun onError(code: String?, msg: String?)
    fun onParamChanged(key: String?, value: String?)
}
