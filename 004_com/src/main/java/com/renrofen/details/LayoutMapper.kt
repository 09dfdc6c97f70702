/*
 * Maps layout code strings to layout resources and to numeric layout types. Codes live in two
 * tables, extraLayouts and defaultLayouts, that share no key. Lookups in either table fall back to
 * 0 or false for unknown or null codes. getLayoutType uses its own list, which includes codes
 * absent from both tables, such as layout_195.
 */
package com.renrofen.details

import tv.newtv.plugin.mainpage.R

object LayoutMapper {
    /**
     * Layout codes whose resources are fetched with getLayoutId; no key here is also in
     * defaultLayouts.
     */
    private val extraLayouts = mutableMapOf(
        "layout_056" to R.layout.item_layout_56,
        "layout_161" to R.layout.item_layout_161,
        "layout_162" to R.layout.item_layout_162,
        "layout_163" to R.layout.item_layout_163,
        "layout_164" to R.layout.item_layout_164,
        "layout_166" to R.layout.item_layout_166,
        "double_222" to R.layout.layout_module_222_v2,
        "layout_247" to R.layout.layout_module_247_v2,
        "layout_296" to R.layout.layout_module_296_item
    )
    private val defaultLayouts = mutableMapOf(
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
        "layout_240" to R.layout.item_layout_240,
        "layout_248" to R.layout.item_layout_248,
        "layout_249" to R.layout.item_layout_249
    )

    @JvmStatic
    fun getLayoutType(layout: String?): Int {
        // Groups codes into small type numbers: "layout_023" gives 2, "layout_024" gives 8, and
        // null or any unlisted code gives 0.
        return when (layout) {
            "layout_001","layout_240"->1
            "layout_002","layout_195","layout_246","layout_253","layout_023"->2
            "layout_003","layout_161","layout_242", "layout_248","layout_281"->3
            "layout_004","layout_011","layout_095","layout_163", "layout_164","layout_249","layout_282"->4
            "layout_162"->5
            "layout_005","layout_006", "layout_007", "layout_008","layout_056","layout_166", "layout_030", "layout_180","layout_025","layout_296" ->6
            "layout_024"->8
            else->0
        }
    }

    fun getDefaultLayoutId(layout: String?): Int {
        // A code outside defaultLayouts, including null or an extraLayouts code, yields 0 rather
        // than a resource id.
        return defaultLayouts[layout]?:0
    }

    fun getLayoutId(layout: String?): Int {
        return extraLayouts[layout]?:0
    }

    fun isDefaultLayout(layout: String?): Boolean {
        return defaultLayouts.containsKey(layout)
    }

    fun isCompactLayout(layout: String?, typeLayout: String?): Boolean {
        // With typeLayout "8", four codes count as compact; with "6", only layout_008 does; any
        // other typeLayout, including null, gives false.
        if("8"==typeLayout) {
            return layout=="layout_008"||layout=="layout_004"|| layout == "layout_248" || layout == "layout_249"
        }
        if("6"==typeLayout) {
            return layout=="layout_008"
        }
        return false
    }

    fun isCompactLayoutRes(resId: Int): Boolean {
        // Takes a resolved resource id, not a code; it is true only for the layout_248 and
        // layout_249 resources.
        return resId == R.layout.item_layout_248 || resId == R.layout.item_layout_249
    }

    fun isItemLayout4(resId: Int): Boolean {
        return resId == R.layout.item_layout_4
    }

    fun isKnownLayout(layout: String?): Boolean {
        return extraLayouts.containsKey(layout) || defaultLayouts.containsKey(layout)
    }
}
