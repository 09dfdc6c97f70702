/*
 * Presents MatchNormal items in a Leanback row, using the match_block_item layout. Each holder
 * wires itself as its poster's click and focus listener and shows the wrapped match data through
 * PageDisplay. It reports focus and clicks for that match to the optional
 * OnMatchItemClickListener. After a click, it jumps to the match's program if one is set, and
 * otherwise dispatches an OPEN_DETAILS action with its content id and type.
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

class MatchItemPresenter(
        private var menuStyle: PageConfig?,
        private val listener: MatchPresenterSelector.OnMatchItemClickListener?
) : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        // Holders keep the menu style current at creation; updateMenuStyle does not restyle
        // existing ones.
        return ItemViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.match_block_item, parent, false), menuStyle)
    }

    fun updateMenuStyle(menuStyle: PageConfig?) {
        this.menuStyle = menuStyle
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {

    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        // Anything other than MatchNormal is ignored, leaving the holder's previous content in
        // place.
        if (item is MatchNormal && viewHolder is ItemViewHolder) {
            viewHolder.bind(item)
        }
    }

    inner class ItemViewHolder(view: View, menuStyle: PageConfig?) : ViewHolder(view), View.OnClickListener, View.OnFocusChangeListener {

        init {
            // A root that is not a StandardPosterView gets no style and no listeners, so this
            // holder receives no clicks or focus.
            if (view is StandardPosterView) {
                view.setMenuStyle(menuStyle)
                view.setBlockOnCLickListener(this)
                view.setBlockOnFocusListener(this)
            }
        }

        /**
         * Null until bind runs, so earlier focus or click events are ignored.
         */
        private var mData: MatchNormal? = null

        fun bind(data: MatchNormal?) {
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
                    // The listener always hears the click first; the program route wins whenever
                    // program is non-null.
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
