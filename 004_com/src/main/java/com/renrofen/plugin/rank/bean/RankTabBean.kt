/*
 * Describes one ranking tab; every field is a nullable string defaulting to null.
 */
package com.renrofen.plugin.rank.bean

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
data class RankTabBean (
    var contentId : String? = null, /*过程排行榜id*/
    var title : String? = null, /* 过程排行榜title*/
    var contentType : String? = null, /*过程排行榜类型*/
    var colorValue : String? = null, /*选中态背景色*/
    var showRank : String? = null,
)
