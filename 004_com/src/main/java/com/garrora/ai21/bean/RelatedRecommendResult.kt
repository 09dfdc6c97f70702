/*
 * Pairs error text and code, both defaulting to empty, with RelatedRecommend data.
 */
package com.garrora.ai21.bean

data class RelatedRecommendResult(
        var errorMessage: String = "",
        var errorCode: String = "",
        var data: List<RelatedRecommend>?
)
