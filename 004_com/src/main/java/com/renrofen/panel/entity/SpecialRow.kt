/*
 * A plain Leanback row without an item adapter that only holds a header, a page config, page data
 * and block state as values.
 */
package com.renrofen.panel.entity

import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.Row
import com.renrofen.cms.bean.Page
import com.renrofen.panel.PanelBlockState
import tv.newtv.cboxtv.cms.mainPage.PageConfig

data class SpecialRow(
    val header: HeaderItem?,
    val pageConfig:PageConfig?,
    val data:Page?,
    val extend:PanelBlockState?
) : Row(header)
