/*
 * A horizontal TV panel row that shows up to six recommended programs from a Page, each in a fixed
 * cell from the layout. setData binds every cell's title, poster, corner badge and listeners.
 * Focusing a cell enlarges it, shows a floating title and reports a page view. Clicking a cell
 * builds an AiProgram from its channel and content ids and starts AiPlayerActivity.
 * dispatchKeyEvent stops left/right presses at the row's two ends. setData must run first, because
 * the listeners read mPage.
 */
package com.renrofen.plugin.aitv.panel

import android.graphics.drawable.Drawable
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.renrofen.AppHolder
import com.renrofen.cboxtv.R
import com.renrofen.cms.bean.Page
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
import tv.newtv.cboxtv.views.custom.FloatTitleBuilder

class AiPanelRecommendBlock @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,defStyleAttr: Int = 0) : FrameLayout(context, attrs,defStyleAttr) {

    /**
     * The six cells in layout order; a cell's index here is also the index of the program it shows
     * and the position it reports.
     */
    private val mItems = ArrayList<FrameLayout>(6)
    /**
     * Assigned only by setData and read inside the cell listeners, which exist only once setData
     * has run.
     */
    lateinit var mPage:Page
    var mTopicPosition:Int = 0

    init {
        clipChildren = false
        this.clipChildren = false
        // The layout is attached to this block, so the findViewById calls below find the cells as
        // its children.
        LayoutInflater.from(context).inflate(R.layout.ai_panel_recommend_block,this,true)

        mItems.add(findViewById<FrameLayout>(R.id.recommend_block_item1))
        mItems.add(findViewById<FrameLayout>(R.id.recommend_block_item2))
        mItems.add(findViewById<FrameLayout>(R.id.recommend_block_item3))
        mItems.add(findViewById<FrameLayout>(R.id.recommend_block_item4))
        mItems.add(findViewById<FrameLayout>(R.id.recommend_block_item5))
        mItems.add(findViewById<FrameLayout>(R.id.recommend_block_item6))

        // -1 is View.NO_ID, which leaves focus search at its default; the edge cells are actually
        // held in place by dispatchKeyEvent.
        findViewById<FrameLayout>(R.id.recommend_block_item1).nextFocusLeftId = -1
        findViewById<FrameLayout>(R.id.recommend_block_item6).nextFocusRightId = -1
    }

    fun setData(page: Page,topicPosition:Int){
        Logger.log("AiPanelRecommendBlock", "setData: ")
        this.mPage = page
        this.mTopicPosition = topicPosition
        val findViewById = findViewById<TextView>(R.id.recommend_block_title)
        findViewById.text = page.blockTitle
        // When programs is null, no cell is touched, but the block title above is still updated.
        page.programs?.apply {
            for((index, item) in mItems.withIndex()){
                // Only as many cells as there are programs are bound. Cells beyond that keep
                // whatever an earlier call set on them, except their click listener, which is cleared.
                if(index >= page.programs?.size?:0){
                    item.setOnClickListener(null)
                    continue
                }
                val categoryInfo = page.programs!![index]

                val titleTextView = item.findViewWithTag<TextView>("title_textview")
                val floatTitle = item.findViewWithTag<FloatTitleBuilder>("float_title_view")
                floatTitle?.setTitlePosition("1",false)
                val focusView = item.findViewWithTag<FrameLayout>("focus_view")
                val corner_imageview = item.findViewWithTag<ImageView>("corner_imageview")
                val posterImageView = item.findViewWithTag<ImageView>("post_imageview")

                titleTextView.text = categoryInfo.title
                floatTitle.setTitle(categoryInfo.title)

                // With an empty corner URL no load is issued, so the corner view keeps whatever an
                // earlier bind put there.
                if(!TextUtils.isEmpty(categoryInfo.channelCorner)){
                    ImageLoader.loadImage(
                            IImageLoader.Builder<Drawable>(corner_imageview,AppHolder.getContext(), categoryInfo.channelCorner?:"")
                                    .setHasCorner(true))
                }

                // The poster shows the folder drawable while loading and if the load fails.
                ImageLoader.loadImage(
                        IImageLoader.Builder<Drawable>(posterImageView,AppHolder.getContext(), categoryInfo.img?:"")
                                .setPlaceHolder(R.drawable.block_poster_folder)
                                .setErrorHolder(R.drawable.block_poster_folder)
                                .setHasCorner(true))

                // Each bind replaces the cell's earlier listener, so a listener captures only the
                // current index and categoryInfo.
                item.setOnFocusChangeListener(object :View.OnFocusChangeListener{
                    override fun onFocusChange(v: View?, hasFocus: Boolean) {
                        floatTitle?.onFocusChange(hasFocus)
                        if(hasFocus){
                            titleTextView.visibility = View.INVISIBLE
                            if(posterImageView is LightningView){
                                posterImageView.startAnimation()
                            }
                            floatTitle.show(true)
                            focusView.isSelected = true
                            // The cell scales to 1.1 over 150 ms; the unfocus branch restores it
                            // with the same values.
                            FocusScaleAnimator.getInstance().scaleViewWithDuration(v,150L,1.1f)
                            // The channel id string is parsed to an Int, with 0 used when it is
                            // null, to look up the channel title for the report.
                            AiTvSensorsUtils.aiPageView(mPage.blockTitle,mPage.blockId,mTopicPosition.toString(),index.toString(),categoryInfo.channelId,AiProgramInfoManager.getInstance().getChannel(categoryInfo.channelId?.toInt()?:0)?.title,categoryInfo.contentId,categoryInfo.title)
                        }else{
                            titleTextView.visibility = View.VISIBLE
                            if(posterImageView is LightningView){
                                posterImageView.stopAnimation()
                            }
                            floatTitle.show(false)
                            focusView.isSelected = false
                            FocusScaleAnimator.getInstance().restoreScaleWithDuration(v,150L,1.1f)
                        }
                    }
                })

                item.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        val mAiProgram = AiProgram()
                        // A null channel id becomes 0. A non-numeric one makes toInt throw
                        // NumberFormatException.
                        mAiProgram.channelId = categoryInfo.channelId?.toInt()?:0
                        // For example, a null channelId gives 0, which shows the error string
                        // followed by "0" and opens no player.
                        if(mAiProgram.channelId <=0){
                            Toast.makeText(AppHolder.getContext(),resources.getString(R.string.point_channel_error)+mAiProgram.channelId,Toast.LENGTH_SHORT).show()
                            return
                        }
                        mAiProgram.categoryId = categoryInfo.contentId?.toInt()?:0
                        val intent =  Intent(AppHolder.getContext(), AiPlayerActivity().javaClass)
                        intent.putExtra("aiProgram",mAiProgram)
                        // Starting an activity from a non-activity Context requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        AppHolder.getContext().startActivity(intent)
                        // The reported position is the last "_"-separated part of cellCode, e.g.
                        // "a_b_3" gives "3"; a code with no underscore is reported whole.
                        AiTvSensorsUtils.aiContentClick(mPage.blockTitle,mPage.blockId,mTopicPosition.toString(),mPage.programs?.get(index)?.cellCode?.split("_")?.last(),mAiProgram.channelId.toString(),AiProgramInfoManager.getInstance().getChannel(mAiProgram.channelId)?.title,categoryInfo.contentId,categoryInfo.title)
                    }

                })
            }
        }




    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event != null) {
            if(event.action == KeyEvent.ACTION_DOWN){
                // Every key-down goes to shakeOnKey first, including the ones the edge checks
                // below then consume.
                ShakeUtil2.getInstance().shakeOnKey(this.parent as ViewGroup, this, event)

                // Returning true consumes the press, so focus cannot move left out of the first
                // cell.
                if(event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                    val findViewById = findViewById<FrameLayout>(R.id.recommend_block_item1)
                    if(findViewById.isFocused){
                        return true
                    }
                }else if(event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                    // Likewise, a right press on the sixth cell is consumed and focus stays in the
                    // row.
                    val findViewById = findViewById<FrameLayout>(R.id.recommend_block_item6)
                    if(findViewById.isFocused){
                        return true
                    }

                }
            }
        }
        // Key-ups, other keys and edge presses on cells that are not focused follow normal
        // dispatch.
        return super.dispatchKeyEvent(event)
    }

    companion object {
        private const val TAG = "AiPanelRecommendBlock"
    }

}
