/*
 * Shows a row of dates, each cell with its month/day and weekday name, and keeps one cell marked
 * as selected. The selection lives in one shared SelectedObservable. Holders join it when attached
 * to the window and leave when detached, and joining pushes the current selection to them at once.
 * updateSelected notifies the attached holders, and each compares the new position with the index
 * the delegate gave it at bind time. Clicks hand the bound date back to the delegate.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.cctv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Observable
import java.util.Observer
import tv.newtv.plugin.mainpage.R

class RecentPresenter(delegate: PresenterDelegate) : Presenter() {

    /**
     * Starts with position 3 selected; once destroy sets it to null, binds mark nothing selected
     * and updateSelected does nothing.
     */
    private var mObservable: SelectedObservable? = SelectedObservable(3)
    private var mDelegate: PresenterDelegate? = delegate
    /**
     * Gives zero-padded month/day, so March 5 becomes 03/05.
     */
    private val format: SimpleDateFormat = SimpleDateFormat("MM/dd", Locale.getDefault())
    private val weeks = arrayOf("星期日","星期一","星期二","星期三","星期四","星期五","星期六",)

    fun destroy() {
        mDelegate = null
        mObservable?.deleteObservers()
        mObservable = null
    }

    class RecentViewHolder(view: View, delegate: PresenterDelegate?) : Presenter.ViewHolder(view), Observer {
        private var weekName: TextView? = view.findViewById(R.id.week_name)
        private var weekTime: TextView? = view.findViewById(R.id.week_time)
        /**
         * Stays -1 until bindData stores the delegate's index; update compares each broadcast
         * position against it.
         */
        private var mPosition = -1
        var mItem: Date? = null

        init {
            view.setOnClickListener {
                // The click passes the bound date.
                delegate?.onItemClick(mItem)
            }
        }

        private fun setSelected(selected: Boolean) {
            view?.isSelected = selected
            view.invalidate()
        }

        fun bindData(week_time: String?, week_name: String, position: Int, selected: Boolean) {
            mPosition = position
            weekTime?.text = week_time
            weekName?.text = week_name
            setSelected(selected)
        }

        fun unBind() {
        }

        override fun update(observer: Observable?, arg: Any?) {
            if (arg is SelectedObservable.Selected) {
                setSelected(arg.position == mPosition)
            }
        }

    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        if (viewHolder is RecentViewHolder) {
            if (item is Date) {
                val date = format.format(item)
                val instance = Calendar.getInstance()
                instance.time = item
                // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting
                // one indexes weeks; a Monday gives 2 - 1 = 1.
                val w = instance.get(Calendar.DAY_OF_WEEK)-1
                // Falls back to -1 once destroy has cleared the delegate.
                val position = mDelegate?.getDataIndex(item) ?: -1
                viewHolder.mItem = item
                viewHolder.bindData(date,weeks[w], position,mObservable?.isSelected(position) ?: false)
            }
        }
    }

    override fun onCreateViewHolder(container: ViewGroup): ViewHolder {
        return RecentViewHolder(LayoutInflater.from(container.context)
                .inflate(R.layout.cctv_block_recent_item_layout, container, false), mDelegate)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        if (viewHolder is RecentViewHolder) {
            viewHolder.unBind()
        }
    }

    override fun onViewAttachedToWindow(holder: ViewHolder?) {
        super.onViewAttachedToWindow(holder)
        if (holder is RecentViewHolder) {
            mObservable?.addObserver(holder)
        }
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder?) {
        super.onViewDetachedFromWindow(holder)
        if (holder is RecentViewHolder) {
            mObservable?.deleteObserver(holder)
        }
    }

    fun updateSelected(position: Int) {
        mObservable?.updatePosition(position)
    }
}
