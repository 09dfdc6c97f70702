/*
 * Pairs a display title with a type code marking a heading or an empty placeholder.
 */
package com.renrofen.cboxtv.plugin.search.bean

/**
 * 推荐栏目文本标识
 */
data class SearchTextBean(
        val title: String,
        val type: Int) {

    companion object {
        /**
         * 标题
         */
        const val TITLE_TYPE = 1
        /**
         * 空view
         */
        const val EMPTY_TYPE = 2
    }
}
