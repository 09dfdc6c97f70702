/*
 * Leanback presenter that shows each filter result as a poster card and turns a click on it into
 * analytics calls plus navigation. The presenter inflates one card layout per row and hands
 * binding and unbinding to its inner view holder. Binding stores the SubContent on the holder, so
 * the later click handler can read its id, title and type. A click clears several shared analytics
 * properties, reports the result click, and then opens the details screen for the stored content.
 */
package com.renrofen.filter.presenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.cms.bean.SubContent
import com.renrofen.filter.tracking.FilterReporter
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.plugin.special.helper.JumpHelper
import tv.newtv.cboxtv.PageDisplay
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView
import tv.newtv.plugin.mainpage.R

 class ItemCardPresenter : Presenter() {

    override fun onBindViewHolder(viewHolder: ViewHolder?, data: Any?) {
        if(viewHolder is ItemCardViewHolder){
            viewHolder.bindData(data)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        return ItemCardViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.filter_result_item_layout, parent, false))
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        if(viewHolder is ItemCardViewHolder){
            viewHolder.unBindData()
        }
    }

    /**
     * The holder keeps the last bound SubContent and is itself the card's click listener, so
     * binding and click handling share that one field.
     */
    @NBSInstrumented
    inner class ItemCardViewHolder(view: View?) : Presenter.ViewHolder(view), View.OnClickListener {

        private var data: SubContent? = null

        /**
         * The menu style and click listener are set once per inflated view, and only when the
         * layout root is a StandardPosterView; any other root gets no click handling.
         */
        init {
            if(view is StandardPosterView){
                view.setMenuStyle(PageConfig(0).apply {
                    blockTitlePosition = "1"
                })
                view.setBlockOnCLickListener(this)
            }
        }

        fun bindData(data: Any?) {
            // Data that is not a SubContent is ignored, and any item stored earlier stays
            // unchanged.
            if(view is StandardPosterView && data is SubContent){
                this.data = data

                (view as PageDisplay).setData(data)
            }
        }

        fun unBindData() {
            if(view is StandardPosterView) {
                (view as StandardPosterView).unBind()
            }
        }

        override fun onClick(v: View?) {
            NBSActionInstrumentation.onClickEventEnter(v, this)

            // The topic and position properties are set to empty strings on the target before the
            // result report below is sent.
            val target: ISensorTarget? = SensorDataSdk.getSensorTarget(view.context)
            if (target != null) {
                target.setPubValue(
                    SensorDataSdk.PubData("topicID", ""),
                    SensorDataSdk.PubData("topicName", ""),
                    SensorDataSdk.PubData("topicPosition", ""),
                    SensorDataSdk.PubData("recommendPosition", ""),
                    SensorDataSdk.PubData("masterplateid", "")
                )
            }

            // If no item has been bound yet, the id, title and type fall back to empty strings;
            // the action type is always empty and the click type is a fixed label.
            FilterReporter.reportFilterResult(view.context, data?.contentID ?: "", data?.title
                ?: "", data?.contentType ?: "", "", "内容")

            // Navigation runs after reporting, and the possibly null type and id are passed
            // through unchanged.
            JumpHelper.openDetails(view.context, data?.contentType, data?.contentID)

            NBSActionInstrumentation.onClickEventExit()
        }
    }
}
