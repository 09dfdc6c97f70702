/*
 * Receives subscription content, status, cancellation, errors and prompt messages; status,
 * cancellation and errors each carry an id.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.cms.bean.TencentSubContent

interface SubscribeCallback {
    fun onSubContent(content: TencentSubContent, flag: Boolean)

    fun onSubStatus(id: String, flag: Boolean, status: String?)

    fun onSubCancel(id: String)

    fun onSubError(id: String, code: Int, msg: String)

    /**
     * 提示消息
     */
    fun onSubMessage(msg: String)

}
