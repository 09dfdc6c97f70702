/*
 * Response wrapper whose data holds SubContent play lists, plus error message and code, all
 * nullable.
 */
package com.renrofen.plugin.rank.bean

data class RankNewTVBean (
    var data: RankNewTVPlayList? = null,
    var errorMessage:String? =null,
    var errorCode:String? =null
)
