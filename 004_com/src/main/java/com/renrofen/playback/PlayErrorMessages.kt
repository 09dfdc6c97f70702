package com.renrofen.playback

import com.renrofen.n1.storage.StorageManager

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object PlayErrorMessages {

    const val NETWORK_UNAVAILABLE_CODE = "2003,000"

    const val NETWORK_ERROR_CODE = "2003,001"

    const val PRODUCT_CODE = "A900000"

    const val CODE_2018 = 2018

    const val CODE_10001 = 10001

    const val CODE_1011 = "1011"
    const val CODE_1012 = "1012"
    const val CODE_1013 = "1013"
    const val CODE_1014 = "1014"
    const val CODE_1015 = "1015"
    const val CODE_1016 = "1016"
    const val CODE_1017 = "1017"
    const val CODE_1018 = "1018"
    const val CODE_1019 = "1019"
    const val CODE_1020 = "1020"
    const val CODE_1021 = "1021"
    const val CODE_1022 = "1022"
    const val CODE_1023 = "1023"
    const val CODE_1024 = "1024"

    const val CODE_1001 = "1001"

    const val CODE_1002 = "1002"

    const val CODE_1003 = "1003"

    const val CODE_1004 = "1004"

    const val CODE_1005 = "1005"

    const val CODE_1006 = "1006"

    const val CODE_1007 = "1007"

    const val CODE_1008 = "1008"

    const val CODE_1009 = "1009"

    const val CODE_1010 = "1010"

    const val CODE_TRIAL_END = "999999"

    const val CODE_TICKET_PURCHASED = "900001"

    const val CODE_COPYRIGHT_PAID = "888888"

    const val CODE_TRIAL_UPGRADE = "600065"

    const val CODE_AUTH_RETRY_A = "60006"

    const val CODE_AUTH_RETRY_B = "60017"

    const val CODE_AUTH_RETRY_C = "60019"

    const val CODE_NO_CONTENT = "80020"

    const val CODE_UNSPECIFIED = "80021"

    const val CODE_NO_RELATED_A = "80022"

    const val CODE_NO_RELATED_B = "80023"

    const val CODE_AUTH_RETRY_D = "80025"

    const val CODE_NO_RIGHTS = "80026"

    const val CODE_PLAY_DENIED_B = "80027"

    /**
     * 凭证失效
     */
    const val CODE_CREDENTIAL_INVALID = "994003"

    const val CODE_60104 = "60104"

    const val MSG_PURCHASED_CHECK_TICKET = "您已购买，按【确认键】检票观看"

    const val MSG_MEMBER_ONLY_LOGIN = "本内容为会员专享/付费内容，按【确认键】获取观看权益！"

    const val MSG_MEMBER_ONLY_RETRY_LOGIN = "本内容为会员专享/付费内容，按【确认键】登录后再试"

    const val MSG_LOGIN_RETRY = "请登录后再试"

    @JvmStatic
    fun getNetworkErrorMessage(code: String?): String? {
        // Matching is exact string equality, including the comma, and any other code or null
        // yields null.
        return when (code) {
            NETWORK_ERROR_CODE -> "网络不好，请重试"
            NETWORK_UNAVAILABLE_CODE -> "网络无连接"
            else -> null
        }
    }

    @JvmOverloads
    @JvmStatic
    fun getPlayMessage(code: String, message: String? = ""): String? {
        // Trial codes are checked before the table, so these two replies take precedence over any
        // later branch.
        if (CODE_TRIAL_UPGRADE == code) return "试看已结束，按【确认键】获取正片观看权益"
        if (CODE_TRIAL_END == code) return "试看结束, 应版权方要求, 该片需用券观看，请按确认键使用或购买会员获得观影券"
        return when (code) {
            CODE_COPYRIGHT_PAID -> "应版权方要求，该片需付费观看"
            CODE_TICKET_PURCHASED -> MSG_PURCHASED_CHECK_TICKET

            CODE_AUTH_RETRY_A,
            CODE_AUTH_RETRY_B,
            CODE_AUTH_RETRY_C,
            CODE_61001,
            CODE_61002 -> getAuthMessage(code, message)

            NETWORK_ERROR_CODE -> "网络不好，请重试"
            NETWORK_UNAVAILABLE_CODE -> "网络无连接"

            CODE_AUTH_RETRY_D -> getAuthMessage(code, message)

            CODE_NO_RIGHTS -> "播放鉴权失败"

            CODE_NO_CONTENT, CODE_NO_RELATED_A, CODE_NO_RELATED_B -> "暂无相关内容"

            CODE_UNSPECIFIED -> "节目走丢了"
            CODE_CREDENTIAL_INVALID -> "访问凭证已无效，请重新登录"

            CODE_61003,
            CODE_61004,
            CODE_PLAY_DENIED_B,
            CODE_60104 -> "节目走丢了"
            CODE_61007 -> "由于设备不支持，无法播放。有疑问请联系客服处理： 4000000000。"
            else -> "播放鉴权失败"
        }
    }

    @JvmStatic
    fun getPlayErrorMessage(errorCode: String?): String {
        // A null or unlisted code gets the generic retry text, so this always returns a message.
        return when (errorCode) {
            NETWORK_ERROR_CODE -> "网络不好，请重试"
            NETWORK_UNAVAILABLE_CODE -> "网络无连接"
            ERROR_DEVICE_UNAVAILABLE -> "设备不可用"
            ERROR_PROGRAM_ID_EMPTY -> "节目ID为空"
            ERROR_UNKNOWN -> "出错误了"
            ERROR_CODE_2004, ERROR_CODE_2005 -> "节目走丢了，请稍后再试"
            CODE_1003 -> "节目走丢了，请稍后再试"
            else -> "节目走丢了，请稍后再试"
        }
    }

    /**
     * 设备不可用
     */
    const val ERROR_DEVICE_UNAVAILABLE = "2001"

    const val CODE_61001 = "61001"

    /**
     * 节目ID为空
     */
    const val ERROR_PROGRAM_ID_EMPTY = "2002"

    const val CODE_61002 = "61002"

    const val ERROR_UNKNOWN = "2008"

    const val CODE_61003 = "61003"

    const val ERROR_CODE_2004 = "2004"

    const val CODE_61004 = "61004"

    const val ERROR_CODE_2005 = "2005"

    const val CODE_61005 = "61005"

    const val CODE_4000001 = "4000001"

    const val CODE_61006 = "61006"

    const val CODE_4000002 = "4000002"

    const val CODE_61008 = "61008"

    const val CODE_4000003 = "4000003"

    /* 由于设备不支持，无法播放 */
    const val CODE_61007 = "61007"

    private const val NETWORK_CODE_PREFIX = "2003"

    private const val PRODUCT_PREFIX = "A90"

    /**
     * 未登录时提示登录；已登录时按产品码判断是否已购买
     */
    @JvmStatic
    fun getAuthMessage(authCode: String?, productCode: String?): String {
        return when {
            // A missing token is checked first, so a logged-out user always gets a login prompt,
            // whatever the product code holds.
            StorageManager.getEditor().getToken().isEmpty() -> {
                if (isKnownErrorCode(authCode)) {
                      MSG_MEMBER_ONLY_RETRY_LOGIN
                } else {
                        MSG_LOGIN_RETRY
                }
            }
            // Only reached with a token present; a product code that passes validation is treated
            // as already purchased.
            DelegatingValidator.isValid(productCode) -> {
                MSG_PURCHASED_CHECK_TICKET
            }
            else -> {
                MSG_MEMBER_ONLY_LOGIN
            }
        }
    }

}
