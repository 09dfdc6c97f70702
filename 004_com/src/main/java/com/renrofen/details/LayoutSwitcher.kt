/*
 * Translates layoutCode strings into numbers and layout resource ids for the details page.
 * getLayoutCodeNum works from its own fixed table, while the other lookups read two lazily built
 * maps: listItemMap for list layouts and layoutResMap for special layouts. isSupportedLayout
 * accepts a code found in either map, and every lookup returns 0 or false for null or unknown
 * codes, so callers must treat 0 as no layout.
 */
package com.renrofen.details

import tv.newtv.plugin.mainpage.R

object LayoutSwitcher {

    /**
     * Callable from Java as a static method; several codes share a number, e.g. layout_005 through
     * layout_008 all give 6, and null or unlisted codes give 0.
     */
    @JvmStatic
    fun getLayoutCodeNum(layoutCode: String?):Int{
        return when (layoutCode){
            "layout_001"->1
            "layout_002"->2
            "layout_003"->3
            "layout_004"->4
            "layout_005"->6
            "layout_006"->6
            "layout_007"->6
            "layout_008"->6

            "layout_023"->2

            "layout_163"->4
            "layout_164"->4

            "layout_161"->3

            "layout_162"->5

            "layout_024"->8

            "layout_011"->4

            "layout_056"-> 6

            "layout_025","layout_030"-> 6

            "layout_195"-> 2
            "layout_180" -> 6

            "layout_166" -> 6

            else->0
        }
    }


    /**
     * 根据服务端返回的layout json判断端获取用何种布局
     */
    fun getListItemLayout(layoutCode: String?): Int {

        layoutCode?: return 0
        return if (listItemMap.containsKey(layoutCode))listItemMap[layoutCode]?:0 else 0
    }

    /**
     * 是否为列表布局的layoutCode
     */
    fun isListLayout(layoutCode: String?): Boolean {
        return layoutCode?.let { listItemMap.containsKey(it) } ?: false
    }

    /**
     * 根据服务端返回的layout json判断端获取用何种布局
     */
    fun getSpecialItemLayout(layoutCode: String?): Int {
        // A code supported only through listItemMap, such as layout_001, passes this check but
        // still yields 0 here.
        return if (isSupportedLayout(layoutCode))layoutResMap[layoutCode]?:0 else 0
    }

    /**
     * 判断是否是支持的layoutCode
     */
    fun isSupportedLayout(layoutCode: String?): Boolean {

        if (layoutCode == null)return false

        return (layoutResMap.contains(layoutCode) || listItemMap.containsKey(layoutCode))
    }

    /**
     * 列表布局的layoutCode及resID
     */
    private val listItemMap by lazy {
        // Built once on first access; getListItemLayout, isListLayout and isSupportedLayout all
        // read it.
        mutableMapOf<String, Int>(
            "layout_001" to R.layout.item_layout_1,
            "layout_002" to R.layout.item_layout_2,
            "layout_003" to R.layout.item_layout_3,
            "layout_004" to R.layout.item_layout_4,
            "layout_005" to R.layout.item_layout_5,
            "layout_006" to R.layout.item_layout_6,
            "layout_007" to R.layout.item_layout_7,
            "layout_008" to R.layout.item_layout_8,
            "layout_011" to R.layout.item_layout_11,
            "layout_023" to R.layout.item_layout_23,
            "layout_024" to R.layout.item_layout_24,
            "layout_025" to R.layout.item_layout_25,
            "layout_030" to R.layout.item_layout_30,

            "layout_180" to R.layout.item_layout_180,
        )
    }

    /**
     * 根据服务端返回的layout json对应的布局
     */
    private val layoutResMap by lazy {
        // Read only by getSpecialItemLayout and isSupportedLayout.
        mutableMapOf(
            "layout_056" to R.layout.item_layout_56,

            "layout_161" to R.layout.item_layout_161,
            "layout_162" to R.layout.item_layout_162,
            "layout_163" to R.layout.item_layout_163,
            "layout_164" to R.layout.item_layout_164,

            "layout_166" to R.layout.item_layout_166,
        )
    }


}
