/*
 * Shows a user-center page as a vertical list of content pages, loaded through a PageContract
 * presenter and rendered by an adapter from AdapterFactory. onViewCreated runs initBundle,
 * initView and initData in that order: arguments are read, views are found, and then the presenter
 * fetches the page id configured in BootGuide. The presenter answers through onPageResult or
 * onError. A result first gets a header entry put at its front, then goes to initRecyclerView,
 * which sets up anchors, the layout manager and the adapter. The lifecycle overrides wrap their
 * super calls in NBS session calls, and a resume that follows a pause also tracks a pageView
 * event.
 */
package com.renrofen.plugin.usercenter

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.cboxtv.plugin.search.utils.ScrollSpeedLinearLayoutManger
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.contract.PageContract
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.logging.Logger
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder
import com.renrofen.plugin.usercenter.view.UserCenterHeadView
import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.UserProvider
import tv.newtv.cboxtv.AppConstants
import tv.newtv.cboxtv.cms.mainPage.AiyaRecyclerView
import tv.newtv.cboxtv.cms.mainPage.MainPageView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.AdapterFactory
import tv.newtv.cboxtv.cms.mainPage.viewholder.IUniversal
import tv.newtv.plugin.mainpage.R

/**
 * 5.0 用户中心布局
 */
@NBSInstrumented
class NewUserCenterFragment : Fragment(), PageContract.ModelView {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    private var mHeadView: UserCenterHeadView? = null

    private var mRootView: FrameLayout? = null
    private var mRecyclerView: AiyaRecyclerView? = null
    private var mEmptyView: TextView? = null
    private var mLoadingView: View? = null
    /**
     * Assigned only in initRecyclerView, so reading it before the first successful page result
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: RecyclerView.Adapter<*>
    private var mPageList: List<Page>? = null
    /**
     * Stays null until onPageResult builds it, which always happens before initRecyclerView passes
     * it to AdapterFactory.
     */
    private var mPageConfig: PageConfig? = null

    private var mPresenter: PageContract.Presenter? = null
    private var contentView: View? = null

    private var mParams: String? = null
    private var mContentId: String? = null
    private var mActionType: String? = null

    /**
     * Set in onPause and cleared on the next onResume, so the first resume tracks nothing and each
     * later resume after a pause tracks one pageView.
     */
    private var isPause: Boolean = false
    private var isResume: Boolean = false

    companion object {
        const val TAG = "NewUserCenterFragment"
        @JvmStatic
        fun newInstance(bundle: Bundle): NewUserCenterFragment {
            return NewUserCenterFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.javaClass.name,"com.renrofen.plugin.usercenter.NewUserCenterFragment",container)
        // The inflated view is kept across view recreations. On reuse it is detached from its old
        // parent first, because a view with a parent cannot be added to a new container.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.fragment_new_user_center, container, false)
        } else {
            (contentView!!.parent as? ViewGroup)?.removeView(contentView)
        }

        val onCreateView = contentView

        NBSFragmentSession.fragmentOnCreateViewEnd(this.javaClass.name,"com.renrofen.plugin.usercenter.NewUserCenterFragment")
        return onCreateView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run before initData, because initData can call onError at once, and
        // onError needs mEmptyView and mLoadingView to be found.
        initBundle()
        initView()
        initData()
    }

    private fun initBundle() {
        // With no arguments, or a missing key, the matching field stays null. mContentId later
        // becomes the list's page UUID.
        arguments?.let {
            mParams = it.getString("nav_text")
            mContentId = it.getString("content_id")
            mActionType = it.getString("actionType")

            Logger.d(TAG, "mParams = $mParams ,mContentId = $mContentId ,mActionType = $mActionType")
        }
    }

    private fun initView() {
        mRootView = contentView?.findViewById(R.id.fl_container_fragment)
        mRecyclerView = contentView?.findViewById(R.id.rv_container_recycle)
        mEmptyView = contentView?.findViewById(R.id.tv_empty_view)
        mLoadingView = contentView?.findViewById(R.id.id_loading_view)
    }

    private fun initData() {
        // onViewCreated can run again on the retained view, so any earlier presenter is destroyed
        // before each new one is made.
        mPresenter?.destroy()
        mPresenter = PageContract.ContentPresenter(AppConstants.getContext(), this)
        val pageId = BootGuide.getBaseUrl("PAGE_5.0_MY")

        Logger.d(TAG, "initData: pageId = $pageId")
        // An empty or null page id goes to onError with code "". That code does not match
        // "2003,001", so the empty view keeps its own text instead of the given message.
        if (TextUtils.isEmpty(pageId)) {
            onError(context!!, "", "暂无数据内容。")
        } else {
            mLoadingView?.visibility = View.VISIBLE
            mPresenter!!.getPageContent(pageId)
        }
    }

    private fun initRecyclerView(pageList: List<Page>?) {
        if (pageList == null || pageList.size <= 0) {
            Logger.log(TAG, "pageList is null")
            return
        }

        // Anchor indices count the header that addPageBean put at index 0. For example, a page at
        // data index 2 registers its focusPosition with index 2.
        pageList.forEach { page ->
            if (!TextUtils.isEmpty(page.focusPosition)) {
                mRecyclerView?.addAnchor(page.focusPosition, pageList.indexOf(page))
            }
        }

        // Any exception here, including a null activity at the !! below, is only printed. The list
        // then keeps its previous adapter, and the empty view is shown again.
        try {
            mPageList = pageList
            mLoadingView?.visibility = View.GONE
            mEmptyView?.visibility = View.GONE
            // onBackPressed casts the list's layout manager to this type, so it relies on this
            // setup having run.
            val layoutManager = ScrollSpeedLinearLayoutManger(activity?.applicationContext!!)
            layoutManager.setSpeed(0.08f)
            layoutManager.setSmoothScrollbarEnabled(true)
            mRecyclerView?.layoutManager = layoutManager
            mRecyclerView?.setMainPage(true)
            mRecyclerView?.setCanReversMove(false)
            mRecyclerView?.setPageUUID(mContentId)
            // The adapter gets this fragment's lifecycle and ViewModelStore through
            // LifecycleStoreHolder, plus the PageConfig built from the same result.
            mAdapter = AdapterFactory.build(context, pageList, LifecycleStoreHolder(this, viewModelStore), mPageConfig, null)
            // Only adapters that implement IUniversal are told they are visible.
            if (mAdapter is IUniversal) {
                (mAdapter as IUniversal).setUserVisibleHint(true)
            }
            Logger.d(TAG, "setAdapter  data=$pageList")
            mRecyclerView?.adapter = mAdapter
            mAdapter.notifyDataSetChanged()

        } catch (e: Exception) {
            e.printStackTrace()
            mEmptyView?.visibility = View.VISIBLE
        }
    }

    override fun onError(context: Context, code: String?, desc: String?) {
        mLoadingView?.visibility = View.GONE

        // Only this exact code replaces the empty view's text with desc; every other code shows
        // the empty view with its existing text.
        if (code == "2003,001") {
            mEmptyView?.text = desc
        }

        mEmptyView?.visibility = View.VISIBLE
    }

    /**
     * These presenter hooks do nothing. Loading visibility is set directly in initData,
     * initRecyclerView and onError.
     */
    override fun loadingComplete() {
    }

    override fun startLoading() {
    }

    override fun onPageResult(page: ModelResult<ArrayList<Page>>) {
        // A missing menuStyle falls back to 0.
        mPageConfig = PageConfig(page.menuStyle ?: 0, "1")
        addPageBean(page)
        Logger.log(TAG, "pageList = $page")

        // addPageBean has just made data non-null with at least the header in it, so the !! cannot
        // throw here.
        if (page.data!!.size <= 0) {
            return
        }

        initRecyclerView(page.data)
    }

    /**
     * Changes the result's own list in place: null data becomes an empty list, and the header is
     * put at index 0, which moves every real page down by one.
     */
    private fun addPageBean(page: ModelResult<ArrayList<Page>>) {
        // header entry of the user center list
        val addPageBean = Page(null, null, null, null,
                null, null, null, null,
                null, null, null, null,
                "center_head", "center_head")
        if (page.data == null) {
            page.data = arrayListOf()
        }
        page.data?.add(0, addPageBean)
    }

    /**
     * Child 0 is the first attached row, which is not adapter position 0 once the list has
     * scrolled. Returns null before any rows exist, and a MainPageView hands off to its own first
     * focus view.
     */
    fun getFirstFocusView(): View? {
        val childAt = mRecyclerView?.getChildAt(0)
        return if (childAt is MainPageView) {
            childAt.getFirstFocusView()
        } else {
            childAt
        }
    }

    /**
     * Jumps to the top without animation, and only when the list can still scroll up. When it is
     * already at the top, nothing happens, and the caller is not told either way.
     */
    fun onBackPressed() {
        val layoutManager = mRecyclerView?.layoutManager
        layoutManager?.let {
            val speedLayoutManager = it as ScrollSpeedLinearLayoutManger
            if (mRecyclerView?.canScrollVertically(-1) == true) {
                speedLayoutManager.scrollToPosition(0)
            }
        }
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.javaClass.name,"com.renrofen.plugin.usercenter.NewUserCenterFragment")
        super.onResume()
        isResume = true
        if (isPause) {
            isPause = false
            // A null activity or sensor target skips the event without error.
            SensorDataSdk.getSensorTarget(activity as Context?)?.trackEvent("pageView")
        }
        NBSFragmentSession.fragmentSessionResumeEnd(this.javaClass.name,"com.renrofen.plugin.usercenter.NewUserCenterFragment")
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.javaClass.name,this);
        super.onPause()
        isPause = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroying and nulling the presenter stops results from reaching this fragment after it
        // is gone.
        mPresenter?.destroy()
        mPresenter = null
        // When the fragment is destroyed, the host's UserProvider is initialized again with the
        // application context.
        val userProvider = HostProviders.getProvider(UserProvider::class.java)
        userProvider?.initialize(context?.applicationContext)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so that creation falls inside the traced span.
        NBSTraceEngine.startTracingInFragment(this.javaClass.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(this.javaClass.name)
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.javaClass.name,"com.renrofen.plugin.usercenter.NewUserCenterFragment",this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this.javaClass.name,"com.renrofen.plugin.usercenter.NewUserCenterFragment")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser,this.javaClass.name);
        super.setUserVisibleHint(isVisibleToUser)
    }
}
