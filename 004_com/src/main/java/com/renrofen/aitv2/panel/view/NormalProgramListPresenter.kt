/*
 * Inflates and binds the normal programme items of AiPanelMediaProgramListView. Items whose
 * contentId is "placeHolder" are made invisible. Other items get their poster, title, top marker
 * and labels. While the list's player area has focus, each programme not yet reported sends one
 * item-show tracking event. Its topic name depends on the list's media type.
 */
package com.renrofen.aitv2.panel.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.leanback.widget.Presenter

import com.renrofen.aitv2.R
import com.renrofen.aitv2.bean.ItemClickShowType
import com.renrofen.aitv2.bean.MediaProgramme
import com.renrofen.aitv2.bean.ProgrammeType
import com.renrofen.aitv2.extension.loadImage
import com.renrofen.aitv2.globel.DateUtil
import com.renrofen.aitv2.globel.GlobalConfig
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.room.MediaType
import com.renrofen.aitv2.track.SensorTrack
import com.renrofen.aitv2.track.TrackEventItemShowAI

class NormalProgramListPresenter(private val programListView: AiPanelMediaProgramListView) : Presenter() {

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        Logger2.debug(TAG, "onBindViewHolder: ")
        val programViewHolder = viewHolder as NormalProgramListViewHolder
        val programme = item as MediaProgramme
        // INVISIBLE rather than GONE keeps the placeholder's space in the row.
        if ("placeHolder" == programme.contentId) {
            programViewHolder.view.visibility = View.INVISIBLE
        } else {
            programViewHolder.view.visibility = View.VISIBLE

            programViewHolder.programImage.loadImage(programme.hImage)

            // Programmes of the seekable live type show their start time after the title,
            // formatted as "yyyy.MM.dd HH:mm".
            programViewHolder.titleView.text =
                if (programme.contentType == ProgrammeType.TENCENT_CAN_SEEK_LIVE.value) {
                    "${programme.title} ${DateUtil.timeStamp2Date(programme.startTime, "yyyy.MM.dd HH:mm")}"
                } else {
                    programme.title
                }

            // INVISIBLE keeps the item's layout the same whether or not the top marker shows.
            programViewHolder.topImage.visibility = if (programme.isTop) View.VISIBLE else View.INVISIBLE

            programViewHolder.labelsView.setLabels(programme.extra, programme.contentType)

            // The flag lives on the programme object, so each programme is reported at most once.
            // An item first bound while the player area lacks focus is not reported then, but it
            // can be reported on a later bind.
            if (programListView.mPlayerAreaFocusd && !programme.hasPanelReportItemShow) {
                val action = TrackEventItemShowAI(
                    programme,
                    programViewHolder.view.context,
                    1,
                    ItemClickShowType.PANEL_TOPICPOSITION
                )
                // Recommend lists use a fixed topic label, local lists the configured local topic
                // name, and normal lists the programme's mediaCode.
                action.trackBean.topicName = when (programListView.mMediaType) {
                    MediaType.RECOMMEND -> "推荐"
                    MediaType.LOCAL -> GlobalConfig.localTopicName().value.toString()
                    MediaType.NORMAL -> programme.mediaCode
                }
                SensorTrack.instant.track(action)
                // Set only after tracking, so a rebind of the same programme sends no second
                // event.
                programme.hasPanelReportItemShow = true
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.ai_panel_media_program_normal_item,
            parent,
            false
        )
        return NormalProgramListViewHolder(view)
    }

    /**
     * Nothing is released on unbind; the holder's views are rebound in place.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        Logger2.debug(TAG, "onUnbindViewHolder: ")
    }

    companion object {
        const val TAG = "NormalProgramListPresenter"
    }
}
