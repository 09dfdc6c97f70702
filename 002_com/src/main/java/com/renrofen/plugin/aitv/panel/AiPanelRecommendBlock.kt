/*
 * Shows up to six programs from a CMS Page as poster tiles, with focus and click listeners and
 * analytics tracking. setData binds the tiles in order and attaches the listeners, so the
 * listeners only exist after mPage has been assigned. Focusing a tile hides its plain title, shows
 * the floating title and sends a page-view event. Clicking a tile builds an AiProgram, starts
 * AiPlayerActivity and sends a content-click event, or shows a toast if the channel id is not
 * positive. dispatchKeyEvent swallows left on the first tile and right on the last, so focus
 * cannot leave the row sideways.
 */
package com.renrofen.plugin.aitv.panel

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.host.utils.ImageLoader
import com.renrofen.libs.util.FocusScaleAnimator
import com.renrofen.libs.util.ShakeUtil2
import com.renrofen.plugin.aitv.AiPlayerActivity
import com.renrofen.plugin.aitv.bean.AiProgram
import com.renrofen.plugin.aitv.info.AiProgramInfoManager
import com.renrofen.plugin.aitv.navigation.AiTvSensorsUtils
import com.renrofen.plugin.aitv.panel.view.FloatTitle
import com.renrofen.plugin.aitv.panel.view.LightningView
import com.renrofen.plugin.player.R
import com.qihoo360.replugin.a_2

class AiPanelRecommendBlock @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    lateinit var mPage: Page
    var mTopicPosition = 0

    /**
     * The order matches item1 through item6, so a tile's index here is the 0-based contentSequence
     * it reports.
     */
    private val itemViews = ArrayList<FrameLayout>(6)

    init {
        // Turning off child clipping lets a tile draw outside this block's bounds instead of being
        // cut off.
        clipChildren = false
        setClipChildren(false)
        LayoutInflater.from(context).inflate(R.layout.ai_panel_recommend_block, this, true)

        itemViews.add(findViewById(R.id.recommend_block_item1))
        itemViews.add(findViewById(R.id.recommend_block_item2))
        itemViews.add(findViewById(R.id.recommend_block_item3))
        itemViews.add(findViewById(R.id.recommend_block_item4))
        itemViews.add(findViewById(R.id.recommend_block_item5))
        itemViews.add(findViewById(R.id.recommend_block_item6))

        // -1 is View.NO_ID, so there is no explicit focus target; the actual stop at the row ends
        // is done in dispatchKeyEvent.
        findViewById<FrameLayout>(R.id.recommend_block_item1).nextFocusLeftId = -1
        findViewById<FrameLayout>(R.id.recommend_block_item6).nextFocusRightId = -1
    }

    fun setData(page: Page, position: Int) {
        Log.i("AiPanelRecommendBlock", "setData: ")
        this.mPage = page
        mTopicPosition = position

        findViewById<TextView>(R.id.recommend_block_title).text = page.blockTitle

        // A null list leaves every tile as it was. With fewer than six programs the loop breaks
        // early: for example, 4 programs bind items 1–4, and items 5–6 keep their earlier content
        // and listeners.
        val programs = page.programs
        if (programs != null) {
            var i = 0
            for (item in itemViews) {
                if (i < programs.size) {
                    val program = programs[i]
                    // Each tile's layout must carry all five tags, because the found views are
                    // used without null checks.
                    val titleTextView = item.findViewWithTag<TextView>("title_textview")
                    val title = item.findViewWithTag<FloatTitle>("float_title_view")
                    val focusView = item.findViewWithTag<FrameLayout>("focus_view")
                    val cornerImageView = item.findViewWithTag<ImageView>("corner_imageview")
                    val postImageView = item.findViewWithTag<ImageView>("post_imageview")
                    titleTextView.text = program.title
                    title.title = program.title
                    // The corner badge is loaded only for a non-empty channelCorner; otherwise the
                    // corner image view is left untouched.
                    if (!TextUtils.isEmpty(program.channelCorner)) {
                        ImageLoader.loadDrawable(cornerImageView, a_2.a(),
                                program.channelCorner ?: "",
                                0, 0, true, null)
                    }

                    ImageLoader.loadDrawable(postImageView, a_2.a(),
                            program.img ?: "", R.drawable.focus_240_360, R.drawable.focus_240_360, true, null)

                    // The listeners capture i by value, so each tile keeps its own 0-based
                    // position.
                    item.onFocusChangeListener = FocusChangeListener(titleTextView, postImageView, title, focusView, i, program, this, programs)
                    item.setOnClickListener(ClickListener(program, i, this, programs))
                } else {
                    break
                }
                i++
            }

        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        event?.let {
            if (it.action == KeyEvent.ACTION_DOWN) {
                // Every key-down is passed to the shake animator before the edge checks, and the
                // parent must be a ViewGroup for this cast to succeed.
                FocusScaleAnimator.getInstance().shake(parent as ViewGroup, this, it)
                // Returning true consumes the key, so focus stays on the first or last tile
                // instead of moving out of the block.
                if (it.keyCode == KeyEvent.KEYCODE_DPAD_LEFT && findViewById<FrameLayout>(R.id.recommend_block_item1).isFocused) {
                    return true
                } else if (it.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && findViewById<FrameLayout>(R.id.recommend_block_item6).isFocused) {
                    return true
                }
            }
        }


        return super.dispatchKeyEvent(event)
    }

    /**
     * Swaps the static title for the floating title while the tile is focused. The poster
     * animation is started and stopped only when the poster view is a LightningView.
     */
    class FocusChangeListener(private val titleTextView: TextView, private val imageView: ImageView,
                              private val title: FloatTitle, private val focusView: FrameLayout,
                              private val position: Int, private val program: Program,
                              private val block: AiPanelRecommendBlock, private val list: List<Program>) : OnFocusChangeListener {

        override fun onFocusChange(view: View?, isFocus: Boolean) {

            if (isFocus) {
                titleTextView.visibility = View.INVISIBLE
                if (imageView is LightningView) {
                    imageView.start()
                }
                title.setContentVisible(true)
                focusView.isSelected = true
                ShakeUtil2.getInstance().focusIn(view)

                // Only reachable after setData, which assigns mPage before any listener exists, so
                // the lateinit read cannot hit an unset value.
                block.mPage.let {
                    val blockTitle = block.mPage.blockTitle
                    val blockId = block.mPage.blockId
                    val tplSequence = block.mTopicPosition.toString()
                    val contentSequence = position.toString()
                    val channelId = program.channelId

                    // A null channelId becomes 0 for the lookup, and channelName is null when
                    // getChannel finds nothing.
                    val channelName = AiProgramInfoManager.getInstance().getChannel(program.channelId?.toInt() ?: 0)?.title
                    val contentId = program.contentId
                    val contentName = program.title
                    AiTvSensorsUtils.trackPageView(blockTitle, blockId, tplSequence, contentSequence, channelId, channelName, contentId, contentName)
                }
            } else {
                titleTextView.visibility = View.VISIBLE
                if (imageView is LightningView) {
                    imageView.stop()
                }
                title.setContentVisible(false)
                focusView.isSelected = false
                ShakeUtil2.getInstance().focusOut(view)
            }
        }
    }

    /**
     * Turns the program into an AiProgram and opens the player with it. The click is tracked only
     * when the player is actually started.
     */
    class ClickListener(private val program: Program, private val position: Int, private val block: AiPanelRecommendBlock, private val list: List<Program>) : OnClickListener {

        override fun onClick(v: View?) {
            val intent = AiProgram()
            // A null channelId becomes 0, which fails the check below; the toast then shows the
            // error text followed by "0".
            intent.channelId = program.channelId?.toInt() ?: 0
            if (intent.channelId <= 0) {
                Toast.makeText(a_2.a(), block.resources.getString(R.string.point_channel_error) + intent.channelId, Toast.LENGTH_SHORT).show()
            } else {
                // The program's contentId is carried as the AiProgram categoryId, with null
                // becoming 0.
                intent.categoryId = program.contentId?.toInt() ?: 0
                val startIntent = Intent(a_2.a(), AiPlayerActivity().javaClass)
                startIntent.putExtra("aiProgram", intent)
                // FLAG_ACTIVITY_NEW_TASK allows the activity to be started from a context that is
                // not an Activity.
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                a_2.a().startActivity(startIntent)

                block.mPage.let {
                    val blockTitle = block.mPage.blockTitle
                    val blockId = block.mPage.blockId
                    val tplSequence = block.mTopicPosition.toString()
                    val contentSequence = position.toString()
                    // Click tracking sends the parsed integer as text, whereas focus tracking
                    // sends program.channelId unchanged.
                    val channelId = intent.channelId.toString()

                    val channelName = AiProgramInfoManager.getInstance().getChannel(intent.channelId)?.title
                    val contentId = program.contentId
                    val contentName = program.title
                    AiTvSensorsUtils.trackContentClick(blockTitle, blockId, tplSequence, contentSequence, channelId, channelName, contentId, contentName)
                }
            }

        }

    }

    companion object {
    }
}
