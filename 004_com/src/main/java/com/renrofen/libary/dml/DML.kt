/*
 * Holds one process-wide IDml instance and exposes static entry points for Java and Kotlin
 * callers. init must run first: until then sync does nothing, item and config lookups return null,
 * and the ids return an empty string. Also declares the string keys, property codes and error
 * codes shared by the other types, plus the response and error records.
 */
package com.renrofen.libary.dml

import android.content.Context
import com.renrofen.libary.dml.impl.DmlImpl
import com.renrofen.libary.dml.util.SP
import com.renrofen.libary.dml.util.SystemUtil

object DML {
    const val PROPERTY_MF = 2
    const val PROPERTY_BD = 3
    const val PROPERTY_DV = 4
    const val PROPERTY_MD = 5
    const val STOREY_COUNT = "STOREY_COUNT"
    const val DETAIL_STOREY_COUNT = "DETAIL_STOREY_COUNT"
    const val SYSTEM_MEDIA_PLAYER_BLACK = "SYSTEM_MEDIA_PLAYER_BLACK"
    const val DISABLE_SPEED = "DISABLE_SPEED"
    const val DISABLE_MENU_KEY = "DISABLE_MENU_KEY"
    const val DISABLE_ANIMATION = "DISABLE_ANIMATION"
    const val SYSTEM_MEMORY_MODE = "SYSTEM_MEMORY_MODE"
    const val IS_SUPPORT_STEREOS_COPY = "IS_SUPPORT_STEREOS_COPY"
    const val DISABLE_H5 = "DISABLE_H5"
    const val DISABLE_DOLBY = "DISABLE_DOLBY"
    const val DISABLE_HDR_10 = "DISABLE_HDR_10"
    const val DISABLE_4K = "DISABLE_4K"
    const val DISABLE_WEEX = "DISABLE_WEEX"
    const val DISABLE_TYPEFACE = "DISABLE_TYPEFACE"
    const val IS_SUPPORT_8K = "IS_SUPPORT_8K"
    const val DISABLE_WINDOW_PLAYER = "DISABLE_WINDOW_PLAYER"
    const val TRUE = "0"
    const val FALSE = "1"
    const val DISABLE_SPEED_3 = "DISABLE_SPEED_3"
    const val MEMORY_CONTROL_MODE = "MEMORY_CONTROL_MODE"
    const val KEY_CODE_ENTER = "KEY_CODE_ENTER"
    const val KEY_CODE_MENU = "KEY_CODE_MENU"
    const val KEY_CODE_BACK = "KEY_CODE_BACK"
    const val DEFAULT = "-1"

    const val ERROR_MF_EMPTY = 288593
    const val ERROR_BD_EMPTY = 288594
    const val ERROR_DV_EMPTY = 288595
    const val ERROR_MD_EMPTY = 288596
    const val ERROR_MEMORY_EMPTY = 288597
    const val ERROR_FINAL_KEY_EMPTY = 288598

    /**
     * Set once by init and never cleared; every accessor below reads it through a safe call.
     */
    private var mDmlImpl: IDml? = null

    @JvmStatic
    fun init(config: DmlConfig, delegate: DmlDelegate) {
        // Only the first call builds the implementation; later calls with a different config or
        // delegate are ignored.
        if (mDmlImpl == null) {
            mDmlImpl = DmlImpl(config, delegate)
        }
    }

    @JvmStatic
    fun sync() {
        mDmlImpl?.sync()
    }

    @JvmStatic
    fun getDmlItemFunction(key: String): DmlFunction? {
        return mDmlImpl?.getConfig(key)
    }

    /**
     * DML系统配置
     */
    @JvmStatic
    fun systemConfig(context: Context): Map<String, *> {
        // Falls back to a new empty map when SP.all yields null, so callers never get null.
        return SP.all(context) ?: linkedMapOf<String, DmlFunction>()
    }

    @JvmStatic
    fun getDmlConfig(): DmlConfig? {
        return mDmlImpl?.config
    }

    /**
     * 获取终端ID
     */
    @JvmStatic
    fun getTerminalId(): String {
        return mDmlImpl?.terminalId ?: ""
    }

    /**
     * 获取collectionId
     */
    @JvmStatic
    fun getCollectionId(): String {
        return mDmlImpl?.collectionId ?: ""
    }

    @JvmStatic
    fun getDeviceMemory(context: Context): String {
        // Rounds the total memory up to a multiple of 512 as text, e.g. 1000 becomes "1024"; the
        // "512" default is used only if the text is null or empty.
        return SystemUtil.getTotalMem(context).toString().fitMemory("512")
    }

    /**
     * DML接口返回结果
     */
    data class DmlResult(
        val errorCode: Int?,
        val errorMsg: String?,
        val data: MutableList<DmlFunction>?,
        val terminalId: String?,
        val collectionId: String?
    )

    data class DmlFunction(val name: String?, val type: String?, val key: String?, val value: String?) {
        override fun toString(): String {
            // Prints only key and value, e.g. "DISABLE_4K -> 0"; name and type are left out.
            return "$key -> $value"
        }
    }

    /**
     * DML异常信息封装
     */
    data class ErrorBean(val code: Int?, val desc: String?, val throwable: Throwable? = null)
}
