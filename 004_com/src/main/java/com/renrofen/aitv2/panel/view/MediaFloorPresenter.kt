/*
 * Binds Media items to leanback floor rows in the panel's media list. Each bind sets the row's
 * visibility, passes the media and its data object to the player container and the programme list,
 * and chooses the title and location icon by media type. The data object comes from the owning
 * list's PlayerViewModel through getOrCreateMediaData, looked up by media id. Unbinding only logs,
 * so a row keeps its bound state until it is bound again.
 */
package com.renrofen.aitv2.panel.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.renrofen.aitv2.R
import com.renrofen.aitv2.globel.GlobalConfig
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.room.Media
import com.renrofen.aitv2.room.MediaType
import com.renrofen.aitv2.room.SubscriberSourceType

class MediaFloorPresenter(private val mediaListView: AiPanelMediaListView) : Presenter() {

    companion object {
        const val TAG = "MediaFloorPresenter"
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        // Both casts throw if the adapter supplies a different holder or item type.
        viewHolder as MediaFloorViewHolder
        val media = item as Media
        Logger2.d(TAG, "onBindViewHolder: $media ")
        // MORE entries stay INVISIBLE, keeping their space but showing nothing, and every other
        // entry is set back to VISIBLE because holders are recycled.
        if (media.subscriberSource == SubscriberSourceType.MORE) {
            viewHolder.view.visibility = View.INVISIBLE
        } else {
            viewHolder.view.visibility = View.VISIBLE
        }
        viewHolder.mediaPlayerContainer.setMedia(media)
        viewHolder.programListView.mMediaType = media.mediaType
        val mediaData = mediaListView.playerViewModel.getOrCreateMediaData(media.mediaId)
        viewHolder.mediaPlayerContainer.setMediaData(mediaData)
        viewHolder.programListView.mMediaData = mediaData
        // RECOMMEND and NORMAL show mediaCode with the icon hidden, while LOCAL shows the
        // province_name value from MMKV (or a fixed default) with the icon shown. Any other type
        // leaves the title and icon as the recycled holder last had them.
        when (media.mediaType) {
            MediaType.RECOMMEND -> {
                viewHolder.positionIcon.visibility = View.GONE
                viewHolder.title.text = media.mediaCode
            }
            MediaType.NORMAL -> {
                viewHolder.positionIcon.visibility = View.GONE
                viewHolder.title.text = media.mediaCode
            }
            MediaType.LOCAL -> {
                viewHolder.title.text =
                    GlobalConfig.getMmkv()
                        .decodeString("province_name", "全国")
                viewHolder.positionIcon.visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        // The view is inflated with attachToRoot false because the leanback adapter attaches it to
        // the parent itself.
        return MediaFloorViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.ai_panel_media_floor,
                parent,
                false
            )
        )
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        Logger2.d(TAG, "onUnbindViewHolder: ")
    }
}
