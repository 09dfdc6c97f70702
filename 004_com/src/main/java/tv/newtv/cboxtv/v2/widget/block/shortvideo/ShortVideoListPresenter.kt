/*
 * A Leanback Presenter that shows short-video list rows as titled items and links each bound
 * holder to a shared ShortVideoObservable. Binding registers the holder as an observer and stores
 * its item. A click sends an EnterFullScreen event with that item through the observable. A
 * ShortVideoItemChange event from the observable shows the play icon only on the holder whose item
 * is the same instance. Unbinding unregisters the holder, so recycled views stop getting updates,
 * and focus is reported to the supplied listener.
 */
package tv.newtv.cboxtv.v2.widget.block.shortvideo

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.Row
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.cms.bean.ShortData
import java.util.Observable
import java.util.Observer
import tv.newtv.plugin.mainpage.R

class ShortVideoListPresenter(
    private var mObservable: ShortVideoObservable,
    private var mFocusListener: OnFocusChangeListener
) : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val view = LayoutInflater.from(parent?.context)
            .inflate(R.layout.player_short_video_list_item_layout, parent, false)
        return ShortVideoListViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        if (viewHolder is ShortVideoListViewHolder) {
            // Adding on every bind depends on deleteObserver at unbind; java.util.Observable
            // ignores a second add of the same observer.
            mObservable?.addObserver(viewHolder)
            viewHolder.bindData(item)
            viewHolder.setOnFocusChangeListener(mFocusListener)
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        if (viewHolder is ShortVideoListViewHolder) {
            // The click listener is cleared here and set again in bindData, because the holder may
            // be bound again later.
            viewHolder.view.setOnClickListener(null)
            mObservable?.deleteObserver(viewHolder)
        }
    }

    @NBSInstrumented
    private inner class ShortVideoListViewHolder(view: View) : ViewHolder(view), Observer,
        View.OnFocusChangeListener, View.OnClickListener {

        private val mVideoText: TextView?
        private val mPlayIcon: View?
        private var mData: Any? = null

        init {
            view.onFocusChangeListener = this
            view.setOnClickListener(this)
            mVideoText = view.findViewById(R.id.short_video_name)
            mPlayIcon = view.findViewById(R.id.short_video_icon)
        }

        fun bindData(data: Any?) {
            view?.setOnClickListener(this)
            // The play icon starts hidden, and only a later ShortVideoItemChange whose data
            // matches this item makes it visible.
            mPlayIcon?.visibility = View.GONE
            mData = data
            if (data != null) {
                // Each supported bean type gives its own title field, and Program uses focusTitle;
                // any other type leaves the text as it was.
                when (data) {
                    is Program -> {
                        mVideoText?.text = data.focusTitle
                    }
                    is AutoSuggest.DataBean -> {
                        mVideoText?.text = data.title
                    }
                    is Row -> {
                        mVideoText?.text = data.title
                    }
                    is SensorAutoData.DataBean -> {
                        mVideoText?.text = data.title
                    }
                    is ShortData -> {
                        mVideoText?.text = data.title
                    }
                    else -> {

                    }
                }
            }

        }

        /**
         * Gets the bound item and the view when the item gains focus; nothing is reported when
         * focus is lost.
         */
        private var onFocusChangeListener: OnFocusChangeListener? = null

        override fun onClick(v: View?) {
            NBSActionInstrumentation.onClickEventEnter(v, this)
            mObservable?.notifyOnPlayerListItemClick(ShortVideoObservable.EnterFullScreen(mData))
            NBSActionInstrumentation.onClickEventExit()
        }

        /**
         * Marquee scrolling runs only while the TextView is selected, so isSelected follows focus;
         * losing focus goes back to end ellipsis.
         */
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (hasFocus) {
                onFocusChangeListener?.onFocusChange(mData, v)
                mVideoText?.ellipsize = TextUtils.TruncateAt.MARQUEE
            } else {
                mVideoText?.ellipsize = TextUtils.TruncateAt.END
            }
            mVideoText?.isSelected = hasFocus
        }

        fun setOnFocusChangeListener(onFocusChangeListener: OnFocusChangeListener) {
            this.onFocusChangeListener = onFocusChangeListener
        }

        override fun update(o: Observable?, arg: Any?) {
            if (arg is ShortVideoObservable.ShortVideoItemChange) {
                // Compares by identity, not equality: with holders bound to A and B, a change for
                // A shows A's icon and hides B's, even if B equals A.
                if (arg.data === mData) {
                    if (mPlayIcon != null) {
                        mPlayIcon.visibility = View.VISIBLE
                    }
                } else {
                    if (mPlayIcon != null) {
                        mPlayIcon.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Receives the focused holder's bound item and its view.
     */
    interface OnFocusChangeListener {
        fun onFocusChange(arg: Any?, view: View?)
    }

}
