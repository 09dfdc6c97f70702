/*
 * Fills the right-hand header of a details page from one Content: title text or title image,
 * metadata lines, score, ranking entry, corner images, an update-reminder toggle and a
 * HeadButtonGroupView of action buttons whose set and states follow interactionSign and vipFlag.
 * setContent is the entry point; it stores the content field, then lays out buttons and text and
 * finally calls setCorner, setViewVisible, dispatchUpdateReminder and getPerson, all of which read
 * that stored field. Ranking data arrives later through RankingPresenter calling
 * getRanKingSuccess, and person data for the intro pop window arrives through a CMS callback into
 * halfScreenContent. Clicks pass through onClick, which always forwards to the listener from
 * setViewOnClickListener first, and dispatchKeyEvent routes D-pad focus among update, rank, intro
 * area and buttons.
 */
package com.renrofen.plugin.details.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.MainThreadPoster
import com.renrofen.TimeUtils2
import com.renrofen.UserCenter
import com.renrofen.cms.BootGuide
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.SuperScriptManager
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.DetailCorner
import com.renrofen.cms.bean.HalfScreenContent
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.RankingInfo
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.uc.ITicketsWaitCallBack
import com.renrofen.libs.uc.TicketWaitResponse
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.match.UpdateReminderBus
import com.renrofen.plugin.details.pop.TencentDetailsPopWindow
import com.renrofen.plugin.details.presenter.HeadRightPersenterK
import com.renrofen.plugin.details.presenter.RankingPresenter
import com.renrofen.plugin.details.presenter.RankingView
import com.renrofen.plugin.details.util.ButtonClickTracker
import com.renrofen.plugin.details.util.CornerUtils
import com.renrofen.plugin.details.util.PageClickTracker
import com.renrofen.plugin.details.util.SensorDetailViewLog
import com.renrofen.plugin.details.view.button.ButtonSetType
import com.renrofen.plugin.details.view.button.ButtonType
import com.renrofen.plugin.details.view.button.DetailSensorReporter
import com.renrofen.plugin.details.view.button.HeadButtonGroupView
import com.renrofen.plugin.rank.RankDetailActivity
import com.renrofen.plugin.usercenter.util.PayAuthHelper
import com.renrofen.plugin.usercenter.util.ResultCallback
import com.renrofen.plugin.usercenter.view.LoginUtil
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.FocusScaleAnimator
import com.renrofen.utils.JsonUtil
import com.renrofen.utils.LiveTimeUtil
import com.renrofen.utils.StringHelper
import com.renrofen.utils.SystemUtils
import com.renrofen.utils.TencentPlayerUtils
import com.renrofen.view.FrameLayoutFocusView
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import tv.newtv.plugin.mainpage.R

/**
 * Acts as its own click listener for the intro area and every head button, and as the RankingView
 * that the ranking presenter reports back to.
 */
@NBSInstrumented
class DetailsHeadRightView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), View.OnClickListener, RankingView {
    val TAG = "DetailsHeadRightView"
    /**
     * Exposed read-only so callers can query and focus buttons; it stays null if the inflated
     * layout has no head_button_group view, and every use here is null-safe.
     */
    var headButtonGroupView: HeadButtonGroupView? = null
        private set
    private var living: ImageView? = null
    private var recentMsg: TextView? = null
    private var update: SelectorView? = null
    /**
     * Set only by getRanKingSuccess; until then a click on the rank view does nothing.
     */
    private var rankingId: String? = null
    /**
     * Read by the sensor reports in setContent and by sensorButtonShow, so those reports carry
     * whatever program setProgram stored before them, or null.
     */
    private var mProgram: Program? = null

    /**
     * Called only after a toggle on the update view succeeds in turning the reminder on, never
     * when it is turned off.
     */
    var onUpdateSelect: () -> Unit = { }

    /**
     * Receives every click that reaches onClick, before this view does its own intro handling.
     */
    private var listener: View.OnClickListener? = null
    private var title: TextView? = null
    private var areaAirtimeVideoType: TextView? = null
    private var directorActors: TextView? = null
    private var description: TextView? = null
    private var describes: FrameLayoutFocusView? = null

    /**
     * Created at the end of initalized, after all child views are found, so ranking callbacks can
     * always reach them.
     */
    private var headRightPersenterK: RankingPresenter? = null
    private var imgTitle: ImageView? = null
    private var briefIntroduction: TextView? = null
    private var corner1: ImageView? = null
    /**
     * Read from the showCollect XML attribute, true when absent; false makes setContent skip all
     * collect/book/follow and VIP logic.
     */
    private var showCollect: Boolean = true
    private var handler: CoroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        throwable.printStackTrace()
    }
    /**
     * Null until the CMS half-screen request answers; an intro click before that opens the pop
     * window with null or with the previous content's data.
     */
    private var halfScreenContent: HalfScreenContent? = null
    /**
     * Requests person data only for the five listed content types; other types leave
     * halfScreenContent untouched.
     */
    private fun getPerson() {
        // The switch is read when the request starts, before the response is parsed.
        val personLibShow = BootGuide.getBaseUrl("DETAILPAGE_PERSONLIB_SHOW")
        if (content?.contentType == "TX-PS" || content?.contentType == "PS" || content?.contentType == "TX-TV" || content?.contentType == "TV" || content?.contentType == "MDD-PS") {
            // Missing type or ID are sent as empty strings rather than skipping the request.
            CmsRequests.getHalfScreenContent(content?.contentType ?: "", content?.contentID ?: "", object : CmsResultCallback {
                override fun onCmsResult(result: String?, reqId: Long) {
                    // Each response replaces the previous object; persons is then cleared if the
                    // switch says so.
                    halfScreenContent = JsonUtil.fromJson<HalfScreenContent>(result, HalfScreenContent::class.java)
                    // 配置为 "1" 时不展示人物信息
                    if (TextUtils.equals("1", personLibShow)) {
                        halfScreenContent?.persons = null
                    }
                }
            })
        }
    }

    /**
     * Shared state read by the click handlers, the collectSelect setter and
     * dispatchUpdateReminder; only setContent assigns it.
     */
    private var content: Content? = null

    @SuppressLint("SetTextI18n")
    fun setContent(content: Content?) {
        this.content = content
        TvLogHelper.debug(TAG, "interactionSign: ${content?.interactionSign}")


        //上报
        if (SystemConfig.getLazyInstance().isFullScreenEnabled() && !SystemUtils.isMemoryLimitedMode() && !SystemUtils.isNotSupported()) {
            DetailSensorReporter.trackButtonClick(SensorDataSdk.getSensorTarget(context), content, ButtonType.FULL_SCREEN, 1, mProgram)
        } else {
            DetailSensorReporter.trackButtonClick(SensorDataSdk.getSensorTarget(context), content, ButtonType.PLAY, 1, mProgram)
        }


        // The lambda captures this call's content, so later button-show reports use it, while
        // mProgram is read at report time.
        headButtonGroupView?.sensorButtonShow = { t, i ->
            DetailSensorReporter.trackButtonClick(SensorDataSdk.getSensorTarget(context), content, t, i, mProgram)
        }

        // 根据 showCollect 和 interactionSign 控制收藏按钮
        if (showCollect) {
            // Only interactionSign "1" lays the buttons out in reserved form.
            val isReserved = content?.interactionSign == "1"
            headButtonGroupView?.layoutButtonSets(isReserved, false)

            // 根据 interactionSign 决定收藏按钮类型
            // "1" = 预约, "2" = 收藏, "3" = 追剧
            val collectType = when (content?.interactionSign) {
                "1" -> {
                    // 预约状态
                    headButtonGroupView?.getButtonView(ButtonType.BOOK)?.let { buttonView ->
                        val playTime = content?.playTime
                        // Shows the play time on the book button's corner, or the fixed
                        // placeholder text when playTime is null or empty.
                        buttonView.setCornerText(
                            if (playTime.isNullOrEmpty()) "敬请期待" else
                                playTime)
                        // A null reservation count becomes an empty string.
                        buttonView.countString = content?.reservationNum ?: ""
                    }
                    ButtonType.BOOK
                }

                "3" -> {
                    // 追剧状态
                    headButtonGroupView?.getButtonView(ButtonType.FOLLOW)?.let { buttonView ->
                        buttonView.countString = content?.reservationNum ?: ""
                    }
                    ButtonType.FOLLOW
                }

                "2" -> {
                    // 收藏
                    ButtonType.COLLECT
                }

                else -> ButtonType.COLLECT
            }
            TvLogHelper.debug(TAG, "collectButton:$collectType")
            // Shows whichever of BOOK, FOLLOW or COLLECT was chosen; any sign other than "1" or
            // "3", including null, picks COLLECT.
            headButtonGroupView?.updateButton(collectType, true)

            //详情页收藏，预约交互标
            if (collectType == ButtonType.BOOK) {
                // Only for a book-type item, focus moves to the COLLECT button set, replacing the
                // FULL_SCREEN focus requested in initalized.
                val focusResult = headButtonGroupView?.requestButtonSetFocus(ButtonSetType.COLLECT)
                TvLogHelper.debug(TAG, "requestDefaultFocus result $focusResult")
            }

            // The VIP button is shown here only for free items (vipFlag null or "0") whose
            // freeShowPay is "1"; its third argument is false when the book button has just taken
            // focus.
            if (content?.vipFlag == null || content?.vipFlag == "0") {
                if (TextUtils.equals(content?.freeShowPay, "1")) {
                    headButtonGroupView?.updateButtonState(ButtonType.VIP, true, collectType != ButtonType.BOOK, content?.vipProductId)
                }
            }

        } else {
            // With showCollect false, the layout call adds ButtonSetType.COLLECT as a third
            // argument, and none of the collect button types are updated.
            headButtonGroupView?.layoutButtonSets(content?.interactionSign == "1", false, ButtonSetType.COLLECT)

        }

        // 广告内容设置
        headButtonGroupView?.adView?.setData(content)

        val contentType = content?.contentType
        val contentId = content?.contentID
        // The key embeds the content type; for contentType "PS" it reads
        // detailScoreShow-PS-videoType, and contains is a substring test against that string.
        val scoreConfig = BootGuide.getBaseUrl("detailScoreShow-$contentType-videoType")
        val videoType = content?.videoType
        if (!videoType.isNullOrEmpty() && scoreConfig.contains(videoType)) {
            if (!content?.grade.isNullOrEmpty()) {
                // The score is made visible only when the grade is non-empty; it is never hidden
                // again here.
                findViewById<TextView>(R.id.score).text = "评分" + content?.grade
                findViewById<TextView>(R.id.score).visibility = View.VISIBLE
            }
        }

        // Same pattern as the score: the ranking is requested only when the config string contains
        // videoType, and the answer comes back in getRanKingSuccess.
        val bdEnterConfig = BootGuide.getBaseUrl("detailBDEnterShow-$contentType-videoType")
        if (!videoType.isNullOrEmpty() && bdEnterConfig.contains(videoType)) {
            headRightPersenterK?.loadRanking(contentType, contentId)
        }
        // The image title wins only with a non-empty titlePic, an imgTitle view and no
        // memory-limited mode; the text title is then INVISIBLE, keeping its space.
        if (content?.titlePic != null && content?.titlePic!!.length > 0 &&
                imgTitle != null && !SystemUtils.isMemoryLimitedMode()) {      // 判断节目是否有小图标
            title?.visibility = View.INVISIBLE
            imgTitle?.visibility = View.VISIBLE
            imgTitle?.let {
                ImageLoader.loadImage(object : IImageLoader.Builder<Drawable>(it, it.context, content?.titlePic) {})
            }
        } else {
            imgTitle?.visibility = View.GONE
            title?.visibility = View.VISIBLE
            title?.text = content?.title
            // A TextView with marquee ellipsizing scrolls only while selected, so selection is set
            // 200 ms after the text.
            postDelayed({ title?.isSelected = true }, 200)
        }
        val recentMsg = content?.recentMsg
        var airtimeVideo = content?.areaYearTypeTxt ?: ""
        val actors = content?.actorsTxt ?: ""
        val describe = content?.description
        // A non-empty review list overrides recentMsg with the first entry's startTime passed
        // through StringHelper.firstToken; an empty or null list falls back to recentMsg.
        if (content?.review != null) {
            if (content?.review!!.size > 0) {
                updateRecentMsg("更新至:" + StringHelper.firstToken(content?.review!![0].startTime))
            } else {
                updateRecentMsg(recentMsg)
            }
        } else {
            updateRecentMsg(recentMsg)
        }

        // These lines are only ever made visible here; an empty value leaves the view as a
        // previous call left it.
        if (airtimeVideo.isNotEmpty()) {
            areaAirtimeVideoType?.visibility = View.VISIBLE
            areaAirtimeVideoType?.text = airtimeVideo
        }
        if (actors.isNotEmpty()) {
            directorActors?.visibility = View.VISIBLE

            directorActors?.text = actors
        }
        if (!describe.isNullOrEmpty()) {
            description?.text = describe
            description?.visibility = View.VISIBLE
            // The brief-introduction marker appears only for descriptions longer than 21
            // characters; a 21-character text keeps it as it was.
            if (describe.length > 21) {
                briefIntroduction?.visibility = View.VISIBLE
            }
        }
        setCorner(content)
        setViewVisible(content)
        dispatchUpdateReminder()
        getPerson()
    }

    /**
     * Kotlin runs initializers and init blocks in declaration order, so the fields above are
     * already set when initalized runs, while any initializer declared below this block runs
     * afterwards.
     */
    init {
        initalized(attrs)
    }

    /**
     * Its initializer writes the backing field directly; only later assignments run the setter,
     * which reads content and so belongs after setContent.
     */
    var collectSelect: Boolean = false
        set(select) {
            TvLogHelper.debug(TAG, "setSelect: $select")
            field = select
            val interactionSign = content?.interactionSign
            // The button type follows the same interactionSign mapping as setContent: "1" book,
            // "3" follow, anything else collect.
            if (interactionSign == "1") {// 预约
                headButtonGroupView?.setButtonState(ButtonType.BOOK, select)
            } else if (interactionSign == "3") {// 追剧
                headButtonGroupView?.setButtonState(ButtonType.FOLLOW, select)
            } else {// 收藏
                headButtonGroupView?.setButtonState(ButtonType.COLLECT, select)
            }
        }

    private fun goneView(vararg view: View) {
        (0 until view.size).forEach { i ->
            view[i].clearAnimation()
            view[i].visibility = View.GONE
        }
    }

    /**
     * Uses only the first matching corner item and shows the image view only when that item has an
     * image; the view is never hidden here.
     */
    private fun loadSuperscript(mIvTag: ImageView?, any: Any) {
        val list = SuperScriptManager.getInstance()
                .findSuitCornerItem(any, 0)
        if (list != null && list.isNotEmpty()) {
            val cornerImg = list[0].cornerImg
            if (cornerImg != null) {
                TvLogHelper.debug(TAG, "loadSuperscript: $cornerImg")
                mIvTag?.visibility = View.VISIBLE
                ImageLoader.loadImage(IImageLoader.Builder<Drawable>(mIvTag, mIvTag?.context, cornerImg)
                        .setScaleType(ImageView.ScaleType.FIT_CENTER)
                )
            }
        }
    }

    /**
     * Reads attributes, then inflates, then finds views, then wires listeners and creates the
     * presenter; findViewById before the inflate would return null.
     */
    fun initalized(attrs: AttributeSet?) {
        clipChildren = false
        clipToPadding = false

        var typedArray = context.resources.obtainAttributes(attrs, R.styleable.DetailsHeadRightView)
        typedArray?.let {
            // The attribute array is recycled right after its single read.
            showCollect = typedArray.getBoolean(R.styleable.DetailsHeadRightView_showCollect, true)
            typedArray.recycle()
        }

        // Inflating with this as root attaches the layout's views directly under this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.details_head_right, this)
        title = findViewById(R.id.title)
        title?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        imgTitle = findViewById(R.id.img_title)
        recentMsg = findViewById(R.id.recentMsg)

        update = findViewById(R.id.update)
        headButtonGroupView = findViewById(R.id.head_button_group)
        // The primary button is PLAY unless full screen is enabled; unlike the report in
        // setContent, this choice checks no memory or device limits.
        if (!SystemConfig.getLazyInstance().isFullScreenEnabled()) {
            headButtonGroupView?.updateButton(ButtonType.PLAY, true)
        } else {
            headButtonGroupView?.updateButton(ButtonType.FULL_SCREEN, true)
        }
        // Focus goes to the FULL_SCREEN button set whichever primary button was shown.
        headButtonGroupView?.requestButtonSetFocus(ButtonSetType.FULL_SCREEN)
        areaAirtimeVideoType = findViewById(R.id.areaAirtimeVideoType)
        directorActors = findViewById(R.id.directorActors)
        description = findViewById(R.id.description)
        briefIntroduction = findViewById(R.id.brief_introduction)
        describes = findViewById(R.id.describes)
        corner1 = findViewById(R.id.corner1)
        living = findViewById(R.id.living)

        describes?.setOnClickListener(this)


        // All nine button types route to onClick, where only the external listener acts on them.
        headButtonGroupView?.setButtonClickListener(ButtonType.PLAY, this)
        headButtonGroupView?.setButtonClickListener(ButtonType.FULL_SCREEN, this)
        headButtonGroupView?.setButtonClickListener(ButtonType.COLLECT, this)
        headButtonGroupView?.setButtonClickListener(ButtonType.BOOK, this)
        headButtonGroupView?.setButtonClickListener(ButtonType.FOLLOW, this)
        headButtonGroupView?.setButtonClickListener(ButtonType.VIP, this)
        headButtonGroupView?.setButtonClickListener(ButtonType.PAY, this)
        headButtonGroupView?.setButtonClickListener(ButtonType.TICKET, this)
        headButtonGroupView?.setButtonClickListener(ButtonType.CHECK, this)

        // The current state is inferred from the drawable: selector_update means the reminder is
        // on, so the click is reported as cancelling it.
        update?.setOnClickListener { v ->
            val substanceName = if (update?.imgBg == R.drawable.selector_update) {
                "取消更新提醒"
            } else {
                "更新提醒"
            }
            uploadSensorPageButtonClick(content, substanceName, "detail_buttonArea_update")
            SensorDetailViewLog.uploadHeadViewClick(context, content, substanceName, "按钮")
            // Passes whether the reminder is on now; the callback result, not the request, decides
            // the drawable shown afterwards.
            UpdateReminderBus.toggleUpdateReminder(context, update?.imgBg == R.drawable.selector_update, content) { update ->
                if (update) {
                    this.update?.imgBg = R.drawable.selector_update
                    DetailSensorReporter.trackRemindSuccess(SensorDataSdk.getSensorTarget(context), content, "更新")
                    onUpdateSelect()
                } else {
                    this.update?.imgBg = R.drawable.selector_unupdate
                }
            }
        }
        // A rank click does nothing until a ranking ID exists; it blanks the next page's topic and
        // position sensor fields, then opens RankDetailActivity focused on that ranking.
        val rank = findViewById<TextView>(R.id.rank)
        rank?.setOnClickListener {
            rankingId?.let {
                val substanceName = "榜单"
                uploadSensorPageButtonClick(content, substanceName, "")
                SensorDetailViewLog.uploadHeadViewClick(context, content, substanceName, "按钮")
                val jsonObject = JSONObject()
                jsonObject.put("topicID", "")
                jsonObject.put("topicName", "")
                jsonObject.put("topicPosition", "")
                jsonObject.put("masterplateid", "")
                jsonObject.put("recommendPosition", "")
                SensorDataSdk.setNextSensorData(jsonObject)
                val intent = Intent(context, RankDetailActivity::class.java)
                intent.putExtra("rankFocusId", it)
                intent.putExtra("rankJumpSource", "Detail")
                context.startActivity(intent)
            }
        }

        // Mirrors focus into the selected state so state-list drawables can react.
        rank?.setOnFocusChangeListener { v: View, b: Boolean ->
            v.isSelected = b
        }

        // The intro area grows to 1.02 times its size while focused and is reset on focus loss.
        describes?.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                FocusScaleAnimator.getInstance().scaleView(view, 1.02f)
            } else {
                FocusScaleAnimator.getInstance().resetView(view)
            }
        }

        headRightPersenterK = HeadRightPersenterK(this)
    }

    @SuppressLint("SetTextI18n")
    override fun getRanKingSuccess(rankingInfo: RankingInfo?) {
        val rankingEntity = rankingInfo?.data?.getOrNull(0)
        rankingEntity?.let {
            rankingId = rankingEntity.rankingId
            findViewById<TextView>(R.id.rank).text = rankingEntity.rankingTitle +"TOP" + rankingEntity.topNum
            findViewById<TextView>(R.id.rank).visibility = View.VISIBLE
        }
    }

    /**
     * 全屏按钮或简介是否有焦点
     */
    fun fullScreenOrDescribesHasFocus(): Boolean {
        // True when either the FULL_SCREEN button set or the intro area holds focus.
        return headButtonGroupView?.isButtonSetFocused(ButtonSetType.FULL_SCREEN) == true
                || describes?.hasFocus() == true
    }

    /**
     * 获取 ButtonSetType 对应的位置
     */
    fun getButtonIndex(buttonSetType: ButtonSetType): Int {
        // Returns -1 when there is no button group.
        return headButtonGroupView?.getButtonSetIndex(buttonSetType) ?: -1
    }

    fun setDefaultFocus() {
        headButtonGroupView?.requestButtonSetFocus(ButtonSetType.FULL_SCREEN)
        TvLogHelper.debug(TAG, "setDefaultFocus: ")
    }

    fun setFullScreenFocus() {
        headButtonGroupView?.requestButtonSetFocus(ButtonSetType.FULL_SCREEN)
    }

    /**
     * Only one listener is kept; a second call replaces the first.
     */
    fun setViewOnClickListener(listener: View.OnClickListener) {
        this.listener = listener
    }

    /**
     * 更新提醒请求焦点
     */
    fun setUpdateRequestFocus() {
        update?.requestFocus()
    }

    /**
     * Every click goes to the external listener first; only the intro area's id gets extra
     * handling here, reporting the click and opening the details pop window.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        if (listener != null) {
            listener!!.onClick(v)
        }
        if (v?.id == R.id.describes) {
            SensorDetailViewLog.uploadHeadViewClick(context, content, "简介", "简介")
            context?.let {
                try {
                    // The tracker is built by reflection, and any failure there or in trackEvent
                    // is logged and swallowed so the pop window still opens.
                    val target = PageClickTracker::class.java.newInstance()
                    target.clickType = "简介"
                    target.targetPageId = ""
                    target.targetPageName = "简介"
                    target.targetPageType = ""
                    target.recommendPosition = ""
                    target.substanceId = ""
                    target.substanceName = ""
                    target.columnId = ""
                    target.areaId = ""
                    target.masterplateId = ""
                    target.sceneName = ""
                    target.originalSubstanceId = content?.contentID ?: ""
                    target.originalSubstanceName = content?.title ?: ""
                    target.originalContentType = content?.contentType ?: ""
                    target.originalFirstLevelProgramType = content?.videoType ?: ""
                    target.originalSecondLevelProgramType = content?.videoClass ?: ""
                    target.detailPageType = "1"
                    target.scene = "detail_introduction"
                    TvLogHelper.debug(PageClickTracker::class.java.simpleName, "track: $target")
                    target.trackEvent(it, null)
                } catch (e: Exception) {
                    TvLogHelper.e("TClass.java", "track: ", e)
                }
            }
            // A new pop window is created on each click; dismissing it clears the window class's
            // shared isShowing flag.
            val window = TencentDetailsPopWindow()
            window.show(context, this, content, halfScreenContent)
            window.setOnDismissListener {
                TencentDetailsPopWindow.isShowing = false
            }
        }

        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Null and empty messages both make the view INVISIBLE, so the line keeps its space in the
     * layout.
     */
    fun updateRecentMsg(recentMsg: String?) {
        if (recentMsg != null) {
            if (recentMsg.isNotEmpty()) {
                this.recentMsg?.visibility = View.VISIBLE
                this.recentMsg?.text = recentMsg
            } else {
                this.recentMsg?.visibility = View.INVISIBLE
            }
        } else {
            this.recentMsg?.visibility = View.INVISIBLE
        }
    }

    /**
     * VISIBLE is delegated to CornerUtils with the live image; any other visibility value is
     * applied directly.
     */
    fun showLiving(vis: Int) {
        if (vis == View.VISIBLE) {
            living?.let {
                CornerUtils.showLiveStatus(it, LiveTimeUtil.ingImg)
            }
        } else {
            living?.visibility = vis
        }
    }

    fun getUpadateVisibile(): Boolean {
        return update?.visibility == View.VISIBLE
    }

    /**
     * Two independent corners: a VIP superscript for vipFlag "1", "3" or "4", and a multiview
     * corner when the first live URL has minor streams and a corner image is configured.
     */
    fun setCorner(content: Content?) {
        content?.let {
            val vipFlag = it.vipFlag
            // Whole-value test: flags "1", "3" and "4" pass; "0" and "2" do not.
            if (vipFlag != null && "1|3|4".split("|").contains(vipFlag)) {
                // The corner lookup is keyed on a DetailCorner built from the VIP product ID.
                val cornerImg = DetailCorner(it.vipProductId)
                loadSuperscript(corner1, cornerImg)
            }
            val urls = it.liveUrls
            if (urls != null) {
                val url = urls.getOrNull(0)
                // True only when the first live URL exists and its minorStreams list is non-empty.
                val vip4 = url?.minorStreams?.isNotEmpty() == true
                if (vip4) {
                    val video_corner = BootGuide.getBaseUrl("MULTIVIEW_CORNER", "image1")
                    if (video_corner.isNotEmpty()) {
                        findViewById<ImageView>(R.id.video_corner).visibility = View.VISIBLE
                        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(findViewById<ImageView>(R.id.video_corner), context, video_corner)
                                .setScaleType(ImageView.ScaleType.FIT_CENTER))
                    }
                }
            }
        }
    }

    /**
     * Chooses the paid button by vipFlag; "1" and "3" show VIP, "4" decides between PAY and CHECK
     * from live timing, pay auth, membership and tickets, and other flags change nothing.
     */
    fun setViewVisible(content: Content?) {
        content?.let {
            when (it.vipFlag) {
                "1" -> {
                    // Runs on the main dispatcher in a fresh MainScope whose handler logs the
                    // content ID with any error; focus is read when the coroutine runs.
                    MainScope().launch(CoroutineExceptionHandler { _, throwable ->
                        TvLogHelper.debug(TAG, "setViewVisible ${it.contentID}: $throwable")
                    }) {
                        val isFullFocus = headButtonGroupView?.isButtonSetFocused(ButtonSetType.FULL_SCREEN) ?: false
                        headButtonGroupView?.updateButtonState(ButtonType.VIP, true, isFullFocus, it.vipProductId)
                    }
                }

                "3" -> {
                    val isFullFocus = headButtonGroupView?.isButtonSetFocused(ButtonSetType.FULL_SCREEN) ?: false
                    headButtonGroupView?.updateButtonState(ButtonType.VIP, true, isFullFocus, it.vipProductId)
                }

                "4" -> {
                    // With live params, the pay check runs only while the first live slot has not
                    // ended and either 4K is not required or the device supports UHD; otherwise
                    // PAY is hidden at once.
                    val liveParams = it.liveParam
                    if (!liveParams.isNullOrEmpty()) {
                        if (!LiveTimeUtil.isEnabledFlag(it.vip4kFlag) || TencentPlayerUtils.isSupportUhd()) {
                            // For example, an item that requires 4K on a device without UHD skips
                            // this block and goes straight to hiding PAY below.
                            if (TimeUtils2.currentTimeMillis() < LiveTimeUtil.getEndTimeMillis(liveParams[0])) {
                                MainThreadPoster.getInstance().postDelayed({
                                    // Pay auth runs 500 ms later; success hides PAY and failure
                                    // shows it, keeping focus on FULL_SCREEN if it had it.
                                    PayAuthHelper.requestPayAuth(it, object : ResultCallback {
                                        override fun onResult(status: Boolean, authId: List<String>?) {
                                            if (status) {
                                                // Focus is moved to FULL_SCREEN before PAY is hidden
                                                // so the focused button does not vanish under the
                                                // cursor.
                                                val pay = headButtonGroupView?.isButtonSetFocused(ButtonSetType.PAY) ?: false
                                                if (pay) {
                                                    headButtonGroupView?.requestButtonSetFocus(ButtonSetType.FULL_SCREEN)
                                                }
                                                headButtonGroupView?.updateButton(ButtonType.PAY, false)
                                            } else {
                                                val isFullFocus = headButtonGroupView?.isButtonSetFocused(ButtonSetType.FULL_SCREEN) ?: false
                                                headButtonGroupView?.updateButton(ButtonType.PAY, true, isFullFocus)
                                            }
                                        }
                                    })
                                }, 500)
                                // Return so the immediate PAY hiding below does not also run.
                                return
                            }
                        }
                        val pay = headButtonGroupView?.isButtonSetFocused(ButtonSetType.PAY) ?: false
                        if (pay) {
                            headButtonGroupView?.requestButtonSetFocus(ButtonSetType.FULL_SCREEN)
                        }
                        headButtonGroupView?.updateButton(ButtonType.PAY, false)
                        return
                    }
                    // Without live params, membership is checked 500 ms later; an open membership
                    // hides CHECK when present, otherwise PAY.
                    MainThreadPoster.getInstance().postDelayed({
                        UserCenter.checkMemberStatus(it.contentUUID, "NEWTV") { status, _ ->
                            if ("member_open_good" == status) {
                                val pay = headButtonGroupView?.isButtonSetFocused(ButtonSetType.PAY) ?: false
                                if (pay) {
                                    headButtonGroupView?.requestButtonSetFocus(ButtonSetType.FULL_SCREEN)
                                }
                                if (headButtonGroupView?.containsButton(ButtonType.CHECK) == true) {
                                    headButtonGroupView?.updateButton(ButtonType.CHECK, false)
                                } else {
                                    headButtonGroupView?.updateButton(ButtonType.PAY, false)
                                }
                            } else {
                                // Without membership, a ticket shows CHECK and a missing ticket
                                // shows PAY.
                                UserCenter.waitForTickets(it.contentUUID, object : ITicketsWaitCallBack {
                                    override fun notifyTicketsWaitCallback(hasTicket: Boolean, response: TicketWaitResponse?) {
                                        if (hasTicket) {
                                            val isFullFocus = headButtonGroupView?.isButtonSetFocused(ButtonSetType.FULL_SCREEN) ?: false
                                            // pointCheck runs only when updateButton reports true
                                            // for showing CHECK.
                                            if (headButtonGroupView?.updateButton(ButtonType.CHECK, true, isFullFocus) == true) {
                                                LoginUtil.pointCheck(context, it)
                                            }
                                        } else {
                                            val isFullFocus = headButtonGroupView?.isButtonSetFocused(ButtonSetType.FULL_SCREEN) ?: false
                                            headButtonGroupView?.updateButton(ButtonType.PAY, true, isFullFocus)
                                        }
                                    }
                                })
                            }
                        }
                    }, 500)
                }
                else -> {}
            }
        }
    }

    /**
     * Also forwards the program with the content known at that moment to the ad view.
     */
    fun setProgram(program: Program) {
        mProgram = program
        val adView = headButtonGroupView?.adView
        adView?.setProgram(program, content)
    }

    /**
     * Checks VIP, PAY, TICKET, CHECK and DYL in that order and returns the focus text of the first
     * one present; if that one has no view, or none is present, or there is no group, the result
     * is "".
     */
    fun getVipButtonType(): String? {
        val buttonGroupView = headButtonGroupView
        if (buttonGroupView != null) {
            if (buttonGroupView.containsButton(ButtonType.VIP)) {
                val vipButtonView = buttonGroupView.getButtonView(ButtonType.VIP)
                if (vipButtonView != null) {
                    return vipButtonView.hasFocusText
                }
            } else if (buttonGroupView.containsButton(ButtonType.PAY)) {
                val vipButtonView = buttonGroupView.getButtonView(ButtonType.PAY)
                if (vipButtonView != null) {
                    return vipButtonView.hasFocusText
                }
            } else if (buttonGroupView.containsButton(ButtonType.TICKET)) {
                val vipButtonView = buttonGroupView.getButtonView(ButtonType.TICKET)
                if (vipButtonView != null) {
                    return vipButtonView.hasFocusText
                }
            } else if (buttonGroupView.containsButton(ButtonType.CHECK)) {
                val vipButtonView = buttonGroupView.getButtonView(ButtonType.CHECK)
                if (vipButtonView != null) {
                    return vipButtonView.hasFocusText
                }
            } else if (buttonGroupView.containsButton(ButtonType.DYL)) {
                val vipButtonView = buttonGroupView.getButtonView(ButtonType.DYL)
                if (vipButtonView != null) {
                    return vipButtonView.hasFocusText
                }
            }
        }
        return ""
    }

    /**
     * The update toggle appears only for unfinished series ("0"), video types allowed by
     * UpdateReminderBus, and interactionSign "2"; it is never hidden here, and the callback sets
     * its current state.
     */
    fun dispatchUpdateReminder() {
        try {
            if (TextUtils.equals("0", content?.isFinished)) {// 连载中的影视才有更新
                if (UpdateReminderBus.isRecentMsgAllowed(content?.videoType, content?.videoClass)) {
                    if (content?.interactionSign == "2") {// 收藏
                        this.update?.visibility = View.VISIBLE
                        UpdateReminderBus.requestUpdateReminder(content) { update ->
                            if (update) {
                                this.update?.imgBg = R.drawable.selector_update
                            } else {
                                this.update?.imgBg = R.drawable.selector_unupdate
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception from the reminder lookup is printed and otherwise ignored.
            e.printStackTrace()
        }

    }

    /**
     * 上报神策 点击事件
     */
    private fun uploadSensorPageButtonClick(content: Content?, substanceName: String?, from: String) {
        context?.let {
            try {
                val track = ButtonClickTracker::class.java.newInstance()
                track.substanceName = substanceName
                track.scene = from

                track.currentPageType = "详情页"
                // 对应 click_type
                if (TextUtils.equals("简介", substanceName)) {
                    track.clickType = substanceName
                } else {
                    track.clickType = "按钮"
                }
                track.sceneCode = substanceName
                track.originalSubstanceId = if (content != null) content.contentID else ""
                track.originalSubstanceName = if (content != null) content.title else ""
                track.originalContentType = if (content != null) content.contentType else ""
                track.originalFirstLevelProgramType = if (content != null) content.videoType else ""
                track.originalSecondLevelProgramType = if (content != null) content.videoClass else ""
                track.originalSecSubstanceId = ""
                track.originalSecSubstanceName = ""
                track.detailPageType = "1"
                TvLogHelper.debug(ButtonClickTracker::class.java.simpleName, "track: $track")
                track.trackEvent(it, null)
            } catch (e: Exception) {
                TvLogHelper.e("TClass.java", "track: ", e)
            }
        }
    }

    /**
     * Only key-down events are routed here; anything unhandled, and every key-up, goes to the
     * default dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        val currentFocus = findFocus()
        // The mapped key code is what the cases compare, not event.keyCode.
        val keyCode = SystemConfig.getDmlCenter().getKeyMapper(event)
        if (event == null) {
            return super.dispatchKeyEvent(event)
        }
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                // Right is always consumed: it is blocked on the intro area and update toggle, and
                // elsewhere moves to the next focusable view to the right within this view, doing
                // nothing if there is none.
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (describes?.hasFocus() == true) {
                        return true
                    }
                    if (update?.hasFocus() == true) {
                        return true
                    }
                    val nextFocus = FocusFinder.getInstance().findNextFocus(this, currentFocus, View.FOCUS_RIGHT)
                    nextFocus?.requestFocus()
                    return true
                }

                // Up goes buttons to intro, intro to rank or else update if visible, rank to
                // update if visible; other cases fall through to the default dispatch.
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (headButtonGroupView?.hasFocus() == true) {
                        describes?.requestFocus()
                        return true
                    }
                    if (describes?.hasFocus() == true) {
                        if (findViewById<TextView>(R.id.rank)?.visibility == View.VISIBLE) {
                            findViewById<TextView>(R.id.rank)?.requestFocus()
                            return true
                        }
                        if (update?.visibility == View.VISIBLE) {
                            update?.requestFocus()
                            return true
                        }

                    } else {
                        if (findViewById<TextView>(R.id.rank)?.hasFocus() == true) {
                            if (update?.visibility == View.VISIBLE) {
                                update?.requestFocus()
                                return true
                            }
                        }
                    }
                }

                // Down goes update to rank if visible or else intro, intro to the FULL_SCREEN
                // button set, and rank to intro; each handled move consumes the key.
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (update?.hasFocus() == true) {
                        if (findViewById<TextView>(R.id.rank)?.visibility == View.VISIBLE) {
                            findViewById<TextView>(R.id.rank)?.requestFocus()
                        } else {
                            describes?.requestFocus()
                        }
                        TvLogHelper.debug(TAG, "dispatchKeyEvent: 1")
                        return true
                    }
                    if (describes?.hasFocus() == true) {
                        headButtonGroupView?.requestButtonSetFocus(ButtonSetType.FULL_SCREEN)
                        TvLogHelper.debug(TAG, "dispatchKeyEvent: 2")
                        return true
                    }
                    if (findViewById<TextView>(R.id.rank).hasFocus()) {
                        describes?.requestFocus()
                        TvLogHelper.debug(TAG, "dispatchKeyEvent: 3")
                        return true
                    }
                }

            }
        }

        // Reached for unhandled up or down moves, other keys and non-down actions.
        return super.dispatchKeyEvent(event)
    }
}
