/*
 * Filter option that may nest child options of the same type into a tree.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class FilterValueV3(val key: String?, val title: String?, val children: List<FilterValueV3>?,val type: String?,val des:String?) {
    /**
     * 有子项时视为联动数据
     **/
    fun isLinkData(): Boolean {
        // Null and empty children both mean no linkage.
        return !(children == null || children.isEmpty())
    }
}
