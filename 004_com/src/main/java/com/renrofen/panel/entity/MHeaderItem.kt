package com.renrofen.panel.entity

import androidx.leanback.widget.HeaderItem

/**
 * @描述: 组标题HeaderItem
 */
data class MHeaderItem(
    val titleName: String?,
    val icon: String?,
    val image: String?
) : HeaderItem(titleName) {
}
