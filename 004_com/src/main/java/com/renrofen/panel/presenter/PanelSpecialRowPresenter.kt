/*
 * Presents a special row whose inflated layout holds a set of tagged cells, each filled by the
 * program whose cell code matches that cell's tag. The row header is drawn by
 * BlockHeaderPresenter. When SpecialItemViewHolder is created, it scans the layout for tags built
 * from the layout code and keeps the found views in a map. On bind it walks the row's programs,
 * looks each one up by cellCode and configures the view as a StandardPosterView or a
 * BlockPosterView.
 */
package com.renrofen.panel.presenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.RowPresenter
import com.renrofen.panel.entity.SpecialRow
import tv.newtv.cboxtv.PageDisplay
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView
import tv.newtv.cboxtv.views.BlockPosterView

class PanelSpecialRowPresenter(private val layoutRes: Int, private val layoutCode: String) :
    RowPresenter() {

    init {
        headerPresenter = BlockHeaderPresenter()
    }

    override fun createRowViewHolder(parent: ViewGroup?): ViewHolder {
        val inflate =
            LayoutInflater.from(parent?.context).inflate(layoutRes, parent, false)
        return SpecialItemViewHolder(inflate, layoutCode)
    }

    override fun onBindRowViewHolder(vh: ViewHolder?, item: Any?) {
        super.onBindRowViewHolder(vh, item)
        if (vh is SpecialItemViewHolder) {
            vh.bindData(item)
        }
    }

    override fun onUnbindRowViewHolder(vh: ViewHolder?) {
        super.onUnbindRowViewHolder(vh)
    }


    inner class SpecialItemViewHolder(view: View, layoutCode: String) : ViewHolder(view) {

        /**
         * Maps each found tag, such as "cell_2x3x6_1", to its view. The map stays empty when the
         * layout code has no "_" part, and then no program binds.
         */
        private val cellViews = HashMap<String, View>()

        init {
            // The cell tag prefix is built from the second "_"-separated part of the layout code,
            // e.g. "layout_2x3x6_..." gives "cell_2x3x6_"; cells are tagged prefix + 1, 2, ...
            val split = layoutCode.split("_")
            val cellPrefix = split.let {
                if (split.size > 1) {
                    "cell_${split[1]}_"
                } else {
                    null
                }
            }

            // Tags are probed in order from 1, and the scan stops at the first missing index, so
            // cells must be numbered without gaps: with tags 1, 2 and 4, only 1 and 2 are kept.
            cellPrefix?.let { prefix ->
                for (index in 1..Integer.MAX_VALUE) {
                    val viewWithTag = view.findViewWithTag<View>("$prefix$index")
                    if (viewWithTag != null) {
                        cellViews["$prefix$index"] = viewWithTag
                    } else {
                        break
                    }
                }
            }
        }

        fun bindData(data: Any?) {
            if (data is SpecialRow) {
                data.data?.also { page ->
                    page.programs?.also {
                        it.forEach { program ->
                            cellViews[program.cellCode]?.also { view ->
                                when (view) {
                                    is StandardPosterView -> {
                                        view.setMenuStyle(data.pageConfig)
                                        (view as PageDisplay).setData(program)
                                    }
                                    is BlockPosterView -> {
                                        // A missing extend leaves the page UUID null and the
                                        // position 0; a missing page config passes a null focus
                                        // location.
                                        view.pageUUID = data.extend?.tag
                                        view.setPosition(data.extend?.position ?: 0)
                                        view.setFocusLocation(data.pageConfig?.focusLocation)
                                        view.setMenuStyle(data.pageConfig)
                                        view.setData(page.blockId, program, true)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
