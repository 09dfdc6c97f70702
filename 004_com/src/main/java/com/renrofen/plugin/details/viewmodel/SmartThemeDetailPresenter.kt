/*
 * Runs a TV detail screen that shows a vertical list of recommended items beside a player. It
 * themes the background from launch extras, observes the view model and player presenter, and
 * turns list focus into delayed play switches. Data flows from loadIntent to bindData, which wires
 * the observers and adapter, then to fetchData; playLiveData reaches applyResult, which fills
 * ThemeAdapter, restores selection and focus and schedules exposure reports. Focusing an item
 * queues changeSelectedPlay, then changePlay, viewModel.changePlay, resultLiveData and finally
 * playerPresenter.playContent. When all playback completes or an error arrives, the selection
 * moves to the next item and wraps to 0, while a held direction key defers switching until the key
 * is released.
 */
package com.renrofen.plugin.details.viewmodel

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.ButtonImageParser
import com.renrofen.MainThreadPoster
import com.renrofen.SuperscriptProcessor.SuperscriptBuilder
import com.renrofen.cms.bean.AutoBlock
import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.AutoThemeSuggest
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.Row
import com.renrofen.cms.bean.ReservationDataBean
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.cms.bean.SensorAutoShortData
import com.renrofen.cms.bean.SensorAutoTVData
import com.renrofen.cms.bean.TVData
import com.renrofen.cms.bean.TencentContent
import com.renrofen.components.widget.GradientHelper
import com.renrofen.log.TvLogHelper
import com.renrofen.details.SensorDetailSuggest
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libary.image.loader.ImageLoader2
import com.renrofen.libary.image.loader.LoaderOption
import com.renrofen.libs.corner.SuperScriptManager
import com.renrofen.libs.player.DefaultPlayerConfig
import com.renrofen.libs.util.GradientDrawableUtil.updateGradientDrawableColor
import com.renrofen.libs.widget.GridActionHandle
import com.renrofen.libs.widget.GridAdapter
import com.renrofen.libs.widget.GridViewHolder
import com.renrofen.libs.widget.LeanVerticalGridView
import com.renrofen.plugin.details.util.SensorIntelligentItemLog
import com.renrofen.plugin.details.util.ContentClickTracker
import com.renrofen.plugin.details.util.EventTracker
import com.renrofen.utils.SystemUtils
import com.renrofen.utils.KeyEventUtil
import com.renrofen.utils.ToastUtil
import com.renrofen.view.RippleView
import org.json.JSONObject
import tv.newtv.cboxtv.focus.JumpScreenUtils
import tv.newtv.cboxtv.v2.widget.block.other.MarqueeTextView
import tv.newtv.cboxtv.views.FocusResource
import tv.newtv.plugin.mainpage.R

/**
 * Acts as the grid's action handle, so ThemeAdapter routes clicks and focus changes here, and as a
 * lifecycle observer that forwards each event to the player presenter.
 */
class SmartThemeDetailPresenter(private var delegate: Delegate) : LifecycleObserver, PlaybackListener, GridActionHandle<SmartThemeDetailPresenter.SmartThemeDetailViewHolder, Any> {

    private var blockTitle = ""
    private var themeName: String? = null
    private var blockId = ""
    /**
     * A hex string from the launch extras, replaced by the result's colour in applyData when
     * opened from a card.
     */
    private var themeColor: String? = null
    /**
     * Compared with "7" in changePlay to choose themeName over blockTitle for the theme name view.
     */
    private var isAi: String? = null
    /**
     * Read from the "from_card" extra, default false; only when true does applyData or applyResult
     * read scene and colour data from an AutoThemeSuggest result.
     */
    private var fromCard: Boolean = false
    /**
     * Index of the item last sent to the view model for playback; starting at -1 means the first
     * changePlay is never skipped, even for index 0.
     */
    private var currentIndex: Int = -1

    /**
     * Used by bindData when the theme_color extra is missing or empty.
     */
    private val defaultColor = Color.parseColor("#141A38")

    private var viewModel: SmartThemeDetailViewModel? = null

    private var adapter: ThemeAdapter? = null

    /**
     * Supplies every view and lifecycle hook the presenter touches; any getter may return null,
     * and each caller then skips that step instead of failing.
     */
    interface Delegate {



        fun getBackgroundView(): View?

        fun getMaskView(): View?

        fun getListView(): LeanVerticalGridView?

        fun getLifecycleOwner(): LifecycleOwner?

        fun getLifeCycle(): Lifecycle?

        fun getPlayerContainer(): ViewGroup?

        fun getPosterView(): ImageView?

        fun getViewModelStoreOwner(): ViewModelStoreOwner?

        fun getTitleView(): TextView?

        fun getThemeNameView(): TextView?

    }

    companion object {
        private const val TAG = "SmartThemeDetailPresenter"

        //延迟切换播放的消息标识，按键连按时移除
        private const val CHANGE_PLAY_MSG = 39025
    }

    /**
     * Created in bindData, so lifecycle callbacks that arrive before bindData reach nothing.
     */
    private var playerPresenter: PlayerPresenter? = null

    private fun onPlayerRelease(config: DefaultPlayerConfig?) {
    }

    /**
     * Moves the selection one item forward and wraps at the end: with 5 items and index 4
     * selected, nextIndex is 5, which is not below 5, so 0 is chosen.
     */
    private fun onAllPlayComplete(isError: Boolean, info: String?) {
        adapter?.let {
            val nextIndex = it.selectedPosition + 1
            selectPosition(
                if (nextIndex >= it.getItemCount()) {
                    0
                } else {
                    nextIndex
                }
            )
        }
    }

    /**
     * Called for each playLiveData value; a null result gives no list and play index 0.
     */
    private fun applyResult(result: SmartThemeDetailViewModel.Result?) {
        // extractItems picks the rows by bean type, so an unrecognised result object leaves the
        // adapter with an empty list.
        val list = extractItems(result?.resultObject)

        adapter?.let {
            it.applyData(result, list, result?.playIndex ?: 0)
        }

        delegate.getListView()?.let {
            // The list view gets the same play index as the adapter so its focus and scroll
            // position agree with the highlighted item.
            it.selectedPosition = result?.playIndex ?: 0
        }
        delegate.getListView()?.let { view ->
            view.post {
                view.requestFocus()
            }
        }
        delegate.getListView()?.let { view ->
            view.postDelayed({

                val sensorTarget = SensorDataSdk.getSensorTarget(view.context)
                try {
                    // Scene values are written only for card launches whose result is an
                    // AutoThemeSuggest; a null sceneType gives "content_" and "", and any
                    // exception here is swallowed so exposure reporting still runs.
                    if (fromCard && (result?.resultObject is AutoThemeSuggest)) {
                        sensorTarget?.putValue("section_id", "content_${(result.resultObject  as AutoThemeSuggest).sceneType ?: ""}")
                        sensorTarget?.putValue("scene_id", "${(result.resultObject as AutoThemeSuggest).sceneType ?: ""}")
                    }
                }catch (e:Exception){

                }

                // The position is 1-based: playIndex 2 is stored as "3", and a null result stores
                // "".
                sensorTarget?.putValue("recommendPosition", "${if (result != null) result.playIndex + 1 else ""}")
                uploadSensorRightListItemShow(list, result?.playIndex ?: 0)
            }, 500)
        }
    }

    /**
     * Logs the failure and shows the description as a long toast (duration 1 is
     * Toast.LENGTH_LONG), then skips to the next item with wrap-around, even when errorBean is
     * null.
     */
    private fun handleError(errorBean: SmartThemeDetailViewModel.ErrorBean?) {
        errorBean?.let {
            TvLogHelper.exception(TAG, "error(code=${errorBean.code} desc=${errorBean.desc})", errorBean.throwable)
            ToastUtil.makeText(getAppContext(), errorBean.desc, 1).show()
        }

        adapter?.let {
            var nextIndex = it.selectedPosition + 1
            // For 3 items with index 2 selected, nextIndex 3 is greater than 2, so it wraps to 0.
            if (nextIndex > it.getItemCount() - 1) {
                nextIndex = 0
            }
            selectPosition(
                nextIndex
            )
        }
    }

    /**
     * The extras must be read before bindData, which takes the theme colour from themeColor, and
     * bindData must run before the view model calls, because it is what assigns viewModel.
     */
    fun loadIntent(intent: Intent) {
        blockTitle = intent.getStringExtra("block_title") ?: ""
        blockId = intent.getStringExtra("block_id") ?: ""
        themeColor = intent.getStringExtra("theme_color")
        themeName = intent.getStringExtra("theme_name")
        isAi = intent.getStringExtra("isAi")
        fromCard = intent.getBooleanExtra("from_card",false)
        bindData()
        viewModel?.loadIntent(intent)
        viewModel?.fetchData(null)
    }

    /**
     * Changes only the adapter's highlighted index; playback follows through bind or focus
     * handling, not directly from here.
     */
    private fun selectPosition(i: Int) {
        adapter?.let {
            it.selectedPosition = i
        }
    }

    /**
     * True while a direction key is auto-repeating; onItemFocusChange then records the focused
     * item without scheduling a play switch.
     */
    private var isKeyRepeating = false
    /**
     * Holds the most recently focused item so that key release can play where focus finally
     * landed.
     */
    private var preparePlay: PreparePlay = PreparePlay(0)

    /**
     * Example: holding Down from item 2 to item 6. The first press has repeatCount 0, so the focus
     * change schedules item 3. Later presses set the flag and remove that pending message, and
     * items 4 to 6 are only recorded. On release, item 6 is scheduled. Returning false leaves the
     * event to normal handling.
     */
    fun onKeyEvent(event: KeyEvent?): Boolean {
        event?.let {
            if (KeyEventUtil.isDirectionKey(event)) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    isKeyRepeating = event.repeatCount > 0
                    if (isKeyRepeating) {
                        MainThreadPoster.getInstance().removeMessagesWhat(CHANGE_PLAY_MSG)
                    }
                } else {
                    // Any non-down direction action counts as the release that ends the repeat and
                    // replays the last recorded item.
                    isKeyRepeating = false
                    changeSelectedPlay(
                        preparePlay.position,
                        preparePlay.title,
                        preparePlay.subTitle,
                        preparePlay.playData
                    )
                }
            }
        }
        return false
    }

    /**
     * Writes the item's log id and 1-based position to the sensor target right away, but defers
     * the real switch by 500 ms under CHANGE_PLAY_MSG, the identifier that onKeyEvent and
     * onDestroy remove.
     */
    private fun changeSelectedPlay(
        position: Int,
        title: String?,
        subTitle: String?,
        any: Any?
    ) {
        val sensorTarget = SensorDataSdk.getSensorTarget(delegate.getListView()?.context)
        sensorTarget?.apply {
            putValue("log_id",
                when (any) {
                    is Program -> any.log_id
                    is TVData -> any.log_id
                    is SensorAutoData.DataBean -> any.log_id
                    is Row -> any.logId
                    is AutoSuggest.DataBean -> any.logId
                    is AutoThemeSuggest.DataBean -> any.logId
                    else -> ""
                })
            putValue("recommendPosition", "${position + 1}")
        }
        MainThreadPoster.getInstance().replaceDelayed(
            CHANGE_PLAY_MSG,
            {
                changePlay(position, title, subTitle, any)
            },
            500
        )
    }

    /**
     * Records the play source and the 1-based position as public sensor values, then routes
     * AutoSuggest, Program and Row items to trackRecommendClick and every other type to
     * SensorIntelligentItemLog.
     */
    private fun trackItemClickSensor(recommendPosition: String, any: Any?) {
        var context: Context? = null
        delegate.getListView()?.apply {
            context = this.context
        } ?: return
        context?.let {
            val sensorTarget = SensorDataSdk.getSensorTarget(it)
            sensorTarget?.setPubValue(SensorDataSdk.PubData("playSource","智能区块详情页"))
            val sensorTarget1 = SensorDataSdk.getSensorTarget(it)
            sensorTarget1?.setPubValue(SensorDataSdk.PubData("recommendPosition", recommendPosition))
            if (any is AutoSuggest.DataBean || any is Program || any is Row) {
                trackRecommendClick(it, any)
            } else {
                SensorIntelligentItemLog.trackClickEvent(it, any, recommendPosition)
            }
        }
    }

    /**
     * Skipping an equal position keeps a re-focused or re-bound current item from restarting its
     * playback.
     */
    private fun changePlay(position: Int, title: String?, subTitle: String?, any: Any?) {
        if (currentIndex == position) {
            TvLogHelper.debug(TAG,"postion is equals, exit change play")
            return
        }

        currentIndex = position

        adapter?.selectedPosition = position

        delegate.getTitleView()?.text = title

        // When isAi is "7" the theme name comes from themeName, otherwise from blockTitle.
        delegate.getThemeNameView()?.text = if(isAi == "7"){themeName}else{blockTitle}

        // The player is told a change is starting before the view model resolves the new item,
        // whose content later arrives on resultLiveData and reaches playContent.
        playerPresenter?.beginChange()

        viewModel?.changePlay(any)
    }

    /**
     * The lifecycle callbacks from here to onDestroy fire once bindData has added this observer,
     * and each one forwards to the player presenter if it exists.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    override fun onCreate() {
        TvLogHelper.debug(TAG, "onCreate()")
        playerPresenter?.onCreate()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    override fun onStart() {
        TvLogHelper.debug(TAG, "onStart()")
        playerPresenter?.onStart()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume() {
        TvLogHelper.debug(TAG, "onResume()")
        playerPresenter?.onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPause() {
        TvLogHelper.debug(TAG, "onPause()")
        playerPresenter?.onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    override fun onStop() {
        TvLogHelper.debug(TAG, "onStop()")
        playerPresenter?.onStop()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy() {
        TvLogHelper.debug(TAG, "onDestroy()")
        // Removing the pending message stops a queued changePlay from running after destruction,
        // and clearing preparePlay drops its reference to the last focused item.
        MainThreadPoster.getInstance().removeMessagesWhat(CHANGE_PLAY_MSG)
        playerPresenter?.onDestroy()
        preparePlay.clearPlayData()
    }

    private fun setupAdapter() {
        adapter = ThemeAdapter()

        // Passing this as the action handle is what delivers onItemClick and onItemFocusChange to
        // the presenter.
        adapter?.setGridActionHandle(this)
        delegate.getListView()?.let {
            it.setGridAdapter(adapter)
        }

        val sensorTarget = SensorDataSdk.getSensorTarget(delegate.getListView()?.context)
        sensorTarget?.apply {
            //默认原始二级栏目id/名称
            putValue("original_substanceid","")
            putValue("original_substancename","智能区块详情页")

            // These defaults go into the shared sensor target before any click or exposure event
            // reads it.
            putValue("playSource","智能区块详情页")

            putValue("detailpageType","")

        }
    }

    /**
     * The order matters: observer registration, view model, colour, player presenter, LiveData
     * observers, and the adapter last. Until setupAdapter runs, any adapter?.let step is skipped.
     */
    private fun bindData() {
        delegate.getLifeCycle()?.addObserver(this)
        viewModel = delegate.getViewModelStoreOwner()?.getOwnerViewModel(SmartThemeDetailViewModel::class.java)
        // A null or empty colour string falls back to defaultColor; any other string goes through
        // Color.parseColor.
        themeColor?.let {
            if (it.isNotEmpty()) {
                applyThemeColor(Color.parseColor(it))
            } else {
                applyThemeColor(defaultColor)
            }
        } ?: run {
            applyThemeColor(defaultColor)
        }

        // The player presenter receives the player container and poster view straight from the
        // delegate; either may be null.
        playerPresenter = PlayerPresenter(delegate.getPlayerContainer(), delegate.getPosterView())

        delegate.getLifecycleOwner()?.apply {
            // Only AllPlayComplete and PlayerReleaseEvent trigger a handler; OnEpisodeChange takes
            // no action.
            playerPresenter?.liveEvents?.observe(this, Observer {
                when (it) {
                    is OnEpisodeChange -> {
                    }
                    is AllPlayComplete -> {
                        onAllPlayComplete(it.isError, it.info)
                    }
                    is PlayerReleaseEvent -> {
                        onPlayerRelease(it.defaultPlayerConfig)
                    }
                }
            })

            // The four view-model streams split the work: imageLiveData updates the poster,
            // playLiveData fills the list, resultLiveData starts playback, and error triggers
            // handleError. None are observed when the delegate has no lifecycle owner.
            viewModel?.imageLiveData?.observe(this, Observer {
                playerPresenter?.updatePoster(it)
            })

            viewModel?.playLiveData?.observe(this, Observer {
                applyResult(it)
            })

            viewModel?.resultLiveData?.observe(this, Observer {
                playerPresenter?.playContent(it)
            })

            viewModel?.error?.observe(this, Observer {
                handleError(it)
            })

        }

        setupAdapter()
    }

    /**
     * Reports an exposure once per index at or after startIndex. Example: with 10 items,
     * startIndex 3 and holders for 0 to 5, indices 3, 4 and 5 are sent at once. A later scroll
     * that shows 6 and 7 sends only those, because the uploaded flag blocks repeats.
     */
    private fun uploadSensorRightListItemShow(data: List<Any>?, startIndex: Int) {
        try {
            //上传前清理之前已经执行完成的状态
            delegate.getListView()?.clearOnScrollListeners()

            val integer = data?.size
            val list = ArrayList<ItemState>()
            // When data is null the !! throws, the catch below prints it, and neither reports nor
            // a new listener follow.
            for (i in 0 until integer!!) {
                val itemState = ItemState()
                itemState.setIndex(i)
                val itemRootView =
                    delegate.getListView()?.findViewHolderForAdapterPosition(i)
                val isVisible = itemRootView != null
                itemState.setVisible(isVisible)
                if (itemState.isVisible() && !itemState.isUploaded() && itemState.getIndex() >= startIndex) {
                    itemState.setUploaded(true)
                    uploadItemShowSensor(data, itemState.getIndex())
                }
                list.add(itemState)
            }
            // Each scroll refreshes visibility for every index and then uploads those newly
            // visible; the listener captures integer, list and data from this call.
            delegate.getListView()?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    for (i in 0 until integer) {
                        val itemRootView =
                            recyclerView.findViewHolderForAdapterPosition(i)
                        val isVisible = itemRootView != null
                        list[i].setVisible(isVisible)
                    }
                    for (itemState in list) {
                        if (itemState.isVisible() && !itemState.isUploaded() && itemState.getIndex() >= startIndex) {
                            itemState.setUploaded(true)
                            uploadItemShowSensor(data, itemState.getIndex())
                        }
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Takes the item at the given index, doing nothing for an out-of-range index or a null item,
     * and sends a 1-based position.
     */
    private fun uploadItemShowSensor(data: List<Any>?, index: Int) {
        val context = delegate.getListView()?.context
        val any = data?.getOrNull(index)
        if (any == null) return

        context?.let {
            if (any is AutoSuggest.DataBean || any is Program || any is Row) {

                val sensorTarget = SensorDataSdk.getSensorTarget(it)
                // Example: index 0 with topicID "12" and topicName "A" stored gives ("1", the
                // stored topicPosition or "0", "12&A").
                val valueData = SensorDetailSuggest.AutoValueData(
                    Triple(
                        (index+1).toString(),
                        sensorTarget?.findValue("topicPosition", "0") ?: "0",
                        "${sensorTarget?.findValue(
                            "topicID",
                            ""
                        )}&${sensorTarget?.findValue(
                            "topicName",
                            ""
                        )}"
                    )
                )
                SensorDetailSuggest.trackItemShow(it, valueData.convertValueData(any), themeId = null, themeName = null, thBlockCode = null)
            } else {
                SensorIntelligentItemLog.trackShowEvent(it, any, (index+1).toString())
            }
        }
    }

    /**
     * Every themed view gets the same gradient: the colour twice, then a copy whose alpha is 0.
     * For #141A38 that copy has the same RGB and is fully transparent.
     */
    private fun applyThemeColor(color: Int) {
        delegate.getBackgroundView()?.let {
            it.updateGradientDrawableColor(color, color, ColorUtils.setAlphaComponent(color, 0), 0.8f)
        }

        delegate.getMaskView()?.let {
            it.updateGradientDrawableColor(color, color, ColorUtils.setAlphaComponent(color, 0), 0.8f)
        }

        delegate.getListView()?.let {
            it.updateGradientDrawableColor(color, color, ColorUtils.setAlphaComponent(color, 0), 0.8f)
        }
    }

    override fun onItemClick(holder: SmartThemeDetailViewHolder, item: Any?) {
        // The click position is 1-based, so the first item reports "1".
        trackItemClickSensor("${holder.getAdapterPosition() + 1}", item)
        // The callback adds two bundle entries: how far the current player has played and the id
        // of the item at the player's index. It adds nothing when there is no player presenter or
        // no current content.
        JumpScreenUtils.jumpWithCallback(item) { bundle ->
            playerPresenter?.let {
                it.currentContent?.let { content ->
                    val shortVideoProgressTime =
                        it.playerView?.currentPosition ?: 0
                    val index = playerPresenter?.playerView?.index ?: 0
                    val focusId = when (content) {
                        is TencentContent -> {
                            // For Tencent content, a non-empty shortVideo list is used; otherwise
                            // subData is used, and a missing index gives "".
                            if (!content.shortVideo.isNullOrEmpty()) {
                                content.shortVideo?.getOrNull(index)?.programId ?: ""
                            } else {
                                content.subData?.getOrNull(index)?.programId ?: ""
                            }
                        }
                        is Content -> {
                            content.data?.getOrNull(index)?.contentID ?: ""
                        }
                        else -> {
                            ""
                        }
                    }
                    bundle.putInt("shortVideoPlayedDuration", shortVideoProgressTime)
                    bundle.putString("playFocusId", focusId)
                }
            }
        }
    }

    /**
     * Gaining focus always records the item in preparePlay, but a play switch is scheduled only
     * when no key is repeating. Losing focus changes only the visuals.
     */
    override fun onItemFocusChange(
        view: SmartThemeDetailPresenter.SmartThemeDetailViewHolder,
        hasFocus: Boolean,
        item: Any?
    ) {
        view.updateFocus(hasFocus)
        if (hasFocus) {
            preparePlay.position = view.position
            preparePlay.title = view.currentTitle()
            preparePlay.subTitle = view.currentSubTitle()
            preparePlay.playData = item
            if (!isKeyRepeating) {
                changeSelectedPlay(view.position, view.currentTitle(), view.currentSubTitle(), item)
            }
        }
    }

    /**
     * Builds one content-click event: Program supplies its own position (cellCode) and both
     * program-type levels, Row and AutoSuggest leave the type levels "", and any other type sends
     * empty fields. Nothing is tracked when there is no sensor target.
     */
    private fun trackRecommendClick(context: Context?, any: Any?) {
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        var recommendPosition: String? =
            sensorTarget?.getValue("recommendPosition", "1")
        val substanceId: String?
        val substanceName: String?
        val contentType: String?
        val actionType: String?
        var firstLevelProgramType: String? = ""
        var secondLevelProgramType: String? = ""
        val recommendTitle: String?
        when (any) {
            is Program -> {
                val program = any
                substanceName = program.substancename
                substanceId = program.substanceid
                contentType = program.contentType
                actionType = program.l_actionType
                firstLevelProgramType = program.firstLevelProgramType
                secondLevelProgramType = program.secondLevelProgramType
                recommendPosition = program.cellCode
                recommendTitle = program.title
            }
            is Row -> {
                val row = any
                substanceName = row.title
                substanceId = row.contentId
                contentType = row.contentType
                actionType = ""
                recommendTitle = row.title
            }
            is AutoSuggest.DataBean -> {
                val dataBean = any
                substanceName = dataBean.title
                substanceId = dataBean.contentId
                contentType = dataBean.contentType
                actionType = ""
                recommendTitle = dataBean.title
            }
            else -> {
                recommendTitle = ""
                substanceName = ""
                substanceId = ""
                contentType = ""
                actionType = ""
            }
        }

        if (sensorTarget != null) {
            sensorTarget.putValue("substanceid", substanceId)
            sensorTarget.putValue("substancename", substanceName)
            sensorTarget.putValue("contentType", contentType)
            sensorTarget.putValue("ClickType", "内容")
            sensorTarget.putValue("actiontype", actionType)
            val jsonObject = JSONObject()
            try {
                jsonObject.put("recommendPosition", recommendPosition)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            if (context != null) {
                try {
                    // newInstance builds the tracker through its no-argument constructor; a
                    // failure there or in trackEvent is caught and logged below.
                    val target = ContentClickTracker::class.java.newInstance() as EventTracker
                    val clickEvent = target as ContentClickTracker
                    clickEvent.substanceId = substanceId
                    clickEvent.substanceName = substanceName
                    clickEvent.contentType = contentType
                    clickEvent.clickType = "内容"
                    clickEvent.actionType = actionType
                    clickEvent.firstLevelProgramType = firstLevelProgramType
                    clickEvent.secondLevelProgramType = secondLevelProgramType
                    clickEvent.recommendTitle = recommendTitle
                    clickEvent.currentPageType = "智能区块详情页"
                    clickEvent.topicName = ""
                    clickEvent.originalSubstanceName = "智能区块详情页"
                    clickEvent.originalSecSubstanceId = ""
                    clickEvent.originalSecSubstanceName = ""
                    clickEvent.originalContentType = ""
                    clickEvent.originalFirstLevelProgramType = ""
                    clickEvent.originalSecondLevelProgramType = ""
                    clickEvent.scene = "panel_content_content"
                    TvLogHelper.debug(ContentClickTracker::class.java.simpleName, "track: $target")
                    target.trackEvent(context, jsonObject)
                } catch (e: Exception) {
                    TvLogHelper.exception("TClass.java", "track: ", e)
                }
            } else {
                TvLogHelper.error(ContentClickTracker::class.java.simpleName, "track: context is null...")
            }
        }
    }

    /**
     * Per-index exposure state for uploadSensorRightListItemShow: whether a holder exists now and
     * whether the index has been reported.
     */
    class ItemState {
        private var index = 0
        private var visible = false
        private var uploaded = false

        fun getIndex(): Int {
            return index
        }

        fun isUploaded(): Boolean {
            return uploaded
        }

        fun isVisible(): Boolean {
            return visible
        }

        fun setIndex(index: Int) {
            this.index = index
        }

        fun setUploaded(uploaded: Boolean) {
            this.uploaded = uploaded
        }

        fun setVisible(visible: Boolean) {
            this.visible = visible
        }
    }

    /**
     * An inner class, so bind can reach the delegate and changeSelectedPlay of the outer
     * presenter.
     */
    inner class SmartThemeDetailViewHolder(view: View) : GridViewHolder(view) {
        private val posterImage: ImageView? = view.findViewById(R.id.poster_image)
        private val titleText: MarqueeTextView? = view.findViewById(R.id.title_text)
        private val subTitleView: TextView? = view.findViewById(R.id.sub_title_text)
        private val playIcon:RippleView? = view.findViewById(R.id.play_icon)
        /**
         * Holds the item's title text, set by setTitleText and returned by currentTitle, not an
         * image address.
         */
        private var poster: String? = null
        private var subTitleText: String? = null
        private var posterRes: String? = null
        private val vipCorner: ImageView? = view.findViewById(R.id.poster_vip_corner)
        private val cornerContainer: ViewGroup? = view.findViewById(R.id.poster_corner_container)
        private val lookGoBtn: TextView? = view.findViewById(R.id.look_go_btn)
        /**
         * Parsed once per holder; third gives the button label, first and second give the gradient
         * colours, and each empty or missing part falls back to the fixed values in bind.
         */
        private var triple : Triple<String, String, String>? = ButtonImageParser.parseTextAndColor("UI_PIC_SEC_THLOOK")



        /**
         * Each bean type maps its own fields to the poster, title and subtitle; TVData uses
         * tcImage and tcName and sends an empty grade and subtitle. An unknown type leaves the
         * previous views in place.
         */
        fun bind(any: Any?, isSelected: Boolean) {
            var vipData:VipParam? = null

            lookGoBtn?.let{
                it.text = triple?.third?.takeIf { it.isNotEmpty() } ?:"看一看"
            }
            val gradientColors = arrayOf<String>(
                triple?.first?.takeIf { it.isNotEmpty() }  ?: "#FF6D59",
                triple?.second?.takeIf { it.isNotEmpty() } ?: "#FF3838"
            )
            GradientHelper.applyGradient(lookGoBtn, gradientColors, GradientDrawable.Orientation.LEFT_RIGHT, lookGoBtn?.context?.resources?.getDimensionPixelOffset(R.dimen.width_30px)?.toFloat() ?: 30.0f)
            playIcon?.let {
                // Only the selected item shows the running ripple; the others stop it and hide the
                // icon while keeping its space.
                if (isSelected) {
                    playIcon.start(FocusResource.getRippleColor(0))
                } else {
                    playIcon.stop(true)
                }
                playIcon.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
            }

            val overlayHelper = SuperscriptBuilder.of(getAppContext(), "008", any)
                .setStyle(0)
            when (any) {
                is SensorAutoData.DataBean -> {
                    vipData = VipParam(any.contentType, "", any.vipFlag.toString(), any.vipFlag.toString(), "")
                    overlayHelper
                        .setGrade(any.grade)
                        .setTag("")
                        .setSubTitle(any.subTitle)
                        .setContainer(cornerContainer)
                        .setShowCorner(true)
                    loadPosterImage(any.hImage)
                    setTitleText(any.title)
                    setSubTitleText(any.recentMsg)
                }
                is AutoSuggest.DataBean -> {
                    vipData = VipParam(any.contentType, "", any.vipFlag, any.payStatus, "")
                    overlayHelper
                        .setGrade(any.grade)
                        .setTag("")
                        .setSubTitle("")
                        .setContainer(cornerContainer)
                        .setShowCorner(true)
                    loadPosterImage(any.hImage)
                    setTitleText(any.title)
                    setSubTitleText(any.recentMsg)
                }
                is Row -> {
                    vipData = VipParam(any.contentType, "", any.mainVipFlag, any.payStatus, "")
                    overlayHelper
                        .setGrade(any.grade)
                        .setTag("")
                        .setSubTitle(any.subTitle)
                        .setContainer(cornerContainer)
                        .setShowCorner(true)
                    loadPosterImage(any.hImage)
                    setTitleText(any.title)
                    setSubTitleText(any.recentMsg)
                }
                is AutoThemeSuggest.DataBean -> {
                    vipData = VipParam(any.contentType, "", any.vipFlag, any.payStatus, "")
                    overlayHelper
                        .setGrade(any.grade)
                        .setTag("")
                        .setSubTitle("")
                        .setContainer(cornerContainer)
                        .setShowCorner(true)
                    loadPosterImage(any.hImage)
                    setTitleText(any.title)
                    setSubTitleText(any.recentMsg)
                }
                is TVData -> {
                    vipData = VipParam(any.contentType, "", "", "", "")
                    overlayHelper
                        .setGrade("")
                        .setTag("")
                        .setSubTitle("")
                        .setContainer(cornerContainer)
                        .setShowCorner(true)
                    loadPosterImage(any.tcImage)
                    setTitleText(any.tcName)
                    setSubTitleText("")
                }
                is Program -> {
                    vipData = VipParam(any.contentType, "", any.vipFlag, "", any.productId)
                    overlayHelper
                        .setGrade(any.grade)
                        .setTag("")
                        .setSubTitle(any.subTitle)
                        .setContainer(cornerContainer)
                        .setShowCorner(true)
                    loadPosterImage(any.img)
                    setTitleText(any.title)
                    setSubTitleText(any.recentMsg)
                }
                else -> {

                }
            }

            // vipData is set only inside a recognised branch, so the superscript is processed only
            // for the six listed bean types.
            if(vipData != null){
                SuperScriptManager.getInstance().processSuperScript(overlayHelper)
            }

            if (isSelected) {
                // A selected item bound while the list lacks focus schedules its own playback, so
                // a new result can start playing with no focus change at all.
                if (delegate.getListView()?.hasFocus() != true) {
                    changeSelectedPlay(position, currentTitle(), currentSubTitle(), any)
                }
            }
        }

        fun currentSubTitle(): String? {
            return subTitleText
        }

        fun currentTitle(): String? {
            return poster
        }

        fun updateFocus(focused: Boolean) {
            // The focused item grows to 110% over 300 ms, and unfocusing animates it back to full
            // size.
            val scale = if (focused) 1.1f else 1.0f
            itemView.animate().scaleX(scale).scaleY(scale).setDuration(300).start()

            titleText?.setMarqueeEnable(focused)

            lookGoBtn?.visibility = if (focused) View.VISIBLE else View.INVISIBLE
        }

        private fun setTitleText(text: String?) {
            poster = text
            titleText?.text = text
        }

        private fun setSubTitleText(text: String?) {
            subTitleText = text
            subTitleView?.text = text
        }

        private fun loadPosterImage(url: String?) {
            // A rebind with the same address skips reloading; the check runs before the empty
            // test.
            if (posterRes == url) {
                return
            }
            posterRes = url
            // An empty address shows the folder placeholder directly instead of starting a load.
            if (url.isNullOrEmpty()) {
                posterImage?.setImageResource(R.drawable.block_poster_folder)
                return
            }
            ImageLoader2.loadDrawableWith {
                targetView?.context.let {
                    context = it
                }
                targetView = posterImage
                model = url
                placeholderRes = R.drawable.block_poster_folder
                fallbackRes = R.drawable.block_poster_folder
                // In memory-limited mode the image is decoded as RGB_565, which uses less memory
                // per pixel.
                if (SystemUtils.isMemoryLimitedMode()) {
                    quality = LoaderOption.Quality.RGB_565
                }
            }
        }
    }

    /**
     * Holds the current rows and result; canRepeatClick returning true lets the same item be
     * clicked again.
     */
    inner class ThemeAdapter : GridAdapter<SmartThemeDetailViewHolder, Any>(true) {
        private var items: List<Any>? = null

        private var resultData: SmartThemeDetailViewModel.Result? = null

        override fun onBindViewHolder(viewHolder: SmartThemeDetailViewHolder, i: Int) {
            // Selection is checked per holder, so only the adapter's selectedPosition gets the
            // ripple and the play scheduling in bind.
            val isSelected = this.isSelectedHolder(viewHolder)
            viewHolder.bind(getDataByPosition(i),isSelected)
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup?): SmartThemeDetailViewHolder {
            val viewHolder =
                LayoutInflater.from(viewGroup?.context).inflate(R.layout.smart_theme_detail_list_item, viewGroup, false)
            return SmartThemeDetailViewHolder(viewHolder)
        }

        override fun getData(): List<Any>? {
            return items
        }

        override fun canRepeatClick(): Boolean {
            return true
        }

        override fun getFocusId(): Int {
            return R.id.focus_container
        }

        override fun getItemCount(): Int {
            return items?.size ?: 0
        }

        /**
         * Card launches with an AutoThemeSuggest result take the theme colour and name from the
         * result; an empty colour keeps the current gradient. The rows, selection and full refresh
         * always follow.
         */
        fun applyData(
            result: SmartThemeDetailViewModel.Result?,
            list: List<Any>?,
            playIndex: Int
        ) {

            resultData = result

            if (fromCard) {
                if( (result?.resultObject  is AutoThemeSuggest) ){
                    themeColor = (result.resultObject  as AutoThemeSuggest).colorValue
                    themeColor?.let {
                        if (it.isNotEmpty()) {
                            applyThemeColor(Color.parseColor(it))
                        }
                    }
                    themeName = (result.resultObject  as AutoThemeSuggest).themeName
                    delegate.getThemeNameView()?.text = themeName
                }
            }
            
            items = list
            selectedPosition = playIndex
            notifyDataSetChanged()
        }

    }

    /**
     * Fields are mutable because onItemFocusChange overwrites them on each focus; clearPlayData
     * drops only the item reference.
     */
    data class PreparePlay(
        var position: Int,
        var title: String? = null,
        var subTitle: String? = null,
        var playData: Any? = null
    ) {
        fun clearPlayData() {
            playData = null
        }
    }
}

// SuperScriptConfig.Builder's setters, on the project's SuperscriptBuilder (its corner flag turns a corner off)
private fun SuperscriptBuilder.setStyle(style: Int): SuperscriptBuilder = setLevel(style)
/**
 * An empty grade hides the superscript, which is how bind hides it for TVData.
 */
private fun SuperscriptBuilder.setGrade(grade: String?): SuperscriptBuilder = setVisible(!grade.isNullOrEmpty())
private fun SuperscriptBuilder.setTag(tag: String?): SuperscriptBuilder = setTitle(tag)
/**
 * The subtitle goes to setIcon and the tag to setTitle; bind sends "" for the tag on every type.
 */
private fun SuperscriptBuilder.setSubTitle(subTitle: String?): SuperscriptBuilder = setIcon(subTitle)
private fun SuperscriptBuilder.setShowCorner(show: Boolean): SuperscriptBuilder = setCorner(!show)

/**
 * The rows of a block result, by its bean type (as AutoData.getDataList); other types give null.
 */
private fun extractItems(result: Any?): List<Any>? = when (result) {
    is AutoBlock -> result.rows
    is SensorAutoData -> result.data
    is SensorAutoShortData -> result.data
    is SensorAutoTVData -> result.data
    is AutoSuggest -> result.data
    is AutoThemeSuggest -> result.data
    is ReservationDataBean -> result.data
    else -> null
}
