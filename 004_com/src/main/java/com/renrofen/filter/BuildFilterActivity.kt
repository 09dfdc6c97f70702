/*
 * Hosts the filter screen. It inflates the layout, gives one FilterController to the top menu
 * list, the middle filter bar and the content grid, and registers itself as the controller's page
 * and loading listener. The controller calls back into onPageSelected, which toggles the top view
 * and a result summary, and into showPanel and hidePanel, which hide or show the loading views.
 * dispatchKeyEvent moves D-pad focus by hand between the top view, list, middle bar and content.
 * On destroy the controller is reset and dropped, so later calls through it do nothing.
 */
package com.renrofen.filter

import android.os.Bundle
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.cboxtv.plugin.search.utils.KeyUtil
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.filter.callbacks.FilterPanel
import com.renrofen.filter.callbacks.PageSelectListener
import com.renrofen.filter.views.FilterContent
import com.renrofen.filter.views.FilterListView
import com.renrofen.filter.views.FilterMiddle
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.libs.XBaseActivity
import com.renrofen.plugin.details.views.TopView
import com.renrofen.utils.KeepFocusUtil
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class BuildFilterActivity : XBaseActivity(), PageSelectListener, FilterPanel {

    override fun getCurrentPage(): String {
        return Constant.ACTIVITY_PAGE_FILTER
    }

    private var filterListView: FilterListView? = null
    private var filterMiddle: FilterMiddle? = null
    private var filterContent: FilterContent? = null
    private var controller: FilterController? = FilterController()
    private var topView: TopView? = null
    /**
     * Set to the creation time in onCreateComplete and never updated afterwards; onBackPressed
     * measures its 3000 ms window from this value.
     */
    private var lastBackPressTime = 0L

    /**
     * Must run after setContentView, because every lookup reads the inflated layout. All three
     * filter views get the same controller instance, so their selections reach a single model.
     */
    private fun initViews() {
        topView = findViewById(R.id.filter_top_view)
        topView?.setSearchWay("列表筛选页")

        filterListView = findViewById(R.id.top_menu_list)
        filterListView?.setController(controller)

        filterMiddle = findViewById(R.id.filter_middle)
        filterMiddle?.setController(controller)

        filterContent = findViewById(R.id.filter_content)
        filterContent?.setController(controller)
    }

    /**
     * Position 8 hides the top view and stops its work. Any other position shows the top view and
     * hides the result summary.
     */
    override fun onPageSelected(position: Int) {
        if (position == 8) {
            topView?.visibility = View.GONE
            topView?.cleanTask()

            //显示结果内容
            if (controller?.getSelectedCount() == 0) {
                val m = controller?.getFilterMap()
                if (m.isNullOrEmpty()) {
                    return
                }
                val infoTextView = findViewById<TextView>(R.id.filter_param_info)
                if (infoTextView != null) {
                    val builder = StringBuilder()
                    // Joins the desc of each entry that has a non-empty value, a non-empty desc
                    // and a desc other than "全部", separated by "·". For entries with descs A, 全部
                    // and B that all carry values, the text becomes A·B.
                    for (p in m.values) {
                        if (!p?.value.isNullOrEmpty() && p?.desc != "全部"
                                && !p?.desc.isNullOrEmpty()) {
                            if (builder.isNotEmpty()) {
                                builder.append("·")
                            }
                            builder.append(p?.desc)
                        }
                    }

                    // If every entry was skipped, the result area is left as it was, so an empty
                    // summary is never shown.
                    if (builder.isEmpty()) {
                        return
                    }
                    findViewById<View>(R.id.filter_result)?.visibility = View.VISIBLE
                    infoTextView.text = builder
                }
            }
        } else {
            topView?.visibility = View.VISIBLE
            findViewById<View>(R.id.filter_result)?.visibility = View.GONE
        }
    }

    /**
     * Called through the controller's onFinished and hides both loading views; hidePanel, reached
     * through onLoading, shows them again.
     */
    override fun showPanel() {
        findViewById<View>(R.id.loading)?.visibility = View.GONE
        findViewById<View>(R.id.loading_view)?.visibility = View.GONE
    }

    override fun hidePanel() {
        findViewById<View>(R.id.loading)?.visibility = View.VISIBLE
        findViewById<View>(R.id.loading_view)?.visibility = View.VISIBLE
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {

        event?.let {
            // Gives the base class a look at every event before any routing here.
            super.interruptKeyEvent(event)

            if (KeyUtil.isAllowInterrupt(event)) {
                // For keys that KeyUtil allows to be interrupted, held-key repeats are consumed
                // except every third one. Repeat counts 1 and 2 are dropped, 3 passes, 4 and 5 are
                // dropped, and 6 passes.
                if (event.repeatCount > 0 && event.repeatCount % 3 != 0) {
                    return true
                }
            }

            // Routing uses the mapped key code, so remapped remote keys follow the D-pad cases.
            // Key-up events skip the when block and reach the final super call.
            val keyCode: Int = SystemConfig.getKeyMapper().mapKeyEvent(event)
            if (event.action == KeyEvent.ACTION_DOWN) {

                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        if (filterMiddle?.hasFocus() == true) {
                            // Up from the middle bar leaves for the top view only when one of its
                            // buttons holds focus; otherwise normal focus search moves within the
                            // bar.
                            if (filterMiddle?.hasButtonFocus() == true) {
                                topView?.requestFocus()
                                return true
                            }
                            return super.dispatchKeyEvent(event)
                        }

                        if (filterListView?.hasFocus() == true) {
                            // Only the first list row sends focus up to the top view.
                            if (filterListView?.selectedPosition == 0) {
                                topView?.requestFocus()
                                return true
                            }
                            return super.dispatchKeyEvent(event)
                        }

                        if (filterContent?.hasFocus() == true) {
                            // When the content does not claim the up move, focus jumps to the top
                            // view. When it does claim it, the event falls through to the final
                            // super call.
                            if (filterContent?.shouldInterceptFocus(View.FOCUS_UP) == false) {
                                topView?.requestFocus()
                                return true
                            }
                        }
                    }

                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        if (topView?.hasFocus() == true) {

                            // Down from the top view tries the content, then the middle bar, then
                            // the list, and stops at the first target that accepts focus. If none
                            // accepts, the event falls through.
                            if (filterContent?.requestContentFocus() == true) {
                                return true
                            }

                            if (filterMiddle?.requestFilterFocus() == true) {
                                return true
                            }

                            if (filterListView?.requestFocus() == true) {
                                return true
                            }
                        }
                    }

                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        if (filterMiddle?.hasFocus() == true) {
                            filterListView?.requestFocus()
                            return true
                        }

                        if (filterContent?.hasFocus() == true) {
                            // Left leaves the content only when no view inside it lies to the left
                            // of the focused one. The middle bar is preferred and the list is the
                            // fallback, and the event is consumed either way.
                            if (FocusFinder.getInstance().findNextFocus(filterContent,
                                            filterContent?.findFocus(), View.FOCUS_LEFT) == null) {
                                if (filterMiddle?.requestFilterFocus() != true) {
                                    filterListView?.requestFocus()
                                }
                                return true
                            }
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        if (filterListView?.hasFocus() == true) {
                            // Right from the list is swallowed while the controller is loading,
                            // which keeps focus off the content until results arrive. After
                            // destroy the controller is null, so this check is false.
                            if (controller?.isLoading() == true) {
                                return true
                            }

                            // Prefers the middle bar and falls back to the content when the bar
                            // takes no focus.
                            if (filterMiddle?.requestFilterFocus() != true) {
                                filterContent?.requestContentFocus()
                            }
                            return true
                        }

                        if (filterMiddle?.hasFocus() == true) {
                            filterContent?.requestContentFocus()
                            return true
                        }
                    }
                    else -> {
                        return super.dispatchKeyEvent(event)
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Click target of the hint arrow; moves focus to the filter list.
     */
    private fun focusFilterList(activity: BuildFilterActivity, view: View) {
        activity.filterListView?.requestFocus()
    }

    override fun onBackPressed() {
        // Back is swallowed until more than 3000 ms have passed since onCreateComplete. A press
        // 2500 ms after creation does nothing, while one at 3200 ms runs the normal back handling.
        if (lastBackPressTime != 0L &&
                System.currentTimeMillis() - lastBackPressTime > 3000L) {
            super.onBackPressed()
        }
    }

    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        KeepFocusUtil.keepActivityFocus(this)
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_filter_build_layout)
        initViews()

        // Listeners are registered before init, which creates the model with this controller as
        // its callback. This way page and loading changes reach this activity from the start.
        controller?.addVisibilityListener(this)
        controller?.setLoadingListener(this)
        controller?.init(intent, this)

        // Starts the back-press window used in onBackPressed.
        lastBackPressTime = System.currentTimeMillis()
        val view = findViewById<View>(R.id.hint_arrow)

        view?.setOnClickListener { focusFilterList(this, it) }
    }

    override fun onDestroy() {
        super.onDestroy()

        // reset clears the model and every listener list, including this activity. Setting the
        // field to null then turns every later controller call in this class into a no-op.
        controller?.reset()
        controller = null
    }

    override fun onResume() {
        // This and the lifecycle overrides below wrap their super calls with instrumentation
        // hooks.
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()

        // Sets the playSource public value to 筛选 for sensor data each time this screen resumes.
        SensorDataSdk.getSensorTarget(this)?.setPubValue(SensorDataSdk.PubData("playSource","筛选"))
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    @JvmField
    var traceUnit : NBSTraceUnit ? = null

    override fun onCreate(p0: Bundle?) {
        // Tracing starts before super.onCreate so the whole creation is timed, and
        // activityCreateEndIns closes it afterwards.
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(p0)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }
}
