package com.renrofen.plugin.usercenter.bean

import androidx.annotation.Keep

/**
 * Reply of paid/card/list: one page of the user's rights cards plus the total count.
 */
@Keep
data class CCTVRightsBean(
    val errorCode: Int = 0,
    val errorMessage: String? = null,
    val response: ResponseDTO? = null
) {
    @Keep
    data class ResponseDTO(
        val total: Int? = null,
        val cards: MutableList<CardsDTO>? = null
    ) {
        /**
         * index is not sent by the server; the list screen numbers the cards across pages.
         * stateName "UNUSED" marks a card whose exchange code can still be fetched by orderCode.
         */
        @Keep
        data class CardsDTO(
            val orderCode: String? = null,
            val prdName: String? = null,
            val startTime: String? = null,
            val endTime: String? = null,
            val stateName: String? = null,
            val stateDes: String? = null,
            var index: Int = 0
        )
    }
}
