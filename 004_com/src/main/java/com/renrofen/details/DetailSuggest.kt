/*
 * Shows the recommendation rows of a detail page in a vertical layout, from loading the page data
 * to handling remote keys. loadPage records a page id and source tag, then posts this view as a
 * Runnable. run() asks the activity's PageViewModel for content, and the results come back through
 * the ViewModelCallback methods. onPageResult trims the page list by flavor, source and configured
 * limit, may start a double-column request, and lets an optional listener stop the flow before the
 * presenter is set up and the view made visible. onItemCreated inflates one row per Page through
 * PageViewHolder. interruptKeyEvent throttles key repeats, shakes at configured edges and moves
 * focus inside rows, and onDestroy, observed on the activity lifecycle, cancels pending work.
 */
package com.renrofen.details

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProviders
import com.renrofen.cms.bean.BlockState
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.log.TvLogHelper as XLog
import com.renrofen.n1.storage.StorageManager
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.libs.XBaseActivity
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder
import com.renrofen.plugin.details.views.ContentPlugin
import com.renrofen.plugin.details.views.ContentPluginUtils
import com.renrofen.plugin.details.views.VisibleChangeListener
import com.renrofen.scene.SceneUtil
import com.renrofen.utils.KeyEventUtil
import com.renrofen.utils.ShakeUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import tv.newtv.cboxtv.ExitActivity
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.FocusEdgeConfig
import tv.newtv.cboxtv.cms.mainPage.model.PageViewModel
import tv.newtv.cboxtv.cms.mainPage.model.ViewModelCallback
import tv.newtv.cboxtv.focus.FocusStyleHelper
import tv.newtv.cboxtv.v2.widget.SwapLinearLayout
import tv.newtv.cboxtv.v2.widget.block.BlockSupport
import tv.newtv.cboxtv.v2.widget.block.alternateimage.IOnAlternateImageFlipperListener
import tv.newtv.cboxtv.views.ModuleLayoutManager
import tv.newtv.plugin.mainpage.R
import kotlin.math.abs

/**
 * 详情页推荐区
 */
class DetailSuggest @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) :
    SwapLinearLayout(context, attrs),
    ContentPlugin,
    ViewModelCallback<ModelResult<List<Page>>>,
    LifecycleObserver,
    Runnable,
    PageCreateCallback,
    CoroutineScope by MainScope(),
    IOnAlternateImageFlipperListener {

    /**
     * Callback for a single loadPage call; each loadPage replaces it, and a call with no listener
     * stores null.
     */
    interface SuggestListener {
        /**
         * Defaults to a no-op; reached for an empty pid, a view model error and the failure
         * branches of onPageResult.
         */
        fun onFailed2(errorCode: String?, message: String?) {}
        /**
         * In this view, called only when fromPage is "paystay_", with the title of the single
         * block kept.
         */
        fun onTitle(blockTitle: String?)
        /**
         * @return 是否拦截事件，true时，拦截其他事件
         */
        fun shouldIntercept(pageRet: ModelResult<List<Page>>): Boolean
    }

    /**
     * A [SuggestListener] for pages that only want the loaded result and the block title:
     * onPageLoaded answers shouldIntercept, setTitle receives onTitle.
     */
    interface OnPageLoadListener {
        /**
         * Its return value becomes shouldIntercept, so returning true stops onPageResult before
         * presenter.setup and before the view is made visible.
         */
        fun onPageLoaded(result: ModelResult<List<Page>>): Boolean
        /**
         * Receives onTitle, so here it fires only for the "paystay_" source.
         */
        fun setTitle(title: String?)
    }

    companion object {
        private val TAG = "DetailSuggest"

        private const val MAX_ITEMS = 4
    }

    data class Created(
        var curIndex: Int,
        var totalCount: Int
    ) {
        /**
         * True only when at least one item is expected and curIndex has reached it: curIndex 3
         * with totalCount 3 is valid, curIndex 2 with totalCount 3 is not, and totalCount 0 is
         * never valid.
         */
        fun isValid(): Boolean {
            return 1 <= totalCount && totalCount <= curIndex
        }

        fun reset() {
            curIndex = 0
            totalCount = 0
        }
    }

    /**
     * Per-edge flags passed to ShakeUtil in interruptKeyEvent; an edge set to true shakes instead
     * of letting focus leave.
     */
    data class CheckRect(
        var left: Boolean,
        var top: Boolean,
        var right: Boolean,
        var bottom: Boolean
    )

    /**
     * Set only in init when the context is a FragmentActivity; while null, run() requests nothing.
     */
    private var pageViewModel: PageViewModel? = null

    private var sensorTarget: ISensorTarget? = null
    /**
     * Used by loadPage to skip a repeated request for the same id; cleared before each new load so
     * a failed load does not block a retry.
     */
    private var pageId: String? = null
    //详情页view model
    private var lifecycleHolder: LifecycleStoreHolder? = null
    /**
     * Handed to every row holder through bindData.
     */
    private var intent: Intent? = null
    private var listener: SuggestListener? = null

    //设置参数
    private var fromPage: String = ""
    /**
     * Its videoType and contentType are copied into the double-column filter, and its contentID is
     * sent with that request.
     */
    private var content: Content? = null
    /**
     * When set, each row gets a copy of it and the request code and edge config given to
     * onItemCreated are not used.
     */
    private var pageConfig: PageConfig? = null
    /**
     * Holds the trimmed result of the last onPageResult, or a list set from outside through
     * setPageList.
     */
    private var pageList: List<Page>? = null

    /**
     * Taken from the page result in requestDoubleColumn; sent with the double-column request and
     * stamped as dataUrl on each returned page.
     */
    private var dcFlowPageUrl: String? = ""

    private var sceneType: String? = ""

    private var menuStyle: Int = 0

    /**
     * When true, dispatchKeyEvent runs interruptKeyEvent before normal dispatch.
     */
    private var interceptKeys = false //是否拦截按键事件

    private var presenter: SuggestPresenter = SuggestPresenter(this)

    /**
     * Holder of the list-style row created at index 0; getDataList reads its adapter.
     */
    private var firstPageViewHolder: PageViewHolder? = null

    private var holder: PageViewHolder? = null

    private var resultPages: List<Page>? = null

    private var flag: Boolean? = false

    private val checkRect = CheckRect(
        left = true,
        top = false,
        right = true,
        bottom = true
    )

    /**
     * When true, interruptKeyEvent drops most auto-repeated key events.
     */
    private var controlScrollSpeed = true

    /**
     * Maps a row view id from bindSensorData to that block's programs; shared with every holder
     * and with the sensor ItemState.
     */
    private var programsByViewId = HashMap<Int, Any?>()
    /**
     * Handed to each holder's bindData and looked up by the focused row's id when sensor events
     * are sent.
     */
    private var blockInfoByViewId = HashMap<Int, ThemeInfo>()

    override fun onItemCreated(code: Int?, index: Int, data: Page, blocks: FocusEdgeConfig?) {
        val layoutCode = data.layoutCode
        //服务器未配置数据
        if (data.programs.isNullOrEmpty()) {
            data.blockState = BlockState.IGNORE
            return
        }

        reportSceneType(data)

        // Copied so that setting blockTitlePosition for one block does not change the shared
        // pageConfig.
        val config = pageConfig?.copy() ?: PageConfig(
            code ?: 0,
            "1",
            blocks,
            FocusStyleHelper.toFocusStyle(data)
        )

        // The cell-title setting applies only when both the block and its layout code allow a
        // title below the block.
        if (BlockSupport.isSupportHaveCellTitle(data) &&
            ModuleLayoutManager.isSupportBelowBlockTitle(layoutCode)
        ) {
            config.blockTitlePosition = data.haveCellTitle
        }

        if (LayoutSwitcher.isSupportedLayout(layoutCode)) {
            // List layouts share one inflated layout; other supported layouts look up their own
            // resource and are ignored when none is found.
            if (LayoutSwitcher.isListLayout(layoutCode)) {
                val dataView = LayoutInflater.from(context)
                    .inflate(
                        R.layout.detail_suggest_list_view_layout,
                        this,
                        false
                    )
                // The layout code tag is what handleLayoutKey later tests for the "layout" or
                // "double" prefix.
                dataView.tag = layoutCode
                dataView.setTag(R.id.data_position, index)
                XLog.debug("DetailsSuggest:${context.javaClass.name}")
                // The position passed to the holder is index + 1 unless the host is the member
                // center activity or an ExitActivity, so block 0 reports position 1 on most pages
                // and 0 on those two.
                val position = if (context.javaClass.name != "com.renrofen.user.v2.MemberCenterActivity"
                    && context !is ExitActivity
                ) index + 1 else index
                val holder = PageViewHolder(layoutCode, dataView, true, position, lifecycleHolder, this)
                // Only a list-style row at index 0 is recorded, so getDataList returns null when
                // the first row uses another layout.
                if (index == 0) {
                    setFirstPageViewHolder(holder)
                }
                addPageView(data, config, holder)
            } else {
                val layoutResourceId = LayoutSwitcher.getSpecialItemLayout(layoutCode)
                if (layoutResourceId > 0) {
                    // layout_005 always gets blockTitlePosition "1", replacing any value set
                    // above.
                    if (layoutCode == "layout_005") {
                        config.blockTitlePosition = "1"
                    }

                    val dataView = LayoutInflater.from(context)
                        .inflate(
                            layoutResourceId,
                            this,
                            false
                        ).apply {
                            setTag(R.id.data_position, index)
                        }
                    val position = if (context.javaClass.name != "com.renrofen.user.v2.MemberCenterActivity"
                        && context !is ExitActivity
                    ) index + 1 else index

                    addPageView(
                        data,
                        config,
                        PageViewHolder(layoutCode, dataView, false, position, lifecycleHolder, this)
                    )
                } else {
                    // Known layout code with no special resource (id 0 or less): the block is
                    // skipped.
                    data.blockState = BlockState.IGNORE
                }
            }
        } else {
            // Unsupported layout codes are skipped the same way.
            data.blockState = BlockState.IGNORE
        }
    }

    /**
     * 添加对应页面数据
     */
    private fun addPageView(data: Page, config: PageConfig, holder: PageViewHolder) {
        // Rows fill the width and wrap their height inside this vertical layout.
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        holder.getItemView().layoutParams = params
        // Runs before addView so the row already has the id used as its key in programsByViewId.
        bindSensorData(holder, data)
        addView(holder.getItemView(), params)
        XLog.verbose("DetailSuggest", "blockId = ${data.blockId} ,fromPage = $fromPage")
        if (TextUtils.equals(
                fromPage,
                Constant.ACTIVITY_PAGE_PAY
            )
        ) {
            // The rewrite is stored in the field, so later rows and sensor uploads also see
            // "pay_".
            fromPage = "pay_"
        }
        holder.bindData(
            content,
            data,
            fromPage,
            config,
            data.programs,
            intent,
            programsByViewId,
            blockInfoByViewId
        )
    }

    /**
     * Records a scene type only for blockType "8" with isAI "1", "5" or "6", and only when hosted
     * by an XBaseActivity; the value is stored under the block id.
     */
    private fun reportSceneType(data: Page) {
        XLog.debug(TAG, "getSceneType: " + data.blockId + "——" + data.blockTitle + "——" + data.blockType + "——" + data.isAI)
        if (data.blockType == "8" && (data.isAI == "1" || data.isAI == "5" || data.isAI == "6") && context is XBaseActivity) {
            val currentPage = (context as XBaseActivity).getCurrentPage()
            val scene = SceneUtil.getSceneType(context, currentPage, data, TAG)
            SensorDetailSuggest.putValueEntry(data.blockId, scene)
        }
    }

    /**
     * Starts GONE and becomes visible only when page or double-column data arrives; registering as
     * a lifecycle observer is what makes onDestroy run when the activity is destroyed.
     */
    init {
        orientation = LinearLayout.VERTICAL
        if (context is FragmentActivity) {
            pageViewModel =
                ViewModelProviders.of(context).get(PageViewModel::class.java)
            lifecycleHolder =
                LifecycleStoreHolder(
                    context as LifecycleOwner,
                    context.viewModelStore
                ).apply {
                    lifecycleOwner.lifecycle.addObserver(this@DetailSuggest)
                }
        }
        sensorTarget = SensorDataSdk.getSensorTarget(context)
        visibility = View.GONE
    }

    /**
     * Without enableKeyInterrupt, keys go straight to normal dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (interceptKeys && interruptKeyEvent(event)) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    fun setContent(content: Content) {
        XLog.debug(TAG, "setContent = $content")
        this.content = content
    }

    fun setIntent(intent: Intent?) {
        this.intent = intent
    }

    fun setPageConfig(pageConfig: PageConfig) {
        this.pageConfig = pageConfig
    }

    /**
     * 设置为拦截按键事件
     */
    fun enableKeyInterrupt() {
        interceptKeys = true
    }

    /**
     * Treated as a detail-content request and delayed by 2000 ms.
     */
    fun setPageId(pageId: String?) {
        requestPageDelayed(pageId, "content_", 2000)
    }

    fun requestPageDelayed(pageId: String?, fromPage: String, delayTime: Long) {
        loadPage(pageId, fromPage, delayTime, null)
    }

    /**
     * Runs without delay, so the request is posted at once.
     */
    fun requestPageWithListener(pageId: String?, fromPage: String, listener: SuggestListener) {
        loadPage(pageId, fromPage, 0L, listener)
    }

    /**
     * Adapts OnPageLoadListener to SuggestListener; failures are not forwarded because onFailed2
     * keeps its no-op default.
     */
    fun loadPageWithListener(pageId: String?, fromPage: String, listener: OnPageLoadListener) {
        requestPageWithListener(pageId, fromPage, object : SuggestListener {
            override fun onTitle(blockTitle: String?) {
                listener.setTitle(blockTitle)
            }

            override fun shouldIntercept(pageRet: ModelResult<List<Page>>): Boolean {
                return listener.onPageLoaded(pageRet)
            }
        })
    }

    fun loadPage(pageId: String?, fromPage: String, delayTime: Long, listener: SuggestListener? = null) {
        XLog.info(TAG, "pid:$pageId,fromPage:$fromPage,delay:$delayTime")
        // A repeat of the current non-null id returns at once, keeping the old fromPage, listener
        // and rows even if new ones were passed.
        if (this.pageId != null && this.pageId == pageId) {
            return
        }
        // Cancels any run() still waiting from an earlier call and clears existing rows before the
        // new request.
        removeCallbacks(this)
        removeAllViews()
        this.pageId = null
        this.listener = listener
        if (pageId.isNullOrEmpty()) {
            listener?.onFailed2(null, "pid is null or empty")
            return
        }
        this.pageId = pageId
        this.fromPage = fromPage
        // run() reads pageId and fromPage when it fires, not when it is posted. A later loadPage
        // within the delay replaces the pending callback.
        postDelayed(this, delayTime)
    }

    /**
     * The "exit_" source asks for portrait content; every other source asks for normal page
     * content. Both report back to this view.
     */
    override fun run() {
        XLog.debug(TAG, "pageId = $pageId")
        if (TextUtils.equals(fromPage, "exit_")) {
            pageId?.apply {
                pageViewModel?.getPagePortraitContent(this, this@DetailSuggest)
            }
        } else {
            pageId?.apply {
                pageViewModel?.getPageContent(this, this@DetailSuggest)
            }
        }
    }

    /**
     * View model errors are forwarded to the listener only.
     */
    override fun onError(code: String?, message: String?) {
        XLog.info(TAG, "onError code:$code desc:$message")
        listener?.onFailed2(code, message)
    }

    override fun onSmartThemePageResult(result: ModelResult<List<Page>>) {
    }

    override fun onPageResult(data: ModelResult<List<Page>>, extendInfos: String?) {
        // A null data field passes this type check, goes on to request double-column data, and is
        // then rejected by the empty check below.
        if (!data.isOk || data.data !is MutableList<*>?) {
            listener?.onFailed2(data.errorCode, "result.data is null or empty")
            return
        }
        pageList = data.data as MutableList<Page>?
        XLog.debug("onPageResult", "onPageResult: size = ${pageList?.size}")
        // The "zhiboxing" flavor keeps at most 5 blocks; for example, 8 blocks become the first 5.
        if ((pageList?.size ?: 0) > 5 && Libs.get().getFlavor().equals("zhiboxing")) {
            pageList = pageList?.subList(0, 5)
        }
        XLog.debug("onPageResult", "onPageResult: size2 = ${pageList?.size}")
        menuStyle = data.menuStyle?.toInt() ?: 0
        var mStatus = SensorDataSdk.getSensorTarget(context)

        // Marks in the sensor data whether the result is an extension flow (isExtension == 1).
        mStatus?.putValue("isItemFlow", data.isExtension == 1)

        // The double-column request starts before the empty-list check, so it still runs when the
        // main list is empty.
        if (SystemConfig.lazyInstance.isDoubleColumnEnabled()) {
            requestDoubleColumn(data)
        }
        if (pageList.isNullOrEmpty()) {
            listener?.onFailed2(null, "pageList is null")
            return
        }

        //退屏页只推荐相关推荐第一条数据
        if (fromPage == "exit_") {
            // subList(0, 1) is in range here because the list was checked as non-empty above.
            pageList = pageList?.subList(0, 1)
        } else if (fromPage == "paystay_") {
            pageList = pageList?.subList(0, 1)
            // The single pay-stay block hides its own title, and the title goes to the listener
            // instead.
            pageList?.getOrNull(0)?.haveBlockTitle = "0"
            listener?.onTitle(pageList?.getOrNull(0)?.blockTitle)
        } else {
            // A positive limit trims the list, so a limit of 3 with 6 blocks keeps 3; zero or a
            // negative value keeps them all.
            val maxLength = SystemConfig.getConfig().getSuggestBlockLimit()
            if (maxLength > 0) {
                if ((pageList?.size ?: 0) > maxLength) {
                    pageList = pageList?.subList(0, maxLength)
                } else {
                    XLog.debug(TAG, "pageList use default List data")
                }
            } else {
                XLog.debug(TAG, "pageList use default List data")
            }
        }

        if (listener?.shouldIntercept(data) == true) {
            return
        }

        // Gets the raw menuStyle as a string, not the parsed menuStyle field.
        presenter.setup(data.menuStyle?.toString(), pageList, FocusStyleHelper.toFocusStyle(data))

        visibility = View.VISIBLE

    }

    /**
     * Null results and results with null data are ignored; otherwise the view is made visible
     * whether or not main rows exist.
     */
    override fun onDoubleColumnResult(data: ModelResult<List<Page>>?) {
        if (data == null) {
            return
        }
        if (data.data == null) {
            XLog.info(TAG, "onDoubleColumnResult:  onPageResult: page is null")
            return
        }

        visibility = View.VISIBLE

        XLog.info(TAG, "onDoubleColumnResult: ${data.data}")
        resultPages = data.data
        // Stamps each page with the request's tracking ids; dataUrl and scene type are set only
        // when hosted by an XBaseActivity.
        resultPages?.forEach {
            it.sceneType = sceneType
            it.logId = data.logId
            it.expId = data.expId
            it.strategyId = data.strategyId

            if (context is XBaseActivity) {
                val currentPage = (context as XBaseActivity).getCurrentPage()

                it.dataUrl = dcFlowPageUrl

                SceneUtil.getSceneType(context, currentPage, it, TAG)
            }
        }
        // The pages go to the presenter and are also stored in the sensor data store under
        // "dataList".
        resultPages?.let {
            XLog.debug("PageCreate", "doubleList = $resultPages")
            presenter.setDoubleColumnPages(it)
            val mStatus = SensorDataSdk.getSensorTarget(context)
            mStatus?.dataStore?.put("dataList", it)
        }

    }

    /**
     * 请求双列数据
     */
    private fun requestDoubleColumn(pageRet: ModelResult<List<Page>>) {
        XLog.debug(TAG, "resultUrl = " + pageRet.dcFlowPageUrl)
        XLog.debug(TAG, "result = " + pageRet.dcFlowPageUrl)
        dcFlowPageUrl = pageRet.dcFlowPageUrl

        var dcFlowIsShowTag = pageRet.dcFlowIsShowTag
        var dcFlowIsShowVideoType = pageRet.dcFlowIsShowVideoType

        // Both flags go to the named "dcFlow" store for code that reads them outside this view.
        StorageManager.getNamedStore(
            "dcFlow"
        ).put("detailFlowTag", dcFlowIsShowTag)
        StorageManager.getNamedStore(
            "dcFlow"
        ).put("detailFlowTagVideoType", dcFlowIsShowVideoType)
        val filter = pageRet.doubleColumnFilter
        val sensorTarget: ISensorTarget? = SensorDataSdk.getSensorTarget(context)
        sensorTarget?.getValue("original_firstLevelProgramType")
        SensorDataSdk.getSensorTarget(context)?.getValue("original_contentType")
        // The filter from the result is narrowed to the current content's types; if the result has
        // no filter, these assignments do nothing.
        filter?.videoType = content?.videoType
        filter?.contentType = content?.contentType
        XLog.debug(
            TAG,
            "filter videoType = " + filter?.videoType + " ,contentType = " + filter?.contentType
        )
        if (context is FragmentActivity) {
            val pageViewModel = ViewModelProviders.of(
                (context as FragmentActivity)
            )[PageViewModel::class.java]
            pageViewModel.getDoubleColumnBlockData(
                content?.contentID,
                dcFlowPageUrl,
                this,
                filter,
                0,
                0
            )
        }
    }

    /**
     * Cancelling the pending run first stops a delayed request from firing after the activity is
     * gone; cancel() then stops coroutines in this view's MainScope.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        //离开过程中取消加载推荐数据

        removeCallbacks(this)

        lifecycleHolder?.lifecycleOwner?.lifecycle?.removeObserver(this)
        lifecycleHolder = null

        presenter.destroy()

        programsByViewId.clear()
        blockInfoByViewId.clear()

        cancel()

        holder?.release()
        holder = null
    }

    /**
     * 获取数据
     */
    fun getDataList(): List<Any>? {

        val viewHolder: PageViewHolder? = getFirstPageViewHolder()
        if (viewHolder != null) {
            val adapter = viewHolder.getAdapter()
            if (adapter != null) {
                return adapter.getItems()
            }
        }
        return null
    }

    /**
     * Readies a suggest view that stands on its own (e.g. in a popup window), where no activity
     * forwards keys to it: it handles its keys itself.
     */
    fun initView() {
        enableKeyInterrupt()
    }

    /** Which focus edges shake instead of letting focus leave (left, top, right, bottom). */
    fun setDisplayOptions(left: Boolean, top: Boolean, right: Boolean, bottom: Boolean) {
        setCheckRect(left, top, right, bottom)
    }

    /**
     * Defaults are left, right and bottom on, top off.
     */
    fun setCheckRect(
        checkLeft: Boolean,
        checkTop: Boolean,
        checkRight: Boolean,
        checkBottom: Boolean
    ) {
        checkRect.apply {
            left = checkLeft
            top = checkTop
            right = checkRight
            bottom = checkBottom
        }
    }

    /**
     * Handles a key for one row and returns true when it is consumed. It acts only on ViewGroups
     * tagged with a String that starts with "layout" or "double", and only on ACTION_DOWN. An
     * unfocused row first gets focus, through its CustomKeyEventHandle cell when it has one. Left
     * and right then move focus inside the row, and the key is consumed when no further view lies
     * that way, so focus stays in the row.
     */
    private fun handleLayoutKey(newFocus: View?, event: KeyEvent?): Boolean {

        val keyCode =   SystemConfig.getKeyMapper().mapKeyCode(event)

        newFocus?.apply {
            if (tag !is String) {
                return false
            }
            val tag: String = tag as String
            if (!(tag.startsWith("layout") || tag.startsWith("double"))) {
                return false
            }
            if (this is ViewGroup
                && event?.action == KeyEvent.ACTION_DOWN
            ) {
                // Every "layout" becomes "cell" and "_1" is appended, so "layout_005" looks up
                // "cell_005_1" and "double_x" looks up "double_x_1".
                val cellTag: String = tag.replace("layout", "cell") + "_1"
                val childAtPosition0: View? = findViewWithTag(cellTag)
                if (childAtPosition0 is CustomKeyEventHandle) {
                    //如果当前有焦点，不改变焦点数据，如果没有焦点，上下获取焦点
                    if (!this.hasFocus()) {
                        // Direction 0 is passed for keys other than up and down.
                        if (childAtPosition0.requestDefaultFocus(if (keyCode == KeyEvent.KEYCODE_DPAD_UP) FOCUS_UP else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) FOCUS_DOWN else 0)) {
                            return true
                        }
                    }
                    if (childAtPosition0.interruptKeyEvent(event)) {
                        return true
                    }
                } else {
                    if (!this.hasFocus()) {
                        return requestFocus()
                    }
                }
                val direction: Int = if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) FOCUS_LEFT else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) FOCUS_RIGHT else -1
                if (direction > -1) {
                    val next = FocusFinder.getInstance().findNextFocus(this, findFocus(), direction)
                    if (next != null) {
                        // If the current item's ShakeParent claims the key, focus stays put and
                        // the parent may handle it.
                        if (isShakeIntercepted(findFocus(), event)) {
                            this@DetailSuggest.allowInnerKeyEvent(findFocus(), event, true)
                            return true
                        }
                        next.requestFocus()
                        allowInnerKeyEvent(next, event, false)
                        return true
                    }
                    // No target inside the row: the parent of the focused view may handle the key
                    // itself.
                    this@DetailSuggest.allowInnerKeyEvent(findFocus(), event, true)
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    return FocusFinder.getInstance().findNextFocus(this, findFocus(), FOCUS_LEFT) == null
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return FocusFinder.getInstance().findNextFocus(this, findFocus(), FOCUS_RIGHT) == null
                } else {
                    return false
                }
            }
        }

        return false
    }

    /**
     * Consumes keys in order: throttled repeats, edge shakes, then row handling for the focused
     * row. For up and down it also tries the row FocusFinder finds and then scans rows from the
     * focused one toward the top or bottom.
     */
    override fun interruptKeyEvent(event: KeyEvent?): Boolean {
        event ?: return false
        val keyCode = SystemConfig.getKeyMapper().mapKeyCode(event)

        // With RATE 4, repeats 1 to 3 are consumed and repeat 4 passes; with fast repeat, every
        // second repeat passes.
        val RATE = if (presenter.useFastRepeat()) 2 else 4
        if (controlScrollSpeed && event.repeatCount > 0) {
            if ((event.repeatCount % RATE) != 0) {
                return true
            }
        }

        // Flags are passed in the order top, bottom, left, right.
        if (ShakeUtil.getInstance().shakeOnFocusEdgeWithFlags(
                this,
                focusedChild as ViewGroup?,
                event,
                checkRect.top,
                checkRect.bottom,
                checkRect.left,
                checkRect.right
            )
        ) {
            // The key is consumed here so focus stays at the checked edge.
            return true
        }

        if (handleLayoutKey(focusedChild, event)) {
            return true
        }

        if (KeyEventUtil.isKeyDown(event)) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (handleLayoutKey(FocusFinder.getInstance().findNextFocus(this, focusedChild, FOCUS_UP), event)) {
                        return true
                    }
                    // With no focused child, indexOfChild returns -1 and the scan is skipped; the
                    // loop runs while i is 0 or more.
                    var i = indexOfChild(focusedChild)
                    while (0 - 1 < i) {
                        if (handleLayoutKey(getChildAt(i), event)) {
                            return true
                        }
                        i--
                    }
                    return false
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (handleLayoutKey(FocusFinder.getInstance().findNextFocus(this, findFocus(), FOCUS_DOWN), event)) {
                        return true
                    }
                    // With no focused child the scan starts at -1; getChildAt(-1) returns null,
                    // which handleLayoutKey rejects.
                    var i = indexOfChild(focusedChild)
                    val childCount = childCount
                    while (i < childCount) {
                        if (handleLayoutKey(getChildAt(i), event)) {
                            return true
                        }
                        i++
                    }
                    return false
                }
                else -> {

                }
            }
        }
        return false
    }

    /**
     * Does nothing unless the view's parent is a ShakeParent.
     */
    private fun allowInnerKeyEvent(view: View?, event: KeyEvent?, flag: Boolean) {
        (view?.parent as? ShakeUtil.ShakeParent)?.setAllowInnerHandleKeyEvent(
            event,
            flag
        )
    }

    override fun destroy() {
    }

    override fun autoAlign(): Boolean {
        return ContentPluginUtils.isAutoAlign(this)
    }

    override fun setOnVisibleChangeListener(listener: VisibleChangeListener) {
        ContentPluginUtils.setVisibleChangeListener(this, listener)
    }

    override fun getFocusTarget(): View {
        return focusedChild
    }

    override fun getContentUUID(): String? {
        return null
    }

    /**
     * The row id is the absolute hash code of its view, so a hash of -123 gives id 123. That id
     * keys the programs map and the "blockId&blockTitle" sensor entry, and the page itself is
     * stored under its block id.
     */
    private fun bindSensorData(holder: PageViewHolder, data: Page) {
        //给对应View 绑定相关数据
        holder.getItemView().id = abs(holder.getItemView().hashCode())
        programsByViewId.put(holder.getItemView().id, data.programs)
        sensorTarget?.putValue(data.blockId.toString(), data)
        sensorTarget?.putValue(holder.getItemView().id.toString(), "${data.blockId}&${data.blockTitle}")
    }

    fun getFirstPageViewHolder(): PageViewHolder? {
        return firstPageViewHolder
    }

    fun setFirstPageViewHolder(holder: PageViewHolder?) {
        firstPageViewHolder = holder
    }

    fun getPageList(): List<Page>? {
        return pageList
    }

    fun setPageList(pageList: List<Page>?) {
        this.pageList = pageList
    }

    fun clearPresenter() {
        presenter.clear()
    }

    /**
     * Passing false lets every repeated key event through.
     */
    fun setControlScrollSpeed(c: Boolean) {
        this.controlScrollSpeed = c
    }

    /**
     * Reports an alternate-image change for the focused row, using the shared programs map and the
     * theme stored for that row's id.
     */
    override fun onAlternateImageChange(itemData: Any?, alternateImageData: Any?, alternateImageIndex: Int, isCurrent: Boolean, alternateImageView: View?, page: Page?) {

        var itemState: ItemState = ItemState()
        itemState.container = this
        itemState.itemView = focusedChild
        itemState.extras = programsByViewId
        itemState.theme = blockInfoByViewId[focusedChild?.id]

        SensorDetailSuggest.uploadProgramView(itemState, fromPage, itemData, alternateImageIndex, page)

    }

    /**
     * Returns false when the child has no ShakeParent parent.
     */
    private fun isShakeIntercepted(child: View?, event: KeyEvent?): Boolean {
        return if (child != null && child.parent is ShakeUtil.ShakeParent) {
            (child.parent as ShakeUtil.ShakeParent).interruptCheckNeedShake(event)
        } else false
    }

    /**
     * After normal focus handling, the presenter is told which row gained focus. The row is then
     * searched for a SuggestListView, the last one found wins, and it goes with the row's sensor
     * state to the content-view upload; it is null when the row has none.
     */
    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)

        if (child != null) {
            presenter.onChildFocused(child)
        }

        var pageView: SuggestListView? = null
        if (child is ViewGroup) {
            val childCount = child.childCount
            for (index in 0 until childCount) {
                if (child.getChildAt(index) is SuggestListView) {
                    pageView = child.getChildAt(index) as SuggestListView
                    val view = pageView.focusedChild
                    if (view != null) {
                        val holder = pageView.getChildViewHolder(view)
                        holder?.adapterPosition
                    }
                }
            }
        }

        var itemState: ItemState = ItemState()
        itemState.container = this
        itemState.itemView = child
        itemState.extras = programsByViewId
        itemState.theme = blockInfoByViewId[child?.id]

        SensorDetailSuggest.uploadContentView(itemState, fromPage, pageView)
    }

}
