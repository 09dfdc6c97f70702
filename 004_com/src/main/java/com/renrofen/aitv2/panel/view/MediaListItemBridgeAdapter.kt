/*
 * Bridges floor items into AiPanelMediaListView and installs focus handling each time a floor is
 * bound. When the player container gains focus, its floor becomes the list's mShowingFloorIndex.
 * Focus is then handed on to the inner player_area in a posted step, and the floor's program list
 * jumps straight to its startIndex. When player_area gains or loses focus, the program list is
 * told of the change. Its two titles also switch their selected state and flip between black and
 * white text.
 */
package com.renrofen.aitv2.panel.view

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ObjectAdapter

import com.renrofen.aitv2.R
import com.renrofen.aitv2.extension.setTextColorRes
import com.renrofen.aitv2.globel.Logger2

class MediaListItemBridgeAdapter(val aiPanelMediaListView: AiPanelMediaListView, adapter: ObjectAdapter) :
    ItemBridgeAdapter(adapter) {

    companion object {

        const val TAG = "MediaListItemBridgeAdapter"

        /**
         * Moves focus from the container to its player_area child.
         */
        private fun requestPlayerAreaFocus(viewHolder: ItemBridgeAdapter.ViewHolder){
            viewHolder.itemView.findViewById<ConstraintLayout>(R.id.player_area).requestFocus()
        }

        private fun onPlayerFocusChanged(
            adapter: MediaListItemBridgeAdapter,
            viewHolder: ItemBridgeAdapter.ViewHolder,
            view: View,
            hasFocus: Boolean
        ){
            if (hasFocus) {
                // adapterPosition is negative while the holder has no position, such as during
                // layout changes; the floor index then falls back to 0.
                adapter.aiPanelMediaListView.mShowingFloorIndex = if (viewHolder.adapterPosition >= 0) {
                    viewHolder.adapterPosition
                } else {
                    0
                }
                // Posting runs the focus move after the current focus change has been dispatched,
                // instead of moving focus again from inside this listener.
                view.post {
                    requestPlayerAreaFocus(viewHolder)
                }
                // Jumps without animation to the programme at startIndex, or to 0 when it has no
                // value; this throws if the list's mMediaData is not set.
                viewHolder.itemView.findViewById<AiPanelMediaProgramListView>(R.id.media_program_list_view).scrollToPosition(
                    viewHolder.itemView.findViewById<AiPanelMediaProgramListView>(R.id.media_program_list_view)
                        .mMediaData!!.startIndex.value ?: 0
                )
            }
        }

        private fun onPlayerAreaFocusChanged(
            viewHolder: ItemBridgeAdapter.ViewHolder,
            adapter: MediaListItemBridgeAdapter,
            view: View,
            hasFocus: Boolean
        ){
            // The program list keeps this state, which both presenters read to decide whether an
            // item-show event may be reported.
            viewHolder.itemView.findViewById<AiPanelMediaProgramListView>(R.id.media_program_list_view)
                .playerAreaFocusChanged(hasFocus)
            viewHolder.itemView.findViewById<TextView>(R.id.program_title).isSelected = hasFocus
            viewHolder.itemView.findViewById<TextView>(R.id.ai_panel_player_container_media_title).isSelected = hasFocus
            if (hasFocus) {
                // Same negative-position fallback to 0 as for the container.
                adapter.aiPanelMediaListView.mShowingFloorIndex = if (viewHolder.adapterPosition >= 0) {
                    viewHolder.adapterPosition
                } else {
                    0
                }
                // Focused: both titles use the black text colour; unfocused, the white one.
                viewHolder.itemView.findViewById<TextView>(R.id.ai_panel_player_container_media_title)
                    .setTextColorRes(R.color.text_color_black)
                viewHolder.itemView.findViewById<TextView>(R.id.program_title).setTextColorRes(R.color.text_color_black)
            } else {
                viewHolder.itemView.findViewById<TextView>(R.id.ai_panel_player_container_media_title)
                    .setTextColorRes(R.color.text_color_white)
                viewHolder.itemView.findViewById<TextView>(R.id.program_title).setTextColorRes(R.color.text_color_white)
            }
        }
    }

    /**
     * Runs on every bind, so the floor position and both listeners are set again each time a
     * holder is reused. A view keeps one focus listener, so each call replaces the previous one.
     */
    override fun onBind(viewHolder: ViewHolder) {
        Logger2.debug(TAG, "onBind: ")
        viewHolder.itemView.findViewById<AiPanelMediaPlayerContainer>(R.id.media_player_container).mFloorPosition =
            if (viewHolder.adapterPosition >= 0) {
                viewHolder.adapterPosition
            } else {
                0
            }
        viewHolder.itemView.findViewById<AiPanelMediaPlayerContainer>(R.id.media_player_container)
            .setOnFocusChangeListener { view, hasFocus ->
                onPlayerFocusChanged(this, viewHolder, view, hasFocus)
            }

        viewHolder.itemView.findViewById<ConstraintLayout>(R.id.player_area).setOnFocusChangeListener { view, hasFocus ->
            onPlayerAreaFocusChanged(viewHolder, this, view, hasFocus)
        }
    }
}
