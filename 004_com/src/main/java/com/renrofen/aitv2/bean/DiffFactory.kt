/*
 * Leanback diff callbacks for Media and MediaProgramme lists; mediaDiff compares items with == and
 * contents by mediaId alone.
 */
package com.renrofen.aitv2.bean

import androidx.leanback.widget.DiffCallback

import com.renrofen.aitv2.room.Media

val mediaDiff = object : DiffCallback<Media>() {
    override fun areItemsTheSame(oldItem: Media, newItem: Media): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: Media, newItem: Media): Boolean {
        return oldItem.mediaId == newItem.mediaId
    }
}

val mediaProgrammeDiff = object : DiffCallbackWithId<MediaProgramme>() {
    override fun getContentsSameId(element: MediaProgramme): String {
        return element.contentId
    }

    override fun areItemsTheSame(oldItem: MediaProgramme, newItem: MediaProgramme): Boolean {
        // Reference identity: two equal-looking programme objects from separate loads count as
        // different items.
        return oldItem === newItem
    }

    override fun areContentsTheSame(oldItem: MediaProgramme, newItem: MediaProgramme): Boolean {
        // isTop is compared too, so moving a programme to or from top counts as a content change.
        return oldItem.contentId == newItem.contentId && oldItem.isTop == newItem.isTop
    }
}
