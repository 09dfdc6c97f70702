/*
 * An abstract grid adapter that chooses, per item, which presenter renders it, based on the
 * block's layout code and BD list layout taken from AdapterConfig. createPresenter registers a
 * normal presenter plus extra presenters that depend on the layout code. getItemType sorts each
 * Program into one of the shared type ids so the matching presenter is used. Each presenter
 * inflates its own view and, on bind, pushes the shared customMenuStyle into it, some together
 * with the item.
 */
package tv.newtv.cboxtv.v2.widget.block.eight

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector

import com.renrofen.cms.bean.Program
import com.renrofen.libs.widget.GridAdapter
import com.renrofen.libs.widget.GridPresenter
import com.renrofen.libs.widget.GridPresenterSelector
import com.renrofen.libs.widget.GridViewHolder
import com.renrofen.libs.widget.ItemTranslate

import tv.newtv.cboxtv.PageDisplay
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView
import tv.newtv.cboxtv.v2.widget.block.other.HistoryItemBlock
import tv.newtv.cboxtv.v2.widget.block.other.message.MessageItemBlock
import tv.newtv.plugin.mainpage.R

abstract class EightBlockSelectorAdapter<VH : GridViewHolder, D>(useSelected: Boolean,
                                                                 val config: AdapterConfig)
    : GridAdapter<VH, D>(useSelected), ItemTranslate<D> {

    /**
     * Read by every presenter at bind time rather than at creation, so a new value reaches only
     * views bound afterwards; null is passed through to the views unchanged.
     */
    var customMenuStyle: PageConfig? = null

    /**
     * Copied from config once at construction, so later changes to config.layoutCode are not seen;
     * bdLayout below behaves the same way.
     */
    val layoutCode: String? = config.layoutCode

    val bdLayout: Int = config.bdListLayout

    /**
     * Only the exact string "1" enables the style; null or any other value gives false.
     */
    private fun isEnableBdStyle(item: Program): Boolean {
        return item.bdStyle == "1"
    }

    /**
     * TYPE_NORMAL is always registered first, and a null layoutCode stops there. Codes "011",
     * "281" and "282" leave the when without returning, so they fall through to register the BD
     * list presenter with bdLayout. "004" and "025" register their own presenters and return, and
     * any other code returns with only the normal one.
     */
    private fun onPresenterSelectorGenerated(selector: GridPresenterSelector<D>) {
        selector.appendPresenter(TYPE_NORMAL, GridPresenter(this))
        if (layoutCode != null) {
            when (layoutCode) {
                "011" -> {
                }
                "281" -> {
                }
                "282" -> {
                }
                "004" -> {
                    selector.appendPresenter(TYPE_4_HISTORY, Layout4HistoryPresenter())
                    selector.appendPresenter(TYPE_4_MESSAGE, Layout4MessagePresenter())
                    return
                }
                "025" -> {
                    selector.appendPresenter(TYPE_LOW_MEM_VIP_BLOCK, LowMemVipBlockPresenter())
                    return
                }
                else -> {
                    return
                }
            }
            selector.appendPresenter(TYPE_BD_LIST, LayoutBDListPresenter(bdLayout))
        }
    }

    /**
     * Builds a new selector on every call; the type ids registered here are the ones getItemType
     * hands out, so the two must change together.
     */
    override fun createPresenter(): PresenterSelector {
        val selector = GridPresenterSelector(this)
        onPresenterSelectorGenerated(selector)
        return selector
    }

    /**
     * Non-Program items and anything unmatched fall to TYPE_NORMAL. For "004", OPEN_HISTORY is
     * checked before the message test. For example, specialParam "9" with contentType "TX-CG"
     * gives TYPE_4_MESSAGE, but with contentType "MV" it gives TYPE_NORMAL.
     */
    override fun getItemType(item: Any?): Int {
        if (item is Program) {
            if (layoutCode == "004") {
                if (item.l_actionType == "OPEN_HISTORY") {
                    return TYPE_4_HISTORY
                } else if (item.specialParam == "9" &&
                        listOf("PS", "TX-PS", "CG", "TX-CG").contains(item.contentType)) {
                    return TYPE_4_MESSAGE
                }
            } else if (layoutCode == "025") {
                if (item.cellType == "VIP_BLOCK") {
                    return TYPE_LOW_MEM_VIP_BLOCK
                }
            } else if (config.bdListLayout > 0) {
                if (item.l_actionType == "OPEN_BD_LIST") {
                    if (isEnableBdStyle(item)) {
                        return TYPE_BD_LIST
                    }
                }
            }
        }
        return TYPE_NORMAL
    }

    /**
     * Works only through StandardPosterView: the menu style is set before the data, and any other
     * view type is left untouched on bind and unbind.
     */
    class BdListItemViewHolder(view: View) : GridViewHolder(view) {
        fun bindData(data: Any?, menuStyle: PageConfig?) {
            val view = this.view
            if (view is StandardPosterView) {
                view.setMenuStyle(menuStyle)
                (view as PageDisplay).setData(data)
            }
        }

        fun unBindData() {
            val view = this.view
            if (view is StandardPosterView) {
                view.unBind()
            }
        }
    }

    inner class LayoutBDListPresenter(val layout: Int) : Presenter() {
        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
            // A non-positive id inflates nothing and yields an empty FrameLayout. The view is
            // inflated without attaching so the grid can add it itself.
            val view = if (layout > 0) {
                LayoutInflater.from(parent.context).inflate(layout, parent, false)
            } else {
                FrameLayout(parent.context)
            }
            return BdListItemViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
            if (viewHolder is BdListItemViewHolder) {
                viewHolder.bindData(item, customMenuStyle)
            }
        }

        override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
            if (viewHolder is BdListItemViewHolder) {
                viewHolder.unBindData()
            }
        }

    }

    class LowMemVipBlockViewHolder(view: View) : GridViewHolder(view)

    inner class LowMemVipBlockPresenter : Presenter() {
        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
            // Inflates low_mem_vip_block unattached; the bind step below fills it only if its root
            // is a StandardPosterView.
            val layout = LayoutInflater.from(parent.context).inflate(
                    R.layout.low_mem_vip_block, parent, false)
            return LowMemVipBlockViewHolder(layout)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
            viewHolder.view?.run {
                if (this is StandardPosterView) {
                    this.setMenuStyle(customMenuStyle)
                    val itemView = (this as PageDisplay)
                    itemView.setData(item)
                }
            }
        }

        override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
            viewHolder?.run {
                this.view?.run {
                    if (this is StandardPosterView) {
                        this.unBind()
                    }
                }
            }
        }
    }

    class Layout4HistoryViewHolder(view: View) : GridViewHolder(view)

    /**
     * Binding pushes only customMenuStyle and never hands the item to the view. It requires the
     * root of item_layout_4_history to be a HistoryItemBlock, since the cast is unchecked.
     */
    inner class Layout4HistoryPresenter : Presenter() {

        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
            val layout = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_layout_4_history, parent, false)
            return Layout4HistoryViewHolder(layout)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
            (viewHolder.view as HistoryItemBlock).setMenuStyle(customMenuStyle)
        }

        override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        }
    }

    class Layout4MessageViewHolder(view: View) : GridViewHolder(view)

    /**
     * 004布局的消息区块
     */
    inner class Layout4MessagePresenter : Presenter() {

        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
            val layout = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_layout_4_message, parent, false)
            return Layout4MessageViewHolder(layout)
        }

        /**
         * Non-Program items are ignored. The layout root must be a MessageItemBlock, and the
         * program is set before the menu style.
         */
        override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
            if (item is Program) {
                (viewHolder.view as MessageItemBlock).setProgram(item)
                (viewHolder.view as MessageItemBlock).setMenuStyle(customMenuStyle)
            }
        }

        override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        }
    }

}
