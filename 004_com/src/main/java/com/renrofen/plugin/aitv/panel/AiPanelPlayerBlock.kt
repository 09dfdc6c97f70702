/*
 * Shows an inline player beside five channel items: selecting an item switches playback, and
 * clicking an item or the player opens it full screen. Item selection, focus and clicks arrive
 * through one shared callback object, which creates the AiPlayerView on first use, keeps the
 * current program and remembers the last item to hold focus. setData must run before any item is
 * focused or clicked, since those paths read the late-initialized page. onPause releases the
 * player but keeps its config, and onResume rebuilds it from that config and the stored program.
 * exitFullScreen and the key handling then move focus between the player container and the items.
 */
package com.renrofen.plugin.aitv.panel

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.renrofen.logging.Logger
import com.renrofen.cboxtv.R
import com.renrofen.cms.bean.Page
import com.renrofen.plugin.aitv.navigation.AiNavLauncher
import com.renrofen.plugin.aitv.bean.AiChannelPrograms
import com.renrofen.plugin.aitv.bean.AiProgram
import com.renrofen.plugin.aitv.info.AiProgramInfoManager
import com.renrofen.plugin.aitv.util.AiTvSensorsUtils
import com.renrofen.plugin.aitv.view.AiPlayerView
import com.renrofen.plugin.aitv.view.AiPlayerViewCallBack
import com.renrofen.libs.util.ShakeUtil2

import tv.newtv.cboxtv.AppConstants

class AiPanelPlayerBlock @JvmOverloads constructor(context: Context,
                                                   attrs: AttributeSet? = null,
                                                   defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), AiPlayerViewCallBack {

    companion object {

        const val TAG = "AiPanelPlayerBlock"
    }

    private var mAiPlayerView: AiPlayerView? = null

    /**
     * Filled in init with the items in layout order 1 to 5, so a list index matches the index
     * setData uses into its lists, and index 0 is the top item that isTop checks.
     */
    private val mChannelItems = ArrayList<AiPanelPlayerBlockChannelItem>(5)

    /**
     * Sent as a string in every analytics call below; only setData sets it.
     */
    var mTopicPosition: Int = 0

    /**
     * Read by onItemClick and onItemFocus, so an item focused or clicked before setData throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mPage: Page

    /**
     * The program last selected, or last reported by the player; onResume replays it after the
     * player is rebuilt.
     */
    private var mAiProgram: AiProgram? = null

    /**
     * Taken from the player in onPause just before release; it is null when no player existed at
     * the last pause, and then onResume creates nothing.
     */
    private var mPlayerViewConfig: AiPlayerView.PlayerViewConfig? = null

    /**
     * Declared before init, so the object already exists when init hands it to the five items.
     */
    private val mChannelItemCallBack = object : AiPanelPlayerBlockChannelItem.CallBack {
        override fun onItemClick(itemIndex: Int, aiProgram: AiProgram) {
            Logger.debug(TAG, "onItemClick: ")
            mAiPlayerView?.enterFullScreen()
            // Takes the last underscore-separated part of the item's cell code, so "x_y_7" gives
            // "7", and looks up the channel title through AiProgramInfoManager; itemIndex indexes
            // page.programs directly.
            AiTvSensorsUtils.aiContentClick(mPage.blockTitle,
                    mPage.blockId,
                    mTopicPosition.toString(),
                    mPage.programs?.get(itemIndex)?.cellCode?.split("_")?.last(),
                    aiProgram.channelId.toString(),
                    AiProgramInfoManager.getInstance().getChannel(aiProgram.channelId)?.title,
                    aiProgram.categoryId.toString(),
                    aiProgram.categoryTitle)
        }

        // Ignores a channel that AiProgramInfoManager reports as already playing, so choosing it
        // again neither restarts playback nor moves the selection mark.
        override fun onItemSelect(channelId: Int, aiProgram: AiProgram) {
            Logger.debug(TAG, "onItemSelect: $channelId")
            val us = AiProgramInfoManager.getInstance()
            if (channelId == us.getChannelId()) {
                return
            }
            notifyChannelItemsStatusChanged(aiProgram)
            mAiProgram = aiProgram
            // The first selection creates the player, attaches it to the container and starts it
            // with playProgram; later selections reuse it through playProgramWithoutLock.
            // this@AiPanelPlayerBlock is needed because a bare this would be the callback object.
            if (mAiPlayerView == null) {
                mAiPlayerView = AiPlayerView(context)
                mAiPlayerView?.setCallBack(this@AiPanelPlayerBlock)
                findViewById<FrameLayout>(R.id.player_container).addView(mAiPlayerView)
                mAiPlayerView?.playProgram(aiProgram)
            } else {
                mAiPlayerView?.playProgramWithoutLock(aiProgram)
            }

        }

        // Only gaining focus counts: the item becomes the target for DPAD_RIGHT from the player
        // container, and a page-view event is sent with the item's index.
        override fun onItemFocus(view: View, hasFocus: Boolean, itemIndex: Int, aiProgram: AiProgram) {
            if (hasFocus) {
                mLastFocusChannelItem = view
                AiTvSensorsUtils.aiPageView(mPage.blockTitle,
                        mPage.blockId,
                        mTopicPosition.toString(),
                        itemIndex.toString(),
                        aiProgram.channelId.toString(),
                        AiProgramInfoManager.getInstance().getChannel(aiProgram.channelId)?.title,
                        aiProgram.categoryId.toString(),
                        aiProgram.categoryTitle)
            }
        }
    }

    /**
     * Starts as channel_item1, then follows item focus and the results of
     * notifyChannelItemsStatusChanged.
     */
    private var mLastFocusChannelItem: View

    init {
        LayoutInflater.from(context).inflate(R.layout.view_ai_player_list, this, true)
        clipChildren = false
        clipToPadding = false
        findViewById<FrameLayout>(R.id.player_container)?.setOnClickListener {
            mAiPlayerView?.enterFullScreen()
        }
        // On focus, the container is drawn above its siblings and the full-screen hint is shown
        // and raised above it; losing focus hides the hint but keeps its space.
        findViewById<FrameLayout>(R.id.player_container)?.setOnFocusChangeListener(object : OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (hasFocus) {
                    view.bringToFront()
                    findViewById<FrameLayout>(R.id.click_fullscreen_remind).visibility = VISIBLE
                    findViewById<FrameLayout>(R.id.click_fullscreen_remind).bringToFront()
                    AiTvSensorsUtils.clearTopicId()
                } else {
                    findViewById<FrameLayout>(R.id.click_fullscreen_remind).visibility = INVISIBLE
                }
            }
        })
        mLastFocusChannelItem = findViewById<AiPanelPlayerBlockChannelItem>(R.id.channel_item1)
        mChannelItems.add(findViewById<AiPanelPlayerBlockChannelItem>(R.id.channel_item1).setCallBack(mChannelItemCallBack))
        mChannelItems.add(findViewById<AiPanelPlayerBlockChannelItem>(R.id.channel_item2).setCallBack(mChannelItemCallBack))
        mChannelItems.add(findViewById<AiPanelPlayerBlockChannelItem>(R.id.channel_item3).setCallBack(mChannelItemCallBack))
        mChannelItems.add(findViewById<AiPanelPlayerBlockChannelItem>(R.id.channel_item4).setCallBack(mChannelItemCallBack))
        mChannelItems.add(findViewById<AiPanelPlayerBlockChannelItem>(R.id.channel_item5).setCallBack(mChannelItemCallBack))
    }

    /**
     * Passes the program to every item; each item whose setProgram returns true becomes the
     * remembered focus target, so when several match, the last one wins.
     */
    private fun notifyChannelItemsStatusChanged(aiProgram: AiProgram) {
        Logger.debug(TAG, "notifyChannelItemsStatusChanged: ")
        for (channelItem in mChannelItems) {
            val setProgram = channelItem.setProgram(aiProgram)
            if (setProgram) {
                mLastFocusChannelItem = channelItem
            }
        }
    }

    /**
     * Item i takes entry i of each list, so a non-null list needs at least five entries or get
     * throws; a null list gives null to every item.
     */
    fun setData(page: Page, channelProgramsList: ArrayList<AiChannelPrograms>?, topicPosition: Int) {
        mPage = page
        mTopicPosition = topicPosition
        mChannelItems.forEachIndexed { index, item ->
            val pr = page.programs?.get(index)
            val cp = channelProgramsList?.get(index)
            item.bindData(pr, cp, index)
        }
    }

    override fun onStop() {
        Logger.debug(TAG, "onStop: ")
    }

    /**
     * Rebuilds the player only when onPause saved a config and no player exists, applying that
     * config before playing mAiProgram. Otherwise an existing player plays the stored program
     * without the lock, and with neither a player nor a config nothing happens.
     */
    override fun onResume() {
        Logger.debug(TAG, "onResume: ")
        if (mAiPlayerView == null && mPlayerViewConfig != null) {
            mAiPlayerView = AiPlayerView(context)
            mAiPlayerView?.setCallBack(this@AiPanelPlayerBlock)
            mAiPlayerView?.setPlayerViewConfig(mPlayerViewConfig)
            findViewById<FrameLayout>(R.id.player_container).addView(mAiPlayerView)
            mAiPlayerView?.playProgram(mAiProgram)
        } else {
            mAiPlayerView?.playProgramWithoutLock(mAiProgram)
        }
    }

    /**
     * The player container is the first view to take focus in this block.
     */
    fun getFirstFocusView(): View {
        return findViewById<FrameLayout>(R.id.player_container)
    }

    /**
     * True when the first item or any of its children holds focus, or the container itself is
     * focused, that is, when focus is on the block's top row.
     */
    fun isTop(): Boolean {
        return mChannelItems[0].hasFocus() || findViewById<FrameLayout>(R.id.player_container).isFocused
    }

    /**
     * Intercepts only key-down events; every other event, and any key not matched below, goes to
     * the default dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {


        if (event?.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                // The shake runs on every right press, before the focus checks. From the
                // container, focus jumps to the remembered item rather than the nearest view; on
                // any item the press is consumed, so focus cannot leave the block to the right.
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    ShakeUtil2.getInstance().shakeOnKey((parent as ViewGroup), this, event)
                    if (findViewById<FrameLayout>(R.id.player_container).isFocused) {
                        mLastFocusChannelItem.requestFocus()
                        return true
                    }
                    if (findViewById<AiPanelPlayerBlockChannelItem>(R.id.channel_item1).isFocused) {
                        return true
                    }
                    if (findViewById<AiPanelPlayerBlockChannelItem>(R.id.channel_item2).isFocused) {
                        return true
                    }
                    if (findViewById<AiPanelPlayerBlockChannelItem>(R.id.channel_item3).isFocused) {
                        return true
                    }
                    if (findViewById<AiPanelPlayerBlockChannelItem>(R.id.channel_item4).isFocused) {
                        return true
                    }
                    if (findViewById<AiPanelPlayerBlockChannelItem>(R.id.channel_item5).isFocused) {
                        return true
                    }
                }
                // Up from the container or the first item opens the top navigation and clears the
                // topic id instead of moving focus.
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (findViewById<FrameLayout>(R.id.player_container).isFocused) {
                        AiNavLauncher.launchTopNav()
                        AiTvSensorsUtils.clearTopicId()
                        return true
                    }
                    if (findViewById<AiPanelPlayerBlockChannelItem>(R.id.channel_item1).isFocused) {
                        AiNavLauncher.launchTopNav()
                        AiTvSensorsUtils.clearTopicId()
                        return true
                    }
                }
            }
        }

        return super.dispatchKeyEvent(event)
    }

    /**
     * A focused player hands focus to its container before release, so focus rests on a view that
     * outlives the player. The config is saved for onResume, and the reference is dropped so
     * onResume builds a new player.
     */
    fun onPause() {
        Logger.debug(TAG, "onPause: ")
        if (mAiPlayerView != null && mAiPlayerView!!.isFocused) {
            findViewById<FrameLayout>(R.id.player_container).requestFocus()
        }
        mPlayerViewConfig = mAiPlayerView?.getPlayerViewConfig()
        mAiPlayerView?.release()

        mAiPlayerView = null

    }

    /**
     * Compares the channel now playing with the channel of each of the five items.
     */
    override fun exitFullScreen() {
        Logger.debug(TAG, "exitFullScreen: ")
        val us = AiProgramInfoManager.getInstance()
        val currentPlayChannelId = us.getChannelId()
        // No item matches: if the container is focused, item 1 starts playing, and focus stays
        // where it was either way.
        if (currentPlayChannelId != (findViewById(R.id.channel_item1) as AiPanelPlayerBlockChannelItem).mChannelId &&
                currentPlayChannelId != (findViewById(R.id.channel_item2) as AiPanelPlayerBlockChannelItem).mChannelId &&
                currentPlayChannelId != (findViewById(R.id.channel_item3) as AiPanelPlayerBlockChannelItem).mChannelId &&
                currentPlayChannelId != (findViewById(R.id.channel_item4) as AiPanelPlayerBlockChannelItem).mChannelId &&
                currentPlayChannelId != (findViewById(R.id.channel_item5) as AiPanelPlayerBlockChannelItem).mChannelId) {

            if (findViewById<FrameLayout>(R.id.player_container).isFocused) {
                findViewById<AiPanelPlayerBlockChannelItem>(R.id.channel_item1)?.startPlay()
            }

            return
        } else {
            // An item matches but the container has focus, so focus stays on the player. Otherwise
            // focus moves to the matching item; for example, if item 3's channel is playing when
            // full screen closes, item 3 requests focus.
            if (findViewById<FrameLayout>(R.id.player_container).isFocused) {
                return
            }
        }
        for (index in mChannelItems) {
            if (currentPlayChannelId == index.mChannelId) {
                index.requestFocus()
            }
        }
    }

    /**
     * The player reports a new program, so the items' marks and the stored program follow it, and
     * onResume replays the current one.
     */
    override fun onProgramChanged(aiProgram: AiProgram) {
        Logger.debug(TAG, "onProgramChanged: ")
        notifyChannelItemsStatusChanged(aiProgram)
        mAiProgram = aiProgram
    }
}
