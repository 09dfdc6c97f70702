/*
 * Binds a paged list of programs to poster tiles and handles D-pad navigation, scrolling and
 * clicks for them. DiffUtil matches items by contentId when new pages arrive. On each bind, the
 * item is given the current mediaPage's id, name and logo before its title, poster, top badge and
 * like count are filled in. Key handling treats positions in groups of four as rows: it blocks
 * down on the last four positions, hands up-focus from the first four to the list view's
 * mUpFocusView, and scrolls an enclosing NestedScrollView to fixed offsets. A click opens the
 * full-screen player with the program as JSON and then sends a tracking event.
 */
package com.renrofen.aitv2.otherpage.media

import android.content.Intent
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import com.renrofen.aitv2.AiTVConfig
import com.renrofen.aitv2.R
import com.renrofen.aitv2.bean.AiMediaPage
import com.renrofen.aitv2.bean.ProgrammeType
import com.renrofen.aitv2.bean.SearchProgram
import com.renrofen.aitv2.extension.loadImage
import com.renrofen.aitv2.extension.setTextColorRes
import com.renrofen.aitv2.globel.DateUtil
import com.renrofen.aitv2.globel.FocusHelper
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.otherpage.fullscreen.FullScreenPlayerActivity
import com.renrofen.aitv2.player.viewmodel.PlayerType
import com.renrofen.aitv2.track.SensorTrack
import com.renrofen.aitv2.track.TrackEventMediaHomePageClick
import androidx.core.widget.NestedScrollView
import com.renrofen.gson.Gson

/**
 * 剧集列表适配器
 */
class AiMediaPageProgramAdapter :
        PagedListAdapter<SearchProgram, AiMediaPageProgramViewHolder>(diffCallback) {

    /**
     * Needs to be set before binding, because each bound item takes its mediaId, mediaCode and
     * mediaCodeImg from here. When it is null the items keep their own values, and the player gets
     * empty videoType and videoClass.
     */
    var mediaPage: AiMediaPage? = null
    /**
     * Sent in click tracking as topicPosition: "0" when true, "1" otherwise.
     */
    var isTopicFirst: Boolean = false

    companion object {
        private const val TAG = "AiMediaPageProgramAdapter"
        /**
         * Items are the same when their contentId matches. Their contents are the same when ==
         * (equals) holds.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<SearchProgram>() {
            override fun areItemsTheSame(oldItem: SearchProgram, newItem: SearchProgram) : Boolean{
                return oldItem.contentId == newItem.contentId
            }
            override fun areContentsTheSame(oldItem: SearchProgram, newItem: SearchProgram)  : Boolean{
                return oldItem == newItem
            }
        }

        /**
         * Focused tiles get a black title, and unfocused tiles get a white one. The title's
         * isSelected follows focus, and FocusHelper gets the same focus change.
         */
        private fun applyFocusState(holder: AiMediaPageProgramViewHolder, view: View, focused: Boolean) {
            if (focused) {
                holder.title.setTextColorRes(R.color.text_color_black)
            } else {
                holder.title.setTextColorRes(R.color.text_color_white)
            }
            holder.title.isSelected = focused
            FocusHelper.onFocusChange(view, focused)
        }

        /**
         * 处理按键事件
         */
        private fun handleKeyEvent(position: Int, adapter: AiMediaPageProgramAdapter, view: View, keyCode: Int, event: KeyEvent): Boolean {
            // Returning true consumes the key, so the system does not move focus. Returning false
            // leaves focus movement to the default search.
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        // 最后一行拦截向下按键
                        val bottomPosition = adapter.itemCount - 4

                        if (position < adapter.itemCount && bottomPosition <= position) {
                            return true
                        }
                        // On the second group of four (positions 4 to 7), moving down posts a
                        // scroll to height_978px. Because it is posted, the scroll runs after this
                        // event returns and focus has moved.
                        if (4 <= position && position < 8) {
                            view.post {
                                // 滚动
                                scrollNestedDownLarge(view)
                            }
                        }

                    }
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        // Up from the first four positions goes to the list view's mUpFocusView,
                        // if the parent is that list view and the field is set. Otherwise false is
                        // returned and the default search applies.
                        if (position < 4) {
                            if (null != view.parent && view.parent is AiMediaPageProgramListView) {
                                val parent = view.parent as AiMediaPageProgramListView
                                val upFocusView = parent.mUpFocusView
                                if (null != upFocusView) {
                                    upFocusView.requestFocus()
                                    return true
                                }
                            }
                        } else {
                            // Moving up within positions 4 to 7 posts a smaller scroll, back to
                            // height_366px.
                            if (4 <= position && position < 8) {
                                view.post {
                                    // 滚动
                                    scrollNestedDownSmall(view)
                                }
                            }

                            if (null != view.parent && view.parent is AiMediaPageProgramListView) {
                                val parent = view.parent as AiMediaPageProgramListView
                                // The next focus is searched only inside the parent list. If
                                // nothing is above, the same view requests focus again and true is
                                // returned, so focus cannot leave the list upward from here.
                                val next = FocusFinder.getInstance().findNextFocus(parent, view, View.FOCUS_UP)
                                        ?: return true.apply {
                                            view.requestFocus()
                                        }

                                next.requestFocus()
                                return true
                            }
                        }

                    }
                    else -> {
                    }
                }

            } else if (event.action == KeyEvent.ACTION_UP) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_DOWN -> {

                        // This runs on key release, not press. Releasing down on the first four
                        // positions scrolls by an amount that depends on the item count.
                        if (position < 4) {
                            Logger2.info(TAG, "ACTION_UP KEYCODE_DPAD_DOWN position < 4")
                            view.post {
                                // 滚动
                                scrollNestedDownAdaptive(view, adapter)
                            }
                        }
                    }
                }
            }

            return false
        }

        /**
         * 滚动
         */
        private fun scrollNestedDownSmall(view: View) {
            // The NestedScrollView is taken as the third ancestor of the item view. If any link is
            // missing or is not a NestedScrollView, no scroll happens.
            val nestedScrollView = view.parent?.parent?.parent as? NestedScrollView
            nestedScrollView?.smoothScrollTo( 0,
                    view.resources.getDimensionPixelOffset(R.dimen.height_366px)
            )
        }

        /**
         * 滚动
         */
        private fun scrollNestedDownLarge(view: View) {
            val nestedScrollView = view.parent.parent.parent as? NestedScrollView
            nestedScrollView?.smoothScrollTo( 0,
                    view.resources.getDimensionPixelOffset(R.dimen.height_978px)
            )
        }
        /**
         * 滚动
         */
        private fun scrollNestedDownAdaptive(view: View, adapter: AiMediaPageProgramAdapter) {
            // With four or fewer items the offset is height_320px, otherwise height_366px.
            val nestedScrollView = view.parent?.parent?.parent as? NestedScrollView
            nestedScrollView?.smoothScrollTo( 0,
                    view.resources.getDimensionPixelOffset(
                            if (adapter.itemCount <= 4) {
                                R.dimen.height_320px
                            } else {
                                R.dimen.height_366px
                            }
                    )
            )
        }

        /**
         * 点击查看详情
         */
        private fun launchPlayerOnClick(program: SearchProgram, adapter: AiMediaPageProgramAdapter, position: Int, view: View) {
            // The player receives the media id and name and the programme serialized to JSON with
            // the media page's video type and class. PLAYER_TYPE is DETAIL.
            val intent = Intent(view.context, FullScreenPlayerActivity::class.java)
            intent.putExtra("PLAYER_MEDIA_ID", program.mediaId)
            intent.putExtra("PLAYER_MEDIA_NAME", program.mediaCode)
            val gson = Gson()
            val programme = program.transformToMediaProgramme()
            programme.mediaVideoType = adapter.mediaPage?.videoType ?: ""
            programme.mediaVideoClass = adapter.mediaPage?.videoClass ?: ""
            val programmeJson = gson.toJson(programme)

            intent.putExtra("PLAYER_MEDIA_PROGRAMME", programmeJson)
            intent.putExtra("PLAYER_TYPE", PlayerType.DETAIL.value)
            view.context.startActivity(intent)


            // Tracking is sent after the activity is started. recommendPosition is 1-based, so
            // position 0 is sent as "1".
            val click = TrackEventMediaHomePageClick(adapter.mediaPage, searchProgram = program)
            val trackBean = click.trackBean
            trackBean.ClickType = "内容"
            trackBean.recommendPosition = (position + 1).toString()
            trackBean.topicPosition = if (adapter.isTopicFirst) "0" else "1"

            SensorTrack.instant.track(click)
        }
    }

    override fun onBindViewHolder(holder: AiMediaPageProgramViewHolder, position: Int) {
        Logger2.debug(TAG, "onBindViewHolder: ")
        // getItem can return null for paged placeholders. In that case only the key and focus
        // listeners are set on the view.
        val program = getItem(position)
        // This writes the media page fields into the list item object itself, not into a copy made
        // here.
        program?.let {
            mediaPage?.run {
                program.mediaId = id.toString()
                program.mediaCode = name
                program.mediaCodeImg = logo
            }
        }

        program?.let {
            if (program.contentType == ProgrammeType.TENCENT_CAN_SEEK_LIVE.value) {
                // For this content type, the start time is appended to the title in the format
                // yyyy.MM.dd HH:mm.
                holder.title.text = program.title + " " + DateUtil.timeStamp2Date(program.startTime, "yyyy.MM.dd HH:mm")
            } else {
                holder.title.text = program.title
            }
            holder.poster.loadImage(program.hImage)
            // INVISIBLE keeps the badge's space in the layout, so the tiles line up whether or not
            // a badge is shown.
            holder.topImage.visibility = if (program.isTop == 1) View.VISIBLE else View.INVISIBLE
            if (AiTVConfig.instant.isSensorEnabled) {
                holder.greatCount.setData(program.upvoteCount)
                // The like icon takes greatCount's visibility after setData, which sets it to
                // VISIBLE only when the count formats to non-null.
                holder.greatImage.visibility = holder.greatCount.visibility
            }
            // The lambdas capture position as it was at bind time.
            holder.itemView.setOnClickListener { view ->
                launchPlayerOnClick(program, this, position, view)
            }
        }


        holder.itemView.setOnKeyListener { v, keyCode, event ->
            handleKeyEvent(position, this, v, keyCode, event)
        }

        holder.itemView.setOnFocusChangeListener { view, hasFocus ->
            applyFocusState(holder, view, hasFocus)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AiMediaPageProgramViewHolder {
        Logger2.debug(TAG, "onCreateViewHolder: ")
        // Inflated without attaching to the parent, because RecyclerView attaches the view
        // holder's view itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.ai_media_page_program_item, parent, false)

        return AiMediaPageProgramViewHolder(v)
    }


}
