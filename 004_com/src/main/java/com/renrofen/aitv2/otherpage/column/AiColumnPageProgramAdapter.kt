/*
 * Binds a paged list of programs into focusable TV cards and opens full-screen playback when one
 * is clicked. Items are diffed by contentId for identity and by equality for content. The column
 * page set through setColumnPage is read only at click time, where its id, title and content type
 * go into the player intent together with the clicked program's fields. Focus changes swap the
 * title color and selection state and hand the view to FocusHelper.
 */
package com.renrofen.aitv2.otherpage.column

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import com.renrofen.aitv2.R
import com.renrofen.aitv2.bean.AiColumnPage
import com.renrofen.aitv2.bean.CmsProgram
import com.renrofen.aitv2.bean.ProgrammeType
import com.renrofen.aitv2.extension.loadImage
import com.renrofen.aitv2.extension.setTextColorRes
import com.renrofen.aitv2.globel.DateUtil
import com.renrofen.aitv2.globel.FocusHelper
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.otherpage.fullscreen.FullScreenPlayerActivity
import com.renrofen.aitv2.player.viewmodel.PlayerType

class AiColumnPageProgramAdapter :
    PagedListAdapter<CmsProgram, AiColumnPageProgramViewHolder>(DIFF_CALLBACK) {

    /**
     * Null until setColumnPage is called; clicks before that send null column name and type.
     */
    private var columnPage: AiColumnPage? = null

    companion object {
        private const val TAG: String = "AiColumnPageProgramAdapter"

        /**
         * Same contentId means the same row; a changed field of that row then triggers a rebind
         * rather than a move.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CmsProgram>() {
            override fun areItemsTheSame(oldItem: CmsProgram, newItem: CmsProgram): Boolean {
                return oldItem.contentId == newItem.contentId
            }

            override fun areContentsTheSame(oldItem: CmsProgram, newItem: CmsProgram): Boolean {
                return oldItem == newItem
            }
        }

        /**
         * 全屏播放
         */
        private fun startFullScreenPlayer(adapter: AiColumnPageProgramAdapter, program: CmsProgram, view: View) {
            val intent = Intent(view.context, FullScreenPlayerActivity::class.java)

            // A null column page gives the string "null" here, because toString is called on the
            // null result of the safe call.
            intent.putExtra("PLAYER_COLUMN_ID", adapter.columnPage?.categoryId.toString())//专栏ID
            intent.putExtra("PLAYER_COLUMN_NAME", adapter.columnPage?.title)//专栏名称

            intent.putExtra("PLAYER_MEDIA_ID", program.mediaId)//视频ID
            intent.putExtra("PLAYER_MEDIA_NAME", program.mediaName)//视频名称
            intent.putExtra("PLAYER_MEDIA_HEAD", program.mediaImg)
            intent.putExtra("PLAYER_MEDIA_VIDEO_TYPE", program.mediaVideoType)//视频类型
            intent.putExtra("PLAYER_MEDIA_VIDEO_CLASS", program.mediaVideoClass)//视频类型
            intent.putExtra("PLAYER_COLUMN_TYPE", adapter.columnPage?.contentType)//专栏内容类型

            intent.putExtra("PLAYER_MEDIA_PROGRAMME_ID", program.contentId)//剧集节目ID
            // Marks the playback as started from a column, alongside the program's contentId as
            // the episode.
            intent.putExtra("PLAYER_TYPE", PlayerType.COLUMN.value)
            view.context.startActivity(intent)
        }

        private fun onFocusChange(holder: AiColumnPageProgramViewHolder, view: View, hasFocus: Boolean) {
            // Black text on focus and white otherwise; isSelected follows focus so
            // selection-dependent title styling tracks it.
            holder.titleView.setTextColorRes(if (hasFocus) R.color.text_color_black else R.color.text_color_white)
            holder.titleView.isSelected = hasFocus
            FocusHelper.applyFocusState(view, hasFocus)
        }
    }

    override fun onBindViewHolder(holder: AiColumnPageProgramViewHolder, position: Int) {
        Logger2.instance.log(TAG,"onBindViewHolder: ")
        // getItem returns null for positions the paged list has not loaded yet, and then no data
        // or click listener is bound.
        val program = getItem(position)
        if (program != null) {
            // Seekable live programs append their start time formatted as "yyyy.MM.dd HH:mm";
            // other programs show the title alone.
            holder.titleView.text =
                if (program.contentType == ProgrammeType.TENCENT_CAN_SEEK_LIVE.value) {
                    "${program.title} ${DateUtil.timeStamp2Date(program.startTime,"yyyy.MM.dd HH:mm")}"
                } else {
                    program.title
                }
            holder.imageView.loadImage(program.hImage)
            // INVISIBLE instead of GONE keeps the icon's space, so the layout stays the same
            // whether or not extra is 1.
            holder.topIcon.visibility = if (program.extra == 1) View.VISIBLE else View.INVISIBLE
            holder.itemView.setOnClickListener {
                startFullScreenPlayer(this@AiColumnPageProgramAdapter, program, it)
            }
        }
        // Set on every bind, including null items, so focus styling works even before the data
        // arrives.
        holder.itemView.setOnFocusChangeListener { view, hasFocus ->
            onFocusChange(holder, view, hasFocus)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AiColumnPageProgramViewHolder {
        Logger2.instance.log(TAG,"onCreateViewHolder: ")
        return AiColumnPageProgramViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.ai_column_page_program_item, parent, false)
        )
    }

    /**
     * Stores the page so later clicks can fill the column extras.
     */
    fun setColumnPage(aiColumnPage: AiColumnPage) {
        this.columnPage = aiColumnPage
    }
}
