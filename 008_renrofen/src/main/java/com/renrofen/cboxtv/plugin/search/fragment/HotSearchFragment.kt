/*
 * Shows a vertical list of pages for one content id, loaded through a filter presenter and drawn
 * by an adapter from UniversalAdapterHelper. setArguments stores the id. onViewCreated builds the
 * RecyclerView once and starts the load. onFilterResult receives the pages, passes them through
 * the host's "resourceRemote" layout service, then creates the adapter or refreshes it. onError
 * and the loading and empty views show the current state, while the focus and back-key methods let
 * the host move focus into and out of the list. The root view, RecyclerView and adapter survive
 * view re-creation and are released in onDestroy.
 */
package com.renrofen.cboxtv.plugin.search.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.renrofen.cboxtv.plugin.search.Plugin
import com.renrofen.cboxtv.plugin.search.R
import com.renrofen.cboxtv.plugin.search.d.AiyaRecyclerViewLoader
import com.renrofen.cboxtv.plugin.search.d.UniversalAdapterHelper
import com.renrofen.cboxtv.plugin.search.utils.ScrollSpeedLinearLayoutManger
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.listing.FilterPresenterHolder
import com.renrofen.host.utils.ImageLoader
import com.renrofen.libs.XBaseFragment
import com.renrofen.libs.util.GsonUtil
import com.renrofen.libs.util.LogUtils
import tv.newtv.layout.LayoutRemote

/**
 * The NBS annotation and the NBSFragmentSession calls in the lifecycle methods put begin and end
 * markers around the super calls; they do not touch the fragment's own fields.
 */
@NBSInstrumented
open class HotSearchFragment : Fragment(), FilterPresenterHolder.FilterView, XBaseFragment {


    /**
     * Inflated once and then reused; onCreateView detaches it from its old parent so the same view
     * can be returned again.
     */
    private var rootView: View? = null

    /**
     * Read from the "content_id" argument and used as the page, adapter and player uuid;
     * onViewCreated and onFilterResult apply !! to it, so it must be set before the view is
     * created.
     */
    protected var contentId: String? = null

    protected var recyclerView: RecyclerView? = null

    /**
     * Set to true when a load starts and back to false only in onError; a successful
     * onFilterResult leaves it true.
     */
    var isLoading = false

    /**
     * Keeps onViewCreated from building the RecyclerView and starting a load more than once while
     * rootView is reused.
     */
    private var viewInitialized = false

    /**
     * When false, showLoading and hideLoading do nothing, so the loading and empty views keep
     * their current visibility.
     */
    var loadingEnabled = true

    private var loadingView: TextView? = null

    private var emptyView: TextView? = null

    private var pages: MutableList<Page>? = null

    private var adapter: RecyclerView.Adapter<*>? = null

    private var presenter: FilterPresenterHolder.IPagePresenter? = null

    /**
     * Applied through showFirstLineTitle when the adapter is created; markForRefresh also pushes
     * it to an adapter that already exists.
     */
    private var needsRefresh = false

    /**
     * Works whether or not the adapter exists yet; before creation, the flag is picked up in
     * onFilterResult.
     */
    fun markForRefresh() {
        needsRefresh = true
        if (adapter != null) {
            UniversalAdapterHelper.showFirstLineTitle(adapter, true)
        }
    }

    /**
     * A bundle without "content_id" sets contentId to null, while a null bundle leaves the
     * previous id in place.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        val bundle = getArguments()
        if (bundle != null) {
            contentId = bundle!!.getString("content_id")
        }
    }

    /**
     * A View can have only one parent, so a cached rootView is removed from its old container
     * before it is returned again.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.javaClass.getName(), "com.renrofen.cboxtv.plugin.search.fragment.HotSearchFragment")
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext())?.inflate(R.layout.hot_search_fragment, container, false)
        } else {
            val rootParent = rootView!!.getParent() as ViewGroup?
            rootParent?.removeView(rootView)
        }
        val view = rootView
        NBSFragmentSession.fragmentOnCreateViewEnd(this.javaClass.getName(), container, "com.renrofen.cboxtv.plugin.search.fragment.HotSearchFragment")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (!viewInitialized) {
            // The cast is non-null, so a layout without id_empty_view throws here.
            emptyView = rootView?.findViewById<View>(R.id.id_empty_view) as TextView
            val frameLayout = rootView!!.findViewById<FrameLayout>(R.id.recycle_container)
            recyclerView = AiyaRecyclerViewLoader.createAiyaRecyclerView()
            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT)
            recyclerView?.layoutParams = params
            recyclerView?.setClipToPadding(false)
            recyclerView?.setClipChildren(false)
            frameLayout.addView(recyclerView, params)
            // contentId!! throws when no id was given, before the empty-id check further down is
            // reached.
            AiyaRecyclerViewLoader.setPageUUID(recyclerView, contentId!!)

            Log.d(TAG, "onViewCreated  recyle=" + recyclerView)
            // If the loader gives no view, setup stops and viewInitialized stays false, so the
            // next onViewCreated tries again.
            if (recyclerView == null) {
                LogUtils.e(TAG, "mRecyclerView == null")
                return
            }
            AiyaRecyclerViewLoader.setCanReversMove(recyclerView)
            recyclerView!!.setHasFixedSize(true)
            AiyaRecyclerViewLoader.setAlign(recyclerView)
            loadingView = rootView?.findViewById(R.id.id_loading_view)
            recyclerView?.setItemAnimator(null)
            // Set before the load starts so a later re-creation of the view does not request the
            // pages a second time.
            viewInitialized = true

            // The presenter reports back through this fragment's FilterView callbacks, ending in
            // onFilterResult or onError.
            presenter = FilterPresenterHolder.FilterServicePresenter(Plugin.plugin.context, this)
            if (!TextUtils.isEmpty(contentId) && presenter != null) {
                isLoading = true
                presenter!!.loadPages(Plugin.plugin, contentId)
            } else {
                // A blank id shows the empty view without asking the presenter for anything.
                onError(getContext()!!, "", "暂无数据内容。")
            }
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    private fun setEmptyVisibility(visibility: Int) {
        if (emptyView != null) {
            emptyView!!.setVisibility(visibility)
        }
    }

    override fun tip(context: Context, message: String) {
    }

    /**
     * Gives Gson the full generic type List<Page>, which type erasure would remove from a plain
     * class literal.
     */
    class PageListType : TypeToken<List<Page>>()

    override fun onFilterResult(page: ModelResult<ArrayList<Page>>) {
        pages = page.getData()
        /**
         * After onDestroy has nulled the views, the result is stored but nothing is drawn.
         */
        if (rootView == null || recyclerView == null) {
            return
        }
        if (pages == null || pages!!.size <= 0) {
            onError(getContext()!!, "", "数据为空")
            return
        }
        // Let the host's layout service rework the received pages
        try {
            // The pages are sent as JSON to getLayoutPath and the JSON it returns is parsed back
            // into a list; if any step throws, the exception is passed on and pages keeps the list
            // as received.
            pages = GsonUtil.fromjson<MutableList<Page>>((Plugin.plugin.getService(
                    "resourceRemote") as LayoutRemote).getLayoutPath(GsonUtil.toJson<List<Page>>(pages)),
                    PageListType().type)
        } catch (e: Exception) {
            com.google.a.a.a.a.a.a_2.a(e)
        }

        /**
         * On later results the existing adapter is only notified; the pages list built above is
         * not passed to it.
         */
        adapter = recyclerView!!.getAdapter()
        if (adapter == null) {
            val manager = ScrollSpeedLinearLayoutManger(getContext()!!)
            // The speed scales with screen density, so a density of 2.0 gives 2.0 × 0.08 = 0.16.
            manager.scrollSpeed = manager.contxt.resources.displayMetrics.density * 0.08f
            manager.setSmoothScrollbarEnabled(true)
            recyclerView!!.setLayoutManager(manager)
            adapter = UniversalAdapterHelper.createAdapter(pages!!)
            UniversalAdapterHelper.setUuid(adapter, contentId!!)
            UniversalAdapterHelper.setPlayerUuid(adapter, contentId!!)
            UniversalAdapterHelper.showFirstLineTitle(adapter, this.needsRefresh)
            Log.d(TAG, "setAdapter  data=" + page.getData())
            recyclerView!!.setAdapter(adapter)
        } else {
            adapter!!.notifyDataSetChanged()
        }
        Log.d(TAG, "updateRecycleView recyle=" + recyclerView!!)
    }

    /**
     * The empty view is hidden both before and after the loading view is shown.
     */
    final override fun showLoading() {
        if (loadingEnabled) {
            setEmptyVisibility(View.GONE)
            loadingView?.setVisibility(View.VISIBLE)
            setEmptyVisibility(View.GONE)
        }
    }

    final override fun hideLoading() {
        if (loadingEnabled) {
            loadingView?.setVisibility(View.GONE)
            setEmptyVisibility(View.GONE)
        }
    }

    /**
     * The empty view always shows the same fixed text, so desc appears only in the log.
     */
    override fun onError(context: Context, code: String?, desc: String?) {
        Log.e(TAG, "error code=" + code + " desc=" + desc)
        isLoading = false
        loadingView?.setVisibility(View.GONE)
        setEmptyVisibility(View.VISIBLE)
        emptyView?.setText("暂无数据内容")
    }

    /**
     * Adapter detach, presenter destroy, adapter teardown and page clearing run in turn, so the
     * presenter sends no more results into a half-released list; the image memory cache is cleared
     * last.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (recyclerView != null) {
            recyclerView!!.setAdapter(null)
            recyclerView = null
        }
        if (presenter != null) {
            presenter!!.destroy()
            presenter = null
        }
        if (adapter != null) {
            UniversalAdapterHelper.destroyItem(adapter)
            UniversalAdapterHelper.destroy(adapter)
            adapter = null
        }
        if (pages != null) {
            pages!!.clear()
            pages = null
        }
        loadingView = null
        rootView = null

        ImageLoader.clearMemory(com.qihoo360.replugin.a_2.b())
    }

    override fun getContentUUID(): String? {
        return contentId
    }

    /**
     * Returns false, so the fragment never consumes a key event.
     */
    override fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
        return false
    }

    /**
     * Returns a view only when the list has an adapter and a first child, loading is hidden, and
     * the helper gives a non-empty id; the view is then found by a tag equal to that id.
     * loadingView!! throws if the view was never found.
     */
    override fun getFirstFocusView(): View? {
        if (recyclerView != null && recyclerView!!.getAdapter() != null) {
            if (recyclerView!!.getChildAt(0) != null) {
                if (loadingView!!.getVisibility() == View.GONE) {
                    val id = UniversalAdapterHelper.getFirstViewId(adapter)
                    if (!TextUtils.isEmpty(id)) {
                        return recyclerView!!.findViewWithTag(id)
                    }
                }
            }
            return null
        } else {
            return null
        }
    }

    /**
     * Always returns true, so back counts as handled even when nothing scrolls; a list that can
     * still scroll up is smoothly scrolled to position 0.
     */
    override fun onBackPressed(): Boolean {
        if (recyclerView != null) {
            val manager = recyclerView!!.getLayoutManager() as ScrollSpeedLinearLayoutManger?
            if (manager != null && recyclerView!!.canScrollVertically(-1)) {
                val scroller = com.renrofen.cboxtv.plugin.search.layout.SlowSmoothScroller(recyclerView!!, recyclerView!!.getContext())
                scroller.setTargetPosition(0)
                manager.startSmoothScroll(scroller)
            }
        }
        return true
    }

    /**
     * True only when item 0 is visible, the list is idle, and FocusFinder finds nothing above the
     * focused view inside the first child; while the list is scrolling the answer is false.
     */
    override fun isNoTopView(): Boolean {
        if (recyclerView != null) {
            val manager = recyclerView!!.getLayoutManager() as LinearLayoutManager?

            if (manager != null && manager.findFirstVisibleItemPosition() == 0) {

                if (recyclerView!!.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    return FocusFinder.getInstance().findNextFocus(recyclerView!!.getChildAt(0) as ViewGroup,
                            recyclerView!!.getChildAt(0).findFocus(), View.FOCUS_UP) == null
                }
                return false

            } else {
                return false
            }
        } else {
            return false
        }
    }

    /**
     * Uses a_2.b() when it is non-null, otherwise the plugin's context; inflation, the layout
     * manager and error handling all get their context from here.
     */
    override fun getContext(): Context? =
            if (com.qihoo360.replugin.a_2.b() != null) com.qihoo360.replugin.a_2.b() else Plugin.plugin.context

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.javaClass.getName(), this.isVisible())
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.javaClass.getName(), "com.renrofen.cboxtv.plugin.search.fragment.HotSearchFragment")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(this.javaClass.getName(), "com.renrofen.cboxtv.plugin.search.fragment.HotSearchFragment")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(this.javaClass.getName())
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(this.javaClass.getName())
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.javaClass.getName(), "com.renrofen.cboxtv.plugin.search.fragment.HotSearchFragment")
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this.javaClass.getName(), "com.renrofen.cboxtv.plugin.search.fragment.HotSearchFragment")
    }

    companion object Factory {

        private val TAG = HotSearchFragment::class.java.getSimpleName()

        /**
         * Assigning arguments runs the setArguments override, so contentId is read here.
         */
        fun newInstance(paramBundle: Bundle): HotSearchFragment {
            val fragment = HotSearchFragment()
            fragment.arguments = paramBundle
            return fragment
        }
    }
}
