/*
 * Drives a TV race-schedule panel with four grids: categories, start-time groups, a vertical match
 * list and a horizontal play strip. A presenter taken from the activity's ViewModel store pushes
 * category, time, match and content data back through the DetailsViewContract overrides.
 * setMatchData fills either the play strip, through a leanback ArrayObjectAdapter, or the vertical
 * list, which can end with a recommended Program. Focusing a strip match loads that content after
 * a short delay. setNewTvCtInfoResult then builds a LiveInfo and starts live polling, and
 * setSubContentsResult asks the host callback to play live or a recording. dispatchKeyEvent moves
 * focus between the grids, and exposure and click events go to the sensor SDK as JSON.
 */
package com.renrofen.plugin.details.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.MainThreadPoster
import com.renrofen.TimeUtils2
import com.renrofen.VideoPlayerView
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.LiveInfo
import com.renrofen.cms.bean.LiveParam
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.RaceSubContent
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.util.LoadingGenerator
import com.renrofen.libs.widget.GridActionHandle
import com.renrofen.libs.widget.LeanVerticalGridView
import com.renrofen.live.LivePollingRefresh
import com.renrofen.live.LiveRefresh
import com.renrofen.live.LiveRefreshAdapter
import com.renrofen.live.LiveRefreshManager
import com.renrofen.live.RaceParamConverter
import com.renrofen.log.Logger2
import com.renrofen.playback.ActionRouter
import com.renrofen.plugin.details.views.TopView
import com.renrofen.plugin.details.views.adapter.StartTimeAdapter
import com.renrofen.plugin.usercenter.v2.DateFormatter
import com.renrofen.plugin.usercenter.view.LoginExtension
import com.renrofen.plugin.usercenter.view.LoginUtil
import com.renrofen.plugin.usercenter.view.MineHeadPlaceholder
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.sensor.login.LoginMsg
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.usercenter.UpdateRemindSucData
import com.renrofen.usercenter.UserCenterService
import com.renrofen.utils.DateUtils
import com.renrofen.utils.KeepFocusUtil
import com.renrofen.utils.RecyclerViewUtils
import com.renrofen.utils.ShakeUtil
import com.renrofen.utils.SystemUtils
import com.renrofen.utils.ToastUtil
import tv.newtv.cboxtv.focus.JumpScreenUtils
import tv.newtv.cboxtv.v2.widget.block.entry.match.MatchDataBinder
import tv.newtv.cboxtv.v2.widget.block.match.MatchEnd
import tv.newtv.cboxtv.v2.widget.block.match.MatchNormal
import tv.newtv.cboxtv.v2.widget.block.match.MatchSingle
import tv.newtv.sport.R
import org.json.JSONObject

/**
 * 赛程表布局
 */
class RaceScheduleLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs),
    DetailsViewContract,
    RacePresenterSelector.RaceSelectionListener {

    /**
     * Host hooks for playback, purchase checks and visibility. Every use goes through a safe call,
     * so while it is null those actions are skipped.
     */
    private var callback: RaceScheduleCallback? = null
    /**
     * Polling session for the current live content. bindLiveObserver creates it only when it is
     * null, and releaseLiveInfo nulls it, so each new content gets a fresh session.
     */
    private var liveSessionApi: LiveRefresh? = null
    /**
     * Built by setNewTvCtInfoResult from the loaded RaceContent and passed to LiveRefreshManager
     * and to the host callback.
     */
    private var liveInfo: LiveInfo? = null

    /**
     * Set by initPresenter. Any non-zero value turns off the presenter's auto play.
     */
    private var sourceType = 0

    /**
     * Checked by the back-key branch of dispatchKeyEvent. While it holds focus, back is not
     * redirected to the category grid.
     */
    private var topView: TopView? = null

    /**
     * Labels of the play-strip reservation button, which can be replaced from boot config in init.
     * The click handler compares the visible text with oneClickReserveText to decide between
     * reserving and cancelling.
     */
    private var oneClickReserveText = "一键预约"
    private var oneClickReservedText = "已一键预约"


    /**
     * Sent as tabTitle in contentView events, except in the play-strip scene. Set from a
     * start-time click or from setTableTitle.
     */
    private var tableTitle = ""

    /**
     * One-shot flag raised by a category click. The next child-selected event on matchGrid uses
     * selectedIndex instead of the reported position and then clears the flag.
     */
    private var restoreSelection = false

    /**
     * Classifies each match into a type code, which setMatchData turns into a strip item wrapper.
     */
    private var matchBinder = MatchDataBinder()

    /**
     * Row to select in whichever grid setMatchData fills. It is updated from facetSelect, from the
     * selected content id and from restoreFocus.
     */
    private var selectedIndex = 0

    /**
     * Activity-scoped ViewModel, fetched in init. It outlives this view, so it is released in
     * onDetachedFromWindow.
     */
    private var presenter: RaceScheduleLayoutPresenterK? = null

    /**
     * Both tags are ignored; the contract call has no effect on this layout.
     */
    override fun setTitles(tag1: String?, tag2: String?) {
    }

    /**
     * The tree's id and title become the first half of original_substanceid and
     * original_substancename in tracking. Only its direct children are listed in the category
     * grid.
     */
    override fun setCategoryData(node: MatchBean.CateNode?) {
        categoryTree = node
        categoryAdapter?.setData(node?.child)
        categoryAdapter?.notifyDataSetChanged()
    }

    /**
     * Reports each vertical-list item once when it first has a bound view holder. Visibility is
     * checked right away and again each time scrolling stops. Clearing the scroll listeners first
     * keeps repeated calls from stacking; it also removes any other scroll listener on matchGrid.
     * A null list throws on the !! below, and the catch only prints it, so nothing is reported.
     */
    private fun uploadSensorRightListItemShow(list: List<Any>?) {
        try{
            matchGrid?.clearOnScrollListeners()
            val size = list!!.size
            // One state per item, created fresh on each call. Reported flags therefore reset
            // whenever the list is reloaded.
            val states = MutableList(size) { ItemScrollState() }
            for (i in 0 until size) {
                states[i].position = i
                val holder = matchGrid?.findViewHolderForAdapterPosition(i)
                states[i].shown = holder != null
                if (states[i].shown && !states[i].reported) {

                    if (states[i].position >= 0) {
                        states[i].reported = true
                        trackContentView(list, states[i].position)
                    }
                }
            }
            // The listener captures this call's states and size. On idle, an item that becomes
            // visible is reported only if it was never reported before. An item scrolled out of
            // view only gets shown=false, so scrolling it back does not report it again.
            matchGrid?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // 滑动停止时，检查新显示的 item

                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        for (i in 0 until size) {
                            val pos: Int = states.get(i).position
                            val holder = matchGrid?.findViewHolderForAdapterPosition(pos)
                            val shown = (holder != null)
                            if (shown && !states[i].shown) {
                                states[i].shown = true
                                if (!states[i].reported && states[i].position >= 0) {
                                    states[i].reported = true
                                    trackContentView(list, states[i].position)
                                }
                            } else if (!shown) {
                                states[i].shown = false
                            }
                        }
                    }
                }
            })

        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }




    /**
     * Same exposure logic as uploadSensorRightListItemShow, but for the horizontal play strip and
     * always under the play-page scene. It clears the strip's scroll listeners, so only the latest
     * list is tracked.
     */
    private fun uploadSensorRightListItemShow2(mathList: List<MatchBean.Match>?) {
        try{
            playGrid?.clearOnScrollListeners()
            val size = mathList!!.size
            val states = MutableList(size) { ItemScrollState() }
            for (i in 0 until size) {
                states[i].position = i
                val holder = playGrid?.findViewHolderForAdapterPosition(i)
                states[i].shown = holder != null
                if (states[i].shown && !states[i].reported) {

                    if (states[i].position >= 0) {
                        states[i].reported = true
                        trackContentView(mathList, states[i].position,"racePlayPage_content_content")
                    }
                }
            }
            playGrid?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // 滑动停止时，检查新显示的 item

                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        for (i in 0 until size) {
                            val pos: Int = states.get(i).position
                            val holder = playGrid?.findViewHolderForAdapterPosition(pos)
                            val shown = (holder != null)
                            if (shown && !states[i].shown) {
                                states[i].shown = true
                                if (!states[i].reported && states[i].position >= 0) {
                                    states[i].reported = true
                                    trackContentView(mathList, states[i].position,"racePlayPage_content_content")
                                }
                            } else if (!shown) {
                                states[i].shown = false
                            }
                        }
                    }
                }
            })

        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }


    /**
     * Builds and sends one contentView event for the item at position. A position outside the list
     * gives a null item, and the event is still sent with empty content fields. recommendPosition
     * is one-based: position 0 becomes "1".
     */
    private fun trackContentView(displayList: List<Any>?, position: Int, scene: String? = "raceListPage_content_content") {
        val item = displayList?.getOrNull(position)
        //二级节点ID| 三级节点ID

        var  recommendPosition : String  = ( position + 1  ).toString()

        // Nullable concatenation in Kotlin prints null as the text "null". A tree id "A" with no
        // current category gives "A|null".
        val original_substanceid = categoryTree?.id + "|" + currentCategory?.id
        val original_substancename = categoryTree?.title + "|" + currentCategory?.title


        var  l_actionType :String = ""
        var  l_contentType :String = ""

        var  substanceid :String = ""
        var  substancename :String = ""

        var  firstLevelProgramType :String = ""
        var  secondLevelProgramType :String = ""

        var  currentScene:String? = scene

        // A Program is the recommended item appended to the vertical list. It always switches the
        // scene to the bottom-content scene, whatever scene was passed in.
        if (item is Program){
            currentScene = "raceListPage_bottomCon_content"
            l_actionType = item.l_actionType ?: ""
            l_contentType = item.l_contentType ?: ""
            substanceid = item.substanceid ?: ""
            substancename = item.substancename ?: ""
            firstLevelProgramType = item.firstLevelProgramType ?: ""
            secondLevelProgramType = item.secondLevelProgramType ?: ""
        }

        // Match items fill only action type, content type, id and title. The two program-type
        // fields stay empty.
        if (item is MatchBean.Match){
            l_actionType = item.l_actionType ?: ""
            l_contentType = item.contentType ?: ""
            substanceid = item.contentId ?: ""
            substancename = item.title ?: ""
        }

        // When no sensor target is available, the event is built but not sent.
        val sensor = SensorDataSdk.getSensorTarget(context)


        // The play-strip scene has no date tab, so its tabTitle is left empty.
        val tabTitle = if((currentScene == "racePlayPage_content_content")){
            ""
        }else tableTitle

        // Every key is written, with empty strings for values this panel does not have, so the
        // payload always has the same shape.
        val json = JSONObject().apply {
            put("scene", currentScene)
            put("actiontype", l_actionType)
            put("buttonName", "")
            put("substanceid", substanceid)
            put("substancename", substancename)
            put("contentType", l_contentType)
            put("LinkAddress", "")
            put("panelPageType", "")
            put("panelType", "")
            put("panelSort", "")
            put("firstLevelProgramType", firstLevelProgramType)
            put("secondLevelProgramType", secondLevelProgramType)
            put("firstLevelPanelID", "")
            put("firstLevelPanelName", "")
            put("secondLevelPanelID", "")
            put("secondLevelPanelName", "")
            put("original_substanceid", original_substanceid)
            put("original_contentType", "")
            put("original_substancename", original_substancename)
            put("original_firstLevelProgramType", "")
            put("currentPageType", "赛程表")
            put("topicName", "")
            put("topicID", "")
            put("tabTitle", tabTitle)
            put("recommendPosition", recommendPosition)
            put("topicPosition", 0)
            put("recommendTitle", "")
            put("blockLocation", "")
            put("resultIdStorey", "")
            put("subRecommendPosition", "")
            put("msg", "")
            put("tacticMsg", "")
            put("dataMsg", "")
            put("channelChar", "")
            put("tcContentId", "")
            put("tcCode", "")
            put("premiereTime", "")
        }

        if (sensor != null) {
            sensor.trackEvent("contentView",json)
        }

    }


    //==================================================================================================
    companion object {
        const val TAG = "RaceScheduleView"

        // 页面状态常量
        const val STATE_NORMAL = 0
        const val STATE_EMPTY = 1
        const val STATE_ERROR = 2
    }

    /**
     * matchList is the last list given to setMatchData and is used for index lookups by focus and
     * key handling. matchTimeList holds the start-time groups, whose sizes countMatchesBefore adds
     * up.
     */
    private var matchList: List<MatchBean.Match>? = null
    private var matchTimeList: List<MatchBean.MatchTime>? = null

    /**
     * 分类的树
     */
    private var categoryTree: MatchBean.CateNode? = null

    /**
     * 当前选中分类
     */
    private var currentCategory: MatchBean.CateNode? = null
    /**
     * Content info of the currently selected match. setNewTvCtInfoResult replaces it, live polling
     * updates its times, and releaseLiveInfo clears it.
     */
    private var raceContent: RaceContent? = null
    /**
     * Id of the match whose info was last requested. It lets a refocus on the playing match skip
     * reloading, and it lets reloads find that match's new index.
     */
    private var selectedContentId: String? = null
    /**
     * Stored by setProgram. It is appended to the vertical list when the category's
     * recommendSwitch is "1" and the list is not empty.
     */
    private var recommendProgram: Program? = null
    /**
     * Shared with RacePresenterSelector. onItemFocusChange pushes the focused match through it.
     */
    private var observable = RaceScheduleObservable()

    /**
     * Backing list of the vertical match grid: the matches in order, optionally followed by one
     * Program.
     */
    private val displayItems = mutableListOf<Any>()
    private val diffCallback = RaceScheduleDiffCallback()
    fun setOnRaceScheduleCallback(callback: RaceScheduleCallback) {
        this.callback = callback
    }

    /**
     * The single delayed load. Each new schedule removes the previous one, so within the delay
     * window only the last focused match, or the last refresh, is loaded.
     */
    private var pendingRunnable: Runnable? = null
    /**
     * Main-looper handler for delayed loads. destroy nulls it, after which postDelayed calls
     * through it do nothing.
     */
    private var handler:Handler? = null

    // =========================== 视图 ===========================
    private var categoryGrid: LeanVerticalGridView? = null
    private var startTimeGrid: LeanVerticalGridView? = null
    private var matchGrid: LeanVerticalGridView? = null
    private var playGrid: HorizontalGridView? = null

    private var emptyArea: ViewGroup? = null
    private var loadingContainer: ViewGroup? = null

    private var iconView: ImageView? = null
    private var splitLine: View? = null

    // =========================== 适配器 ===========================
    private var categoryAdapter: RaceScheduleCateAdapter? = null
    private var startTimeAdapter: StartTimeAdapter? = null
    private var matchAdapter: RaceScheduleAdapter? = null

    /**
     * Backing store of the play strip. setMatchData clears it and refills it with one wrapper per
     * match.
     */
    private var leanbackAdapter:ArrayObjectAdapter?=null

    private var focusKey: String? = null
    /**
     * Inflates the layout into this FrameLayout and wires one adapter per grid. It also installs
     * listeners that call back into the presenter, so the presenter field must be set before any
     * click arrives.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_race_schedule_layout, this, true)

        handler = Handler(Looper.getMainLooper())
        categoryGrid = findViewById(R.id.recycler_view1)
        startTimeGrid = findViewById(R.id.recycler_view3)
        matchGrid = findViewById(R.id.recycler_view2)
        playGrid = findViewById(R.id.recycler_view4)

        emptyArea = findViewById(R.id.empty_area)
        loadingContainer = findViewById(R.id.loading_container)

        iconView = findViewById(R.id.icon)
        splitLine = findViewById(R.id.split_line)

        categoryAdapter = RaceScheduleCateAdapter()
        categoryGrid?.setGridAdapter(categoryAdapter)

        startTimeAdapter = StartTimeAdapter()
        startTimeGrid?.setGridAdapter(startTimeAdapter)

        matchAdapter = RaceScheduleAdapter(context)
        matchGrid?.setGridAdapter(matchAdapter)

        // The spacing comes from another module's dimension resource. It falls back to 0 if
        // resources are unavailable.
        playGrid?.run {
            setHorizontalSpacing(
                context.resources?.getDimensionPixelSize(tv.newtv.plugin.mainpage.R.dimen.width_48px) ?: 0
            )
        }

        // The boot-guide value is a JSON object whose two keys can replace the play-strip button
        // labels. An empty value restores the defaults. Malformed JSON is printed and the defaults
        // the fields already hold are kept.
        val recommendJson =
            BootGuide.getBaseUrl("CT_SCHEDULE_BOTTOM_RECOMMEND")
        if (recommendJson.isEmpty()) {
            oneClickReserveText = "一键预约"
            oneClickReservedText = "已一键预约"
        } else {
            try {
                JSONObject(recommendJson).apply {
                    oneClickReserveText = optString("oneClickRezTxtNo", "一键预约")
                    oneClickReservedText = optString("oneClickRezTxtHas", "已一键预约")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        // The selector gets this layout as its RaceSelectionListener, so strip clicks and focus
        // changes come back to onItemClick2 and onItemFocusChange. ItemBridgeAdapter exposes the
        // leanback adapter to the RecyclerView.
        val scheduleSelector = RacePresenterSelector(this,observable)
        leanbackAdapter = ArrayObjectAdapter(scheduleSelector)
        playGrid?.adapter  =  ItemBridgeAdapter(leanbackAdapter)

        // 一键预约
        findViewById<LinearLayout>(R.id.reservation_container)?.setOnClickListener {
            // Play-strip one-click button. The click is tracked with the label shown at that
            // moment, before the login check. A logged-out user gets the login popup and nothing
            // else happens. Otherwise the label decides the action: the reserve label adds a
            // category reservation, and any other text cancels one.
            val tvReserve = findViewById<TextView>(R.id.reservation_text)
            val buttonName = tvReserve?.text?.toString() ?: ""
            trackReserveClick(buttonName, "racePlayPage_buttonArea_one-reserve")
            val isLogin = UCUtils.isLogined()
            if (!isLogin) {
                val loginMsg = LoginMsg(2, 1, "racePlayPage_oneReserve")
                val extension = LoginExtension(
                    0,
                    null,
                    null,
                    loginMsg.toLoginString()
                )
                LoginUtil.showLoginPopupWithExtension(context, it, MineHeadPlaceholder(), extension)
                LoginUtil.performingClick = false
                return@setOnClickListener
            }
            if (findViewById<TextView>(R.id.reservation_text)?.text == oneClickReserveText) {
                // With no current category, or one without an id, the click does nothing beyond
                // tracking.
                currentCategory?.let { cat ->
                    val catId = cat.id ?: return@setOnClickListener
                    val data = UpdateRemindSucData(
                        "一键预约全部",
                        catId,
                        cat.title,
                        null,
                        null,
                        "CATEGORY_TREE"
                    )
                    // The label is set only from the callback. A failure puts back the reserve
                    // label, and a success shows the reserved label.
                    UserCenterService.addReservation(
                        context, data, true,
                        object : UCCallback {
                            override fun onFailed(resultBean: ResultBean) {
                                ToastUtil.showToastText(
                                    context,
                                    resources.getString(R.string.reservation_fail_tip)
                                )
                                findViewById<TextView>(R.id.reservation_text)?.text = oneClickReserveText
                            }

                            override fun onSuccess(result: String?) {
                                ToastUtil.showToastText(
                                    context,
                                    resources.getString(R.string.reservation_success_tip)
                                )
                                findViewById<TextView>(R.id.reservation_text)?.text = oneClickReservedText
                            }
                        })
                }
            } else {
                // Cancelling: a failure keeps the reserved label, and a success goes back to the
                // reserve label.
                currentCategory?.let { cat ->
                    val catId = cat.id ?: return@setOnClickListener
                    val data =
                        UpdateRemindSucData(
                            "取消预约",
                            catId,
                            cat.title,
                            null,
                            null,
                            "CATEGORY_TREE"
                        )
                    UserCenterService.cancelReservation(
                        context, data,
                        object : UCCallback {
                            override fun onFailed(resultBean: ResultBean) {
                                ToastUtil.showToastText(
                                    context,
                                    resources.getString(R.string.one_reservation_cancel_all_fail_text)
                                )
                                findViewById<TextView>(R.id.reservation_text)?.text = oneClickReservedText
                            }

                            override fun onSuccess(result: String?) {
                                ToastUtil.showToastText(
                                    context,
                                    resources.getString(R.string.one_reservation_cancel_all_success_text)
                                )
                                findViewById<TextView>(R.id.reservation_text)
                                    ?.text = oneClickReserveText
                            }
                        })
                }
            }
        }
        // Vertical-list one-click button. It follows the same flow as the play-strip button with
        // its own scene and login source, but its labels are the fixed "一键预约全部" and "已一键预约" texts
        // rather than the configurable ones.
        findViewById<LinearLayout>(R.id.reservation_container_1)?.setOnClickListener {
            val tvReserve = findViewById<TextView>(R.id.reservation_text_1)
            val buttonName = tvReserve?.text?.toString() ?: ""
            trackReserveClick(buttonName, "raceListPage_buttonArea_one-reserve")
            val isLogin = UCUtils.isLogined()
            if (!isLogin) {
                val loginMsg = LoginMsg(2, 1, "racePage_oneReserve")
                val extension = LoginExtension(
                    0,
                    null,
                    null,
                    loginMsg.toLoginString()
                )
                LoginUtil.showLoginPopupWithExtension(context, it, MineHeadPlaceholder(), extension)
                LoginUtil.performingClick = false
                return@setOnClickListener
            }
            // Only the exact text "一键预约全部" triggers a reservation. Any other label, including an
            // empty one, takes the cancel branch.
            if (findViewById<TextView>(R.id.reservation_text_1)?.text == "一键预约全部") {
                currentCategory?.let { cat ->
                    val catId = cat.id ?: return@setOnClickListener
                    val data = UpdateRemindSucData(
                        "一键预约全部",
                        catId,
                        cat.title,
                        null,
                        null,
                        "CATEGORY_TREE"
                    )
                    UserCenterService.addReservation(
                        context, data, true,
                        object : UCCallback {
                            override fun onFailed(resultBean: ResultBean) {
                                ToastUtil.showToastText(
                                    context,
                                    resources.getString(R.string.reservation_fail_tip)
                                )
                                findViewById<TextView>(R.id.reservation_text_1)?.text = "一键预约全部"
                            }

                            override fun onSuccess(result: String?) {
                                ToastUtil.showToastText(
                                    context,
                                    resources.getString(R.string.reservation_success_tip)
                                )
                                findViewById<TextView>(R.id.reservation_text_1)?.text = "已一键预约"
                            }
                        })
                }
            } else {
                currentCategory?.let { cat ->
                    val catId = cat.id ?: return@setOnClickListener
                    val data =
                        UpdateRemindSucData(
                            "取消预约",
                            catId,
                            cat.title,
                            null,
                            null,
                            "CATEGORY_TREE"
                        )
                    UserCenterService.cancelReservation(
                        context, data,
                        object : UCCallback {
                            override fun onFailed(resultBean: ResultBean) {
                                ToastUtil.showToastText(
                                    context,
                                    resources.getString(R.string.one_reservation_cancel_all_fail_text)
                                )
                                findViewById<TextView>(R.id.reservation_text_1)?.text = "已一键预约"
                            }

                            override fun onSuccess(result: String?) {
                                ToastUtil.showToastText(
                                    context,
                                    resources.getString(R.string.one_reservation_cancel_all_success_text)
                                )
                                findViewById<TextView>(R.id.reservation_text_1)?.text = "一键预约全部"
                            }
                        })
                }
            }
        }

        // 一级分类选择
        categoryAdapter?.setGridActionHandle(object :
            GridActionHandle<RaceScheduleCateAdapter.Holder, MatchBean.CateNode> {
            override fun onItemClick(
                holder: RaceScheduleCateAdapter.Holder,
                item: MatchBean.CateNode?
            ) {
                // Switching category drops the selected content and the live session. That way the
                // first match focused in the new category is always loaded, even if its id matches
                // the old one.
                restoreSelection = true

                selectedContentId = null
                releaseLiveInfo()
                presenter?.selectCategoryByUser(holder.getAdapterPosition())
            }

            override fun onItemFocusChange(
                holder: RaceScheduleCateAdapter.Holder,
                hasFocus: Boolean,
                item: MatchBean.CateNode?
            ) {
                holder.setMarqueeEnabled(hasFocus)
            }
        })

        // 时间分类选择
        startTimeAdapter?.setGridActionHandle(object :
            GridActionHandle<StartTimeAdapter.Holder, MatchBean.MatchTime> {
            override fun onItemClick(
                holder: StartTimeAdapter.Holder,
                item: MatchBean.MatchTime?
            ) {
                // Scrolls the match list to the first match of the clicked group. With group sizes
                // 3, 2 and 4, clicking group 2 scrolls to index 3+2=5.
                val scrollIndex = countMatchesBefore(holder.getAdapterPosition())
                matchGrid?.scrollToPosition(scrollIndex)

                presenter?.updateMatchTimeIndex(holder.getAdapterPosition())

                tableTitle = matchTimeList?.get(holder.getAdapterPosition())?.startTime ?: ""
            }

            override fun onItemFocusChange(
                holder: StartTimeAdapter.Holder,
                hasFocus: Boolean,
                item: MatchBean.MatchTime?
            ) {
            }
        })

        // 赛事分类选择
        matchGrid?.setOnChildSelectedListener { parent, view, position, id ->

            var newPosition = position

            // Right after a category click, the grid's own position is replaced once by
            // selectedIndex, as set from setMatchData's facetSelect.
            if (restoreSelection) {
                restoreSelection = false
                newPosition = selectedIndex
            }



            // Keeps the start-time column in step with the selected vertical-list row.
            if (displayItems.size > newPosition && newPosition >= 0) {

                val item = displayItems.getOrNull(newPosition)
                if (item is MatchBean.Match) {
                    // A match's start time is turned into a day label and compared with each
                    // group's startTime. If several groups have the same label, the last one wins,
                    // because every match overwrites the selection.
                    val sMatchTime = formatStartTime(item.gameStartTime?.toLong() ?: 0L)
                    matchTimeList?.forEachIndexed { index, matchTime ->
                        if (sMatchTime == matchTime.startTime) {
                            startTimeAdapter?.selectedPosition = index
                        }
                    }

                } else if (item is Program) {
                    //推荐位置
                    var size = matchTimeList?.size ?: 0
                    // The recommended Program is tied to the last start-time group. With no groups
                    // this sets -1.
                    startTimeAdapter?.selectedPosition = size - 1
                }


            }
        }

        // Throws ClassCastException unless the view's context is a FragmentActivity. Every view in
        // the same activity gets the same presenter instance.
        presenter = ViewModelProviders.of(context as FragmentActivity).get(
            RaceScheduleLayoutPresenterK::class.java
        )

        // Posted so the grid has been measured. The offset centres rows within the grid's height:
        // height 600 and row 97 give (600-97)/2=251, 251%97=57, plus 2 is 59.
        post {
            categoryGrid?.let { grid ->
                grid.setItemAlignmentOffset(((grid.height - resources.getDimensionPixelSize(R.dimen.height_97px)) / 2) % resources.getDimensionPixelSize(R.dimen.height_97px) + 2)
            }
        }

    }

    /**
     * A null time is formatted as 0.
     */
    private fun formatStartTime(startTime: Long?): String? {
        return DateUtils.formatRelativeDay(startTime ?: 0L)
    }

    /**
     * 计算指定分组之前的所有比赛数量
     * @param groupIndex 目标分组索引
     * @return 之前所有分组的比赛总数
     */
    private fun countMatchesBefore(groupIndex: Int): Int {
        // With no groups loaded the sum is 0. groupIndex must not be greater than the number of
        // groups, or get throws.
        var count = 0
        for (i in 0 until groupIndex) {
            count += (matchTimeList?.get(i)?.matchList?.size ?: 0)
        }
        return count
    }

    /**
     * 判断两个位置的比赛是否在同一开赛日
     */
    private fun isSameStartDay(position: Int, otherPosition: Int): Boolean {
        // Returns false when either position has no match or no start time. Two matches count as
        // the same day when their formatted day labels are equal.
        val startMatch = matchList?.getOrNull(position)
        val startMatch1 = matchList?.getOrNull(otherPosition)
        val startTime = startMatch?.gameStartTime?.toLong() ?: return false
        val nextStartTime = startMatch1?.gameStartTime?.toLong() ?: return false
        val currentTime = formatStartTime(startTime)
        val nextTime = formatStartTime(nextStartTime)
        return currentTime == nextTime
    }


    /**
     * Implemented by the hosting screen. This layout asks it to play content, reports category
     * changes, and reads the player's state and purchase intent through it.
     */
    interface RaceScheduleCallback {
        fun onCategorySelected(node: MatchBean.CateNode?)
        fun startPlayback(raceContent: RaceContent?, liveInfo: LiveInfo?)
        fun onClose()
        fun getVideoPlayer(): VideoPlayerView?
        fun willGoToBuy(): Boolean
        fun playLive(liveInfo: LiveInfo?)
        fun showPlayList()
        fun setPlayVisibility(visibility: Int)
    }
    fun requestRefresh(){
        // Only asks the presenter to report a page view.
        presenter?.trackPageView()
    }

    /**
     * Strip click on a match: a match that carries a Program jumps through JumpScreenUtils.
     * Otherwise the details page opens unless the callback reports a pending purchase; a null
     * callback counts as none. The click is tracked in every match case, and other item types are
     * ignored.
     */
    override fun onItemClick2(item: Any?) {
        when (item) {
            is MatchBean.Match -> {
                val program = item.program
                if (program != null) {
                    JumpScreenUtils.jump(program)
                } else if (callback?.willGoToBuy() != true) {
                    ActionRouter.dispatchContent(
                        context, item.contentId, "OPEN_DETAILS", item.contentType
                    )
                }
                //预设赛事点击上报
                trackMatchClick(item)
            }
        }
    }

    /**
     * Strip focus is debounced. The observable is told at once, but content loads only 500 ms
     * after the last focus. For the match already selected, the load is skipped while the player
     * is playing, showing an ad or waiting for a purchase, so refocusing does not restart
     * playback.
     */
    override fun onItemFocusChange(item: Any?, hasFocus: Boolean) {
        if (item is MatchBean.Match && hasFocus) {
            observable.notifyItemChanged(RaceScheduleObservable.RaceScheduleItemChange(item))
            pendingRunnable?.let { handler?.removeCallbacks(it) }
            pendingRunnable = Runnable {
                if (selectedContentId == item.contentId) {
                    // 当前内容正在播放、播放广告或需购买时不重复请求
                    if (callback?.getVideoPlayer()?.isPlaying == true) {
                        return@Runnable
                    }
                    if (callback?.getVideoPlayer()?.isADPlaying == true) {
                        return@Runnable
                    }
                    if (callback?.getVideoPlayer()?.needGoToBuy == true) {
                        return@Runnable
                    }
                }
                Logger2.TvLogHelper.info(
                    "devtrace111111",
                    "this.contentId = $selectedContentId  item.contentId = ${item.contentId}"
                )
                selectedContentId = item.contentId
                releaseLiveInfo()
                val sensor = SensorDataSdk.getSensorTarget(context)
                // indexOf gives -1 for a match not in the list, so that case is reported as
                // position 0. The match at index 2 is reported as 3.
                val position = (matchList?.indexOf(item) ?: 0) + 1
                sensor?.putValue("recommendPosition", position)
                presenter?.loadNewTvCtInfo(item.contentId)
            }
            // After destroy the handler is null, so nothing is posted.
            handler?.postDelayed(pendingRunnable!!, 500)
        }
    }

    /**
     * Puts click fields on the sensor target, passes a small JSON with the play source to
     * setNextSensorParam, and sends racePageClick with that same JSON as payload. Any exception is
     * printed and swallowed.
     */
    private fun trackMatchClick(program: MatchBean.Match) {

        try {
            val substanceid = program.contentId
            val substancename = program.title
            val contentType = program.contentType
             val sensor = SensorDataSdk.getSensorTarget(context)
            sensor?.putValue("substanceid", substanceid)
                sensor?.putValue("substancename", substancename)
                sensor?.putValue("contentType", contentType)
                sensor?.putValue("ClickType", "内容")

                sensor?.putValue("buttonName", "")
                sensor?.putValue("actiontype", "")
                sensor?.putValue("tabTitle", "")
                sensor?.putValue("scene", "racePlayPage_content_content")
                sensor?.putValue("resultIdStorey", "")

                val next =  JSONObject().apply {

                    put("playSource", "赛程表-赛事播放")
                    put("log_id", "")
                }

            sensor?.setNextSensorParam(next)
                sensor?.trackEvent("racePageClick", next)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fills either the play strip or the vertical list for one category. facetSelect is the first
     * choice of selected row; the selected content id or the grid's current position can override
     * it. The same three-part list-mode test appears in scheduleRefresh and refreshIfNeeded.
     */
    override fun setMatchData(mathData: List<MatchBean.Match>?, facetSelect: Int,facet: MatchBean.CateNode?) {
        currentCategory = facet
         selectedIndex = facetSelect
        Logger2.TvLogHelper.error("devtrace111111","333333333 "+selectedIndex)
        matchList = mathData

        Logger2.TvLogHelper.debug(TAG, "categoryTree? = $facet")

        //列表模式
        val isListMode = "1" == facet?.listMode
        // List mode needs listMode "1", no memory-limited mode, and the global switch on. Failing
        // any of the three uses the vertical list.
        if (isListMode && !SystemUtils.isMemoryLimitedMode() && SystemConfig.getLazyInstance().isListModeEnabled()) {

            // Keeps the playing match selected across reloads by finding its new index. If it has
            // left the list, facetSelect stays.
            if (!selectedContentId.isNullOrEmpty() && !matchList.isNullOrEmpty()) {
                var position = matchList?.indexOfFirst {
                    it.contentId == selectedContentId
                } ?: -1
                if(position >= 0){
                    selectedIndex = position
                    Logger2.TvLogHelper.error("devtrace111111","66666666666 "+selectedIndex)
                }
            }

            //专题预约
            if ("1" == facet?.reservationSwitch) {
                facet?.id?.let {
                    UserCenterService.getReservationByColumn(it, "CATEGORY_TREE",
                        object : UCCallback {
                            override fun onFailed(resultBean: ResultBean) {
                                findViewById<TextView>(R.id.reservation_text)?.text = oneClickReserveText
                            }
                            override fun onSuccess(result: String?) {
                                if ("exist" == result) {
                                    findViewById<TextView>(R.id.reservation_text)?.text = oneClickReservedText
                                } else {
                                    findViewById<TextView>(R.id.reservation_text)?.text = oneClickReserveText
                                }
                            }
                        })
                }
            }

            leanbackAdapter?.clear()
            // Type code 1 becomes a MatchSingle, code 3 a MatchEnd, and any other code a
            // MatchNormal.
            mathData?.forEach {
                val type = matchBinder.getMatchItemType(it)

                val data: Any = when (type) {
                    1 -> {
                        MatchSingle("",it)
                    }
                    3 -> {
                        MatchEnd("",it)
                    }
                    else -> {
                        MatchNormal("categoryId",it)
                    }
                }
                leanbackAdapter?.add(data)

            }
            // Posted until after layout. It selects the row and then fakes a focus on that match,
            // so the debounced load starts without user input.
            playGrid?.post {
                playGrid?.setSelectedPosition(selectedIndex)
                mathData?.getOrNull(selectedIndex)?.let { target ->
                    onItemFocusChange(target, true)
                }
            }
            // Delayed so strip rows are bound before exposure is checked.
            matchGrid?.postDelayed({
                uploadSensorRightListItemShow2(mathData)
            }, 500)


            findViewById<LinearLayout>(R.id.reservation_container_1)?.visibility = View.INVISIBLE
        } else {
            //专题预约
            if ("1" == facet?.reservationSwitch) {

                findViewById<LinearLayout>(R.id.reservation_container_1)?.visibility = View.VISIBLE

                facet?.id?.let {
                    UserCenterService.getReservationByColumn(it, "CATEGORY_TREE",
                        object : UCCallback {
                            override fun onFailed(resultBean: ResultBean) {
                                findViewById<TextView>(R.id.reservation_text_1)?.text = "一键预约全部"
                            }

                            override fun onSuccess(result: String?) {
                                if ("exist" == result) {
                                    findViewById<TextView>(R.id.reservation_text_1)?.text = "已一键预约"
                                } else {
                                    findViewById<TextView>(R.id.reservation_text_1)?.text = "一键预约全部"
                                }
                            }
                        })
                }
            } else {
                findViewById<LinearLayout>(R.id.reservation_container_1)?.visibility = View.INVISIBLE
            }

            // Vertical path: the vertical-list reservation button is shown only when the
            // category's reservationSwitch is "1".
            displayItems.clear()
            displayItems.addAll(mathData ?: emptyList())
            val oldPosition = matchGrid?.selectedPosition ?: 0
            if ("1" == facet?.recommendSwitch) {
                // The recommended Program is added only after at least one match, so an empty
                // category stays empty.
                if (displayItems.isNotEmpty()) {
                    recommendProgram?.let { displayItems.add(it) }
                }
            }
            val newPosition = oldPosition
            // The grid's old position replaces selectedIndex only when the adapter already held
            // items and the position fits the new list. With a 12-row list at row 4, a new 8-row
            // list keeps row 4, while a new 3-row list keeps facetSelect.
            if ((matchAdapter?.getItemCount() ?: 0) > 0 && newPosition >= 0 && newPosition < displayItems.size) {
                selectedIndex = newPosition
                Logger2.TvLogHelper.error("devtrace111111","555555555555 "+selectedIndex)
            }
            matchAdapter?.setRaceData(displayItems, facet)
            matchAdapter?.notifyDataSetChanged(diffCallback)
            matchAdapter?.selectedPosition = selectedIndex
            matchGrid?.setSelectedPosition(selectedIndex)

            // Delayed so vertical rows are bound before the first exposure check.
            matchGrid?.postDelayed({
                uploadSensorRightListItemShow(displayItems)
            }, 500)

        }

    }


    override fun refreshView() {
        // Only removes the loading view; data is applied by the other contract calls.
        LoadingGenerator.finishLoading(loadingContainer)
    }


    /**
     * During a long press, only every third repeat is handled. Repeats 1 and 2 are consumed,
     * repeat 3 passes, and so on. The first press has repeat count 0 and always passes.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val repeatCount = event.repeatCount
        if (repeatCount > 0) {
            // 长按时每重复 3 次才处理一次
            if (repeatCount % 3 != 0) {
                return true
            }
        }

        // Back or escape, anywhere but the category grid or top view, moves focus to the selected
        // category and is consumed. Otherwise the key falls through to normal handling.
        if ((event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE)
            && event.action == KeyEvent.ACTION_DOWN
        ) {
            if (categoryGrid?.hasFocus() != true) {
                if (topView?.hasFocus() != true) {
                    RecyclerViewUtils.scrollToAndFocus(categoryGrid, categoryGrid?.selectedPosition ?: 0)
                    return true
                }
            }
        }

        // 实现边界抖动
        try {
            // Asks ShakeUtil to shake at focus edges, with different flags for the start-time and
            // category grids. The casts throw when a parent is not a ViewGroup; the catch prints
            // that and key handling continues.
            this.rootView?.findFocus()?.parent?.also { focusedParent ->
                if (startTimeGrid?.hasFocus() == true) {
                    ShakeUtil.getInstance().shakeOnFocusEdgeWithFlags(
                        focusedParent as ViewGroup,
                        this.parent as ViewGroup,
                        event,
                        false,
                        true,
                        false,
                        true
                    )
                } else if (categoryGrid?.hasFocus() == true) {
                    ShakeUtil.getInstance().shakeOnFocusEdgeWithFlags(
                        focusedParent as ViewGroup,
                        this.parent as ViewGroup,
                        event,
                        false,
                        true,
                        true,
                        true
                    )
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }


        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                // Down on the last row of the match list is consumed and only shakes.
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (matchGrid?.hasFocus() == true) {
                        val lastFocus = matchAdapter?.isLastFocus(matchGrid?.selectedPosition ?: 0)
                        if (lastFocus == true) {
                            handleOverflowFocus(lastFocus, event)
                            return true
                        }
                    }
                }

                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // Left with nothing further left in the play strip returns focus to the
                    // category grid.
                    if (playGrid?.hasFocus() == true) {
                        val currentFocus = playGrid?.findFocus()
                        val nextFocusLeft =
                            FocusFinder.getInstance().findNextFocus(playGrid, currentFocus, View.FOCUS_LEFT)

                        if (nextFocusLeft == null) {
                            // 到达左边界，聚焦到分类菜单
                            RecyclerViewUtils.scrollToAndFocus(categoryGrid, categoryGrid?.selectedPosition ?: 0)
                            return true
                        }
                    }
                    // Left in the match list goes to the category grid, except when the selected
                    // row's reservation button has focus. Then false is returned without calling
                    // super, so the key is not passed on to child views from here.
                    if (matchGrid?.hasFocus() == true) {
                        var reservationBtn: View? = null

                        matchGrid?.layoutManager?.findViewByPosition(matchGrid?.selectedPosition ?: -1)?.let {
                            reservationBtn = it.findViewById<TextView>(R.id.reservation)
                        }

                        if (reservationBtn?.hasFocus() == true) {
                            return false
                        } else {
                            RecyclerViewUtils.scrollToAndFocus(categoryGrid, categoryGrid?.selectedPosition ?: 0)
                            return true
                        }
                    }
                    // An empty match list sends left from the start-time grid straight to the
                    // categories.
                    if (matchAdapter?.getItemCount() == 0) {
                        if (startTimeGrid?.hasFocus() == true) {
                            RecyclerViewUtils.scrollToAndFocus(categoryGrid, categoryGrid?.selectedPosition ?: 0)
                            return true
                        }
                    }

                    // Left from the start-time grid targets the first match of the selected group,
                    // unless the currently selected match falls on the same day. With the selected
                    // match at 7 and the group starting at 5, it stays at 7 on the same day and
                    // moves to 5 otherwise.
                    if (startTimeGrid?.hasFocus() == true) {
                        val selectedPosition = matchAdapter?.selectedPosition ?: 0
                        val count = countMatchesBefore(startTimeAdapter?.selectedPosition ?: 0)

                        val isSameTime = isSameStartDay(selectedPosition, count)
                        val newIndex = if (!isSameTime) count else selectedPosition
                        RecyclerViewUtils.scrollToAndFocus(matchGrid, newIndex)
                        return true
                    }
                }


                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    // Right from the categories goes to the match list when it is visible and not
                    // empty. Failing that, it goes to the play strip when that is visible, with
                    // the focus request posted.
                    if (categoryGrid?.hasFocus() == true) {

                        if (matchGrid?.visibility == View.VISIBLE && matchAdapter?.getItemCount() != 0) {
                            RecyclerViewUtils.scrollToAndFocus(matchGrid, matchGrid?.selectedPosition ?: 0)
                            return true
                        }
                    }

                    if (categoryGrid?.hasFocus() == true) {
                        if (playGrid?.visibility == View.VISIBLE) {
                            playGrid?.post { playGrid?.requestFocus() }
                            return true
                        }
                    }

                    // Right from the match list goes to the vertical-list reservation button
                    // whenever that button is visible.
                    if (matchGrid?.hasFocus() == true) {
                        if (findViewById<LinearLayout>(R.id.reservation_container_1)?.visibility == View.VISIBLE) {
                            findViewById<LinearLayout>(R.id.reservation_container_1)?.requestFocus()
                            return true;
                        }
                    }

                    if (matchGrid?.hasFocus() == true) {
                        // In rows with interactionSign "1" under a category with reservationSwitch
                        // "0", right first goes to a view inside the row through super; a focused
                        // TextView then passes right on to the start-time grid. In all other cases
                        // right jumps straight to the start-time grid and is consumed, even when
                        // the grid has no items.
                        val matchSelf = matchList?.getOrNull(matchGrid?.selectedPosition ?: 0)

                        if (TextUtils.equals("0",currentCategory?.reservationSwitch) && TextUtils.equals("1",matchSelf?.interactionSign)){
                            val view = matchGrid?.findFocus()
                            if (view is TextView) {
                                if ((startTimeAdapter?.getItemCount() ?: 0) > 0) {
                                    RecyclerViewUtils.scrollToAndFocus(startTimeGrid, startTimeGrid?.selectedPosition ?: 0)
                                }
                                return true
                            } else {
                                return super.dispatchKeyEvent(event)
                            }
                        }else{
                            if ((startTimeAdapter?.getItemCount() ?: 0) > 0) {
                                RecyclerViewUtils.scrollToAndFocus(startTimeGrid, startTimeGrid?.selectedPosition ?: 0)
                            }
                            return true
                        }
                    }

                }
            }
        }

        return super.dispatchKeyEvent(event)
    }

    /**
     * 处理溢出焦点
     */
    private fun handleOverflowFocus(lastFocus: Boolean, event: KeyEvent) {
        // Shakes at the focused view's parent. The key is consumed by the caller either way.
        if (lastFocus) {
            val currentFocus = rootView?.findFocus()
            currentFocus?.parent?.let { focusedParent ->
                ShakeUtil.getInstance().shakeOnFocusEdge(
                    focusedParent as ViewGroup, this.parent as ViewGroup, event
                )
            }
        }
    }

    /**
     * 释放直播信息
     */
    private fun releaseLiveInfo() {
        // Stops polling for the current LiveInfo before dropping it, so no refresh keeps running
        // for content that is no longer referenced.
        LiveRefreshManager.getInstance().stopRefresh(liveInfo)
        liveSessionApi = null
        liveInfo = null
        raceContent = null
    }

    /**
     * 清空赛事时间数据
     */
    override fun showLoading() {
        // Null data also leaves matchTimeList null, so countMatchesBefore returns 0 until groups
        // arrive again.
        setMatchTimeData(null)
    }

    /**
     * 重置状态并显示加载中
     */
    override fun resetState() {
        // Hides the empty area and the start-time grid and shows the match grid, and shows loading
        // on top.
        showContent(false, false)
        LoadingGenerator.showLoading(loadingContainer, null)
    }

    /**
     * 选择分类
     */
    override fun selectCategory(position: Int, node: MatchBean.CateNode?) {
        // Selects the category row and reports the chosen node to the callback.
        categoryGrid?.setSelectedPosition(position)
        callback?.onCategorySelected(node)
    }

    /**
     * 清除选中的内容并刷新数据
     */
    fun resetSelectedContent() {
        // Without a selected id, the next focus or refresh loads even the match that was playing.
        selectedContentId = null
        presenter?.startPolling()
    }

    /**
     * 开始播放，无子内容时显示提示文本
     */
    fun updateHintText() {
        // Hands the current content and live info to the callback. When there are no sub-contents,
        // it also shows a time-based hint on the player.
        callback?.startPlayback(raceContent, liveInfo)
        val size = raceContent?.subData?.size ?: 0
        if (size <= 0) {
            callback?.getVideoPlayer()?.setHintText(getHintByTime())
        }
    }

    /**
     * 获取焦点保持器
     */
    override fun getFocusKeeper(): FocusKeeper? {
        // The play strip wins over the match list when both report focus. Focus in any other grid
        // returns null, and restoreFocus treats null as nothing to restore.
        return when {
            playGrid != null && playGrid!!.hasFocus() -> {
                val position = playGrid?.selectedPosition ?: 0
                KeepFocusUtil.keepActivityFocus(context)
                FocusKeeper("play", position)
            }

            matchGrid != null && matchGrid?.hasFocus() == true -> {
                val position = matchGrid?.selectedPosition ?: 0
                KeepFocusUtil.keepActivityFocus(context)
                FocusKeeper("race", position)
            }

            else -> null
        }
    }

    /**
     * 销毁资源
     */
    fun destroy() {
        // Removes every pending delayed load before nulling the handler. The live session is
        // released afterwards.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        pendingRunnable = null

        // 释放直播信息
        releaseLiveInfo()
    }

    // ==================================================================================================


    // =========================== 公开方法 ===========================
    /**
     * 根据时间获取提示文案
     */
    fun getHintByTime(): String? {
        // Compares the current time with the content's play window. For example, now 100 with
        // start 200 gives "播放未开始". Start 0, end 50 and now 100 gives "播放已结束". An end of 0 never
        // counts as ended. A non-numeric time is printed and the hint stays empty, as it does with
        // no content.
        var hint = ""
        raceContent?.apply {
            val currentTime = TimeUtils2.currentTime()
            try {
                val startTime =
                    if (TextUtils.isEmpty(playStartTime)) 0L else playStartTime.toLong()
                val endTime =
                    if (TextUtils.isEmpty(playEndTime)) 0L else playEndTime.toLong()
                hint =
                    if (currentTime < startTime) "播放未开始" else if (currentTime > endTime &&
                        endTime != 0L
                    ) "播放已结束" else "信号走丢了"
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return hint
    }

    override fun getMyContext(): Context {
        // Returns the context this view was built with, which the presenter casts as needed.
        return context
    }


    /**
     * 设置图标，为空时隐藏
     */
    override fun setSelectedTab(tag: String?) {
        // The tag is passed to the image loader as the source of the icon.
        if (tag.isNullOrEmpty()) {
            hideIcon()
        } else {
            iconView?.visibility = View.VISIBLE
            splitLine?.visibility = View.VISIBLE
            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(iconView,context,tag))
        }
    }

    /**
     * 清空赛事数据
     */
    override fun focusFirstItem() {
        // Calls setMatchData with a null category, so the vertical path runs with an empty list
        // and hides its reservation button. The play strip is cleared as well.
        setMatchData(null,0,null)
        leanbackAdapter?.clear()
    }

    /**
     * 列表模式下延迟重新请求当前内容
     */
    fun scheduleRefresh() {
        // In list mode, shows the play list and reloads the selected content after 1300 ms. Any
        // pending focus load is replaced, so only one reload fires.
        if ("1" == currentCategory?.listMode && !SystemUtils.isMemoryLimitedMode() && SystemConfig.getLazyInstance().isListModeEnabled()) {
            callback?.showPlayList()
            pendingRunnable?.let { handler?.removeCallbacks(it) }
            pendingRunnable = Runnable {
                releaseLiveInfo()
                presenter?.loadNewTvCtInfo(selectedContentId)
            }
            handler?.postDelayed(pendingRunnable!!, 1300)
        }
    }


    /**
     * 停止直播刷新
     */
    fun releaseLive() {
        // Stops polling but keeps liveInfo and raceContent, unlike releaseLiveInfo.
        LiveRefreshManager.getInstance().stopRefresh(liveInfo)
    }

    /**
     * 非列表模式时刷新数据
     */
    fun refreshIfNeeded() {
        // The exact negation of the list-mode test. Outside list mode the presenter polls, while
        // list mode refreshes through scheduleRefresh.
        if ("1" != currentCategory?.listMode || SystemUtils.isMemoryLimitedMode() || !SystemConfig.getLazyInstance().isListModeEnabled()) {
            presenter?.startPolling()
        }
    }

    /**
     * 设置按钮显示状态
     */
    override fun setButtonVisibility(isEmpty: Boolean, isFullLoading: Boolean, isInAd: Boolean, isVip: Boolean) {
        // Shows or hides the panel's parts for the current mode. For example, isInAd and isVip
        // both true hide the match list, the start-time grid and the vertical-list button, and
        // show the play strip and its reservation button. The callback gets the same visibility as
        // the play strip.
        emptyArea?.visibility = if (isEmpty) View.VISIBLE else View.GONE
        matchGrid?.visibility = if (isEmpty || isInAd) View.GONE else View.VISIBLE
        startTimeGrid?.visibility = if (isFullLoading && !isInAd) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.reservation_container_1)?.visibility =
            if (isFullLoading && !isInAd && isVip) View.VISIBLE else View.GONE
        playGrid?.visibility = if (isInAd) View.VISIBLE else View.GONE
        callback?.setPlayVisibility(if (isInAd) View.VISIBLE else View.GONE)
        findViewById<LinearLayout>(R.id.reservation_container).visibility =
            if (!isInAd || !isVip) View.GONE else View.VISIBLE
    }


    override fun onDetachedFromWindow() {
        // The presenter is scoped to the activity, so it is released here rather than cleared with
        // the view.
        super.onDetachedFromWindow()
        Logger2.TvLogHelper.info(TAG, "onDetachedFromWindow")
        presenter?.release()
    }

    /**
     * A null result is ignored. A result missing a play start or end time skips the live setup and
     * only loads sub-contents. Otherwise one LiveParam spanning the formatted window is built, and
     * content fields are copied onto a fresh LiveInfo. Polling starts before the sub-contents
     * request.
     */
    override fun setNewTvCtInfoResult(result: RaceContent?) {
        result?.let {
            releaseLiveInfo()
            raceContent = result

            if (it.playStartTime.isNullOrEmpty() || it.playEndTime.isNullOrEmpty()) {
                presenter?.loadSubContents(it.contentId)
                return
            }

            val startTime = DateFormatter.formatTime(it.playStartTime)
            val endTime = DateFormatter.formatTime(it.playEndTime)


            // A single live parameter with an empty first field, covering the whole play window.
            val liveList = ArrayList<LiveParam>()
            liveList.add(LiveParam("", startTime,endTime))

            liveInfo = LiveInfo()
            liveInfo?.info = result
            liveInfo?.setmTitle(result.title)


            liveInfo?.setShowTitle(true)
            liveInfo?.setLiveParamList(
                liveList,
                it.bufferTime,
                it.bufferStartTime
            )

            liveInfo?.contentType = it.contentType
            liveInfo?.checkUUID = it.contentUUID
            liveInfo?.vipFlag = it.vipFlag
            liveInfo?.vip4kFlag = it.vip4kFlag
            liveInfo?.contentUUID = it.contentId
            liveInfo?.contentId = it.contentId
            liveInfo?.hImage = it.hImage
            liveInfo?.substanceId = it.contentId
            liveInfo?.substanceName = it.title

            //轮询
            bindLiveObserver()

            //开始轮询刷新
            LiveRefreshManager.getInstance().startRefresh(liveInfo, liveSessionApi)
            presenter?.loadSubContents(it.contentId)
        }

    }

    /**
     * Creates the polling session only when none exists and a LiveInfo is present. Refreshed times
     * are written into the current raceContent, so getHintByTime sees them. endLive does nothing.
     */
    private fun bindLiveObserver() {
        if (liveSessionApi == null && liveInfo != null) {
            liveSessionApi =
                LivePollingRefresh(liveInfo!!, selectedContentId, RaceParamConverter())
            liveSessionApi?.addListener(object : LiveRefreshAdapter<RaceContent>() {

                override fun refreshData(data: RaceContent?) {
                    raceContent?.playStartTime = data?.playStartTime
                    raceContent?.playEndTime = data?.playEndTime
                }

                override fun startLive() {
                    liveInfo?.checkliveParamList()
                }

                override fun endLive() {
                }

            })
        }

    }

    override fun setProgram(program: Program?) {
        // Only stored. It shows up the next time the vertical list is built.
        this.recommendProgram = program
    }


    /**
     * subData is set on the calling thread, but the play decision is posted to the main thread.
     * When the activity is not at least RESUMED, nothing plays. Live time plays the LiveInfo;
     * otherwise, including with no LiveInfo, the content is played as a recording, with a hint
     * when there are no sub-contents.
     */
    override fun setSubContentsResult(data: List<RaceSubContent>?) {
        raceContent?.subData = data
        MainThreadPoster.getInstance().post {
            Logger2.TvLogHelper.debug(
                TAG,
                "setSubContentsResult raceContent = $raceContent , liveInfo = $liveInfo"
            )

            // 检查 Activity 状态，避免在 onPause 状态调用 play()
            val activity = context as? FragmentActivity
            val isActivityReady = activity != null &&
                    activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)

            if (!isActivityReady) {
                Logger2.TvLogHelper.debug(TAG, "Activity is in onPause or onStop state, skip play request")
                return@post
            }

            val liveInfo = liveInfo
            if (liveInfo?.isLiveTime() == true) {
                callback?.playLive(this.liveInfo)

            } else {
                callback?.startPlayback(raceContent, this.liveInfo)
                val size = data?.size ?: 0
                if (size <= 0) {
                    callback?.getVideoPlayer()?.setHintText(getHintByTime())
                }
            }
        }
    }

    /**
     * Hands this view to the presenter along with the code and type. A non-zero value turns off
     * auto play, and it must be called before data can arrive.
     */
    fun initPresenter(code: String?,type: String?, value: Int) {
        sourceType = value
        presenter?.initialize(code, type, this)
        if (sourceType != 0) {
            presenter?.setAutoPlay(false)
        }
    }

    override fun setMatchTimeData(data: MutableList<MatchBean.MatchTime>?) {
        // Also used to clear the groups, with null, from showLoading.
        matchTimeList = data
        startTimeAdapter?.setData(data)
        startTimeAdapter?.notifyDataSetChanged()
    }

    override fun setMatchTimeIndex(timeIndex: Int) {
        startTimeGrid?.setSelectedPosition(timeIndex)
    }

    /**
     * Overwrites the tab title used in content exposure events.
     */
    override fun setTableTitle(tableTitle: String) {
        this.tableTitle = tableTitle
    }

    /**
     * 设置顶部视图
     */
    fun setTopView(tab: TopView) {
        this.topView = tab
    }

    /**
     * 恢复焦点
     */
    override fun restoreFocus(focusKeeper: FocusKeeper?) {
        // Restores focus by tag, posting each request until after layout. getFocusKeeper here
        // produces only "play" and "race". "play" recomputes the row from the selected content id
        // and falls back to the strip's own position. "race" keeps the grid's own position. "date"
        // and "category" use the saved position, and "date" yields when the categories already
        // have focus.
        Logger2.TvLogHelper.error(TAG, "applyFocusKeeper position " + focusKeeper?.tag)
        focusKeeper ?: return

        when (focusKeeper.tag) {
            "date" -> {
                if (categoryGrid?.hasFocus() == true) {
                    return
                }
                startTimeGrid?.post {
                    startTimeGrid?.setSelectedPosition(focusKeeper.position)
                    startTimeGrid?.requestFocus()
                }
            }

            "play" -> {
                playGrid?.post {

                    val sid = selectedContentId
                    val datas = matchList
                    if (!sid.isNullOrEmpty() && !datas.isNullOrEmpty()) {
                        val position = datas.indexOfFirst {
                            it.contentId == sid
                        }
                        if (position >= 0) {
                            selectedIndex = position
                            Logger2.TvLogHelper.error("devtrace111111","777777777777 "+selectedIndex)
                        }
                    } else {
                        val newPosition = playGrid?.selectedPosition ?: 0
                        if (newPosition != selectedIndex) {
                            selectedIndex = newPosition
                            Logger2.TvLogHelper.error("devtrace111111","222222222222 "+selectedIndex)
                        }
                    }
                    playGrid?.setSelectedPosition(selectedIndex)
                    playGrid?.requestFocus()

                }
            }

            "race" -> {
                matchGrid?.post {

                    val newPosition = matchGrid?.selectedPosition ?: 0
                    if (newPosition != selectedIndex) {
                        selectedIndex = newPosition
                        Logger2.TvLogHelper.error("devtrace111111","111111111111 "+selectedIndex)
                    }
                    matchGrid?.setSelectedPosition(selectedIndex)

                    matchGrid?.requestFocus()
                }
            }

            "category" -> {
                categoryGrid?.post {
                    categoryGrid?.setSelectedPosition(focusKeeper.position)
                    categoryGrid?.requestFocus()
                }
            }
        }
    }

    fun isFocusKey(key: String?): Boolean {
        // True only when focusKey is non-null and equal to key.
        return focusKey != null && focusKey == key
    }

    /**
     * Exposure state per row: shown tracks current visibility, and reported stays true once an
     * event has been sent.
     */
    class ItemScrollState {
        var position = 0
        var shown: Boolean = false  // 当前是否已经显示
        var reported : Boolean = false
    }


    // =========================== UI控制 ===========================
    private fun showContent(showEmpty: Boolean, showError: Boolean = true) {
        // The empty area and the match grid are mutually exclusive. showError sets only the
        // start-time grid's visibility.
        emptyArea?.visibility = if (showEmpty) View.VISIBLE else View.GONE
        matchGrid?.visibility = if (showEmpty) View.GONE else View.VISIBLE
        startTimeGrid?.visibility = if (showError) View.VISIBLE else View.GONE
    }

    private fun hideIcon() {
        iconView?.visibility = View.GONE
        splitLine?.visibility = View.GONE
    }


    /**
     * 上报一键预约/取消预约按钮点击
     */
    private fun trackReserveClick(buttonName: String, scene: String) {
        // Reports a reservation button click, using the current category as the reported content
        // and the first- and second-level category ids and titles. Nothing is sent without a
        // sensor target, and any exception is printed and swallowed.
        try {
            val sensor = SensorDataSdk.getSensorTarget(context)
            if (sensor != null) {
                val json = JSONObject().apply {
                    put("scene", scene)
                    put("firstlisttitleid", categoryTree?.id ?: "")
                    put("firstlisttitlenm", categoryTree?.title ?: "")
                    put("secondlisttitleid", currentCategory?.id ?: "")
                    put("secondlisttitlenm", currentCategory?.title ?: "")
                    put("tabTitle", "")
                    put("ClickType", "按钮")
                    put("substanceid", currentCategory?.id ?: "")
                    put("substancename", currentCategory?.title ?: "")
                    put("buttonName", buttonName)
                    put("contentType", "CATEGORY_TREE")
                    put("actiontype", "")
                    put("resultIdStorey", "")
                }
                sensor.trackEvent("racePageClick", json)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
