/*
 * Defines the numeric result codes and maps them to Chinese user-facing texts through two lookups.
 * The lookups agree on -1 and -5 but differ on -4 and on the fallback text. The codes 0, -2, -3,
 * -6 and -100 all take the fallback.
 */
package com.renrofen.ad

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object ErrorCode {

    /**
     * 操作成功
     */
    const val NT_OK = 0

    /**
     * 参数错误
     */
    const val NT_ERR_PARAM = -1

    /**
     * 内存区域失败
     */
    const val NT_ERR_MEM = -2

    /**
     * 解析错误
     */
    const val NT_ERR_PARSE = -3

    /**
     * 未初始化
     */
    const val NT_ERR_NOT_INIT = -4

    /**
     * 网络请求错误
     */
    const val NT_ERR_NET = -5

    /**
     * 文件异常
     */
    const val NT_ERR_FILE = -6

    /**
     * 操作中发生异常
     */
    const val NT_ERR_EXCEPTION = -100


    @JvmOverloads
    @JvmStatic
    fun getErrorDesc(code: Int, contentUuid: String? = ""): String? {
        return when (code) {
            NT_ERR_PARAM -> {
                "网络不好，请重试"
            }

            NT_ERR_NOT_INIT -> {
                "未初始化"
            }

            NT_ERR_NET -> {
                "网络无连接"
            }

            else -> {
                "请求广告失败"
            }
        }
    }

    /**
     * 错误码对应的提示信息
     */
    @JvmStatic
    fun getErrorMessage(code: Int): String {
        return when (code) {
            NT_ERR_PARAM -> {
                "网络不好，请重试"
            }

            // Shares the no-connection text with NT_ERR_NET.
            NT_ERR_NOT_INIT -> {
                "网络无连接"
            }

            NT_ERR_NET -> {
                "网络无连接"
            }

            else -> "广告走丢了，请稍后再试"
        }
    }

}
