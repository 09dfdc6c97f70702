/*
 * Binds a paged list of AiColumn items for one media page, with each item's title and image. A
 * click opens AiColumnPageActivity with the column's ids and details of the page taken from
 * mediaPage, then sends a tracking event. D-pad down on an item moves focus to the parent
 * AiMediaPageColumnListView's mDownFocusView when one is set. mediaPage is read at click time, so
 * the owner must assign it for the page extras and tracking to carry values; otherwise those
 * extras are null. The diff callback matches items by id and compares contents with equals.
 */
package com.renrofen.aitv2.otherpage.media

import android.content.Intent
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil

import com.renrofen.aitv2.R
import com.renrofen.aitv2.bean.AiColumn
import com.renrofen.aitv2.bean.AiMediaPage
import com.renrofen.aitv2.extension.loadImage
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.otherpage.column.AiColumnPageActivity
import com.renrofen.aitv2.track.SensorTrack
import com.renrofen.aitv2.track.TrackEventMediaHomePageClick

class AiMediaPageColumnAdapter : PagedListAdapter<AiColumn, AiMediaPageColumnViewHolder>(DIFF_CALLBACK) {

    companion object {

        private const val TAG = "AiMediaPageColumnAdapter"

        /**
         * This diff callbacks implementation is used  by the
         * [PagedListAdapter].
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<AiColumn>() {
            // Equal ids mean the same item, so a changed column is updated in place rather than
            // removed and inserted.
            override fun areItemsTheSame(oldItem: AiColumn, newItem: AiColumn): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: AiColumn, newItem: AiColumn): Boolean {
                return oldItem == newItem
            }
        }
    }

    /**
     * Read only inside click handlers, so assigning it later still affects rows that are already
     * bound.
     */
    var mediaPage: AiMediaPage? = null

    override fun onBindViewHolder(holder: AiMediaPageColumnViewHolder, position: Int) {
        Logger2.instance.debug(TAG, "onBindViewHolder: ")
        // getItem returns null for positions that are not loaded yet; the row's views are then
        // left unchanged and a click sends null column extras.
        val column = getItem(position)
        if (column != null) {
            holder.titleView.text = column.title
            holder.imageView.loadImage(column.vImage)
        }
        holder.itemView.setOnClickListener {
            val context = it.context
            val intent = Intent(context, AiColumnPageActivity::class.java)
            intent.putExtra("MEDIA_ID_KEY", column?.mediaId)
            intent.putExtra("MEDIA_IMG_KEY", mediaPage?.logo)
            intent.putExtra("MEDIA_NAME_KEY", mediaPage?.name)
            intent.putExtra("MEDIA_VIDEO_TYPE_KEY", mediaPage?.videoType)
            intent.putExtra("MEDIA_VIDEO_CLASS_KEY", mediaPage?.videoClass)

            intent.putExtra("COLUMN_ID_KEY", column?.id)
            intent.putExtra("COLUMN_CONTENT_TYPE_KEY", column?.contentType)

            context.startActivity(intent)
            // 埋点
            val click = TrackEventMediaHomePageClick(mediaPage, column)
            click.trackBean.apply {
                ClickType = "内容"
                // Position is captured at bind time and reported 1-based; for example, the first
                // item reports "1".
                recommendPosition = "${position + 1}"
            }
            SensorTrack.instant.track(click)
        }

        // Only key-down events are handled; returning false leaves other keys and key-up to the
        // default focus search.
        holder.itemView.setOnKeyListener { view, keyCode, keyEvent ->
            if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        // Only applies when the item's direct parent is the custom list view that
                        // carries mDownFocusView.
                        if (view.parent != null && view.parent is AiMediaPageColumnListView) {
                            val parentList = view.parent as? AiMediaPageColumnListView
                            val downFocusView = parentList?.mDownFocusView
                            if (downFocusView != null) {
                                downFocusView.requestFocus()
                                return@setOnKeyListener true
                            }
                        }
                        // No target is set, so default focus search picks the next view below.
                        return@setOnKeyListener false
                    }
                    else -> {
                        return@setOnKeyListener false
                    }
                }
            }
            return@setOnKeyListener false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AiMediaPageColumnViewHolder {
        Logger2.instance.debug(TAG, "onCreateViewHolder: ")
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ai_media_page_column_item, parent, false)
        return AiMediaPageColumnViewHolder(view)
    }
}
