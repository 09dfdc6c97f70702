/*
 * Shows the ranking detail screen for remote-control input. It binds the tab strip, the rank list
 * and the now-playing views, then passes them under string keys to a RankPresenter, together with
 * a RankViewModel and the rank ids and jump source from the intent. Key handling moves focus
 * between the vertical rank list and the horizontal tabs, and decides when Back closes the screen.
 * Lifecycle overrides wrap the base behavior with NetworkBench tracing calls, and each resume tags
 * the sensor analytics target with the rank-detail play source.
 */
package com.renrofen.plugin.rank

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.BaseActivity
import com.renrofen.plugin.rank.viewmodel.RankViewModel
import com.renrofen.plugin.rank.views.RankListVerticalGridView
import com.renrofen.plugin.rank.views.TabRecyclerView
import com.renrofen.view.PaddingTypeFaceTextView
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class RankDetailActivity :BaseActivity(){

    private var tabList: TabRecyclerView? = null
    /**
     * Horizontal manager installed on tabList in onCreate; it is used to look up a tab's view by
     * adapter position whenever focus moves back to the tabs.
     */
    private var layoutManager: LinearLayoutManager? = null
    private var rankList: RankListVerticalGridView? = null
    private var fragmentContainer: FrameLayout? = null
    private var playingTitle: PaddingTypeFaceTextView? = null
    private var vipStatusIcon: ImageView? = null
    private var resolutionStatusIcon: ImageView? = null
    private var vipStatusContainer: FrameLayout? = null
    private var resolutionStatusContainer: FrameLayout? = null
    private var firstTypeText: TextView? = null
    private var secondTypeText: TextView? = null
    private var presenter: RankPresenter? = null
    private var fragmentManager: FragmentManager? = null
    private var viewModel: RankViewModel? = null

    /**
     * Scratch value, refreshed from tabList on each Up press at the top of the rank list.
     */
    private var selectedTabPosition:Int?=0
    private var rankIdList:String?=null
    private var rankFocusId:String?=null
    private var jumpSource: String? = null

    @JvmField
    var traceUnit: NBSTraceUnit? = null

    /**
     * Must run after onCreate has found every view, because each !! throws NullPointerException if
     * the layout lacks one of the ids. The string keys label each view for RankPresenter.setup.
     */
    private fun initData() {
        viewModel = ViewModelProviders.of(this).get(RankViewModel::class.java)
        fragmentManager = this.supportFragmentManager

        val viewMap = HashMap<String, View>()
        viewMap["tab"] = tabList!!
        viewMap["rankList"] = rankList!!
        viewMap["rankPlayingTitle"] = playingTitle!!
        viewMap["rankPlayingVipStatus"] = vipStatusIcon!!
        viewMap["rankPlayingResolutionStatus"] = resolutionStatusIcon!!
        viewMap["rankPlayingVipStatusContainer"] = vipStatusContainer!!
        viewMap["rankPlayingResolutionStatusContainer"] = resolutionStatusContainer!!
        viewMap["rankPlayingFirstType"] = firstTypeText!!
        viewMap["rankPlayingSecondType"] = secondTypeText!!
        presenter = RankPresenter()
        presenter!!.setup(this, fragmentManager, viewMap, viewModel,rankIdList,rankFocusId,jumpSource)
    }

    /**
     * Key codes are translated through the system key mapper before matching, so remapped remote
     * keys are handled like the standard D-pad and Back codes; only the logging branch uses the
     * raw event code.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // 是真正的 keyCode
        val keyCode = SystemConfig.getKeyMapper().mapKeyCode(event)
        // A null event, or any action other than down or up, falls to the last branch and is
        // consumed without reaching the superclass.
        when {
            event?.action == KeyEvent.ACTION_DOWN -> {
                when(keyCode){
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        // 榜单列表为空时拦截向下按键
                        if(rankList?.childCount == 0){
                            return true
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        // At the top row of the rank list, Up sends focus to the selected tab
                        // instead of leaving it to default focus search. If that tab's view is not
                        // laid out, findViewByPosition gives null and the key is still consumed. A
                        // null tab position returns false without calling super.
                        if (rankList?.selectedPosition == 0) {
                            selectedTabPosition = tabList?.getSelectedPosition()
                            if (selectedTabPosition!=null){
                                layoutManager?.findViewByPosition(selectedTabPosition!!)?.requestFocus()
                            }else{
                                TvLogHelper.error(TAG, "KEYCODE_DPAD_UP selectedPosition is $selectedTabPosition")
                                return false
                            }
                            return true
                        }
                    }
                    else -> TvLogHelper.debug(TAG, "KeyCode:" + event!!.keyCode)
                }
            }
            event?.action == KeyEvent.ACTION_UP -> {
                when(keyCode){
                    // Back closes the screen when the tabs hold focus or there are no tabs. When
                    // the rank list holds focus, Back returns focus to the selected tab, using
                    // position 0 if that position is null. In any other case the event goes to
                    // super.
                    KeyEvent.KEYCODE_BACK -> {
                        // 焦点在纵向的RecycleVie Back键的时候边焦点到横向的RecycleView
                        if (tabList?.hasFocus()==true) {
                            finish()
                            return true
                        }
                        if (tabList?.childCount == 0) {
                            finish()
                            return true
                        }
                        if (rankList?.hasFocus()==true) {
                            val selectItem = tabList?.getSelectedPosition()
                            val childAt = layoutManager?.findViewByPosition(selectItem ?: 0)
                            childAt?.requestFocus()
                            TvLogHelper.error(TAG, "KEYCODE_BACK selectedPosition is $selectItem")
                            return true
                        }
                    }
                    else -> {

                    }
                }
            }
            else -> {
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun getCurrentPage(): String? {
        return Constant.ACTIVITY_PAGE_DETAIL
    }

    /**
     * Order matters: setContentView, then the view lookups and layout manager, then the intent
     * extras, then initData, which reads all of them. Missing rank extras become empty strings,
     * and a missing jump source becomes Recommended.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(RankDetailActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rank_detail)
        tabList = findViewById(R.id.tab_list_r)
        rankList = findViewById(R.id.rank_list)
        fragmentContainer = findViewById(R.id.rank_fragment_layout)
        playingTitle = findViewById(R.id.rank_playing_title)
        vipStatusIcon = findViewById(R.id.rank_playing_vip_status)
        vipStatusContainer = findViewById(R.id.rank_playing_vip_status_container)
        resolutionStatusIcon = findViewById(R.id.rank_playing_resolution_status)
        resolutionStatusContainer = findViewById(R.id.rank_playing_resolution_status_container)
        firstTypeText = findViewById(R.id.rank_playing_first_type)
        secondTypeText = findViewById(R.id.rank_playing_second_type)

        layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        tabList?.layoutManager = layoutManager
        rankIdList = intent.getStringExtra("rankIdList")?:""
        rankFocusId = intent.getStringExtra("rankFocusId")?:""
        jumpSource = intent.getStringExtra("rankJumpSource")?: "Recommended"

        initData()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the presenter reference after the base teardown.
        presenter = null
    }
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(RankDetailActivity::class.java.name)
        super.onResume()
        // Sets the play source on this activity's analytics target at every resume; a null target
        // is skipped.
        val sensorDetailTarget = this.let {
            SensorDataSdk.getSensorTarget(it)
        }
        sensorDetailTarget?.putValue("playSource", Constant.ACTIVITY_PAGE_RANK_DETAIL)
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * As in onCreate and onResume, tracing hooks sit before and after the superclass lifecycle
     * call.
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(RankDetailActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(RankDetailActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(RankDetailActivity::class.java.name)
        super.onStop()
    }

    companion object {
        const val TAG = "RankDetailActivity"
    }
}
