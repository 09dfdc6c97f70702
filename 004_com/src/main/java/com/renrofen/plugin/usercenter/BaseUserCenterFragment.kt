/*
 * Shows the user-center page as a vertical list of CMS page modules and keeps focus, loading state
 * and analytics in step with it. onViewCreated reads the arguments, binds the views and calls
 * initData, which builds a ContentPresenter and asks it for the page content. The presenter
 * answers through onPageResult or onError. onPageResult drops OPEN_SCREEN programs in screenData
 * and passes the list to initRecyclerView, which builds the adapter. A delayed coroutine shows the
 * loading view only when content is slow, and an optional UserHeaderListener receives
 * header-background changes driven by scrolling.
 */
package com.renrofen.plugin.usercenter

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.renrofen.cboxtv.plugin.search.utils.ScrollSpeedLinearLayoutManger
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.contract.PageContract
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder
import com.renrofen.plugin.details.views.TopView
import com.renrofen.plugins.PluginLoader
import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.UserProvider
import com.renrofen.utils.SystemUtils
import tv.newtv.cboxtv.AppContext
import tv.newtv.cboxtv.cms.mainPage.AiyaRecyclerView
import tv.newtv.cboxtv.cms.mainPage.MainPageView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.AdapterBridge
import tv.newtv.cboxtv.cms.mainPage.viewholder.AdapterFactory
import tv.newtv.cboxtv.cms.mainPage.viewholder.IUniversal
import tv.newtv.cboxtv.focus.FocusStyleHelper
import tv.newtv.plugin.mainpage.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Implements PageContract.ModelView so the presenter can deliver results here. Implements
 * AdapterBridge so the adapters built in initRecyclerView can read getCateId and getPanelLevel.
 */
@NBSInstrumented
open class BaseUserCenterFragment : Fragment(), PageContract.ModelView, AdapterBridge {

    companion object {

        const val TAG = "NewUserCenterFragment"

        @JvmStatic
        fun newInstance(bundle: Bundle): BaseUserCenterFragment {
            return create(bundle)
        }

        /**
         * newInstance delegates here. The bundle becomes the fragment arguments, which initBundle
         * reads from the keys "nav_text", "content_id", "actionType" and "isMainPage".
         */
        @JvmStatic
        fun create(bundle: Bundle): BaseUserCenterFragment {
            val fragment = BaseUserCenterFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Kept across onCreateView calls. A second call reuses the same view tree instead of inflating
     * again.
     */
    var contentView : View? = null
    var mRecyclerView: AiyaRecyclerView? = null
    var mEmptyView: TextView? = null
    var mRootView: RelativeLayout? = null
    var mLoadingView: View? = null
    /**
     * Set only after initRecyclerView receives a non-empty list.
     */
    var mPageList: List<Page>? = null
    var mParams: String? = null
    var mContentId: String? = null
    var mActionType: String? = null
    private var mCateId: String? = null
    private var mAdapter: RecyclerView.Adapter<*>? = null
    var mPresenter: PageContract.Presenter? = null
    var mPageConfig: PageConfig? = null
    private var mEventListener : UserHeaderListener? = null
    /**
     * Stays empty until initData resolves it through BootGuide. onResume reuses it when it asks
     * for the content again.
     */
    private var pageId = ""
    private var mMainPage = false
    private var mScrollListener: RecyclerView.OnScrollListener? = null
    var mTopView: TopView? = null
    /**
     * 用于判断当前页面是否在onPause中
     */
    var isPause = false
    var isResume = false

    /**
     * The delayed show of the loading view. The empty, error, success and refetch paths cancel it,
     * so the spinner never appears after a fast answer.
     */
    private var loadingJob: Job? = null

    /**
     * Records the last value sent to setHeaderBackground. Scroll callbacks use it to call the
     * listener only when the value changes.
     */
    private var mShowUserHeaderBg: Boolean = false
    /**
     * Captured in onPause and focused again in onResume, but only when the host is a
     * UserCenterActivity.
     */
    private var focusView: View? = null
    /**
     * This value and isLastVip are snapshots taken when the fragment is constructed. onResume
     * compares them with the stored values to decide whether to refetch.
     */
    private var loginUserid: String? = StorageManager.getInstance().getUserId()
    private var isLastVip: Boolean = StorageManager.getInstance().isVip()

    private fun addPageBean(page: ModelResult<ArrayList<Page>>) {
        val pageTab = Page(
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            "center_head",
            null,
            "center_head"
        )
        if (page.data == null)
            page.data = ArrayList()
        page.data?.add(0, pageTab)
    }

    /**
     * With no arguments every field keeps its default: strings stay null and mMainPage stays
     * false.
     */
    private fun initBundle() {
        val bundle = arguments
        if (bundle != null) {
            mParams = bundle.getString("nav_text")
            mContentId = bundle.getString("content_id")
            mActionType = bundle.getString("actionType")
            mMainPage = bundle.getBoolean("isMainPage")
            TvLogHelper.debug(TAG,
                    "mParams = $mParams ,mContentId = $mContentId ,mActionType = $mActionType")
        }
    }

    /**
     * Clears any earlier presenter, scroll listener and loading job before creating new ones.
     * Without this, repeated view creation would stack duplicate listeners and stray loading jobs.
     */
    private fun initData() {
        val mContext = AppContext.getContext()
        mPresenter?.destroy()
        mScrollListener?.let {
            mRecyclerView?.removeOnScrollListener(it)
        }
        mScrollListener = null
        loadingJob?.cancel()
        mPresenter = PageContract.ContentPresenter(mContext, this)
        // This page UUID is temporary. initRecyclerView later replaces it with mContentId from the
        // arguments.
        pageId = BootGuide.getBaseUrl("PAGE_SECOND_MY")
        mRecyclerView?.setPageUUID(pageId)
        setSensorValue()
        TvLogHelper.debug(TAG, "initData: pageId = $pageId")
        // MainScope runs on the main thread, so the view can be changed here directly. If no
        // result arrives within 1000 ms, the loading view becomes visible.
        loadingJob = MainScope().launch {
            delay(1000)
            mLoadingView?.visibility = View.VISIBLE
        }
        mPresenter?.getPageContent(pageId, true)
        // The listener is checked only once, here. setOnEventListener must therefore be called
        // before onViewCreated, or scroll tracking is never installed.
        if (mEventListener?.needsScrollTracking() == true) {
            mScrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Scrolling down hides the header background. Scrolling up shows it again only
                    // when the list can no longer scroll up, meaning it is at the top. For
                    // example, a downward scroll of 30 px while the background is shown turns it
                    // off, and further downward scrolls return early.
                    if (dy > 0) {
                        if (!mShowUserHeaderBg) return
                        mEventListener?.setHeaderBackground(false)
                        mShowUserHeaderBg = false
                    } else if (mRecyclerView?.canScrollVertically(-1) == false) {
                        if (mShowUserHeaderBg) return
                        mEventListener?.setHeaderBackground(true)
                        mShowUserHeaderBg = true
                    }
                }
            }
            mRecyclerView?.addOnScrollListener(mScrollListener!!)
        }
    }

    /**
     * A null or empty list ends here with the "暂无数据" text. The adapter and the list keep whatever
     * state they had before.
     */
    private fun initRecyclerView(pageList: List<Page>?) {
        if (pageList == null || pageList.size <= 0) {
            TvLogHelper.error(TAG, "pageList is null or empty")
            loadingJob?.cancel()
            mLoadingView?.visibility = View.GONE
            mEmptyView?.visibility = View.VISIBLE
            mEmptyView?.text = "暂无数据"
            return
        }
        pageList.forEach {
            // Registers the list index of each page that has a focusPosition, so that anchor can
            // be looked up later.
            if (!TextUtils.isEmpty(it.focusPosition)) {
                mRecyclerView?.addAnchor(it.focusPosition, pageList.indexOf(it))
            }
        }
        try {
            TvLogHelper.debug(TAG, "initRecyclerView: pageList size = ${pageList.size}")
            this.mPageList = pageList
            loadingJob?.cancel()
            mLoadingView?.visibility = View.GONE
            mEmptyView?.visibility = View.GONE
            mRecyclerView?.visibility = View.VISIBLE
            // If the fragment is detached, activity is null and the forced unwrap throws. The
            // catch below then shows the empty view without any text.
            val manger = ScrollSpeedLinearLayoutManger(activity?.applicationContext!!)
            manger.setSpeed(0.08f)
            manger.isSmoothScrollbarEnabled = true
            mRecyclerView?.layoutManager = manger
            mRecyclerView?.setMainPage(mMainPage)
            mRecyclerView?.setCanReversMove(false)
            mRecyclerView?.setPageUUID(mContentId)
            // mPageConfig must already be set, which onPageResult does before calling this method.
            mAdapter = AdapterFactory.build(
                    context,
                    pageList,
                    LifecycleStoreHolder(this, viewModelStore),
                    mPageConfig,
                    this
            )
            if (mAdapter is IUniversal) {
                (mAdapter as IUniversal).setUserVisibleHint(true)
            }
            TvLogHelper.debug(TAG, "setAdapter  data=$pageList")
            mRecyclerView?.adapter = mAdapter
            mAdapter?.notifyDataSetChanged()
            // A freshly built list starts at the top, so the header background starts as shown.
            initUserHeaderBg()
        } catch (e: Exception) {
            TvLogHelper.error(TAG, "initRecyclerView error: ${e.message}")
            e.printStackTrace()
            loadingJob?.cancel()
            mLoadingView?.visibility = View.GONE
            mRecyclerView?.visibility = View.GONE
            mEmptyView?.visibility = View.VISIBLE
        }
    }

    private fun initUserHeaderBg() {
        if (mEventListener?.needsScrollTracking() == true) {
            mEventListener?.setHeaderBackground(true)
            mShowUserHeaderBg = true
        }
    }


    /**
     * The ids come from fragment_new_user_center. This must run after onCreateView has set
     * contentView, otherwise every view field stays null.
     */
    private fun initView() {
        mRootView = contentView?.findViewById(R.id.fl_container_fragment)
        mRecyclerView = contentView?.findViewById(R.id.rv_container_recycle)
        mEmptyView = contentView?.findViewById(R.id.tv_empty_view)
        mLoadingView = contentView?.findViewById(R.id.id_loading_view)
    }

    /**
     * Removes each OPEN_SCREEN program unless all of these hold: both plugin files exist, the
     * plugin is loaded, screen opening is enabled, plugins are not disabled, and "set_screen" is
     * not 1. In memory-limited mode "set_screen" defaults to 1, so those programs are removed
     * unless the stored value says otherwise. A page is removed only if this pass removed
     * something and left it empty. Example: a page whose only program is OPEN_SCREEN, while the
     * plugin is not loaded, is removed. A page that was already empty stays.
     */
    private fun screenData(page: ModelResult<ArrayList<Page>>): ModelResult<ArrayList<Page>> {
        val openScreen = SystemConfig.getCenter().isOpenScreen()
        val disablePlugin = SystemConfig.getCenter().disablePlugin()
        val screen = if (SystemUtils.isMemoryLimitedMode()) {
            StorageManager.getConfig().getInt("set_screen", 1)
        } else {
            StorageManager.getConfig().getInt("set_screen", 0)
        }
        page.data?.let { list ->
            val pageIterator = list.iterator()
            while (pageIterator.hasNext()) {
                val pageBean = pageIterator.next()
                var remove = false
                pageBean.programs?.let {
                    // Filters a copy of the programs, which then replaces programs on the page.
                    val programList = ArrayList<Program>().apply { addAll(it) }
                    val programIterator = programList.iterator()
                    while (programIterator.hasNext()) {
                        val program = programIterator.next()
                        if (program.l_actionType == "OPEN_SCREEN") {
                            TvLogHelper.debug(TAG, "pluginManagerFile = ${PluginLoader.pluginManagerFile == null}\npluginZipFile = ${PluginLoader.pluginZipFile == null}\n!isScreenInit = ${!PluginLoader.isLoaded()}\n!isOpenScreen = ${!openScreen}\nscreen = $screen\ndisablePlugin = $disablePlugin")
                            if (PluginLoader.pluginManagerFile == null
                                    || PluginLoader.pluginZipFile == null
                                    || !PluginLoader.isLoaded()
                                    || !openScreen
                                    || screen == 1
                                    || disablePlugin
                            ) {
                                programIterator.remove()
                                remove = true
                            }
                        }
                    }
                    pageBean.programs = programList
                }
                //当内容为空时移除该分类(屏保分类)
                pageBean.programs.let { if ((it == null || it.isEmpty()) && remove) pageIterator.remove() }
            }
        }

        return page
    }

    /**
     * 设置埋点
     */
    private fun setSensorValue() {
        // Called from initData and on every onResume. It does nothing when no sensor target exists
        // for the context.
        val sensor = SensorDataSdk.getSensorTarget(context)
        sensor?.let {
            it.dataStore.put("original_substanceid", pageId)
            it.dataStore.put("original_substancename", "我的页")
            it.putValue("original_substanceid", pageId)
            it.putValue("original_substancename", "我的页")
            it.setPubValue(SensorDataSdk.PubData("codePageID", ""))
            it.setPubValue(SensorDataSdk.PubData("codePageName", "用户中心"))
            it.setPubValue(SensorDataSdk.PubData("codePageType", "用户中心"))
            it.setPubValue(SensorDataSdk.PubData("rePageID", ""))
            it.setPubValue(SensorDataSdk.PubData("rePageName", "用户中心"))
            it.setPubValue(SensorDataSdk.PubData("pageType", "用户中心"))
            //播放来源
            it.setPubValue(SensorDataSdk.PubData("playSource", "我的页"))
        }
    }

    /**
     * The key is mapped first and only ACTION_DOWN is handled. UP is consumed when the list has
     * focus, is at the top and isNoUpView is true; focus then moves to mTopView if it is visible.
     * DOWN moves focus from a visible, focused mTopView back into the list. Returning false lets
     * the caller handle the key.
     */
    fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        val keyCode = SystemConfig.getKeyMapper().mapKeyCode(event)
        if (event?.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (mRecyclerView?.hasFocus() == true) {
                        if (mRecyclerView?.canScrollVertically(-1) == false) {
                            if (mRecyclerView?.isNoUpView() == true) {
                                if (mTopView?.visibility == View.VISIBLE) {
                                    mTopView?.requestFocus()
                                }
                                return true
                            }
                        }
                    }
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (mTopView?.visibility == View.VISIBLE) {
                        if (mTopView?.hasFocus() == true) {
                            mRecyclerView?.requestFocus()
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Empty until the first onPageResult stores the category id.
     */
    override fun getCateId(): String {
        return mCateId ?: ""
    }

    /**
     * Looks only at the first attached child. A MainPageView gives its own first focusable view,
     * any other child is returned as is, and an empty list gives null.
     */
    fun getFirstFocusView() : View? {
        return mRecyclerView?.getChildAt(0).run {
            when (this) {
                is MainPageView -> {
                    this.getFirstFocusView()
                }
                else -> {
                    this
                }
            }
        }
    }

    /**
     * Scrolls straight to position 0 without animation when the list is not already at the top.
     * The cast holds for the layout manager set in initRecyclerView.
     */
    fun onBackPressed() {
        if(null != mRecyclerView?.layoutManager) {
            val layoutManager = mRecyclerView?.layoutManager as ScrollSpeedLinearLayoutManger
            if(mRecyclerView?.canScrollVertically(-1) == true) {
                layoutManager.scrollToPosition(0)
            }
        }
    }

    /**
     * needsScrollTracking is read in initData and initUserHeaderBg. setHeaderBackground receives
     * true when the list is at the top and false after scrolling down.
     */
    interface UserHeaderListener {
        fun setHeaderBackground(show: Boolean)
        fun needsScrollTracking(): Boolean
    }

    /**
     * Loading UI is driven by loadingJob and the result callbacks, not by this method or
     * loadingComplete.
     */
    override fun startLoading() {

    }

    override fun loadingComplete() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(this::class.java.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(this::class.java.name)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this::class.java.name, "com.renrofen.plugin.usercenter.BaseUserCenterFragment", container)
        // When the view is reused, it is first detached from its old parent, because a view cannot
        // be added to a second parent.
        if (contentView == null) {
            contentView = LayoutInflater.from(context)
                    .inflate(
                        R.layout.fragment_new_user_center,
                        container,
                        false
                    )
        } else {
            val vParent = contentView?.parent as ViewGroup?
            vParent?.removeView(contentView)
        }

        contentView?.let {
            // Lets views inside the tree find this fragment as their lifecycle owner.
            it.setViewTreeLifecycleOwner(this)
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(this::class.java.name, "com.renrofen.plugin.usercenter.BaseUserCenterFragment")
        return contentView
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this::class.java.name, "com.renrofen.plugin.usercenter.BaseUserCenterFragment", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this::class.java.name, "com.renrofen.plugin.usercenter.BaseUserCenterFragment")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initBundle()
        initView()
        initData()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this::class.java.name)
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Releases the presenter, the scroll listener, the event listener and a universal adapter,
     * then initializes UserProvider with the application context.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.destroy()
        mPresenter = null
        mScrollListener?.let {
            mRecyclerView?.removeOnScrollListener(it)
        }
        this.setOnEventListener(null)
        if (mAdapter is IUniversal) {
            (mAdapter as IUniversal).destroy()
            mAdapter = null
        }
        HostProviders.getProvider(UserProvider::class.java)?.initialize(context?.applicationContext)
    }

    /**
     * Shows the empty view without setting its text, unlike the empty-list path.
     */
    override fun onError(context: Context, code: String?, desc: String?) {
        TvLogHelper.debug(TAG, "BaseUserCenterFragment onError code=$code desc=$desc")
        loadingJob?.cancel()
        mLoadingView?.visibility = View.GONE
        mRecyclerView?.visibility = View.GONE
        mEmptyView?.visibility = View.VISIBLE
    }

    /**
     * A missing menuStyle becomes 0. The config and the category id are stored before the list is
     * built, because the adapter factory and getCateId read them.
     */
    override fun onPageResult(page: ModelResult<ArrayList<Page>>) {
        val pageConfig = PageConfig(page.menuStyle?: 0,"1",
                FocusStyleHelper.toFocusStyle(page))

        mPageConfig = pageConfig
        mCateId = page.cateId
        try {
            val result = screenData(page)
            TvLogHelper.error(TAG,"pageList = $result")
            // When filtering leaves no pages, initRecyclerView shows the empty text instead.
            initRecyclerView(result.data)
        } catch (e: Exception) {
        }
    }

    /**
     * Fixed level reported to the adapters through AdapterBridge.
     */
    override fun getPanelLevel(): Int {
        return 1
    }

    /**
     * Tries the focused view inside mRootView first and falls back to mTopView. isPause tells
     * onResume that it is returning from a pause and not showing for the first time.
     */
    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this::class.java.name, this)
        super.onPause()
        isPause = true
        if (context is UserCenterActivity) {
            focusView = mRootView?.findFocus()
            focusView ?: run {
                focusView = mTopView?.findFocus()
            }
        }
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this::class.java.name, "com.renrofen.plugin.usercenter.BaseUserCenterFragment")
        super.onResume()
        // Refetches when the stored user id or VIP flag differs from the snapshot. For example,
        // after a login as a different user, the snapshot is updated and the loading view appears
        // at once, without the one-second delay.
        if (!TextUtils.equals(loginUserid, StorageManager.getInstance().getUserId()) ||
            isLastVip != StorageManager.getInstance().isVip()
        ) {
            TvLogHelper.debug("Portrait", "需要刷新个人中心数据")
            loginUserid = StorageManager.getInstance().getUserId()
            isLastVip = StorageManager.getInstance().isVip()
            TvLogHelper.debug(TAG,"Login state changed, requesting page content again")
            loadingJob?.cancel()
            mEmptyView?.visibility = View.GONE
            mLoadingView?.visibility = View.VISIBLE
            mPresenter?.getPageContent(pageId, true)
        }
        isResume = true
        setSensorValue()
        SensorDataSdk.getSensorTarget(context)?.let { target ->
            target.setPubValue(
                    SensorDataSdk.PubData("playSource", "我的页")
            )
            target.putValue("pagename", "我的页")
            val jsonObject = JSONObject()
            jsonObject.put("scene", "myPage")
            target.trackEvent("pageExposure", jsonObject)
        }
        // Skipped on the first resume. The 200 ms post lets the view settle before focus is
        // restored; if nothing was saved, the first child gets focus. Other hosts get a pageView
        // event instead.
        if (isPause) {
            if (context is UserCenterActivity) {
                contentView?.postDelayed({
                    focusView?.requestFocus()
                    focusView ?: run {
                        getFirstFocusView()?.requestFocus()
                    }
                }, 200)
            } else {
                SensorDataSdk.getSensorTarget(activity)?.trackEvent("pageView")
            }
            isPause = false
        }
        NBSFragmentSession.fragmentSessionResumeEnd(this::class.java.name, "com.renrofen.plugin.usercenter.BaseUserCenterFragment")
    }

    /**
     * Also cleared with null in onDestroy.
     */
    fun setOnEventListener(listener: UserHeaderListener?) {
        mEventListener = listener
    }

    /**
     * Used only by dispatchKeyEvent and onPause as the focus target above the list.
     */
    fun setTopView(topView: TopView?) {
        mTopView = topView
    }
}
