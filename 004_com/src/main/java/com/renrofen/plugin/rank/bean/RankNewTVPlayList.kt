/*
 * Splits SubContent items into short and long lists; both default to null.
 */
package com.renrofen.plugin.rank.bean

import com.renrofen.cms.bean.SubContent

data class RankNewTVPlayList (
    var shortList: List<SubContent>? = null,
    var longList: List<SubContent>? = null
)
