/*
 * Presents short-video list items for a leanback row and ties each bound item to a shared
 * ShortVideoObservable. On bind, a holder registers as an observer, fills in the title, date,
 * duration, ad hint, corner and poster, and takes the outer focus listener. On unbind, it stops
 * observing. Focus writes the item into currentData, and later binds compare against it to show
 * the play icon. Clicks go back out through the same observable as an EnterFullScreen event. The
 * page from setData and the style are read at bind time, so they must be set before items are
 * bound.
 */
package tv.newtv.cboxtv.v2.widget.block.shortvideo

import android.graphics.drawable.Drawable
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.ShortData
import com.renrofen.cms.util.PlayerTimeUtils
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import java.util.Observable
import java.util.Observer
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.FocusBgColorRelativeLayout
import tv.newtv.cboxtv.v2.widget.block.base.ShortVideoCornerUtil
import tv.newtv.plugin.mainpage.R

class ShortVideoListV2Presenter(
        observable: ShortVideoObservable,
        focusListener: OnFocusChangeListener
) : Presenter() {
    /**
     * Item whose view last gained focus in any holder. bindData shows the play icon only on the
     * item equal to it.
     */
    var currentData: Any? = null

    private var page: Page? = null
    var style:PageConfig? = null

    /**
     * Shared with every holder: each one adds itself on bind and is removed on unbind, so only
     * bound holders get item-change events.
     */
    private var mObservable: ShortVideoObservable = observable
    private var mFocusListener: OnFocusChangeListener = focusListener

    fun setData(page: Page?) {
        this.page = page
    }

    override fun onBindViewHolder(vh: ViewHolder?, item: Any?) {
        if (vh is ShortVideoListViewHolder) {
            // java.util.Observable skips an observer it already holds, so rebinding a holder does
            // not register it twice.
            mObservable.addObserver(vh)
            vh.bindData(item)
            vh.setOnFocusChangeListener(mFocusListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val itemView = LayoutInflater.from(parent?.context).inflate(R.layout.player_short_video_list_item_v2_layout, parent, false)
        return ShortVideoListViewHolder(itemView)
    }

    override fun onUnbindViewHolder(vh: ViewHolder?) {
        if (vh is ShortVideoListViewHolder) {
            // bindData sets this holder as click handler again, so a reused holder becomes
            // clickable once it is rebound.
            vh.view.setOnClickListener(null)
            mObservable.deleteObserver(vh)
        }
    }

    private inner class ShortVideoListViewHolder(view: View) :
            ViewHolder(view), Observer, View.OnFocusChangeListener, View.OnClickListener {
        private var mData: Any? = null
        private val tvLine1 = view.findViewById<TextView>(R.id.tv_line1)
        private val tvLine2 = view.findViewById<TextView>(R.id.tv_line2)
        private val mPlayIcon = view.findViewById<View>(R.id.short_video_icon)
        private val tvTime = view.findViewById<TextView>(R.id.time)
        private val hintAd = view.findViewById<TextView>(R.id.hint_ad)
        private val img = view.findViewById<ImageView>(R.id.img)
        private val itemContainer = view.findViewById<RelativeLayout>(R.id.item_container)
        private val corner: ImageView = view.findViewById(R.id.corner)

        /**
         * Outer listener that receives the focused item's data, replaced on each bind.
         */
        private var onFocusChangeListener: OnFocusChangeListener? = null

        init {
            view.onFocusChangeListener = this
            view.setOnClickListener(this)
        }

        fun setOnFocusChangeListener(onFocusChangeListener: OnFocusChangeListener) {
            this.onFocusChangeListener = onFocusChangeListener
        }

        fun bindData(data: Any?) {
            // Needed again because onUnbindViewHolder clears the click listener.
            view.setOnClickListener(this)
            mData = data
            var himage: String? = null
            if (data is ShortData) {
                tvLine1?.text = data.title

                // The date line is shown only when the page flag equals "1". INVISIBLE rather than
                // GONE keeps its space in the layout.
                tvLine2?.visibility = if(page?.hasBlockUpdateNewTime == "1"){
                    View.VISIBLE
                }else{
                    View.INVISIBLE
                }
                tvLine2?.text = data.publishDate

                // A missing duration or the string "0" hides the time label instead of formatting
                // a zero length.
                if (!TextUtils.isEmpty(data.duration) && "0" != data.duration) {
                    tvTime?.text = PlayerTimeUtils.timeFormat(data.duration)
                    tvTime?.visibility = View.VISIBLE
                } else {
                    tvTime?.visibility = View.INVISIBLE
                }

                himage = data.himage

                if (data.ad == null){
                    hintAd?.visibility = View.GONE
                }else{
                    hintAd?.visibility = View.VISIBLE

                }
                mPlayIcon?.run {
                    // Equality against the focused item decides the icon on bind. Later changes
                    // arrive through update.
                    visibility = if(data == currentData) View.VISIBLE else View.GONE
                }

                // A null style falls back to menu style 0.
                ShortVideoCornerUtil.setCorner(corner,data,style?.menuStyle ?: 0)
            }

            // An empty image string counts as no image, so the placeholder is set directly instead
            // of loading.
            if (himage?.isEmpty() == true) {
                himage = null
            }
            if (himage != null) {
                ImageLoader.loadImage(IImageLoader.Builder<Drawable>(img, img?.context, himage)
                        .setPlaceHolder(R.drawable.block_poster_folder)
                        .setErrorHolder(R.drawable.block_poster_folder))
                setMenuStyle()
            } else {
                img?.setImageResource(R.drawable.block_poster_folder)
                setMenuStyle()
            }
        }

        override fun onClick(v: View?) {
            mObservable.notifyOnPlayerListItemClick(ShortVideoObservable.EnterFullScreen(mData))
        }

        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (hasFocus) {
                // Stored on the presenter, not the holder, so holders bound afterwards can see
                // which item has focus.
                currentData = mData
                onFocusChangeListener?.onFocusChange(mData, v)

                tvLine1?.setTypeface(null, Typeface.BOLD)

            } else {
                tvLine1?.setTypeface(null, Typeface.NORMAL)
            }
        }

        fun setMenuStyle() {
            if (itemContainer is FocusBgColorRelativeLayout) {
                // Only applies when the container is a FocusBgColorRelativeLayout. A null style
                // gives menu style 0 and null focus edges.
                itemContainer.setMenuStyle(style?.menuStyle
                        ?: 0, style?.pageFocusEdge, style?.blockFocusEdge)
            }
        }

        override fun update(o: Observable?, arg: Any?) {
            if (arg is ShortVideoObservable.ShortVideoItemChange) {
                // Identity comparison: only the exact instance bound here shows the icon, and
                // every other observer hides it.
                if (arg.data === mData) {
                    mPlayIcon?.visibility = View.VISIBLE
                } else {
                    mPlayIcon?.visibility = View.GONE
                }
            }
        }

    }

    public interface OnFocusChangeListener {
        fun onFocusChange(arg: Any?, view: View?)
    }
}
