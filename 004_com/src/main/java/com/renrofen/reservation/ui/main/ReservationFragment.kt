/*
 * Shows one tab of reservation items in a three-column Leanback grid, with its own loading and
 * empty views. The tab name and position come from the arguments that newInstance builds, and the
 * fragment works through the ReservationViewModel it looks up on its hosting activity. Whenever
 * that view model's index flow emits this fragment's position, the tab becomes visible and asks
 * for data for its type. The results come back through onPageResult as a map keyed by type name.
 * The fragment takes its own list from that map, diffs it into the adapter and switches between
 * the grid and the empty view.
 */
package com.renrofen.reservation.ui.main

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.DiffCallback
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildSelectedListener
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.cms.bean.ReservationData
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.log.Logger2.TvLogHelper
import com.renrofen.plugin.details.viewmodel.getActivityViewModel
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.reservation.ReservationActivity
import com.renrofen.reservation.viewmodel.ReservationViewModel
import com.renrofen.sensor.events.PageExposureEvent
import kotlinx.coroutines.launch
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class ReservationFragment : Fragment(),
    ReservationViewModel.ViewModelCallback<Map<String, List<ReservationData>>> {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    private var mTabName: String? = null
    private var focusIndex: Int? = 0
    /**
     * Index of the grid child that was last selected, updated by the listener that initView
     * installs.
     */
    private var selectPosition = 0

    private var contentView: View? = null
    internal var loadingView: View? = null
    internal var emptyView: View? = null
    private var recyclerView: RVerticalGridView? = null
    private var arrayObjectAdapter: ArrayObjectAdapter? = null

    /**
     * Set from the index flow in initFlow: true only while the emitted index equals position.
     */
    private var isVisibleToUser: Boolean = false //页面是否可见
    private var isPause: Boolean = false
    /**
     * Set true the first time the tab is hidden, and nothing in this class sets it back to false.
     * Once it is true, onPageResult no longer moves focus to the grid.
     */
    private var isTabChange: Boolean = false

    /**
     * Tab index taken from the "index" argument, and compared with the values from the view
     * model's index flow.
     */
    internal var position = 0

    /**
     * 预约页直接获取父Activity的预约页的ViewModel
     */
    fun getViewModel(): ReservationViewModel? {
        // Resolved on the hosting activity, so this returns null while the fragment is not
        // attached.
        return this.activity?.getActivityViewModel(ReservationViewModel::class.java)
    }

    private fun initData(activity: FragmentActivity?) {

        if (activity == null) {
            TvLogHelper.error(TAG, "initData() | activity is null, abort")
            return
        }

        // The tab named "全部" maps to an empty type name, and that empty name is also the key
        // onPageResult looks up. Every other tab uses its own name, and a null tab name stays
        // null.
        val typeName = if (mTabName == "全部") {
            ""
        } else {
            mTabName
        }

        TvLogHelper.debug(TAG, "initData() | mTabName=$mTabName | typeName=$typeName" +
                " | position=$position | viewModel=${getViewModel()}")

        uploadPageExposure()

        // This runs in the fragment's lifecycleScope, not the view's. The fragment passes itself
        // as the callback, so results arrive in onPageResult or onError.
        lifecycleScope.launch {
            getViewModel()?.loadReservationData(typeName, this@ReservationFragment)
        }
    }

    private fun initFlow() {
        // repeatOnLifecycle cancels both collections when the view drops below STARTED and starts
        // them again on return. Any value the index flow delivers on restart runs the show or hide
        // logic again.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The page index the activity notifies shows this tab (and loads it) or hides it.
                launch {
                    // Launched as a child coroutine so it runs alongside collectViewModelState
                    // below, which would otherwise hold up this block.
                    getViewModel()?.index?.collect { index ->
                        isVisibleToUser = index == position
                        if (isVisibleToUser) onFragmentVisible() else onFragmentInvisible()
                    }
                }
                getViewModel()?.collectViewModelState(this@ReservationFragment)
            }
        }
    }

    private fun initObserver() {
        getViewModel()?.currentTabId?.observe(requireActivity()) {
        }

        // These observers use the activity as their lifecycle owner, so they stay registered
        // beyond this fragment's view, until the activity is destroyed.
        getViewModel()?.isLoading?.observe(requireActivity()) { isLoading ->
            TvLogHelper.debug(TAG, "initObserver isLoading = $isLoading")
            loadingView?.visibility = if (isLoading) View.VISIBLE else View.GONE
        }

        getViewModel()?.isEmpty?.observe(requireActivity()) { isEmpty ->
            TvLogHelper.debug(TAG, "initObserver isEmpty = $isEmpty")
            emptyView?.visibility = if (isEmpty) View.VISIBLE else View.GONE
            // The grid and the empty view are shown exclusively: when the empty view is visible
            // the grid is gone, and the reverse.
            recyclerView?.visibility = if (isEmpty) View.GONE else View.VISIBLE
        }
    }

    private fun initView(view: View) {
        TvLogHelper.debug(TAG, "initView() | mTabName=$mTabName | position=$position")

        emptyView = view.findViewById(R.id.empty_view)
        loadingView = view.findViewById(R.id.loading_view)
        
        
        recyclerView = view.findViewById(R.id.vertical_grid_view)
        // With no item animator, the diff updates from setItems apply without change animations.
        recyclerView?.setItemAnimator(null)
        
        emptyView?.visibility = View.GONE
        loadingView?.visibility = View.GONE

        recyclerView?.apply {
            setNumColumns(3)
            // Falls back to 48 pixels when the fragment has no context to resolve the dimension
            // resource.
            horizontalSpacing =
                this@ReservationFragment.context?.resources?.getDimensionPixelOffset(R.dimen.width_48px) ?: 48
            verticalSpacing = this@ReservationFragment.context?.resources?.getDimensionPixelOffset(R.dimen.height_48px)
                ?: 48
        }
        // Image requests pause while the grid scrolls or flings and resume once it is idle.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                context?.let {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        ImageLoader.resumeRequests(it)
                    } else {
                        ImageLoader.pauseRequests(it)
                    }
                }
            }
        })
        val itemPresenter = ReservationPresenter()
        val objectAdapter = ArrayObjectAdapter(itemPresenter)
        arrayObjectAdapter = objectAdapter
        // ItemBridgeAdapter lets the RecyclerView-based grid render the presenter-driven items of
        // the ArrayObjectAdapter.
        val itemBridgeAdapter = ItemBridgeAdapter(objectAdapter)
        itemPresenter.setAdapter(arrayObjectAdapter)
        recyclerView?.adapter = itemBridgeAdapter
        recyclerView?.setOnChildSelectedListener(object : OnChildSelectedListener {
            override fun onChildSelected(parent: ViewGroup?, view: View?, position: Int, id: Long) {
                TvLogHelper.debug(TAG, "onChildSelectedListener position = $position")
                selectPosition = position
            }
        })
    }

    internal fun onFragmentInvisible() {
        TvLogHelper.debug(TAG, "onFragmentInvisible() | mTabName=$mTabName | position=$position" +
                " | adapterSize=${arrayObjectAdapter?.size()}")

        // Hiding the tab also clears both state views, so a hidden tab shows no stale loading or
        // empty view.
        isTabChange = true

        emptyView?.visibility = View.GONE
        loadingView?.visibility = View.GONE
    }

    internal fun onFragmentVisible() { //切换回来
        TvLogHelper.debug(TAG, "onFragmentVisible() | mTabName=$mTabName" +
                " | position=$position | isTabChange=$isTabChange" +
                " | adapterSize=${arrayObjectAdapter?.size()}")

        // The loading view appears at once. onPageResult hides it when the data arrives.
        loadingView?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE

        //切换页签进行展示
        val context = context
        if (context == null) {
            TvLogHelper.error(TAG, "onFragmentVisible() | context is NULL")
            return
        }
        // initData needs a FragmentActivity. Any other kind of context is only logged, and no load
        // starts.
        if (context is FragmentActivity) {
            initData(context)
        } else {
            TvLogHelper.error(TAG, "onFragmentVisible() | context is NOT FragmentActivity | context=$context")
        }
    }

    private fun uploadPageExposure() {
        context?.let {
            // Records an exposure for this tab under the scene "reservePage_tab". It also stores
            // the tab title, which onDestroy clears.
            val trace = PageExposureEvent(SensorDataSdk.getSensorTarget(it))
            trace.scene = "reservePage_tab"
            trace.pageName = mTabName
            trace.pageId = ""
            trace.track(it)
        }
        SensorDataSdk.getSensorTarget(context)?.dataStore?.put("tabTitle", mTabName ?: "")
    }

    fun getRecyclerView(): VerticalGridView? {
        return recyclerView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        TvLogHelper.debug(TAG, "onAttach() | mTabName=$mTabName | position=$position")

        // On the first attach both views are still null. A reattached fragment keeps the views
        // from its cached layout, so they are reset here.
        emptyView?.visibility = View.GONE
        loadingView?.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(ReservationFragment::class.java.name)
        super.onCreate(savedInstanceState)

        TvLogHelper.debug(TAG, "onCreate() | mTabName=$mTabName | position=$position | this=$this")

        NBSFragmentSession.fragmentOnCreateEnd(ReservationFragment::class.java.name)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        NBSFragmentSession.fragmentOnCreateViewBegin(
            ReservationFragment::class.java.name,
            "com.renrofen.reservation.ui.main.ReservationFragment",
            container
        )

        // The view is inflated once and kept. Later calls return the cached view without running
        // initView again. initFlow runs for each view, as its collection ends with that view's
        // lifecycle.
        val reservationView = contentView ?: kotlin.run {
            inflater.inflate(R.layout.fragment_main, container, false).apply {
                TvLogHelper.debug(TAG, "onCreateView() | mTabName=$mTabName | position=$position" +
                        " | isNewView=true")
                contentView = this
            }.also {
                // The view tree's lifecycle owner is the fragment itself, not viewLifecycleOwner.
                it.setViewTreeLifecycleOwner(this)
                initView(it)
            }
        }
        initFlow()

        NBSFragmentSession.fragmentOnCreateViewEnd(
            ReservationFragment::class.java.name,
            "com.renrofen.reservation.ui.main.ReservationFragment"
        )
        return reservationView
    }

    override fun onDestroy() {
        super.onDestroy()

        TvLogHelper.debug(TAG, "onDestroy() | mTabName=$mTabName | position=$position")

        val sensor = SensorDataSdk.getSensorTarget(context)
        // Clears the "tabTitle" value that uploadPageExposure stored.
        sensor?.putValue("tabTitle", "")
    }

    override fun onError(code: String?, desc: String?) {
        TvLogHelper.error(TAG, "onError() | mTabName=$mTabName | code=$code | desc=$desc")
    }

    /**
     * Example: for the tab "全部", with a result of {"": [a, b], "X": [c]}, the lookup key is "" and
     * the grid shows a and b. A tab named "Y" finds no entry, and its grid is cleared.
     */
    override fun onPageResult(result: Map<String, List<ReservationData>>) {
        val typeName = if (mTabName == "全部") {
            ""
        } else {
            mTabName
        }
        TvLogHelper.debug(TAG, "onPageResult() | mTabName=$mTabName | lookupKey=$typeName" +
                " | resultKeys=${result.keys} | resultMapSize=${result.size}")
        loadingView?.visibility = View.GONE
        // A missing key is treated the same as an empty list.
        val data = result[typeName] ?: emptyList()
        if (data.isEmpty()) {
            arrayObjectAdapter?.clear()
            TvLogHelper.debug(TAG, "onPageResult() | data is EMPTY | lookupKey=$typeName" +
                    " | resultContainsKey=${result.containsKey(typeName)}")
            emptyView?.visibility = View.VISIBLE
            (activity as? ReservationActivity)?.horizontalGridView?.requestFocus()
            return
        }
        emptyView?.visibility = View.GONE

        // 使用ArrayObjectAdapter.setItems直接更新整个数据集
        // setItems使用DiffUtil计算差异，会自动处理ViewHolder的绑定和布局更新
        val itemCallback = object : DiffCallback<ReservationData>() {
            // Both checks use equals, so an item whose fields changed counts as removed and
            // re-inserted, not as updated in place.
            override fun areItemsTheSame(oldItem: ReservationData, newItem: ReservationData): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: ReservationData, newItem: ReservationData): Boolean {
                return oldItem == newItem
            }
        }
        arrayObjectAdapter?.setItems(data, itemCallback)

        TvLogHelper.debug(TAG, "onPageResult() | data loaded" +
                " | mTabName=$mTabName | dataSize=${data.size}" +
                " | isTabChange=$isTabChange")

        // Only a load that finishes before the tab has ever been hidden pulls focus into the grid.
        if (!isTabChange) {
            requestDefaultFocus()
        }

        // Posted to the grid's message queue, so the refresh runs after the adapter update has
        // been handed to the UI thread.
        recyclerView?.post {
            OrderObserver.instance.refreshOrder()
        }
    }

    override fun onPause() {
        NBSFragmentSession.getInstance()
            .fragmentSessionPause(ReservationFragment::class.java.name, this)
        super.onPause()

        TvLogHelper.debug(TAG, "onPause() | mTabName=$mTabName | position=$position")
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(
            ReservationFragment::class.java.name,
            "com.renrofen.reservation.ui.main.ReservationFragment"
        )
        super.onResume()

        TvLogHelper.debug(TAG, "onResume() | mTabName=$mTabName | position=$position" +
                " | adapterSize=${arrayObjectAdapter?.size()}")

        // The order state is refreshed on every resume as well, not only after a load.
        recyclerView?.post {
            OrderObserver.instance.refreshOrder()
        }
        NBSFragmentSession.fragmentSessionResumeEnd(
            ReservationFragment::class.java.name,
            "com.renrofen.reservation.ui.main.ReservationFragment"
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        TvLogHelper.debug(TAG, "onViewCreated() | mTabName=$mTabName | position=$position")
    }

    fun requestDefaultFocus() {
        TvLogHelper.debug(TAG, "requestDefaultFocus() | mTabName=$mTabName" +
                " | recyclerView=$recyclerView")
        // Posted so that focus is requested after the grid has handled any pending layout from a
        // data update.
        recyclerView?.post {
            recyclerView?.requestFocus()
        }
    }

    companion object {
        const val TAG = "ReservationFragment"

        /**
         * contentId becomes the tab name. index becomes position, which decides when the tab is
         * shown.
         */
        fun newInstance(contentId: String, focusIndex: Int, index: Int): ReservationFragment {

            TvLogHelper.debug(TAG, "newInstance contentId = $contentId ,focusIndex = $focusIndex index=$index")

            val fragment = ReservationFragment()
            val bundle = Bundle()
            bundle.putString("contentId", contentId)
            bundle.putInt("focusIndex", focusIndex)
            bundle.putInt("index", index)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The arguments are parsed on every call, so the tab name and position are set as soon as
     * newInstance assigns them, before any lifecycle callback.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)

        mTabName = args?.getString("contentId")
        focusIndex = args?.getInt("focusIndex", 0)
        // Both a null bundle and a missing key give position 0.
        position = args?.getInt("index", 0) ?: 0

        TvLogHelper.debug(TAG, "setArguments() | mTabName=$mTabName | focusIndex=$focusIndex" +
                " | position=$position | this=$this")
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(
            ReservationFragment::class.java.name,
            "com.renrofen.reservation.ui.main.ReservationFragment", this
        )
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(
            ReservationFragment::class.java.name,
            "com.renrofen.reservation.ui.main.ReservationFragment"
        )
    }

    /**
     * The hint is only forwarded to the tracing session. What the tab shows is driven by the index
     * flow, not by this hint.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(
            isVisibleToUser,
            ReservationFragment::class.java.name
        )
        super.setUserVisibleHint(isVisibleToUser)
    }


}
