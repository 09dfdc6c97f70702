/*
 * Holds the data for an "openLogin" message: a login type code, an invoker code and a location
 * label. The companion object lists the location labels and numeric codes that callers pass in.
 * buildOpenLoginMessage formats the three fields as pipe-separated text after the "openLogin"
 * word, and toLoginString returns the same text. When VersionUtils.isFlagEnabled() is true, the
 * login type written is always LOGIN_TYPE_1, whatever value the instance holds.
 */
package com.renrofen.sensor.login

import com.renrofen.utils.VersionUtils

/**
 * All three fields have defaults, so LoginMsg() formats as "openLogin|1|1|". Being a data class,
 * two messages are equal when all three fields match.
 */
data class LoginMsg(
    val loginType: Int = LOGIN_TYPE_1,
    val invokeBy: Int = INVOKE_BY_1,
    val location: String = ""
) {

    companion object {
        /**
         * Location labels, passed as the location field and written unchanged as the last segment
         * of the message.
         */
        const val PLAYER_FOLLOW_POPUP = "player_followPopup"
        const val DETAIL_FREE = "detail_free"
        const val PLAYER_FREE = "player_free"
        const val BAPING_AD_RESERVE = "bapingAD_reserve"
        const val RACE_PAGE_RESERVE = "racePage_reserve"
        const val RACE_PAGE_ONE_RESERVE = "racePage_oneReserve"
        const val RACE_PLAY_PAGE_ONE_RESERVE = "racePlayPage_oneReserve"
        const val RACE_CENTER_RESERVE = "raceCenter_reserve"
        const val RACE_CENTER_ONE_RESERVE = "raceCenter_oneReserve"
        const val BLOCK_242_ONE_RESERVE = "242block_oneReserve"
        const val BLOCK_ONE_RESERVE = "block_oneReserve"
        const val CASHIER_LOGIN = "cashier_login"
        const val CASHIER_BANNER = "cashier_banner"
        const val VIP_CARD_POPUP = "vipCard_popup"
        const val COUPON_POPUP = "coupon_popup"
        const val CASHIER_SEMACODE = "cashier_semacode"
        const val CASHIER_ORDER = "cashier_order"
        const val CASHIER_VOUCHER_CODE = "cashier_voucherCode"
        const val CASHIER_MEMBERSHIP = "cashier_membership"
        const val POPUP_1 = "popup_1"
        const val POPUP_2 = "popup_2"
        const val SO_CASHIER_LOGIN = "SOcashier_login"
        const val SO_CASHIER_SEMACODE = "SOcashier_semacode"
        const val SO_CASHIER_MEMBERSHIP = "SOcashier_membership"
        const val SO_CASHIER_VOUCHER_CODE = "SOcashier_voucherCode"
        const val SO_CASHIER_ORDER = "SOcashier_order"
        const val SO_CASHIER_COUPON = "SOcashier_coupon"
        const val HALF_CASHIER_ORDER = "halfCashier_order"
        const val HALF_CASHIER_SEMACODE = "halfCashier_semacode"
        const val DYL_CASHIER_LOGIN = "dylCashier_login"
        const val DYL_CASHIER_ORDER = "dylCashier_order"
        const val DYL_CASHIER_SEMACODE = "dylCashier_semacode"

        const val MY_HISTORY_AUTOMATIC = "myHistory_automatic"
        const val MY_HISTORY_LOGIN = "myHistory_login"
        const val MY_FOLLOW_AUTOMATIC = "myFollow_automatic"
        const val MY_FOLLOW_LOGIN = "myFollow_login"
        const val MY_RESERVE_AUTOMATIC = "myReserve_automatic"
        const val MY_RESERVE_LOGIN = "myReserve_login"
        const val MY_COLLECT_AUTOMATIC = "myCollect_automatic"
        const val MY_COLLECT_LOGIN = "myCollect_login"
        const val PANEL_VIP = "panel_vip"
        const val MY_SUBSCRIBE_AUTOMATIC = "mySubscribe_automatic"
        const val PANEL_TOP_BAR = "panel_topBar"
        const val MY_SUBSCRIBE_LOGIN = "mySubscribe_login"
        const val MY_LOGIN = "my_login"
        const val MY_CONCERN_AUTOMATIC = "myConcern_automatic"
        const val PLAYER_AUTOMATIC = "player_automatic"
        const val MY_CONCERN_LOGIN = "myConcern_login"
        const val PLAYER_DEFINITION_POPUP = "player_definitionPopUp"
        const val SINGLE_CASHIER_LOGIN = "singleCashier_login"
        const val PLAYER_DEFINITION = "player_definition"
        const val SINGLE_CASHIER_SEMACODE = "singleCashier_semacode"
        const val DETAIL_AUTOMATIC = "detail_automatic"
        const val DETAIL_TOP_BAR = "detail_topBar"
        const val DETAIL_COLLECT = "detail_collect"
        const val DETAIL_FOLLOW = "detail_follow"
        const val DETAIL_RESERVE = "detail_reserve"
        const val DETAIL_RIGHT_CONTENT = "detail_rightContent"

        /**
         * This matches the leading word of LOGIN_FORMAT.
         */
        const val OPEN_LOGIN = "openLogin"
        const val LOGIN_MSG = "loginMsg"
        /**
         * The fields are, in order: login type, invoker code and location, all separated by "|".
         */
        private const val LOGIN_FORMAT = "openLogin|%d|%d|%s"
        /**
         * The type codes are declared out of numeric order. Only LOGIN_TYPE_1 has a role in this
         * class, as the default and as the forced value.
         */
        const val LOGIN_TYPE_1 = 1
        const val LOGIN_TYPE_2 = 2
        const val LOGIN_TYPE_4 = 4
        const val LOGIN_TYPE_3 = 3
        const val LOGIN_TYPE_5 = 5

        const val INVOKE_BY_1 = 1
        const val INVOKE_BY_2 = 2
    }

    /** Callers ask for the same message under this name. */
    fun toLoginString(): String = buildOpenLoginMessage()

    /** 生成 openLogin 消息串 **/
    fun buildOpenLoginMessage(): String {
        // For example, LoginMsg(LOGIN_TYPE_3, INVOKE_BY_2, DETAIL_FREE) gives
        // "openLogin|3|2|detail_free" when the flag is off and "openLogin|1|2|detail_free" when it
        // is on.
        return String.format(
            LOGIN_FORMAT,
            if (VersionUtils.isFlagEnabled()) LOGIN_TYPE_1 else loginType,
            invokeBy, location
        )
    }

}
