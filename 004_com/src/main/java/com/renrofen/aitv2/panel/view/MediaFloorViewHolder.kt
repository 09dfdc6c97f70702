/*
 * Holds the views of one media floor and connects the floor's player container to the list around
 * it. Up and down checks and programme changes are passed on to the AiPanelMediaListView that is
 * the item view's parent when the call happens. If the item is not attached to one, those checks
 * answer false and the change is only logged. Previous and next steps move the startIndex in the
 * program list's mMediaData by one. Each step also scrolls the list to the new index and asks the
 * parent list to send a change-programme action.
 */
package com.renrofen.aitv2.panel.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.leanback.widget.Presenter

import com.renrofen.aitv2.R
import com.renrofen.aitv2.panel.callback.IPanelViewCallback
import com.renrofen.aitv2.bean.MediaProgramme
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.room.Media

class MediaFloorViewHolder(view: View) : Presenter.ViewHolder(view) {

    val mediaPlayerContainer: AiPanelMediaPlayerContainer = view.findViewById(R.id.media_player_container)
    val programListView: AiPanelMediaProgramListView = view.findViewById(R.id.media_program_list_view)

    val positionIcon: ImageView = view.findViewById(R.id.position_icon)
    val title: TextView = view.findViewById(R.id.ai_panel_media_title)

    init {

        mediaPlayerContainer.setPanelViewCallBack(object : IPanelViewCallback {
            override fun canMoveUp(): Boolean {
                // The safe cast and the null-safe chain make this false when the item has no
                // AiPanelMediaListView parent or the parent has no callback, so movement is
                // refused rather than failing.
                return (view.parent as? AiPanelMediaListView)?.mPanelViewCallback?.canMoveUp() == true
            }

            // Right from the player area: the floor's feature buttons, while they show (at the
            // first programme); hidden, they take no focus.
            override fun onRightKeyDown(): Boolean {
                return view.findViewById<View>(R.id.feature_buttons).requestFocus()
            }

            override fun canMoveDown(): Boolean {
                return (view.parent as? AiPanelMediaListView)?.mPanelViewCallback?.canMoveDown() == true
            }

            // Logs the programme title and media ids, then forwards the change unchanged to the
            // parent list's callback, if there is one.
            override fun onProgramChanged(mediaProgramme: MediaProgramme?, media: Media?) {
                Logger2.info(
                    "AiPanelMediaListView",
                    "onProgramChanged===" + mediaProgramme?.title + "===" + media?.mediaId + "======" + media?.mediaCode
                )
                (view.parent as? AiPanelMediaListView)?.mPanelViewCallback?.onProgramChanged(mediaProgramme, media)
            }

            // Throws if mMediaData is not set yet; answers false when startIndex holds no value.
            // For example, index 3 becomes 2, the list scrolls to 2 and true is returned; at 0
            // nothing changes and false is returned.
            override fun onPreviousProgram(): Boolean {
                return programListView.mMediaData!!.startIndex.value?.let {
                    if (it > 0) {
                        // The new index is stored before scrolling and before the change action is
                        // sent, so the action sees the updated index.
                        programListView.mMediaData!!.startIndex.value = it - 1
                        programListView.smoothScrollToPosition(it - 1)
                        (view.parent as? AiPanelMediaListView)?.sendChangeProgramAction()
                        true
                    } else {
                        false
                    }
                } ?: false
            }

            // Reports true only after moving on to the next programme
            override fun onNextProgram(): Boolean {
                return programListView.mMediaData!!.startIndex.value?.let {
                    // The last valid index is size - 1: with 5 programmes, 3 may move to 4 but 4
                    // stays. With no play list the bound is -1, so no move happens.
                    if (it < (programListView.mMediaData!!.playList.value?.size ?: 0) - 1) {
                        programListView.mMediaData!!.startIndex.value = it + 1
                        programListView.smoothScrollToPosition(it + 1)
                        (view.parent as? AiPanelMediaListView)?.sendChangeProgramAction()
                        true
                    } else {
                        false
                    }
                } ?: false
            }

        })
    }
}
