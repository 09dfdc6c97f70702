/*
 * Shows a row of up to six channel posters on a TV panel and wires focus, click and key handling
 * to each one. bindData fills the slots from page.programs in order and hides the block when there
 * are none. It gives each filled slot a FocusChangeListener and a ClickListener. Focus drives the
 * highlight and a page-view event. A click opens AiPlayerActivity for the channel and sends a
 * click event, and both read the page and topic position stored by bindData. dispatchKeyEvent
 * keeps focus from leaving sideways past the first or last slot.
 */
package com.renrofen.plugin.aitv.panel

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.util.Log
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.host.utils.ImageLoader
import com.renrofen.libs.util.FocusScaleAnimator
import com.renrofen.libs.util.ShakeUtil2
import com.renrofen.plugin.aitv.AiPlayerActivity
import com.renrofen.plugin.aitv.bean.AiProgram
import com.renrofen.plugin.aitv.info.AiProgramInfoManager
import com.renrofen.plugin.aitv.navigation.AiTvSensorsUtils
import com.renrofen.plugin.aitv.panel.view.LightningView
import com.renrofen.plugin.player.R
import com.qihoo360.replugin.a_2

class AiPanelChannelListBlock @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The six slot views in left-to-right order. The index in this list is sent as the recommend
     * position.
     */
    private val channelItems: MutableList<FrameLayout> = ArrayList(6)

    /**
     * Set only in bindData. The listeners that read it are attached there, after it is set.
     */
    lateinit var mPage: Page
    var mTopicPosition:Int = 0
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.ai_panel_channel_list_block, this, true)
        // Turning off clipping lets the slots draw past the block's edges.
        clipChildren = false
        clipToPadding = false
        channelItems.add(findViewById(R.id.channel_item1))
        channelItems.add(findViewById(R.id.channel_item2))
        channelItems.add(findViewById(R.id.channel_item3))
        channelItems.add(findViewById(R.id.channel_item4))
        channelItems.add(findViewById(R.id.channel_item5))
        channelItems.add(findViewById(R.id.channel_item6))
        // -1 is View.NO_ID, so these slots have no explicit left or right focus target.
        // dispatchKeyEvent blocks those moves.
        findViewById<FrameLayout>(R.id.channel_item1).nextFocusLeftId = -1
        findViewById<FrameLayout>(R.id.channel_item6).nextFocusRightId = -1
    }

    fun bindData(page: Page, topicPosition: Int) {
        Log.i("AiPanelChannelListBlock","setData: ")
        this.mPage = page
        this.mTopicPosition = topicPosition
        val programs = page.programs
        // A null or empty program list hides the whole block.
        if (programs == null || programs.isEmpty()){
            Log.i("AiPanelChannelListBlock","setData: page.programs isEmpty")
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        for ((index, item) in channelItems.withIndex()) {
            // With fewer than six programs, the loop stops at the first slot that has no program.
            // For example, three programs bind slots 0 to 2 and leave slots 3 to 5 untouched.
            if (index < programs.size ) {
                val program = programs[index]
                // Each slot layout must contain views tagged focus_view and post_imageview,
                // because findViewWithTag returns null otherwise.
                val focusView = item.findViewWithTag<FrameLayout>("focus_view")
                val imageView = item.findViewWithTag<ImageView>("post_imageview")
                val hostContext = a_2.a()
                // A missing image URL becomes an empty string. The focus_240_360 drawable is
                // passed for both drawable arguments.
                ImageLoader.loadDrawable(
                    imageView, hostContext, program.img ?: "",
                    R.drawable.focus_240_360, R.drawable.focus_240_360, true, null
                )
                item.onFocusChangeListener =
                    FocusChangeListener(imageView, focusView, index, program, this,page)
                item.setOnClickListener(ClickListener(program, index ,this,page))
                // Up is resolved by searching the parent for the nearest focusable view above, so
                // focus can leave the row upward. Only ACTION_DOWN of Up is consumed; all other
                // events fall through to default handling.
                item.setOnKeyListener { view, keyCode, event ->
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        if (event.action == KeyEvent.ACTION_DOWN) {
                            val nextFocus = FocusFinder.getInstance().findNextFocus(
                                parent as ViewGroup,
                                view,
                                FOCUS_UP
                            )
                            // If nothing is found above, the key is still consumed and focus stays
                            // where it is.
                            nextFocus?.requestFocus()
                            return@setOnKeyListener true
                        }
                    }
                    return@setOnKeyListener false
                }
            } else {
                break
            }
        }
    }

    /**
     * On focus gain, highlights the slot and sends a page view. On focus loss, it undoes the
     * highlight.
     */
    class FocusChangeListener(
        private val imageView: ImageView,
        private val focusView: FrameLayout,
        private val index:Int,
        private val program: Program,
        private val block:AiPanelChannelListBlock,
        private val page: Page,
    ) : OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (hasFocus) {
                // Only a LightningView poster gets the start and stop animation calls.
                if(imageView is LightningView){
                    imageView.start()
                }
                focusView.isSelected = true
                ShakeUtil2.getInstance().onFocused(v)
                // Every slot passes the same blockId, and trackPageView skips repeated topic IDs.
                // So only the first slot focused in this block reports until
                // AiTvSensorsUtils.clear runs. The channel title is looked up from contentId
                // parsed as an Int, or 0 if contentId is null.
                AiTvSensorsUtils.trackPageView(
                    block.mPage.blockTitle,
                    block.mPage.blockId,
                    block.mTopicPosition.toString(),
                    index.toString(),
                    program.contentId,
                    AiProgramInfoManager.getInstance().getChannel(program.contentId?.toInt()?:0)?.title,
                    "",
                    ""
                )
            } else {
                if(imageView is LightningView){
                    imageView.stop()
                }
                focusView.isSelected = false
                ShakeUtil2.getInstance().onUnfocused(v)
            }
        }
    }

    /**
     * Opens the player for the clicked channel, then reports the click.
     */
    class ClickListener(
        private val program: Program,
        private val index:Int,
        private val block:AiPanelChannelListBlock,
        private val page: Page,
    ): View.OnClickListener{
        override fun onClick(v: View?) {
            val aiProgram = AiProgram()
            // contentId is parsed as the channel ID, with 0 if it is absent. The same value is
            // reused in the event below.
            aiProgram.channelId = program.contentId?.toInt() ?: 0
            // The intent carries the aiProgram extra, in which only channelId is set here.
            val intent = Intent(a_2.a(), AiPlayerActivity().javaClass)
            intent.putExtra("aiProgram",aiProgram)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            a_2.a().startActivity(intent)
            AiTvSensorsUtils.trackContentClick(
                block.mPage.blockTitle,
                block.mPage.blockId,
                block.mTopicPosition.toString(),
                index.toString(),
                aiProgram.channelId.toString(),
                AiProgramInfoManager.getInstance().getChannel(aiProgram.channelId)?.title,
                "",
                ""
            )
        }

    }
    /**
     * Every key press first goes to FocusScaleAnimator.shake. Then left on the first slot or right
     * on the last slot is consumed, so focus cannot leave the row sideways. All other keys go on
     * to normal dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event?.action == KeyEvent.ACTION_DOWN) {
            FocusScaleAnimator.getInstance().shake(parent as ViewGroup,this,event)
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (findViewById<FrameLayout>(R.id.channel_item1).isFocused) return true
            } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (findViewById<FrameLayout>(R.id.channel_item6).isFocused) return true
            }
        }
        return super.dispatchKeyEvent(event)
    }
}
