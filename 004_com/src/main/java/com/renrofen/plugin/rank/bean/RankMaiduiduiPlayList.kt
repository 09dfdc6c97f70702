/*
 * Splits MaiduiduiSubContent items into a short list and a long list, either possibly null.
 */
package com.renrofen.plugin.rank.bean

import com.renrofen.cms.bean.MaiduiduiSubContent

data class RankMaiduiduiPlayList (
    var shortList: List<MaiduiduiSubContent>? = null,
    var longList: List<MaiduiduiSubContent>? = null
)
