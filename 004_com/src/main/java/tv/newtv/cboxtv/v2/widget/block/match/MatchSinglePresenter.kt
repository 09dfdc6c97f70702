/*
 * Leanback presenter that renders a single match item as a poster block and handles its clicks and
 * focus changes. onCreateViewHolder inflates the item layout and hands it the presenter's current
 * menu style, which the holder applies once at construction. updateMenuStyle only changes the
 * style given to holders created afterwards. On bind, the holder keeps the item so its click and
 * focus callbacks can report the match to the shared listener. On click, the holder either jumps
 * to the match's program or opens the content details page.
 */
package tv.newtv.cboxtv.v2.widget.block.match

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.leanback.widget.Presenter

import com.renrofen.playback.ActionRouter

import tv.newtv.cboxtv.PageDisplay
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.focus.JumpScreenUtils
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView
import tv.newtv.plugin.mainpage.R

class MatchSinglePresenter(private var menuStyle: PageConfig?, private val listener: MatchPresenterSelector.OnMatchItemClickListener?) :
        Presenter() {
    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        // Items or holders of any other type are silently left unbound.
        if (item is MatchSingle && viewHolder is SingleItemViewHolder) {
            viewHolder.bind(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val view = LayoutInflater.from(parent?.context)
                .inflate(R.layout.match_block_single_item, parent, false)
        return SingleItemViewHolder(view, menuStyle)
    }

    inner class SingleItemViewHolder(view: View, menuStyle: PageConfig?) : ViewHolder(view), View.OnClickListener,
            View.OnFocusChangeListener {

        private var mData: MatchSingle? = null

        init {
            // The listeners are wired only when the inflated root is a StandardPosterView;
            // otherwise clicks and focus never reach this holder.
            if (view is StandardPosterView) {
                view.setMenuStyle(menuStyle)
                view.setBlockOnCLickListener(this)
                view.setBlockOnFocusListener(this)
            }
        }

        fun bind(data: MatchSingle?) {
            mData = data
            if (view is StandardPosterView) {
                (view as PageDisplay).setData(data?.data)
            }
        }

        override fun onClick(v: View?) {
            // Nothing happens until bind has stored a match. The listener is notified before
            // navigation starts.
            mData?.data?.let { data ->
                listener?.onClick(data)
                // A match with a program jumps straight to it; otherwise the content id and type
                // are routed to the details screen.
                if (data.program != null) {
                    JumpScreenUtils.jump(data.program)
                } else {
                    ActionRouter.dispatchContent(
                            view.context,
                            data.contentId,
                            "OPEN_DETAILS",
                            data.contentType
                    )
                }
            }
        }

        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            // Focus is forwarded with the bound match, so focus changes before binding are
            // dropped.
            mData?.data?.let { listener?.onItemFocusChange(it, hasFocus) }
        }
    }

    /**
     * The stored match is not cleared here, so it stays until the next bind replaces it.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }

    fun updateMenuStyle(menuStyle: PageConfig?) {
        this.menuStyle = menuStyle
    }
}
