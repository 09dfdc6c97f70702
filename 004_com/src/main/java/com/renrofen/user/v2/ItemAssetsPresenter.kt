/*
 * Shows asset items in a Leanback row by inflating one item layout per holder and loading a
 * Program's image into it. When an item is clicked, the app navigates to it and sends a
 * click-tracking event. Each view holder registers itself as its own click listener once, at
 * construction. It keeps the most recently bound object so that a click always acts on the item
 * currently shown. Tracking fills a JSON payload and a fresh event object from the Program's
 * fields, and it absorbs its own failures.
 */
package com.renrofen.user.v2

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.leanback.widget.Presenter

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.cms.bean.Program
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.util.EventTracker
import com.renrofen.plugin.details.util.SpecialClickSensorEvent
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.user.R
import tv.newtv.cboxtv.focus.JumpScreenUtils

import org.json.JSONObject

class ItemAssetsPresenter : Presenter() {

    override fun onBindViewHolder(holder: ViewHolder?, data: Any?) {
        // Holders of any other type are ignored, so nothing is bound.
        if (holder is ItemAssetsViewHolder) {
            holder.bindData(data)
        }
    }

    override fun onCreateViewHolder(container: ViewGroup?): ViewHolder {
        // The view is inflated with attachToRoot false, so the row adds it to the parent itself.
        return ItemAssetsViewHolder(
            LayoutInflater.from(container?.context)
                .inflate(R.layout.assets_item_layout, container, false)
        )
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {

    }

    @NBSInstrumented
    inner class ItemAssetsViewHolder(itemView: View) : ViewHolder(itemView), View.OnClickListener {

        /**
         * The layout must contain a view tagged "img", because a missing tag fails this non-null
         * property when the holder is constructed.
         */
        private val imageView: ImageView = itemView.findViewWithTag<ImageView>("img")

        /**
         * Every bind overwrites this, including with non-Program data, and onClick reads it.
         */
        private var boundData: Any? = null

        override fun onClick(v: View?) {
            NBSActionInstrumentation.onClickEventEnter(v, this)
            // Navigation receives the bound object whatever its type, while the tracking call
            // below acts only on a Program.
            JumpScreenUtils.jump(boundData)
            trackProgram(boundData)
            NBSActionInstrumentation.onClickEventExit()
        }

        init {
            itemView.setOnClickListener(this)
        }

        fun bindData(data: Any?) {
            boundData = data
            // Non-Program data loads no image, so a recycled holder keeps whatever image it showed
            // before.
            if (data is Program) {
                ImageLoader.loadImage(
                    IImageLoader.Builder<Drawable>(
                        imageView,
                        imageView.context,
                        data.img
                    )
                )
            }
        }

        private fun trackProgram(data: Any?) {
            if (data is Program) {
                val values = JSONObject()
                values.put("buttonName", data.title)
                values.put("original_substancename", "我的资产")
                // If the item view has no context, tracking stops here and no event is sent.
                val context = view.context ?: return
                try {
                    val clz = SpecialClickSensorEvent::class.java
                    // A new event is created on each click through its no-argument constructor;
                    // the same object is used below both as EventTracker and as
                    // SpecialClickSensorEvent.
                    val utilitiesClz = clz.newInstance() as EventTracker
                    // the setters live on the concrete event type
                    val event = utilitiesClz as SpecialClickSensorEvent
                    event.substanceId = data.substanceid
                    event.substanceName = data.substancename
                    event.contentType = data.contentType
                    event.actionType = data.l_actionType
                    event.recommendTitle = data.recommendTitle
                    // The topic position is always sent empty for these items.
                    event.topicPosition = ""
                    event.firstLevelProgramType = data.firstLevelProgramType
                    event.secondLevelProgramType = data.secondLevelProgramType

                    TvLogHelper.debug(clz.simpleName, "track: $utilitiesClz")

                    utilitiesClz.trackEvent(context, values)
                } catch (e: Exception) {
                    TvLogHelper.error("TClass.java", "track: ", e)
                }
            }
        }
    }


}
