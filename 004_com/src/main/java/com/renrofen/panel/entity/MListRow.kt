/*
 * A Leanback list row that, when built, inserts the page's programs at the front of the given
 * adapter. A null page, program list or adapter leaves the row empty.
 */
package com.renrofen.panel.entity

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import com.renrofen.cms.bean.Page
import com.renrofen.panel.PanelBlockState

data class MListRow(
    val header: HeaderItem?,
    private val adapter: ArrayObjectAdapter?,
    val data: Page?,
    val extend: PanelBlockState?
) : ListRow(header, adapter) {

    init {
        data?.let {
            it.programs?.apply {
                adapter?.addAll(0, this)
            }
        }
    }
}
