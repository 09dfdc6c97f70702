/*
 * A focusable channel tile shows a channel image and the title of one chosen program, and reports
 * that program to a callback. bindData loads the channel's programs, picks the one airing now by
 * server time (otherwise a random one), and starts a repeating one-second tick on the handler.
 * Focus schedules a delayed select that is cancelled if focus leaves first, while a click reports
 * select and click at once. setProgram swaps in an incoming program only when its channel id
 * matches this tile, and shows or hides the animation to match.
 */
package com.renrofen.plugin.aitv.panel

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.renrofen.AppHolder
import com.renrofen.cboxtv.R
import com.renrofen.cms.bean.Program
import com.renrofen.logging.Logger
import com.renrofen.plugin.aitv.bean.AiChannelPrograms
import com.renrofen.plugin.aitv.bean.AiProgram
import com.renrofen.aitv2.player.utils.AiTvTimeUtils
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import java.lang.ref.WeakReference

class AiPanelPlayerBlockChannelItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:
Int = 0)
    : FrameLayout
    (context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "AiBlockChannelItem"
        private const val SELECT_CHANNEL_ITEM_DELAY = 1000L
        /**
         * The two handler message codes; both delays are in milliseconds.
         */
        private const val SELECT_CHANNEL_ITEM = 2000
        private const val CHECK_LIVE_STATUS = 2001
        private const val CHECK_LIVE_STATUS_DELAY = 1000L
    }

    private var mAiPrograms: ArrayList<AiProgram> = ArrayList()
    // Index into mAiPrograms of the shown program; it can be out of range when the list is empty,
    // so each read checks the size first.
    private var mAiProgramIndex = 0
    var mChannelId: Int = 0
    private var mItemIndex = 0
    private var mCallBack: CallBack? = null
    private val mHandler = ChannelItemHandler(this)

    // Holds the item only weakly, so queued delayed messages do not keep a detached view alive;
    // messages that arrive after the item is collected are dropped.
    class ChannelItemHandler(channelItem: AiPanelPlayerBlockChannelItem) : Handler() {
        private val weakReference: WeakReference<AiPanelPlayerBlockChannelItem> = WeakReference(channelItem)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val channelItem = weakReference.get() ?: return
            when (msg.what) {
                SELECT_CHANNEL_ITEM -> {
                    if (channelItem.mAiPrograms.size > channelItem.mAiProgramIndex) {
                        channelItem.mCallBack?.onItemSelect(channelItem.mChannelId, channelItem.mAiPrograms[channelItem.mAiProgramIndex])
                    }
                }
                CHECK_LIVE_STATUS -> {
                    channelItem.checkLiveStatus()
                    // Reschedules itself, so once bindData posts the first tick it repeats every
                    // second; bindData removes any pending tick first, so only one chain runs.
                    sendEmptyMessageDelayed(CHECK_LIVE_STATUS, CHECK_LIVE_STATUS_DELAY)
                }
            }
        }
    }

    interface CallBack {
        fun onItemFocus(view: View, hasFocus: Boolean, itemIndex: Int, channelId: AiProgram)
        fun onItemClick(itemIndex: Int, aiProgram: AiProgram)
        fun onItemSelect(channelId: Int, aiProgram: AiProgram)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.ai_panel_player_block_channel_item, this, true)
        this.setBackgroundResource(R.drawable.ai_player_block_channel_item_bg)
        this.isFocusable = true
        this.onFocusChangeListener = OnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                bringToFront()
                // Clearing any pending select before posting a new one keeps at most one queued;
                // if focus leaves within the second, the blur branch cancels it, so quickly moving
                // across tiles selects nothing.
                mHandler.removeMessages(SELECT_CHANNEL_ITEM)
                if (mAiProgramIndex < mAiPrograms.size) {
                    mCallBack?.onItemFocus(view, hasFocus, mItemIndex, mAiPrograms[mAiProgramIndex])
                    mHandler.sendEmptyMessageDelayed(SELECT_CHANNEL_ITEM, SELECT_CHANNEL_ITEM_DELAY)
                }
                val textTitle: TextView = findViewById(R.id.textTitle)
                textTitle.isSelected = true
            } else {
                mHandler.removeMessages(SELECT_CHANNEL_ITEM)
                val textTitle: TextView = findViewById(R.id.textTitle)
                textTitle.isSelected = false
            }
        }

        this.setOnClickListener {
            if (mAiPrograms.size > mAiProgramIndex) {
                // A click reports the selection immediately, without the focus delay, then reports
                // the click.
                mCallBack?.onItemSelect(mChannelId, mAiPrograms[mAiProgramIndex])
                mCallBack?.onItemClick(mItemIndex, mAiPrograms[mAiProgramIndex])
            }
        }
    }

    fun bindData(program: Program?, aiChannelPrograms: AiChannelPrograms?, index: Int) {

        // Null input yields an empty list and channel id 0, which setProgram treats as an unbound
        // tile.
        mAiPrograms = aiChannelPrograms?.programs ?: arrayListOf()
        mChannelId = aiChannelPrograms?.channelId ?: 0
        mItemIndex = index
        val channelImg: ImageView = findViewById(R.id.channel_img)
        ImageLoader.loadImage(IImageLoader.Builder(channelImg, AppHolder.getContext(), program?.img ?: ""))

        // With no programs the tile shows placeholder text and hides the animation, and returns
        // before the tick is scheduled.
        if (mAiPrograms.size == 0) {
            val textTitle: TextView = findViewById(R.id.textTitle)
            val viewAnim: LottieAnimationView = findViewById(R.id.viewAnim)
            textTitle.text = "暂无推荐节目"
            viewAnim.visibility = View.INVISIBLE
            return
        }

        // Starts from a random index, then the loop overrides it with any program airing now.
        // Example: with three programs where only index 1 has start < now < end, index 1 is
        // chosen. If several qualify, the last one wins; if none do, the random pick stays.
        mAiProgramIndex = (0 until mAiPrograms.size).random()

        // Prefer the program that is currently airing by server time
        mAiPrograms.forEachIndexed { i, aiProgram ->
            if (aiProgram.startTime < AiTvTimeUtils.getInstance().currentTimeMillis() && aiProgram.endTime > AiTvTimeUtils.getInstance()
                            .currentTimeMillis()) {
                mAiProgramIndex = i
            }
        }
        val textTitle: TextView = findViewById(R.id.textTitle)
        textTitle.text = mAiPrograms[mAiProgramIndex].categoryTitle

        // Only the first tile reports its selection on bind.
        if (index == 0) {
            mCallBack?.onItemSelect(mChannelId, mAiPrograms[mAiProgramIndex])
        }
        mHandler.removeMessages(CHECK_LIVE_STATUS)
        mHandler.sendEmptyMessageDelayed(CHECK_LIVE_STATUS, CHECK_LIVE_STATUS_DELAY)
    }

    fun setProgram(aiProgram: AiProgram): Boolean {
        // Returns false and leaves the views untouched when the tile is unbound or has no current
        // program.
        if (mChannelId == 0) {
            Logger.log(TAG, "setProgram: mChannelId == 0")
            return false
        }
        if (mAiPrograms.size <= mAiProgramIndex) {
            Logger.log(TAG, "setProgram: mAiPrograms.size = ${mAiPrograms.size} mAiProgramIndex = $mAiProgramIndex")
            return false
        }
        // On a matching channel the incoming program replaces the current entry in place and the
        // animation shows. Any other channel hides it, so passing one program to every tile marks
        // only the tiles for that channel.
        return if (mChannelId == aiProgram.channelId) {
            val viewAnim: LottieAnimationView = findViewById(R.id.viewAnim)
            viewAnim.visibility = View.VISIBLE
            mAiPrograms[mAiProgramIndex] = aiProgram
            val textTitle: TextView = findViewById(R.id.textTitle)
            textTitle.text = mAiPrograms[mAiProgramIndex].categoryTitle
            true
        } else {
            val viewAnim: LottieAnimationView = findViewById(R.id.viewAnim)
            viewAnim.visibility = View.INVISIBLE
            false
        }
    }

    // Returns this so it can be chained after construction.
    fun setCallBack(callBack: CallBack): AiPanelPlayerBlockChannelItem {
        mCallBack = callBack
        return this
    }

    // Reports the current program without any delay, using the same bounds guard as the click.
    fun startPlay() {
        Logger.log(TAG, "startPlay: ")
        if (mAiPrograms.size > mAiProgramIndex) {
            mCallBack?.onItemSelect(mChannelId, mAiPrograms[mAiProgramIndex])
        }
    }

    private fun checkLiveStatus() {
    }


}
