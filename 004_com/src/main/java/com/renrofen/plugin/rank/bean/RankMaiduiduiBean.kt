/*
 * Response wrapper whose data holds short and long play lists, beside error message and code.
 */
package com.renrofen.plugin.rank.bean

data class RankMaiduiduiBean (
    var data: RankMaiduiduiPlayList? = null,
    var errorMessage:String? =null,
    var errorCode:String? =null
)
