/*
 * Binds one bar item on a detail screen to either a Program or a ContentItem, fills the poster,
 * corner, title, type and episode views found by tag under the root view, and routes clicks and
 * focus changes. The init block registers this object as the click and focus listener on the focus
 * view. bindData stores the data, content, subContent and tag, reports a content-view event, then
 * fills the views according to the data's type; any other type hides the root. onClick reads the
 * same stored fields, so clicks only act after bindData has stored a Program or ContentItem.
 */
package com.renrofen.plugin.details.view

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.SubContent
import com.renrofen.components.widget.FocusableImageView
import com.renrofen.components.widget.RemoteDrawable
import com.renrofen.libs.util.CBoxTextUtils
import com.renrofen.log.TvLogHelper
import com.renrofen.content.ContentItem
import com.renrofen.plugin.details.util.ButtonClickTracker
import com.renrofen.plugin.details.util.CornerImageHelper
import com.renrofen.plugin.details.util.EventTracker
import com.renrofen.plugin.details.util.SensorDetailViewLog
import com.renrofen.playback.ActionRouter
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.sensor.events.trackContentView
import tv.newtv.cboxtv.focus.JumpScreenUtils
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class ProgramBarTarget(
    private val rootView: View?,
    private val state: Int,
    private val focusId: Int = View.NO_ID) : View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Each tagged view is looked up once at construction; a missing tag leaves the field null and
     * the matching step in bindData is skipped.
     */
    private var posterView: ImageView? = rootView?.findViewWithTag("poster")
    private var cornerView: ImageView? = rootView?.findViewWithTag("corner")
    private var episodeUpdateView: TextView? = rootView?.findViewWithTag("episode_update")
    private var titleView: TextView? = rootView?.findViewWithTag("program_title")
    private var typeView: TextView? = rootView?.findViewWithTag("program_type_class")

    /**
     * With the default NO_ID the whole root view receives clicks and focus; otherwise only the
     * child with focusId does.
     */
    private val focusView: View? = if (focusId != View.NO_ID) rootView?.findViewById(focusId) else rootView

    /**
     * The Program or ContentItem type of boundData selects the tracking fields, the view binding
     * and the click route.
     */
    private var boundData: Any? = null
    private var unbound = true
    private var programContent: Content? = null
    private var subContent: SubContent? = null
    /**
     * Holds the rawTag from bindData, which is passed to JumpScreenUtils.jump when a Program is
     * clicked.
     */
    private var extraData: Any? = null

    init {
        focusView?.setOnClickListener(this)
        focusView?.setOnFocusChangeListener(this)
    }

    // "TX-CP" and "TX-PG" content is addressed by its program id instead of its content id
    private fun resolveContentId(content: SubContent): String? {
        // Example: contentType "TX-PG" returns programId, while any other value, including null,
        // returns contentID.
        return if (!TextUtils.equals("TX-CP", content.contentType)
                && !TextUtils.equals("TX-PG", content.contentType)) {
            content.contentID
        } else {
            content.programId
        }
    }

    private fun trackContentView() {
        // Nothing is reported until both data and content are bound, so calling reportExposure
        // before bindData sends no event.
        if (boundData == null || programContent == null) {
            return
        }
        (rootView?.context ?: return).trackContentView {
            val lActionType = when (boundData) {
                is Program -> (boundData as Program).l_actionType ?: ""
                is ContentItem<*> -> "OPEN_DETAILS"
                else -> ""
            }
            this.actionType = lActionType
            val type = when (boundData) {
                is Program -> (boundData as Program).contentType ?: ""
                is ContentItem<*> -> (boundData as ContentItem<*>).contentType
                else -> ""
            }
            this.contentType = type
            val substanceName = when (boundData) {
                is Program -> {
                    val l_actionType = (boundData as Program).l_actionType
                    // Activity and purchase actions report an empty substance name; other actions
                    // use the program title.
                    if (l_actionType == "OPEN_ACTIVITY" || l_actionType == "OPEN_PRODUCT_BUY") {
                        ""
                    } else {
                        (boundData as Program).title ?: ""
                    }
                }
                is ContentItem<*> -> (boundData as ContentItem<*>).title
                else -> ""
            }
            this.substanceName = substanceName
            val substanceId = when (boundData) {
                is Program -> {
                    val l_actionType = (boundData as Program).l_actionType
                    // OPEN_ACTIVITY reports its action URI as the id, OPEN_PRODUCT_BUY reports an
                    // empty id, and every other action reports the program's contentId.
                    when (l_actionType) {
                        "OPEN_ACTIVITY" -> {
                            (boundData as Program).l_actionUri ?: ""
                        }
                        "OPEN_PRODUCT_BUY" -> {
                            ""
                        }
                        else -> {
                            (boundData as Program).contentId ?: ""
                        }
                    }
                }
                is ContentItem<*> -> (boundData as ContentItem<*>).contentId
                else -> ""
            }
            this.substanceId = substanceId
            val recommendTitle = when (boundData) {
                is Program -> (boundData as Program).title
                is ContentItem<*> -> (boundData as ContentItem<*>).title
                else -> ""
            }
            this.recommendTitle = recommendTitle
            // Only ContentItem data gets a button name; Program and other data send an empty one.
            this.buttonName = if (boundData is Program) {
                ""
            } else if (boundData is ContentItem<*>) {
                "看全集"
            } else {
                ""
            }
            this.recommendPosition = "1"

            // The position, panel, topic and scene fields are sent as fixed "-1" or empty values.
            this.topicPosition = "-1"
            this.panelPageType = ""
            this.panelType = ""
            this.panelSort = ""
            this.firstLevelProgramType = ""
            this.secondLevelProgramType = ""
            this.firstLevelPanelId = ""
            this.secondLevelPanelId = ""
            this.firstLevelPanelName = ""
            this.secondLevelPanelName = ""
            this.topicName = ""
            this.topicId = ""
            this.scene = ""
            this.tabTitle = ""
            this.blockLocation = ""
            this.subRecommendPosition = ""

            // The original fields describe the page's main content rather than the bar item, and
            // stay null when no content is bound.
            this.originalSubstanceId = programContent?.contentID
            this.originalContentType = programContent?.contentType
            this.originalSubstanceName = programContent?.title
            this.originalFirstLevelProgramType = programContent?.videoType
            this.currentPageType = "详情页"
            this.requestId = ""
        }
    }

    /**
     * Any parse failure yields the default, e.g. "x" with default 8 returns 8.
     */
    private fun parseIntOr(s: String, defaultValue: Int): Int {
        return try {
            s.toInt()
        } catch (e: Exception) {
            defaultValue
        }
    }

    // A pay status within "4567" takes precedence over a VIP flag within "134"
    private fun bindCorner(corner: ImageView, vip: String, price: String) {
        // The checks are substring tests on a string, so empty values are rejected first because
        // "" is contained in every string. Example: price "5" shows the price corner for 5
        // whatever vip is; price "" with vip "3" shows the VIP corner for 3; price "" with vip "2"
        // hides the corner.
        if (TextUtils.isEmpty(price) || price !in "4567") {
            if (TextUtils.isEmpty(vip) || vip !in "134") {
                corner.visibility = View.GONE
            } else {
                CornerImageHelper.updateCorner(corner, parseIntOr(vip, 0), true, true, false)
            }
        } else {
            CornerImageHelper.updateCorner(corner, parseIntOr(price, 8), false, true, false)
        }
    }

    private fun trackClick(data: ContentItem<*>?, title: String) {
        val context = rootView?.context ?: return
        try {
            // The tracker is created by reflection; any failure while creating, filling or sending
            // it is logged and swallowed, so a click never throws from here.
            val target = ButtonClickTracker::class.java.newInstance() as EventTracker
            (target as ButtonClickTracker).let {
                it.substanceName = title
                it.clickType = "按钮"
                it.originalSubstanceId = data?.contentId ?: ""
                it.originalSubstanceName = data?.title ?: ""
                it.originalContentType = data?.contentType ?: ""
                it.originalFirstLevelProgramType = data?.videoType ?: ""
                it.originalSecondLevelProgramType = data?.videoClass ?: ""
                it.originalSecSubstanceId = ""
                it.originalSecSubstanceName = ""
                it.detailPageType = "1"
            }
            TvLogHelper.debug(ButtonClickTracker::class.java.simpleName, "track: $target")
            target.trackEvent(context, null)
        } catch (e: Exception) {
            TvLogHelper.error("TClass.java", "track: ", e)
        }
    }

    fun bindData(data: Any?, content: Content?, subContent: SubContent, rawTag: Any?) {
        // Rebinding the same data, content and subContent is a no-op, including no new tracking
        // event; rawTag is not compared, so a changed tag alone is ignored.
        if (data == boundData && content == programContent && subContent == this.subContent) {
            return
        }
        boundData = data
        programContent = content
        // Tracking must come after boundData and programContent are assigned, since it reads both.
        trackContentView()
        this.subContent = subContent
        extraData = rawTag
        when (data) {
            is Program -> {
                // A FocusableImageView takes both URLs itself; any other ImageView gets a
                // RemoteDrawable with the focus image as state 1 and the normal image as state 0,
                // skipping empty URLs.
                if (posterView is FocusableImageView) {
                    (posterView as FocusableImageView).setImageHolder(R.drawable.block_poster_folder)
                    (posterView as FocusableImageView).setUrls(data.detailPageBottomImg, data.detailPageBottomFocusImg)
                } else {
                    val imageDrawable = RemoteDrawable()
                    imageDrawable.setDrawableTarget(posterView)
                    if (!data.detailPageBottomFocusImg.isNullOrEmpty()) {
                        imageDrawable.addStateUrl(1, data.detailPageBottomFocusImg)
                    }
                    if (!data.detailPageBottomImg.isNullOrEmpty()) {
                        imageDrawable.addStateUrl(0, data.detailPageBottomImg)
                    }
                }
            }
            is ContentItem<*> -> {
                titleView?.text = data.title
                episodeUpdateView?.text = data.episodeUpdated

                posterView?.let {
                    // The folder placeholder is shown immediately and also serves as the loader's
                    // placeholder and error image for hImage.
                    it.setImageResource(R.drawable.block_poster_folder)
                    ImageLoader.loadImage {
                        this.context = it.context
                        this.source = data.hImage
                        this.imageView = it
                        this.placeHolder = R.drawable.block_poster_folder
                        this.errorHolder = R.drawable.block_poster_folder
                    }
                }
                cornerView?.let{
                    // Null flags become empty strings, which bindCorner treats as no corner.
                    bindCorner(it,data.vipFlag ?: "",data.payStatus ?: "")
                }
                // Joins video type, video class and episode update in that order with " · " as the
                // separator.
                typeView?.text = CBoxTextUtils.join(
                        arrayOf(
                                data.videoType ?: "",
                                data.videoClass ?: "",
                                data.episodeUpdated ?: ""
                        ),
                        " · "
                )
            }
            else -> {
                // Unsupported data hides the root; bindData never makes it visible again, so show
                // must be called separately.
                hide()
            }
        }
    }

    fun reportExposure() {
        trackContentView()
    }

    fun hide() {
            // INVISIBLE keeps the bar's layout space while hiding it.
            rootView?.visibility = View.INVISIBLE
        unbound = true
    }

    fun show() {
        rootView?.visibility = View.VISIBLE
    }

    override fun onClick(v: View?) {
        // Clicks with no data or with an unsupported type do nothing.
        when (boundData) {
            is Program -> {
                SensorDetailViewLog.uploadDetailItemButtonClick(v?.context, programContent, subContent, "", "")
                JumpScreenUtils.jump(extraData)
            }
            is ContentItem<*> -> {
                val content = boundData as ContentItem<*>
                // The when has only an else branch, so the tracked title is always "查看节目集".
                val trackTitle = when {
                    else -> "查看节目集"
                }
                trackClick(content, trackTitle)
                // The last argument is the subContent's resolved id, or null when no subContent
                // has been bound.
                ActionRouter.dispatchChildContent(v?.context, content.contentId, "OPEN_DETAILS", content.contentType, subContent?.let { resolveContentId(it) })
            }
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Focus only changes the poster's look when it is a FocusableImageView; other poster views
        // are not updated here.
        if (posterView is FocusableImageView) {
            (posterView as FocusableImageView).applyFocusState(hasFocus)
        }
    }
}
