/*
 * Presents MatchEnd items in a Leanback row, using the match_block_vs_item layout. Each view
 * holder registers itself as its poster's click and focus listener and shows the wrapped match
 * through PageDisplay. It forwards focus and clicks for that match to the optional
 * OnMatchItemClickListener. A click then opens the match's program if it has one, and otherwise
 * opens the details for its content id and type.
 */
package tv.newtv.cboxtv.v2.widget.block.match

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.leanback.widget.Presenter

import com.renrofen.playback.ActionRouter

import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.focus.JumpScreenUtils
import tv.newtv.cboxtv.PageDisplay
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView
import tv.newtv.plugin.mainpage.R

class MatchCompPresenter(
        private var menuStyle: PageConfig?,
        private val listener: MatchPresenterSelector.OnMatchItemClickListener?
) : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        // The menu style is read once here, so a later updateMenuStyle reaches only holders
        // created after that call.
        return ItemViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.match_block_vs_item, parent, false), menuStyle)
    }

    fun updateMenuStyle(menuStyle: PageConfig?) {
        this.menuStyle = menuStyle
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {

    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        // Items that are not MatchEnd are skipped, so the holder keeps whatever it showed before.
        if (item is MatchEnd && viewHolder is ItemViewHolder) {
            viewHolder.bind(item)
        }
    }

    inner class ItemViewHolder(view: View, menuStyle: PageConfig?) : ViewHolder(view), View.OnClickListener, View.OnFocusChangeListener {

        init {
            // Style and listeners are attached only when the inflated root is a
            // StandardPosterView; otherwise clicks and focus never reach this holder.
            if (view is StandardPosterView) {
                view.setMenuStyle(menuStyle)
                view.setBlockOnCLickListener(this)
                view.setBlockOnFocusListener(this)
            }
        }

        /**
         * Set by bind; until then, focus and click callbacks do nothing.
         */
        private var mData: MatchEnd? = null

        fun bind(data: MatchEnd?) {
            mData = data
            val view = view
            if (view is StandardPosterView) {
                (view as PageDisplay).setData(data?.data)
            }
        }

        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            mData?.let {
                val match = it.data
                match?.let {
                    listener?.onItemFocusChange(it, hasFocus)
                }
            }
        }

        override fun onClick(v: View?) {
            mData?.let {
                val match = it.data
                match?.let {
                    listener?.onClick(it)
                    // The listener is notified before navigation, and a non-null program takes
                    // precedence over the content id route.
                    if (it.program != null) {
                        JumpScreenUtils.jump(it.program)
                    } else {
                        ActionRouter.dispatchContent(view.context, it.contentId, "OPEN_DETAILS", it.contentType)
                    }
                }
            }
        }
    }
}
