/*
 * Holds one recommendation block: a nullable list of RelatedRecommendPrograms plus block settings,
 * each a nullable String that defaults to null.
 */
package com.garrora.ai21.bean

data class RelatedRecommendPage(
        var programs : List<RelatedRecommendPrograms>? = null,
        var blockId: String? = null,
        var blockTitlePosition: String? = null,
        var haveCellTitle: String? = null,
        var focusPosition: String? = null,
        var blockTitle: String? = null,
        var blockImg: String? = null,
        var haveBlockTitle: String? = null,
        var layoutCode: String? = null,
        var blockType: String? = null,
        var titlePosition: String? = null,
        var hasRecentMsg: String? = null,
        var hasGrade: String? = null,
        var partitionImgs: String? = null,
        var isAI: String? = null,
        var isSearch: String? = null,
        var isListLayout: Boolean? = false
)
