/*
 * Turns playback error codes into user-facing message strings, and recognises two of those
 * messages again. Codes arrive as strings and are matched by exact equality in when expressions,
 * so leading zeros, spaces or comma layout all matter. getPlayMessage and the two-argument
 * getPlayErrorMessage hand some codes to getAuthMessage, which reads the stored login token on
 * every call and picks among the login and purchase prompts. isPaidContentNotice checks text
 * against the two prompts getAuthMessage returns when a token exists, so the message constants and
 * those literals must stay identical.
 */
package com.renrofen.playback

import android.text.TextUtils
import com.renrofen.n1.storage.StorageManager

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * Maps playback error codes to user-facing messages and recognises paid-content notices.
 */
object PlayErrorMessages {

    /**
     * The comma is part of the code. getNetworkErrorMessage, getPlayMessage and
     * getPlayErrorMessage compare the whole string, so "2003" alone matches none of their network
     * branches.
     */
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

    /**
     * getPlayMessage sends this code to getAuthMessage, and isDemandFinishError also matches it by
     * the literal "60006". Changing the value here leaves that check on the old one.
     */
    const val CODE_AUTH_RETRY_A = "60006"

    const val CODE_AUTH_RETRY_B = "60017"

    /**
     * Also routed to getAuthMessage, but isDemandFinishError does not list it. With no token the
     * result is MSG_LOGIN_RETRY rather than MSG_MEMBER_ONLY_RETRY_LOGIN.
     */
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

    /**
     * isPaidContentNotice compares messages with a literal copy of this text, so editing the
     * constant alone makes that check return false for it.
     */
    const val MSG_PURCHASED_CHECK_TICKET = "您已购买，按【确认键】检票观看"

    /**
     * Same pairing as MSG_PURCHASED_CHECK_TICKET: isPaidContentNotice holds a literal copy of this
     * text.
     */
    const val MSG_MEMBER_ONLY_LOGIN = "本内容为会员专享/付费内容，按【确认键】获取观看权益！"

    const val MSG_MEMBER_ONLY_RETRY_LOGIN = "本内容为会员专享/付费内容，按【确认键】登录后再试"

    const val MSG_LOGIN_RETRY = "请登录后再试"

    @JvmStatic
    fun getNetworkErrorMessage(code: String?): String? {
        // A null or unlisted code yields null here, unlike getPlayMessage, whose branches all
        // return a non-null string.
        return when (code) {
            NETWORK_ERROR_CODE -> "网络不好，请重试"
            NETWORK_UNAVAILABLE_CODE -> "网络无连接"
            else -> null
        }
    }

    /** The cms request code messages ("2003,000", "2003,001"); null for other codes. */
    @JvmStatic
    fun getCodeMessage(code: String?): String? = getNetworkErrorMessage(code)

    /**
     * The overload generated for Java takes only code and passes "" as message. message is used
     * nowhere except being forwarded to getAuthMessage as its productCode argument.
     */
    @JvmOverloads
    @JvmStatic
    fun getPlayMessage(code: String, message: String? = ""): String? {
        // The two trial codes return immediately. Every other code goes through the when, whose
        // else gives the same text as CODE_NO_RIGHTS.
        if (CODE_TRIAL_UPGRADE == code) return "试看已结束，按【确认键】获取正片观看权益"
        if (CODE_TRIAL_END == code) return "试看结束, 应版权方要求, 该片需用券观看，请按确认键使用或购买会员获得观影券"
        return when (code) {
            CODE_COPYRIGHT_PAID -> "应版权方要求，该片需付费观看"
            CODE_TICKET_PURCHASED -> MSG_PURCHASED_CHECK_TICKET

            // With no token these codes give MSG_MEMBER_ONLY_RETRY_LOGIN, except
            // CODE_AUTH_RETRY_C, which gives MSG_LOGIN_RETRY. For example, "60006" with an empty
            // token returns the retry-login prompt, while "60019" returns the plain login request.
            CODE_AUTH_RETRY_A,
            CODE_AUTH_RETRY_B,
            CODE_AUTH_RETRY_C,
            CODE_61001,
            CODE_61002 -> getAuthMessage(code, message)

            NETWORK_ERROR_CODE -> "网络不好，请重试"
            NETWORK_UNAVAILABLE_CODE -> "网络无连接"

            // CODE_AUTH_RETRY_D is also outside isDemandFinishError, so with an empty token it
            // yields MSG_LOGIN_RETRY.
            CODE_AUTH_RETRY_D -> getAuthMessage(code, message)

            CODE_NO_RIGHTS -> "播放鉴权失败"

            CODE_NO_CONTENT, CODE_NO_RELATED_A, CODE_NO_RELATED_B -> "暂无相关内容"

            CODE_UNSPECIFIED -> "节目走丢了"
            CODE_CREDENTIAL_INVALID -> "访问凭证已无效，请重新登录"

            // These codes share the text used for CODE_UNSPECIFIED.
            CODE_61003,
            CODE_61004,
            CODE_PLAY_DENIED_B,
            CODE_60104 -> "节目走丢了"
            CODE_61007 -> "由于设备不支持，无法播放。有疑问请联系客服处理： 4000000000。"
            else -> "播放鉴权失败"
        }
    }

    /**
     * Returns non-null text for every input, null included. A null or unlisted code lands on the
     * else message, which is the same text used for 2004, 2005 and CODE_1003.
     */
    @JvmStatic
    fun getPlayErrorMessage(errorCode: String?): String {
        return when (errorCode) {
            NETWORK_ERROR_CODE -> "网络不好，请重试"
            NETWORK_UNAVAILABLE_CODE -> "网络无连接"
            // ERROR_DEVICE_UNAVAILABLE and ERROR_UNKNOWN are declared further down. As const vals
            // in an object, their declaration order does not affect the match.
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

    /**
     * Same value as ERROR_CODE_2008, so either constant matches the ERROR_UNKNOWN branch.
     */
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
        // Branches are tried in order, and an empty stored token decides first, so
        // DelegatingValidator is consulted only when a token exists. With a token, the result is
        // MSG_PURCHASED_CHECK_TICKET when productCode passes the validator and
        // MSG_MEMBER_ONLY_LOGIN otherwise. Both are the texts isPaidContentNotice recognises.
        return when {
            StorageManager.getEditor().getToken().isEmpty() -> {
                if (isDemandFinishError(authCode)) {
                      MSG_MEMBER_ONLY_RETRY_LOGIN
                } else {
                        MSG_LOGIN_RETRY
                }
            }
            DelegatingValidator.isValid(productCode) -> {
                MSG_PURCHASED_CHECK_TICKET
            }
            else -> {
                MSG_MEMBER_ONLY_LOGIN
            }
        }
    }

    /**
     * ERROR_CODE_2001 holds the same value as ERROR_DEVICE_UNAVAILABLE, so both name one branch of
     * getPlayErrorMessage.
     */
    const val ERROR_CODE_2001 = "2001"
    const val ERROR_CODE_2008 = "2008"
    const val ERROR_CODE_4000001 = "4000001"

    /**
     * uuid never appears in the returned text. It is only forwarded as productCode to
     * getAuthMessage for the codes that branch lists.
     */
    @JvmStatic
    fun getPlayErrorMessage(errorCode: String?, uuid: String): String {
        // A null code short-circuits to the generic failure text, the same text the else branch
        // gives for any unlisted code.
        if (errorCode == null) return "播放失败"

        // Labels are matched by string equality, and the first matching branch wins. The Chinese
        // numeral labels map to fixed texts, and the long numeric lists reuse those same texts.
        // "九", "-19", "130030" and "1300283" are not codes isDemandFinishError accepts, so with an
        // empty token they give MSG_LOGIN_RETRY. With a token, the result depends on whether
        // DelegatingValidator accepts uuid. To add a code, put it in exactly one list; a code
        // missing from all lists gets the generic failure text.
        return when (errorCode) {
            // 错误码
            "一" -> "播放错误，请退出重试"
            "二" -> "请重启设备后重试"
            "三" -> "请检查网络连接后重试"
            "四" -> "服务器繁忙，工程师正在紧急修复，请稍后再试"
            "五" -> "该节目暂时不能观看，请看看其他节目吧"
            "六" -> "请按[菜单键]切换其他清晰度或退出重试"
            "七" -> "版权限制无法播放"
            "八" -> "您的帐号已在其他设备登录，请检查账号状态或重新登录"
            "十" -> "节目未开始"
            "十一" -> "节目已结束"
            "十二" -> "登录信息有误，请重新登录"
            "十三" -> "试看次数达到上限"

            // These codes get their message from the other lookup
            "九", "-19", "130030", "1300283" -> getAuthMessage(errorCode, uuid)

            "1", "2", "-2", "-3", "-5", "-6", "-7", "-9", "-13", "-20", "-71",
            "203", "206", "1000", "1001",
            "111001", "111002", "111003", "111004", "111005", "111006", "111007", "111008", "111009",
            "111010", "111011",
            "112000", "112001", "112004", "112005", "112006", "112008", "112011", "112012", "112013",
            "112042", "112043", "112044", "112045", "112046", "112048", "112049", "112050", "112051",
            "112053", "112057", "112062", "112063", "112064", "112082", "112083", "112084",
            "112101", "112105", "112106", "112108", "112109", "112111", "112112", "112113",
            "113000", "113001", "113006", "113007", "113008",
            "121008",
            "130001", "130006", "130021", "130022", "130034", "130037", "130038", "130039", "130040",
            "130041", "130042", "130043", "130044",
            "141006", "141007", "143004", "144000",
            "1200001", "1200006", "1200007", "1200008", "1200009", "1200011", "1200012",
            "1300051", "1300052", "1300061", "1300064", "1300081", "1300260", "1300266", "1300267",
            "1300270", "1300271", "1300272", "1300273", "1300274", "1300275", "1300276", "1300277",
            "1300280", "1300281", "1300284", "1300285", "1300286",
            "1400023", "1400024", "1400025",
            "1403001", "1403012", "1403013",
            "1410001", "1410002", "1410013", "1410014", "1410015", "1410016", "1410017", "1410018",
            "1410019", "1410021", "1410022", "1410023", "1410024", "1410025", "1410026", "1410027",
            "1410028", "1410029", "1410030",
            "1500001", "1500002", "1500003", "1500004", "1500006", "1500007", "1500008", "1500009",
            "1500010", "1500011", "1500012", "1500014", "1500015", "1500016", "1500017", "1500018",
            "1500218",
            "1510001", "1510201", "1510202", "1510203", "1510204", "1510205",
            "1600001", "1600002", "1600003", "1600004", "1600005", "1600006",
            "1700001", "1710302", "1710403", "1710404", "1710416" -> "播放错误，请退出重试"

            "-1", "-21", "-22", "-23", "-24", "-73",
            "201", "202", "204", "205", "231", "232", "1002", "1003", "1300",
            "130025", "130029" -> "登录信息有误，请重新登录"

            "-4", "130002", "130005", "1300080" -> "版权限制无法播放"

            "112007", "112009", "112010", "112021", "112052", "112141", "112142",
            "113002", "113003", "113004", "113012", "113013",
            "130023", "130024", "130026", "130027", "130028", "130031", "130032", "130033", "130035",
            "130036", "130046", "130047", "130048", "130049", "130050",
            "141001",
            "1000001", "1000004", "1000005", "1000006", "1000007", "1000008", "1000009", "1000010",
            "1000011", "1000012", "1000013", "1000014", "1000015", "1000016", "1000017", "1000018",
            "1000019", "1000020", "1000021", "1000022", "1000023", "1000024", "1000025", "1000026",
            "1000027", "1000028", "1000031",
            "1200002", "1200003", "1200004", "1200005", "1200010",
            "1300001", "1300002", "1300003", "1300004", "1300006", "1300007", "1300050", "1300085",
            "1300086", "1300201", "1300202", "1300203", "1300204", "1300206", "1300207", "1300250",
            "1300251", "1300252", "1300264",
            "1401001", "1401002", "1401003", "1401004", "1401005", "1401006", "1401007", "1401008",
            "1401009", "1401010", "1401011", "1401012", "1401013", "1401014", "1401015", "1401016",
            "1401017", "1401018", "1401019", "1401020", "1401021",
            "1402001", "1402002", "1402003", "1402004", "1402005", "1402006", "1402007", "1402008",
            "1402009", "1402010", "1402011", "1402012", "1402013", "1402014", "1402015", "1402016",
            "1402017", "1402018", "1402019", "1402020", "1402021",
            "1403002", "1403004", "1403005", "1403006", "1403011", "1403014",
            "1410003", "1410005", "1410006", "1410007", "1410009", "1410010" -> "请检查网络连接后重试"

            "112002", "112003", "112022", "112023", "112024", "112025", "112026", "112027", "112028",
            "112029", "112030", "112031", "112032", "112041",
            "113005", "113009", "113010", "113011",
            "1000002", "1000003", "1000029", "1000030",
            "1000032", "1000033", "1000034", "1000035", "1000036", "1000037", "1000038", "1000039",
            "1000040", "1000041", "1000042", "1000043", "1000044", "1000045", "1000046", "1000047",
            "1000048", "1000049", "1000050", "1000051", "1000052", "1000053", "1000054", "1000055",
            "1000056", "1000057", "1000058", "1000059", "1000060", "1000061", "1000062", "1000063",
            "1000064", "1000065", "1000066", "1000067", "1000068", "1000069", "1000070", "1000071",
            "1000072", "1000073", "1000272",
            "1400001", "1400002", "1400003", "1400004", "1400005", "1400006", "1400007", "1400008",
            "1400009", "1400010", "1400011", "1400012", "1400013", "1400014", "1400015", "1400016",
            "1400017", "1400018", "1400019", "1400020", "1400021", "1400022",
            "1403003", "1403007", "1403008", "1403009", "1403010", "1403015", "1403016", "1403017",
            "1410004", "1410008", "1410011", "1410012", "1410020",
            "1500005", "1500013" -> "请重启设备后重试"

            "130010", "130011", "130012", "130013", "130014", "130015", "130016", "130017", "130018",
            "130019", "130020", "130051",
            "1300062", "1300065", "1300066", "1300067", "1300068", "1300069", "1300070", "1300071",
            "1300072", "1300073", "1300074", "1300075", "1300076", "1300077", "1300079", "1300082",
            "1300083", "1300084", "1300261", "1300262", "1300263", "1300265", "1300268", "1300269",
            "1300279", "1300282", "1300401" -> "该节目暂时不能观看，请看看其他节目吧"

            "1300094" -> "您的帐号已在其他设备登录，请检查账号状态或重新登录"
            "1300063" -> "请按[菜单键]切换其他清晰度或退出重试"
            "130007" -> "节目未开始"
            "130008" -> "节目已结束"
            "130045" -> "试看次数达到上限"

            "130003", "130004", "130009",
            "1401101", "1401200", "1401307",
            "1401400", "1401401", "1401402", "1401403", "1401404", "1401405",
            "1401500", "1401501", "1401502", "1401503", "1401504", "1401505",
            "1402101", "1402200", "1402307",
            "1402400", "1402401", "1402402", "1402403", "1402404", "1402405",
            "1402500", "1402501", "1402502", "1402503", "1402504", "1402505" ->
                "服务器繁忙，工程师正在紧急修复，请稍后再试"

            else -> "播放失败"
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal, but both comparison values are non-null
     * literals, so a null message returns false.
     */
    @JvmStatic
    fun isPaidContentNotice(message: String?): Boolean {
        return TextUtils.equals(message, "本内容为会员专享/付费内容，按【确认键】获取观看权益！")
                || TextUtils.equals(message, "您已购买，按【确认键】检票观看")
    }

    /**
     * Compares against literals rather than the CODE_ constants. "60006" and "60017" equal
     * CODE_AUTH_RETRY_A and CODE_AUTH_RETRY_B, and the other two equal CODE_61001 and CODE_61002.
     * Only getAuthMessage calls it, and only on the no-token path.
     */
    private fun isDemandFinishError(errorCode: String?): Boolean {
        return "60006" == errorCode || "60017" == errorCode || "61001" == errorCode
                || "61002" == errorCode
    }
}
