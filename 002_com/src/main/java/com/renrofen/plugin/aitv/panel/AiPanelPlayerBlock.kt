/*
 * Builds a TV panel block from a layout holding a player area and five channel items, and keeps
 * them in step. A channel item click starts or switches playback in a lazily created AiPlayerView.
 * A click on the player area or on an item's position asks for full screen. The player reports
 * back through ProgramListCallback, and notifyChannelItemsStatusChanged then marks the item
 * showing the playing channel and stores it in focusView, where DPAD_RIGHT from the player lands.
 * Focus changes and clicks are sent to AiTvSensorsUtils with mPage and mTopicPosition, so mPage
 * must be assigned before any item gains focus or is clicked.
 */
package com.renrofen.plugin.aitv.panel

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.cms.bean.Page
import com.renrofen.libs.util.FocusScaleAnimator
import com.renrofen.plugin.aitv.bean.AiProgram
import com.renrofen.plugin.aitv.info.AiProgramInfoManager
import com.renrofen.plugin.aitv.navigation.AiNavLauncher
import com.renrofen.plugin.aitv.navigation.AiTvSensorsUtils
import com.renrofen.plugin.aitv.view.AiPlayerView
import com.renrofen.plugin.aitv.view.ProgramListCallback
import com.renrofen.plugin.player.R

@NBSInstrumented
class AiPanelPlayerBlock @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ProgramListCallback {


    /**
     * Read in the item callbacks for tracking; since it is lateinit, reading it before assignment
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mPage: Page

    /**
     * Topic index, sent as a string with every tracking event.
     */
    var mTopicPosition: Int = 0

    /**
     * Updated on every accepted channel click and on each program the player reports as selected.
     */
    private var currentProgram: AiProgram? = null

    /**
     * Filled in init in layout order, channel_item1 to channel_item5; walked when marking the
     * playing item and when returning focus after the list closes.
     */
    private val channelItems = ArrayList<AiPanelPlayerBlockChannelItem>(5)

    companion object {

        @JvmStatic
        fun onStop() {
            Log.i("AiPanelPlayerBlock", "onStop: ")
        }
    }

    private var viewListener: AiPlayerView.PlayerListener? = null

    /**
     * Null until the first accepted channel click creates it, so player-area clicks before then do
     * nothing.
     */
    private var playerView: AiPlayerView? = null

    /**
     * Read when the player container gains focus: while false, the full-screen hint is shown.
     */
    private var fullScreen = false

    /**
     * Target of DPAD_RIGHT from the player container; it starts as channel_item1, then follows the
     * last focused item or the item marked as playing.
     */
    private var focusView: View

    private val itemListener = object : AiPanelPlayerBlockChannelItem.ItemCallback {
        // Only gaining focus counts: focusView moves to the item and a page view is logged, with
        // the channel title looked up by id (null when the manager has no such channel).
        override fun onProgramFocusChanged(view: View, hasFocus: Boolean, position: Int, aiProgram: AiProgram) {
            if (hasFocus) {
                focusView = view
                AiTvSensorsUtils.trackPageView(mPage.blockTitle, mPage.blockId, mTopicPosition.toString(), position.toString(),
                        aiProgram.channelId.toString(), AiProgramInfoManager.getInstance().getChannel(aiProgram.channelId)?.title, aiProgram.categoryId.toString(), aiProgram.categoryTitle)
            }
        }

        override fun onProgramChannelClicked(position: Int, aiProgram: AiProgram) {
            Log.i("AiPanelPlayerBlock", "onItemSelect: $position")
            // A click whose first argument equals the manager's current channel id is ignored, so
            // selecting what already plays neither restarts nor reloads the player.
            if (position != AiProgramInfoManager.getInstance().channelId) {
                notifyChannelItemsStatusChanged(aiProgram)
                currentProgram = aiProgram
                // The first accepted click creates the player, registers this block as its
                // ProgramListCallback, adds it to the container and calls play; later clicks reuse
                // it through changeProgram.
                if (playerView == null) {
                    playerView = AiPlayerView(context)
                    playerView?.setCallBack(this@AiPanelPlayerBlock)
                    findViewById<FrameLayout>(R.id.player_container).addView(playerView)
                    playerView?.play(aiProgram)
                } else {
                    playerView?.changeProgram(aiProgram)
                }
            }
        }

        override fun onProgramPositionClicked(position: Int, aiProgram: AiProgram) {
            Log.i("AiPanelPlayerBlock", "onItemClick: ")
            // Does nothing before the first accepted channel click, since playerView is still null
            // then.
            playerView?.enterFullScreen()
            AiTvSensorsUtils.trackContentClick(mPage.blockTitle, mPage.blockId, mTopicPosition.toString(), position.toString(), aiProgram.channelId.toString(),
                    AiProgramInfoManager.getInstance().getChannel(aiProgram.channelId)?.title, aiProgram.categoryId.toString(), aiProgram.categoryTitle)
        }

    }


    init {
        // attachToRoot is true, so the inflated children are attached to this block and the
        // lookups below find them.
        val root = LayoutInflater.from(context).inflate(R.layout.view_ai_player_list, this, true)

        val playerContainer: FrameLayout? = root.findViewById(R.id.player_container)
        playerContainer?.setOnClickListener {
            playerView?.enterFullScreen()
        }
        // On focus the container is raised above its siblings, the hint is shown unless fullScreen
        // is set, and tracking state is cleared; losing focus hides the hint.
        playerContainer?.setOnFocusChangeListener(OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                v.bringToFront()
                if (!fullScreen) {
                    root.findViewById<FrameLayout>(R.id.click_fullscreen_remind)?.visibility = View.VISIBLE
                    root.findViewById<FrameLayout>(R.id.click_fullscreen_remind)?.bringToFront()
                }
                AiTvSensorsUtils.clear()
            } else {
                root.findViewById<FrameLayout>(R.id.click_fullscreen_remind)?.visibility = View.INVISIBLE
            }
        })
        // The value returned by setCallBack is what gets added, so channelItems holds the views
        // only if setCallBack returns the item itself.
        focusView = root.findViewById<AiPanelPlayerBlockChannelItem>(R.id.channel_item1)
        channelItems.add(root.findViewById<AiPanelPlayerBlockChannelItem>(R.id.channel_item1)
                .setCallBack(itemListener))
        channelItems.add(root.findViewById<AiPanelPlayerBlockChannelItem>(R.id.channel_item2)
                .setCallBack(itemListener))
        channelItems.add(root.findViewById<AiPanelPlayerBlockChannelItem>(R.id.channel_item3)
                .setCallBack(itemListener))
        channelItems.add(root.findViewById<AiPanelPlayerBlockChannelItem>(R.id.channel_item4)
                .setCallBack(itemListener))
        channelItems.add(root.findViewById<AiPanelPlayerBlockChannelItem>(R.id.channel_item5)
                .setCallBack(itemListener))


        // Lets raised or animated children draw past this block's bounds instead of being cut off.
        clipChildren = false
        clipToPadding = false
    }

    private fun notifyChannelItemsStatusChanged(program: AiProgram) {
        Log.i("AiPanelPlayerBlock", "notifyChannelItemsStatusChanged: ")
        for (item in channelItems) {
            // true when the item shows the program's channel and is marked as playing
            val playing = if (item.mChannelId == 0) {
                Log.i("AiPanelPlayerBlockChannelItem", "setProgram: mChannelId == 0")
                false
            } else if (item.mAiPrograms.isEmpty()) {
                Log.i("AiPanelPlayerBlockChannelItem", "setProgram: mAiPrograms isEmpty")
                false
            } else if (item.mChannelId == program.channelId) {
                item.findViewById<LottieAnimationView>(R.id.viewAnim).visibility = View.VISIBLE
                item.mAiPrograms[item.mAiProgramIndex] = program
                item.findViewById<TextView>(R.id.textTitle).text = item.mAiPrograms[item.mAiProgramIndex].categoryTitle
                true
            } else {
                item.findViewById<LottieAnimationView>(R.id.viewAnim).visibility = View.INVISIBLE
                false
            }
            if (playing) {
                focusView = item
            }
        }
    }

     /**
      * Entry point for focus from outside: always the player container, not focusView.
      */
     fun getFirstFocusView(): View {
        return findViewById<FrameLayout>(R.id.player_container)
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event?.action == KeyEvent.ACTION_DOWN) {
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // The shake runs on every DPAD_RIGHT press before the focus checks, with the
                // parent cast to ViewGroup.
                FocusScaleAnimator.getInstance().shake(parent as ViewGroup, this, event)
                // From the player, focus moves to focusView; from any channel item the key is
                // consumed, so focus stays inside the block.
                if (findViewById<FrameLayout>(R.id.player_container).isFocused) {
                    focusView.requestFocus()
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

            } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // UP from the player or from the top channel item opens the top navigation; UP
                // from the other items falls through to default handling.
                if (findViewById<FrameLayout>(R.id.player_container).isFocused) {
                    AiNavLauncher.launchTopNav()
                    return true
                }
                if (findViewById<AiPanelPlayerBlockChannelItem>(R.id.channel_item1).isFocused) {
                    AiNavLauncher.launchTopNav()
                    return true
                }

            }
        }
        // Key-up events and all other keys go to FrameLayout's default dispatch.
        return super.dispatchKeyEvent(event)
    }

    override fun onListClosed() {
        Log.i("AiPanelPlayerBlock", "exitFullScreen: ")
        // Compares the manager's channel id with each item's mChannelId to tell whether the
        // playing channel is one of this block's five.
        val channelId = AiProgramInfoManager.getInstance().channelId
        if (channelId != findViewById<AiPanelPlayerBlockChannelItem>(R.id.channel_item1).mChannelId
                && channelId != findViewById<AiPanelPlayerBlockChannelItem>(R.id.channel_item2).mChannelId
                && channelId != findViewById<AiPanelPlayerBlockChannelItem>(R.id.channel_item3).mChannelId
                && channelId != findViewById<AiPanelPlayerBlockChannelItem>(R.id.channel_item4).mChannelId
                && channelId != findViewById<AiPanelPlayerBlockChannelItem>(R.id.channel_item5).mChannelId) {
            // the playing channel is not in this block: restart play from the first item
            if(findViewById<FrameLayout>(R.id.player_container).isFocused){
                val firstItem = findViewById<AiPanelPlayerBlockChannelItem>(R.id.channel_item1)
                Log.i("AiPanelPlayerBlockChannelItem", "startPlay: ")
                // The size check guards the index. Because channelId matches no item here, the
                // click handler's check passes and playback switches to item 1's current program.
                if (firstItem.mAiPrograms.size > firstItem.mAiProgramIndex) {
                    firstItem.mCallBack?.onProgramChannelClicked(firstItem.mChannelId,
                            firstItem.mAiPrograms[firstItem.mAiProgramIndex])
                }
            }
        }else{
            // When focus is outside the player, it returns to the item showing the playing
            // channel; if several items share that channel, the last one in order ends up focused.
            if(!findViewById<FrameLayout>(R.id.player_container).isFocused){
                for (item in channelItems) {
                    if (channelId == item.mChannelId) {
                        item.requestFocus()
                    }
                }
            }
        }
    }

    /**
     * Updates the item markers and currentProgram for the program the player switched to, without
     * calling the player again.
     */
    override fun onProgramSelected(aiProgram: AiProgram) {
        Log.i("AiPanelPlayerBlock", "onProgramChanged: ")
        notifyChannelItemsStatusChanged(aiProgram)
        currentProgram = aiProgram
    }
}
