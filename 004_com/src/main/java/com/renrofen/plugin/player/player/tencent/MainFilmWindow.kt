/*
 * Shows a full-screen popup during playback that promotes related content, and only when the
 * player sits inside ProgramCollectionV2Activity or ColumnPageActivity. onPrepared calls getData,
 * which picks the current content's relatedConfig flow by play type, observes it and, if the flow
 * holds nothing yet, fetches the related config into it. The observer fills the views, sets
 * hasData and tries to show the popup. showPopup is also reached on entering full screen, from
 * scheduleShow after a delay, and once per getData when playback nears the end or the free-viewing
 * point. hasData, mRelatedData and popOpportunity are shared between these paths and the report
 * methods, and dismiss runs on completion, on leaving full screen and from keys.
 */
package com.renrofen.plugin.player.player.tencent

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.renrofen.PropertyFlow
import com.renrofen.cboxtv.R
import com.renrofen.cms.BootGuide
import com.renrofen.cms.Request
import com.renrofen.cms.bean.RelatedData
import com.renrofen.cms.bean.TencentContent
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Libs
import com.renrofen.log.TvLogHelper
import com.renrofen.log2.ReportParams
import com.renrofen.plugin.details.ColumnPageActivity
import com.renrofen.plugin.details.ProgramCollectionV2Activity
import com.renrofen.plugin.details.terminal.ContentDrainage
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.plugin.player.player.view.PlayerBaseControl
import com.renrofen.plugin.usercenter.view.LoginUtil
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.ScreenUtils2
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import tv.newtv.cboxtv.focus.JumpScreenUtils

class MainFilmWindow(playerView: NewTVLauncherPlayerView) : PlayerBaseControl(playerView) {

    companion object {
        private const val TAG = "MainFilmWindow"
    }

    private var rootView: View? = null
    private var rootLayout: ViewGroup? = null

    private var bgLayout: ViewGroup? = null

    private var filmImage: ImageView? = null

    private var filmTitle: TextView? = null
    private var subTitle: TextView? = null

    private var showType: TextView? = null

    private var mainFilmButton: TextView? = null

    /**
     * Observation of the current relatedConfig flow; getData cancels it before observing the next
     * content, so a previous item's data no longer updates the views.
     */
    private var job: Job? = null

    /**
     * Set only once observed data holds related content; showPopup shows nothing while it is
     * false, and getData clears it for each new content.
     */
    private var hasData = false
    private var mRelatedData: RelatedData? = null
    /**
     * Makes the time trigger in onPlayTimeChange fire at most once per getData call.
     */
    private var timeUpTriggered = false
    /**
     * Trigger code last passed to a successful showPopup ("1" from show and checkShow, "3" from
     * the time trigger), kept so the exposure and click reports can include it.
     */
    private var popOpportunity: String? = null

    /**
     * Pending delayed show, kept so a new scheduleShow can remove the earlier one first.
     */
    private var showRunnable: Runnable? = null

    /**
     * Created lazily on the first showPopup that passes its checks, then reused.
     */
    var popupWindow: PopupWindow? = null

    /**
     * Seconds before a shown popup is dismissed automatically; 0 disables the auto-close.
     */
    private var autoCloseTime = 0
    /**
     * Seconds before the free-viewing point, or before the end, at which the popup is triggered; 0
     * disables the time trigger.
     */
    private var beforeEndTime = 0

    /**
     * Reads both timings from the CONTENT_DRAINAGE_CONFIG boot entry; missing keys leave 0, and a
     * non-empty value that is not a JSON object makes the JSONObject constructor throw.
     */
    init {
        val guideJson = BootGuide.getBaseUrl("CONTENT_DRAINAGE_CONFIG")
        if (!TextUtils.isEmpty(guideJson)) {
            val jsonObject = JSONObject(guideJson)
            autoCloseTime = jsonObject.optInt("fullScreenAutoCloseTime", 0)
            beforeEndTime = jsonObject.optInt("fullScreenBeforeEndTime", 0)
            TvLogHelper.error(TAG, "fullScreenAutoCloseTime:$autoCloseTime,fullScreenBeforeEndTime:$beforeEndTime")
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        event?.let {
            val keyCode = SystemConfig.getInstance().getKeyCode(it)
            // Keys pass through untouched while the popup is hidden. For confirm and back, both
            // down and up events are returned as handled (apart from the free-duration case
            // below), but the action runs only on ACTION_UP.
            if (!isShowing()) {
                return false
            }
            when (keyCode) {
                KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                    val freeDuration = playerView.freeDuration
                    // With a free duration that parses to a nonzero number, the confirm key is not
                    // consumed and the popup stays open; the returned expression is always false
                    // in this branch.
                    if (freeDuration?.toIntOrNull() ?: 0 != 0) {
                        return freeDuration?.toIntOrNull() ?: 0 == 0
                    }
                    if (it.action == KeyEvent.ACTION_UP) {
                        // Dismissing first does not affect reportClick, which still reads the
                        // button text and popOpportunity.
                        dismiss()
                        reportClick()

                        // Opens the related content from the last observed data.
                        JumpScreenUtils.jump(mRelatedData?.contentRelated)
                    }
                    return freeDuration?.toIntOrNull() ?: 0 == 0
                }
                KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                    if (it.action == KeyEvent.ACTION_UP) {
                        dismiss()
                    }
                    return true
                }
                else -> {
                }
            }
        }
        return false
    }

    /**
     * Inflates the popup layout; showPopup later wraps rootView in the PopupWindow, so this must
     * run before the first show.
     */
    override fun loadView() {
        val from = LayoutInflater.from(playerView.context)
        rootView = from.inflate(R.layout.layout_main_film, null)
        bgLayout = rootView?.findViewById(R.id.fl_main_film_bg)
        rootLayout = rootView?.findViewById(R.id.rl_main_film_root)
        filmImage = rootView?.findViewById(com.renrofen.user.R.id.iv)
        filmTitle = rootView?.findViewById(com.renrofen.user.R.id.tv_title)
        subTitle = rootView?.findViewById(R.id.tv_subtitle)
        showType = rootView?.findViewById(R.id.tv_type)
        mainFilmButton = rootView?.findViewById(R.id.tv_main_film)
    }

    /**
     * 播放器状态变化回调
     */
    override fun onPlayTimeChange(position: Int, duration: Int) {
        // Fires showPopup("3") once the position passes a millisecond threshold. With a free
        // duration of 360 and beforeEndTime 10 the threshold is (360 - 10) * 1000 = 350000; with
        // no free duration and duration 3600000 it is 3600000 - 10 * 1000 = 3590000. The flag is
        // set even if showPopup rejects the call, so the trigger does not retry.
        if (beforeEndTime > 0) {
            if (!timeUpTriggered) {
                val freeDuration = playerView.freeDuration
                val payTimePoint = freeDuration?.toIntOrNull() ?: 0
                val time = if (payTimePoint > 0) {
                    position > (payTimePoint - beforeEndTime) * 1000
                } else {
                    position > (duration - beforeEndTime * 1000)
                }
                if (time) {
                    timeUpTriggered = true
                    showPopup("3")
                }
            }
        }
    }

    override fun onPrepared() {
        // Each newly prepared item reloads the related data and resets both triggers.
        getData()
    }

    override fun onCompletion(type: Int) {
        dismiss()
    }

    override fun enterFullScreen() {
        // Entering full screen only tries to show in the two supported activities; showPopup still
        // requires loaded data.
        when (playerView.context) {
            is ProgramCollectionV2Activity, is ColumnPageActivity -> {
                show()
            }
        }
    }

    override fun exitFullScreen(isLiving: Boolean) {
        dismiss()
    }

    /**
     * 获取数据
     */
    fun getData() {
        // The previous observation is cancelled and both flags are cleared before the activity
        // check, so in other activities the popup stays hidden.
        job?.cancel()
        hasData = false
        timeUpTriggered = false
        when (playerView.context) {
            is ProgramCollectionV2Activity, is ColumnPageActivity -> {
            }
            else -> {
                return
            }
        }
        // Each play type reads the related-config flow from a different structure: 4 from the
        // Tencent sub content when the current content is a TencentContent, 7 from the
        // program-collection sub content, 1 from the series entry at the player's index.
        when (playerView.defaultConfig?.playType) {
            4 -> {
                if (playerView.currentPlayContent is TencentContent) {
                    val content = playerView.getmCurrentVideoDataStruct().tencentContent
                    val subContent = playerView.getmCurrentVideoDataStruct().tencentSubContent
                    // Observing before requesting means the observer is already attached when the
                    // request assigns the value.
                    job = observeRelatedData(subContent?.relatedConfig)
                    subContent?.relatedConfig?.let {
                        requestData(content?.seriessubId, content?.contentType, subContent?.programId, it)
                    }
                }
            }
            7 -> {
                TvLogHelper.error(TAG, "PLAY_TYPE_MUL")
                val content = playerView.getmCurrentVideoDataStruct()?.txProgramCollectionContent
                val subContent = playerView.getmCurrentVideoDataStruct()?.txProgramCollectionSubContent
                job = observeRelatedData(subContent?.relatedConfig)
                TvLogHelper.error(TAG, "content?.contentId:${content?.contentId},content?.contentType:${content?.contentType},subContent.contentId:${subContent?.contentId}")
                subContent?.relatedConfig?.let {
                    requestData(content?.contentId, content?.contentType, subContent?.contentId, it)
                }
            }
            1 -> {
                TvLogHelper.error(TAG, "PLAY_TYPE_SERIES")
                val content = playerView.getmCurrentVideoDataStruct()?.content
                // An index outside data gives null, so nothing is observed or requested and job
                // stays null.
                val playContent = content?.data?.getOrNull(playerView.index)
                job = observeRelatedData(playContent?.relatedConfig)
                playContent?.relatedConfig?.let {
                    requestData(content?.contentID, content?.contentType, playContent?.contentID, it)
                }
            }
            else -> {
            }
        }
    }

    /**
     * 监听contentJob数据
     */
    fun observeRelatedData(contentJob: PropertyFlow<RelatedData>?): Job? {
        // A missing flow yields a null job, which getData stores.
        if (contentJob == null) {
            return null
        }
        // Runs for each value the flow delivers; a null value or one without contentRelated counts
        // as no content, is reported with action "0" and dismisses the popup.
        return contentJob.observe(playerView.context) {
            TvLogHelper.error(TAG, "currentThread:${Thread.currentThread()},contentId:${it?.contentRelated?.contentId},title:${it?.contentRelated?.title}")
            mRelatedData = it
            var isShow = false
            it?.contentRelated?.let { content ->
                loadViewStub()
                // Set before show() because showPopup shows nothing without data; the views are
                // filled right after the popup is shown.
                hasData = true
                show()
                //加载封面
                ImageLoader.loadImage(
                        IImageLoader.Builder<Drawable>(filmImage, playerView.context, content.playerImg)
                )
                filmTitle?.text = content.title
                subTitle?.text = content.subTitle

                filmTitle?.let { titleView ->
                    val measureText = if (content.title == null) 0f else titleView.paint.measureText(content.title)
                    TvLogHelper.error(TAG, "measureText:$measureText,tv1.maxWidth:${titleView.width}")
                    if (measureText > titleView.width) {
                        titleView.isSelected = true
                        subTitle?.isSelected = false
                    } else {
                        titleView.isSelected = false
                        subTitle?.isSelected = true
                    }
                }

                val drainageText = ContentDrainage.getDrainageText(content, "查看详情")
                mainFilmButton?.text = drainageText

                //获取标签
                val feedJson = BootGuide.getBaseUrl("FEED_BLOCK_TAG_${content.videoType}")
                if (!TextUtils.isEmpty(feedJson)) {
                    val tagJsonObject = JSONObject(feedJson)
                    val txt = tagJsonObject.optString("txt")
                    val txtColor = tagJsonObject.optString("txtColor")
                    val bgColor = tagJsonObject.optString("bgColor")
                    showType?.visibility = View.VISIBLE
                    showType?.text = txt
                    // A color string that Color.parseColor cannot parse throws here and hides the
                    // whole tag, even though its text is already set.
                    try {
                        showType?.setTextColor(Color.parseColor(txtColor))
                        showType?.setBackgroundColor(Color.parseColor(bgColor))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showType?.visibility = View.GONE
                    }
                } else {
                    showType?.visibility = View.GONE
                }
                isShow = true
                reportAction("1")
            }
            if (!isShow) {
                reportAction("0")
                dismiss()
            }
        }
    }

    /**
     * 请求数据
     */
    fun requestData(parentContentId: String?, parentContentType: String?, contentId: String?, contentJob: PropertyFlow<RelatedData>) {
        // Skips the request when the flow already has a value, so repeated getData calls for the
        // same content reuse it.
        if (contentJob.value == null && !contentJob.hasValue) {
            // MainScope runs on the main dispatcher, so the value is assigned to the flow on the
            // main thread.
            MainScope().launch {
                val related = Request.getContent().getRelatedConfig(Libs.get().appKey, Libs.get().channelId, parentContentType, parentContentId, contentId)
                // Only an errorCode that parses to 0 stores the data; any other or missing code
                // stores null, which the observer treats as no content.
                if (related?.errorCode?.toIntOrNull() == 0) {
                    contentJob.value = related.data
                } else {
                    contentJob.value = null
                }
            }
        }
    }

    fun show() {
        showPopup("1")
    }

    override fun run() {
        // Runs as a delayed task and dismisses the popup.
        TvLogHelper.info(TAG, "dismiss")
        dismiss()
    }

    fun scheduleShow(popOpportunity: String?) {
        // Replaces any pending delayed show with a new one that calls showPopup with the given
        // trigger code after 2500 ms.
        playerView.removeCallbacks(showRunnable)
        showRunnable = Runnable {
            showPopup(popOpportunity)
        }
        playerView.postDelayed(showRunnable, 2500L)
    }

    fun showPopup(popOpportunity: String?) {
        TvLogHelper.error(TAG, "hasData:$hasData,isFullScreen:${playerView.isFullScreen}")
        // Refuses to show outside full screen, while another view is marked as showing, when not
        // playing, during an ad, or while a login popup, the half-screen cashier or a floating ad
        // is visible.
        if (!playerView.isFullScreen || playerView.showingView != 0 || !playerView.isPlaying || playerView.isADPlaying || LoginUtil.isPopupShowing() || LoginUtil.isHalfScreenCashierShowing() || playerView.floatAdIsShow()) {
            TvLogHelper.error(TAG, "return playerView.getShowingView():${playerView.showingView}")
            return
        }
        if (hasData && playerView.isFullScreen) {
            if (popupWindow == null) {
                // The window covers the whole screen with a transparent background and wraps
                // rootView.
                popupWindow = PopupWindow(rootView).apply {
                    setBackgroundDrawable(ColorDrawable(0))
                    isOutsideTouchable = true
                    width = ScreenUtils2.getScreenWidth()
                    height = ScreenUtils2.getScreenHeight()
                }
            }
            popupWindow?.showAtLocation(playerView, 0, 0, 0)
            // Marks the player's showing view as 16 while the popup is up; dismiss resets it to 0.
            playerView.setShowView(16)
            if(autoCloseTime > 0){
                // For example, autoCloseTime 8 posts the auto-close after 8000 ms; dismiss removes
                // it.
                playerView.postDelayed(runnable,autoCloseTime * 1000L)
            }
            // Stored before the exposure report because uploadPageExposure reads it.
            this.popOpportunity = popOpportunity
            uploadPageExposure()
        }
    }

    fun dismiss() {
        // Acts only when the window exists and is showing, so repeated calls do nothing.
        if (isShowing()) {
            popupWindow?.dismiss()
            playerView.setShowView(0)
            playerView.removeCallbacks(runnable)
        }
    }

    fun isShowing(): Boolean {
        // False until showPopup has created the window.
        return popupWindow?.isShowing ?: false
    }

    fun checkShow() {
        // Goes through scheduleShow with trigger code "1", so the show waits 2500 ms and replaces
        // any pending one.
        scheduleShow("1")
    }

    fun uploadPageExposure() {
        SensorDataSdk.getSensorTarget(playerView.context)?.let {
            val jsonObject = ReportParams.toJsonObject(ReportParams.PAGE_KEYS)
            jsonObject.put("scene", "contentDrainagePopup")
            // Joins the trigger code and the related content JSON with "|", e.g.
            // "popOpportunity|3|" followed by the JSON.
            jsonObject.put("msg", "popOpportunity|$popOpportunity|${mRelatedData?.contentRelatedJson}")
            jsonObject.put("pagename", mRelatedData?.contentRelated?.title)
            it.trackEvent("pageExposure", jsonObject)
        }
    }

    fun reportAction(action: String) {
        val jsonObject = SensorDataSdk.getSensorTarget(playerView.context)?.playerObj
        // Records on the player report object whether related content was found: "1" from the
        // observer when content is present, "0" otherwise.
        jsonObject?.putValue("isAction", action)
    }

    fun reportClick() {
        SensorDataSdk.getSensorTarget(playerView.context)?.let {
            val jsonObject = ReportParams.toJsonObject(ReportParams.BUTTON_CLICK_PARAM_KEYS)
            jsonObject.put("scene", "contentDrainagePopup_buttonArea_watch")
            jsonObject.put("buttonName", mainFilmButton?.text)
            jsonObject.put("substanceSource", "cms")
            jsonObject.put("currentPageType", "播放器")
            // The source-content fields follow the same branches as getData for play types 4, 7
            // and 1; other types send only the common fields.
            when (playerView.defaultConfig?.playType) {
                4 -> {
                    if (playerView.currentPlayContent is TencentContent) {
                        val content = playerView.getmCurrentVideoDataStruct().tencentContent
                        jsonObject.put("original_substanceid", content.seriessubId)
                        jsonObject.put("original_substancename", content.title)
                        jsonObject.put("original_contentType", content.contentType)
                        jsonObject.put("original_firstLevelProgramType", content.typeName)
                        jsonObject.put("original_secondLevelProgramType", content.subType)
                    }
                }
                7 -> {
                    val content = playerView.getmCurrentVideoDataStruct()?.txProgramCollectionContent
                    jsonObject.put("original_substanceid", content?.contentId)
                    jsonObject.put("original_substancename", content?.title)
                    jsonObject.put("original_contentType", content?.contentType)
                    jsonObject.put("original_firstLevelProgramType", content?.videoType)
                    jsonObject.put("original_secondLevelProgramType", content?.videoClass)

                }
                1 -> {
                    val content = playerView.getmCurrentVideoDataStruct()?.content
                    jsonObject.put("original_substanceid", content?.contentID)
                    jsonObject.put("original_substancename", content?.title)
                    jsonObject.put("original_contentType", content?.contentType)
                    jsonObject.put("original_firstLevelProgramType", content?.videoType)
                    jsonObject.put("original_secondLevelProgramType", content?.videoClass)
                }
            }
            jsonObject.put("ClickType", "内容")
            jsonObject.put("msg", "popOpportunity|$popOpportunity|${mRelatedData?.contentRelatedJson}")
            it.trackEvent("pageClick", jsonObject)
        }

    }
}
