/*
 * Shows a TV page with a horizontal tab bar above a ViewPager2 whose pages are ReservationFragment
 * lists. onCreate wires the views and view model, observes the tab list, then asks the view model
 * to load tabs. When tabs arrive, the observer fills the tab adapter and chooses the tab whose
 * videoType matches the focus name from the launching Intent. It then builds the pager adapter at
 * that index. Tab selection drives the pager and the view model, and key and back handling move
 * focus between the tab bar and the current list.
 */
package com.renrofen.reservation

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.cms.bean.TabData
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.XBaseActivity
import com.renrofen.log.TvLogHelper
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.reservation.ui.main.RHorizontalGridView
import com.renrofen.reservation.ui.main.ReservationFragment
import com.renrofen.reservation.ui.main.ReservationFragmentAdapter
import com.renrofen.reservation.ui.main.TabPresenter
import com.renrofen.reservation.viewmodel.ReservationViewModel
import com.renrofen.sensor.events.PageExposureEvent
import com.renrofen.utils.KeepFocusUtil

import kotlinx.coroutines.launch

import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class ReservationActivity : XBaseActivity() {
    companion object {
        const val TAG = "ReservationActivity"
    }
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    private lateinit var viewPager2: ViewPager2
    /**
     * The getter is public and the setter private. It is assigned in initView, and the key, back
     * and observer handlers all need initView to have run first.
     */
    lateinit var horizontalGridView: RHorizontalGridView
        private set

    private lateinit var tabPresenter: TabPresenter
    private var viewModel: ReservationViewModel? = null

    private var tabs: List<TabData>? = null
    private var tabAdapter: ArrayObjectAdapter? = null

    /**
     * Index of the tab to open first. It stays 0 when no tab's videoType matches focusName.
     */
    private var focusIndex = 0

    private var focusName: String? = null

    //缓存fragment
    private val fragmentMap = mutableMapOf<Int, Fragment>()

    /**
     * FragmentStateAdapter tags each page fragment "f" plus its item id. This therefore finds the
     * current page only while item ids equal positions, as the default ids do.
     */
    fun ViewPager2.getCurrentFragment(fragmentManager: FragmentManager): Fragment? {
        return fragmentManager.findFragmentByTag("f$currentItem")
    }

    /**
     * Returns null when there is no current fragment or it is some other type, so callers must
     * null-check.
     */
    private fun fragment(): ReservationFragment? {
        val fragment = viewPager2.getCurrentFragment(supportFragmentManager)
        if (fragment is ReservationFragment){
            return fragment
        }
        return null
    }

    private fun initData() {
        KeepFocusUtil.keepActivityFocus(this)
        // When the extra is absent, the default focus name is used. The observer later compares
        // this name with each tab's videoType.
        val focusId = intent.getStringExtra("rezFocus")
        TvLogHelper.debug(TAG, "initData() | rezFocus=$focusId | focusName=${focusId ?: "全部"}")
        focusName =  focusId ?: "全部"
        // Loading runs in lifecycleScope, so it is cancelled when the activity is destroyed. The
        // result arrives through the tabList observer registered earlier.
        lifecycleScope.launch {
            TvLogHelper.debug(TAG, "initData() | start loadTabData | viewModel=$viewModel")
            viewModel?.loadTabData("电影")
        }
    }

    private fun initObserver() {
        viewModel?.tabList?.observe(this) {
            TvLogHelper.debug(TAG, "initObserver() | tabList changed | tabSize=${it?.size} | tabs=$it")
            tabs = it

            // A null list passes this check. Only an empty list aborts, leaving the tab bar and
            // pager untouched.
            if (tabs?.isEmpty() == true){
                TvLogHelper.error(TAG, "initObserver() | tabList is EMPTY, abort")
                return@observe
            }

            // Tabs are inserted at the front of the adapter on every emission.
            tabAdapter?.addAll(0, tabs)
            // The loop does not stop at a match, so the last matching tab wins. For example,
            // videoTypes [A, B, A] with focusName A give focusIndex 2.
            tabs?.let {
                    tab ->
                tab.forEachIndexed { index, tabData ->
                    if (tabData?.videoType == focusName) {
                        TvLogHelper.debug(TAG,
                            "initObserver focusTab index = $index ,typeName = ${tabData?.typeName} ,focusId = $focusName")
                        focusIndex = index
                    }
                }
            }

            // Grid selection, presenter and pager all receive the same focusIndex, so the
            // highlighted tab and the visible page agree. Passing false makes setCurrentItem jump
            // without animation.
            horizontalGridView.selectedPosition = focusIndex
            tabPresenter.setAdapter(tabAdapter, tabs, focusIndex)
            viewPager2.adapter = ReservationFragmentAdapter(this@ReservationActivity, tabs, focusIndex,fragmentMap)
            viewPager2.setCurrentItem(focusIndex, false)

        }
    }

    private fun initView() {
        // The view model is assigned here, so initObserver and initData must run after initView.
        // Otherwise they see null and do nothing.
        viewModel = ViewModelProvider(this)[ReservationViewModel::class.java]
        TvLogHelper.debug(TAG, "initView() | viewModel=$viewModel")

        horizontalGridView = findViewById(R.id.horizontal_grid_view)
        viewPager2 = findViewById(R.id.view_pager)
        // Swiping is off, so pages change only through tab selection or setCurrentItem. One
        // neighbouring page on each side is kept alive.
        viewPager2.isUserInputEnabled = false
        viewPager2.offscreenPageLimit = 1
        tabPresenter = TabPresenter()
        tabAdapter = ArrayObjectAdapter(tabPresenter)
        val itemBridgeAdapter = ItemBridgeAdapter(tabAdapter)
        horizontalGridView.adapter = itemBridgeAdapter

        horizontalGridView.addOnChildViewHolderSelectedListener(object :
            OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                parent: RecyclerView?,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
                super.onChildViewHolderSelected(parent, child, position, subposition)
                viewPager2.setCurrentItem(position)

                TvLogHelper.debug(TAG, "onChildViewHolderSelected() | position=$position | tabSize=${tabs?.size} | typeName=${tabs?.getOrNull(position)?.typeName}")

                // Guards against positions outside the current list. For example, position 3 with
                // three tabs is skipped.
                if (position in 0 until (tabs?.size?:0)) {
                    viewModel?.currentTabId?.value = tabs?.get(position)?.typeName.toString()
                }
            }
        })

        val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this)
                super.onPageSelected(position)
                TvLogHelper.debug(TAG, "onPageSelected position = $position")
                viewModel?.notifyIndex(position)
                NBSActionInstrumentation.onPageSelectedExit()
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // Image requests pause while the pager moves and resume once it settles to idle.
                if (state == ViewPager2.SCROLL_STATE_IDLE){
                    ImageLoader.resumeRequests(this@ReservationActivity)
                } else {
                    ImageLoader.pauseRequests(this@ReservationActivity)
                }
            }
        }
        viewPager2.registerOnPageChangeCallback(pageChangeCallback)
    }


    /**
     * Called from onResume, so an exposure event is sent on every resume, not only on first
     * display.
     */
    private fun uploadPageExposure() {
        val event = PageExposureEvent(SensorDataSdk.getSensorTarget(this))
        event.scene = "reservePage"
        event.pageName = "新片抢先看"
        event.pageId = ""
        event.track(this)
    }

    override fun getCurrentPage(): String? {
        return "新片抢先看"
    }


    /**
     *  处理上下键在标签栏与列表之间的焦点切换
     */
    @SuppressLint("RestrictedApi")
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        fragment().let {
            if(event?.action == KeyEvent.ACTION_DOWN){
                when (event.keyCode) {
                    KeyEvent.KEYCODE_DPAD_DOWN -> if (horizontalGridView.hasFocus()) {
                        // DOWN from the tab bar enters the list only if the list has laid-out
                        // children. Otherwise the event goes to default handling.
                        val childCount = it?.getRecyclerView()?.childCount?:0
                        if (childCount > 0){
                            it?.getRecyclerView()?.requestFocus()
                            return true
                        }
                    }
                    // A null selected position fails the range test. Focus returns to the tab bar
                    // only from positions 0 to 2, and only when the focused view is a
                    // ScaleRelativeLayout.
                    KeyEvent.KEYCODE_DPAD_UP -> if (viewPager2.hasFocus()
                        && (it?.getRecyclerView()?.selectedPosition in 0..2)) {
                        val focus = it?.getRecyclerView()?.findFocus()
                        if (focus is ScaleRelativeLayout) {
                            horizontalGridView.requestFocus()
                            return true
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onBackPressed() {
        fragment().let {
            // Back from the list scrolls it to the top and focuses the tab bar. Back from the tab
            // bar finishes, and from anywhere else it refocuses the tab bar. Leaving from the list
            // takes two presses.
            if (it?.getRecyclerView()?.hasFocus() == true){
                fragment()?.getRecyclerView()?.scrollToPosition(0)
                horizontalGridView.requestFocus()
            } else {
                if (horizontalGridView.hasFocus()){
                    finish()
                } else{
                    horizontalGridView.requestFocus()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(ReservationActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reservation)
        // initView assigns the views and view model that initObserver uses. The observer is
        // registered before initData starts loading.
        initView()
        initObserver()
        initData()
        KeepFocusUtil.keepActivityFocus(this)
        NBSAppInstrumentation.activityCreateEndIns()
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ReservationActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }


    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ReservationActivity::class.java.name)
        super.onResume()
        uploadPageExposure()
        NBSAppInstrumentation.activityResumeEndIns()
    }



    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ReservationActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ReservationActivity::class.java.name)
        super.onStop()
    }

}
