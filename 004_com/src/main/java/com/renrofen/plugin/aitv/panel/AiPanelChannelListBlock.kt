/*
 * Shows up to six channel posters from a CMS page in one row and opens the AI player for the
 * chosen channel. Call setData before the user interacts with the row: it stores the page and
 * topic position, loads each poster, and attaches focus, click and key listeners to each slot.
 * Focus scales a slot and reports a page view. A click builds an AiProgram and starts
 * AiPlayerActivity. dispatchKeyEvent keeps left and right presses from moving focus past the two
 * end slots.
 */
package com.renrofen.plugin.aitv.panel

import android.graphics.drawable.Drawable
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.renrofen.AppHolder
import com.renrofen.cboxtv.R
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.logging.Logger
import com.renrofen.plugin.aitv.AiPlayerActivity
import com.renrofen.plugin.aitv.info.AiProgramInfoManager
import com.renrofen.plugin.aitv.bean.AiProgram
import com.renrofen.plugin.aitv.util.AiTvSensorsUtils
import com.renrofen.plugin.aitv.panel.view.LightningView
import com.renrofen.libs.util.ShakeUtil2
import com.renrofen.utils.FocusScaleAnimator
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader

class AiPanelChannelListBlock @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Set by setData. The listeners read it when an event fires, so a later setData changes what
     * earlier listeners report.
     */
    lateinit var mPage: Page
    var mTopicPosition = 0
    /**
     * Six slots in layout order; a slot's index is the program index it shows and the position it
     * reports.
     */
    private val mItems = ArrayList<FrameLayout>(6)

    init {
        LayoutInflater.from(context).inflate(R.layout.ai_panel_channel_list_block, this, true)
        // Focused slots are scaled to 1.1x, so children must be allowed to draw past the bounds.
        clipChildren = false
        clipToPadding = false

        mItems.add(findViewById(R.id.channel_item1))
        mItems.add(findViewById(R.id.channel_item2))
        mItems.add(findViewById(R.id.channel_item3))
        mItems.add(findViewById(R.id.channel_item4))
        mItems.add(findViewById(R.id.channel_item5))
        mItems.add(findViewById(R.id.channel_item6))

        findViewById<FrameLayout>(R.id.channel_item1).nextFocusLeftId = -1
        findViewById<FrameLayout>(R.id.channel_item6).nextFocusRightId = -1
    }

    fun setData(page: Page, topicPosition: Int) {
        Logger.log(TAG, "setData: ")

        mPage = page
        mTopicPosition = topicPosition

        // A null or empty program list hides the whole block with GONE, which also frees its
        // layout space.
        if (page.programs.isNullOrEmpty()) {
            Logger.log(TAG, "setData: page.programs isEmpty")
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE

        val programs = page.programs!!

        // Slots are filled by index. With three programs, slots 0 to 2 are filled.
        mItems.withIndex().forEach iterator@ { (i, layout) ->
            if (i >= programs.size) {
                // This is a non-local return that exits setData, not just the lambda. Slots at or
                // past the program count keep whatever image and listeners they had before.
                return
            }

            val program = programs[i]
            // Each slot layout must contain views tagged "focus_view" and "post_imageview".
            val focusView = layout.findViewWithTag<FrameLayout>("focus_view")
            val view = layout.findViewWithTag<ImageView>("post_imageview")
            // A null image URL becomes an empty string, and the folder placeholder is shown as
            // both the placeholder and the error image.
            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(view, AppHolder.getContext(), program.img
                    ?: "")
                    .setPlaceHolder(R.drawable.block_poster_folder)
                    .setErrorHolder(R.drawable.block_poster_folder)
                    .setHasCorner(true)
            )

            layout.onFocusChangeListener = object : OnFocusChangeListener {
                override fun onFocusChange(v: View, hasFocus: Boolean) {
                    if (hasFocus) {
                        if (view is LightningView) {
                            view.startAnimation()
                        }
                        focusView.isSelected = true
                        // The scale-up here and the restore in the else branch use the same 150 ms
                        // duration and 1.1 factor, so the slot returns to its original size.
                        FocusScaleAnimator.getInstance().scaleViewWithDuration(v, 150L, 1.1f)

                        // Fires on every focus gain. A null contentId is looked up as channel 0.
                        AiTvSensorsUtils.aiPageView(mPage.blockTitle, mPage.blockId, mTopicPosition.toString(), i.toString(),
                                program.contentId, AiProgramInfoManager.getInstance().getChannel(program.contentId?.toInt() ?: 0)?.title, "", "")

                    } else {
                        if (view is LightningView) {
                            view.stopAnimation()
                        }
                        focusView.isSelected = false
                        FocusScaleAnimator.getInstance().restoreScaleWithDuration(v, 150L, 1.1f)

                    }
                }
            }

            layout.setOnClickListener {
                AiProgram().apply {
                    channelId = program.contentId?.toInt() ?: 0

                    // NEW_TASK is added so the start works even when the AppHolder context is not
                    // an Activity.
                    val intent = Intent(AppHolder.getContext(), AiPlayerActivity()::class.java)
                    intent.putExtra("aiProgram", this)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    AppHolder.getContext().startActivity(intent)

                    // The reported cell code is the last "_" segment. For example, "a_b_7" gives
                    // "7".
                    AiTvSensorsUtils.aiContentClick(mPage.blockTitle, mPage.blockId, mTopicPosition.toString(),
                            mPage.programs?.get(i)?.cellCode?.split("_")?.last(),
                            channelId.toString(), AiProgramInfoManager.getInstance().getChannel(channelId)?.title, "", "")
                }
            }

            layout.setOnKeyListener(object : OnKeyListener {
                override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            if (event.action == KeyEvent.ACTION_DOWN) {
                                // The search runs from the parent so that UP can move focus out of
                                // this block into a sibling view. Only ACTION_DOWN is consumed;
                                // the matching ACTION_UP falls through and returns false.
                                val next = FocusFinder.getInstance().findNextFocus(this@AiPanelChannelListBlock.parent as ViewGroup, v, View.FOCUS_UP)
                                next?.requestFocus()
                                return true
                            }
                        }
                        else -> {
                            return false
                        }
                    }

                    return false
                }
            })
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        when (event?.action) {
            KeyEvent.ACTION_DOWN -> {
                // Runs on every key-down, before the edge checks below.
                ShakeUtil2.getInstance().shakeOnKey(this@AiPanelChannelListBlock.parent as ViewGroup, this, event)
                when (event.keyCode) {
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        val item1 = findViewById<FrameLayout>(R.id.channel_item1)
                        // Consuming LEFT on the first slot stops focus from leaving the row on
                        // that side.
                        if (item1.isFocused)
                            return true
                    }
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        val item1 = findViewById<FrameLayout>(R.id.channel_item6)
                        // The same applies to RIGHT on the sixth slot.
                        if (item1.isFocused)
                            return true
                    }
                    else -> {
                    }
                }
            }
            KeyEvent.ACTION_UP -> {
            }
        }

        return super.dispatchKeyEvent(event)
    }

    companion object {
        private const val TAG = "AiPanelChannelListBlock"
    }
}
