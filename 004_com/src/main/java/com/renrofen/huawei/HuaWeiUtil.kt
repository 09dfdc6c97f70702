/*
 * Holds one process-wide HuaWeiApi implementation and forwards each static call to it unchanged.
 * setImpl must be called first. Until then, or after setImpl(null), every forwarder except
 * pushList logs an error through TvLogHelper and returns without doing anything. pushList returns
 * silently instead. @JvmStatic lets Java callers write HuaWeiUtil.sendToken(...) without going
 * through INSTANCE.
 */
package com.renrofen.huawei

import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.VideoDataStruct
import com.renrofen.log.TvLogHelper

object HuaWeiUtil {
    private var impl: HuaWeiApi? = null
    @JvmStatic
    fun sendContent(dataStruct: Content?, type: Int) {
        if (impl == null) {
            TvLogHelper.error("HuaWeiUtil", "unset HuaWeiUtil impl method")
            return
        }
        // The ?. is still needed because impl is a mutable property, which Kotlin will not
        // smart-cast after the null check above.
        impl?.sendContent(dataStruct, type)
    }

    @JvmStatic
    fun logEvent(event: String?, data: String?) {
        if(impl == null) {
            TvLogHelper.error("HuaWeiUtil", "unset HuaWeiUtil impl method")
            return
        }
        impl?.logEvent(event, data)
    }

    @JvmStatic
    fun sendToken(token: String) {
        if (impl == null) {
            TvLogHelper.error("HuaWeiUtil", "unset HuaWeiUtil impl method")
            return
        }
        impl?.sendToken(token)
    }

    @JvmStatic
    fun pushList(array: List<String>?) {
        // This is the only forwarder that does not log when impl is missing.
        if (impl == null) {
            return
        }
        impl?.pushList(array)
    }

    @JvmStatic
    fun sendList(array: List<String>?) {
        if (impl == null) {
            TvLogHelper.error("HuaWeiUtil", "unset HuaWeiUtil impl method")
            return
        }
        impl?.sendList(array)
    }

    @JvmStatic
    fun sendAction(action: String, struct: VideoDataStruct?) {
        if (impl == null) {
            TvLogHelper.error("HuaWeiUtil", "unset HuaWeiUtil impl method")
            return
        }
        impl?.sendAction(action, struct)
    }

    @JvmStatic
    fun setImpl(impl: HuaWeiApi?) {
        // Passing null clears the target, so later calls fall back to the no-op path.
        this.impl = impl
    }

    @JvmStatic
    fun setProperty(key: String, value: String) {
        if (impl == null) {
            TvLogHelper.error("HuaWeiUtil", "unset HuaWeiUtil impl method")
            return
        }
        impl?.setProperty(key, value)
    }
}
