/*
 * Declares the operations that HuaWeiUtil forwards to: sending a token, content with an integer
 * type, events, actions with video data, string lists and key-value properties.
 */
package com.renrofen.huawei

import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.VideoDataStruct

interface HuaWeiApi {
    fun sendToken(token: String)
    fun sendContent(dataStruct: Content?, type: Int)
    fun logEvent(event: String?, data: String?)
    fun sendAction(action: String, struct: VideoDataStruct?)
    fun sendList(list: List<String>?)
    fun pushList(array: List<String>?)
    fun setProperty(key: String, value: String)
}
