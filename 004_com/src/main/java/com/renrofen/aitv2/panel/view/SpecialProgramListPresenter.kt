/*
 * Inflates and binds the special programme items of AiPanelMediaProgramListView, the layout that
 * shows a media title and avatar beside the programme. Items whose contentId is "placeHolder" are
 * made invisible. Other items get a poster and an avatar with default drawables, the programme
 * title and the mediaCode as media title. As with normal items, a programme sends one item-show
 * tracking event the first time it is bound while the list's player area has focus.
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
import com.renrofen.aitv2.extension.loadImage as loadImageWithDefault
import com.renrofen.aitv2.globel.DateUtil
import com.renrofen.aitv2.globel.GlobalConfig
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.room.MediaType
import com.renrofen.aitv2.track.SensorTrack
import com.renrofen.aitv2.track.TrackEventItemShowAI

class SpecialProgramListPresenter(private val programListView: AiPanelMediaProgramListView) : Presenter() {

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        Logger2.debug(TAG, "onBindViewHolder: ")
        val programViewHolder = viewHolder as SpecialProgramListViewHolder
        val programme = item as MediaProgramme
        // INVISIBLE rather than GONE keeps the placeholder's space in the row.
        if ("placeHolder" == programme.contentId) {
            programViewHolder.view.visibility = View.INVISIBLE
        } else {
            programViewHolder.view.visibility = View.VISIBLE

            // The default poster drawable is passed for both fallback image parameters of the
            // extension.
            programViewHolder.programImage.loadImageWithDefault(
                programme.hImage,
                R.drawable.ai_rectangle_poster_default_image,
                R.drawable.ai_rectangle_poster_default_image
            )

            // Programmes of the seekable live type show their start time after the title,
            // formatted as "yyyy.MM.dd HH:mm".
            programViewHolder.programTitle.text =
                if (programme.contentType == ProgrammeType.TENCENT_CAN_SEEK_LIVE.value) {
                    "${programme.title} ${DateUtil.timeStamp2Date(programme.startTime, "yyyy.MM.dd HH:mm")}"
                } else {
                    programme.title
                }

            // The media title shows the programme's mediaCode, the same value normal lists use as
            // their topic name.
            programViewHolder.mediaTitle.text = programme.mediaCode

            // The avatar uses the media default avatar drawable for both fallback parameters.
            programViewHolder.mediaAvatar.loadImageWithDefault(
                programme.mediaCodeImg,
                R.drawable.ai_media_default_avatar,
                R.drawable.ai_media_default_avatar
            )

            // The report flag lives on the programme object, so each programme is reported at most
            // once. Items bound while the player area lacks focus wait for a later bind.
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
        // attachToRoot is false because the list adds the item view itself; parent is passed only
        // so the layout's parameters are read.
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.ai_panel_media_program_special_item,
            parent,
            false
        )
        return SpecialProgramListViewHolder(
            view
        )
    }

    /**
     * Nothing is released on unbind; the holder's views are rebound in place.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        Logger2.debug(TAG, "onUnbindViewHolder: ")
    }

    companion object {
        const val TAG = "SpecialProgramListPresenter"
    }
}
