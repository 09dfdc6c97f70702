/*
 * Holds a ranking content list response: nullable content items plus error message and code.
 */
package com.renrofen.plugin.rank.bean

data class RankContentListBean (
    var data: List<RankContentBean>? = null,
    var errorMessage:String? =null,
    var errorCode:String? =null
) {
    /**
     * Error fields are wrapped in quotes, so a null one prints as 'null'.
     */
    override fun toString(): String {
        return "RankContentListBean(data=$data, errorMessage='$errorMessage', errorCode='$errorCode')"
    }
}
