/*
 * Presents looping-list items with Leanback. The presenter inflates the layout passed to it, and
 * each LooperViewHolder binds a Program to its StandardPosterView and forwards click and focus to
 * the shared ItemListener. Before a click is passed on, the holder sets public analytics fields on
 * the sensor target. The holder's index is fetched from the listener at bind time and used for the
 * reported position.
 */
package tv.newtv.cboxtv.v2.widget.block.looper

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.plugin.special.SpecialActivity
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView
import tv.newtv.plugin.mainpage.R

class ItemPresenter constructor(val page: Page?,
                                val style: PageConfig?,
                                val layout: Int,
                                val listener: ItemListener<LooperViewHolder>?) : Presenter() {

    override fun onCreateViewHolder(container: ViewGroup?): ViewHolder {
        val view = LayoutInflater.from(container?.context).inflate(layout, container, false)
        return LooperViewHolder(view, listener)
    }

    override fun onBindViewHolder(holder: ViewHolder?, data: Any?) {
        if (holder is LooperViewHolder) {
            holder.bindData(data, style)
        }
    }

    override fun onUnbindViewHolder(holder: ViewHolder?) {
        if (holder is LooperViewHolder) {
            holder.unBindData()
        }
    }

    @NBSInstrumented
    inner class LooperViewHolder constructor(view: View, val listener: ItemListener<LooperViewHolder>?) : ViewHolder(view), View.OnClickListener, View.OnFocusChangeListener {

        private var mBlockPosterView: StandardPosterView? = view.findViewById(R.id.block_item)
        private var mData: Any? = null

        var index = 0

        fun bindData(data: Any?, style: PageConfig?) {
            mData = data
            // Without a listener the index defaults to 0, so the reported position falls back to
            // "1".
            index = listener?.getItemIndex(data) ?: 0
            mBlockPosterView?.setBlockOnCLickListener(this)
            mBlockPosterView?.setBlockOnFocusListener(this)
            // Only Program data is pushed into the poster view; other data still gets listeners
            // and an index.
            if (data is Program) {
                mBlockPosterView?.setPage(page, null)
                mBlockPosterView?.setMenuStyle(style)
                mBlockPosterView?.setData(data)
            }
        }

        override fun onClick(v: View?) {
            NBSActionInstrumentation.onClickEventEnter(v, this)

            try {
                // The reported position defaults to index + 1, and a Program with a non-empty
                // cellCode reports that code instead. For example, index 2 gives "3" unless
                // cellCode is set.
                var realIndex: String = (index + 1).toString()
                if (mData is Program && !TextUtils.isEmpty((mData as Program).cellCode)) {
                    realIndex = (mData as Program).cellCode ?: (index + 1).toString()
                }
                val sensor = SensorDataSdk.getSensorTarget(v?.context)
                // Inside SpecialActivity the five public block fields are set to empty strings
                // rather than filled from the page.
                if (v?.context is SpecialActivity) {
                    sensor?.setPubValue(SensorDataSdk.PubData("topicID", ""),
                            SensorDataSdk.PubData("topicName", ""),
                            SensorDataSdk.PubData("recommendPosition", ""),
                            SensorDataSdk.PubData("masterplateid", ""),
                            SensorDataSdk.PubData("topicPosition", ""))
                } else {
                    // topicName uses the block image value when it is non-empty, otherwise the
                    // block title. topicPosition keeps the target's current value and defaults to
                    // "0".
                    sensor?.setPubValue(SensorDataSdk.PubData("topicID", page?.blockId),
                            SensorDataSdk.PubData("topicName", if (TextUtils.isEmpty(page?.blockImg)) {
                                page?.blockTitle
                            } else {
                                page?.blockImg
                            }),
                            SensorDataSdk.PubData("recommendPosition", realIndex),
                            SensorDataSdk.PubData("masterplateid", page?.layoutCode),
                            SensorDataSdk.PubData("topicPosition", sensor?.findValue("topicPosition", "0")))
                    sensor?.putValue("recommendPosition", realIndex)
                }
            } catch (e: Exception) {
                // Reporting errors are printed and swallowed, so the listener below is still
                // notified.
                e.printStackTrace()
            }
            listener?.onItemClick(this)
            // Exit is called after the listener, so the instrumented click spans the whole
            // handler.
            NBSActionInstrumentation.onClickEventExit()
        }

        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            listener?.onFocusChange(this, hasFocus)
        }

        fun unBindData() {
            // Clearing the data means a click on this holder before it is rebound reports index +
            // 1 instead of the old item's cellCode.
            mData = null
            mBlockPosterView?.setOnClickListener(null)
        }

    }
}
