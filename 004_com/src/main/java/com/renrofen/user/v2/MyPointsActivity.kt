/*
 * Shows the user's points home screen on a leanback grid. Each resume runs initData, which asks
 * PageContract.ContentPresenter for the page at the PAGE_POINT_5.0 base URL. onPageResult then has
 * PointsPresenter load the points rule image and a task list, choosing the logged-out or logged-in
 * variant by whether a user token is stored. onPointsTaskSuccess matches tasks to programs by
 * action type. The first result builds rows of up to three items into rowAdapter, and later
 * results push updates through the shared PointsObservable using the same flat program index.
 */
package com.renrofen.user.v2

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ListRow
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.contract.PageContract
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.user.R
import com.renrofen.user.v2.data.point.PointTaskBean
import com.renrofen.user.v2.data.point.PointsProgramTask
import com.renrofen.user.v2.data.point.PointsTask
import com.renrofen.user.v2.listener.EventListener
import com.renrofen.user.v2.listener.RefreshListener
import com.renrofen.user.v2.presenter.PointsContract
import com.renrofen.user.v2.presenter.PointsPresenter
import com.renrofen.user.v2.presenter.PointsView2
import com.renrofen.user.v2.view.ContentPresenterSelector
import com.renrofen.user.v2.view.PointProgramTaskPresenter
import com.renrofen.user.v2.view.PointsObservable
import com.renrofen.user.view.PointsHeadlayout
import com.renrofen.user.view.PointsTaskLayout
import com.renrofen.user.view.TabVerticalGridView

@NBSInstrumented
class MyPointsActivity : BaseActivity(), PageContract.View, PointsView2,
        RefreshListener, EventListener {
    /**
     * The loading, error and offline callbacks are empty, so none of them changes the grid.
     */
    override fun loadingComplete() {

    }

    override fun onError(context: Context, code: String?, desc: String?) {

    }

    override fun userOffline(message: String) {

    }

    /**
     * Rows of the main grid; buildRows fills them once, and after that they are only updated
     * through PointsObservable and never cleared here.
     */
    private var rowAdapter: ArrayObjectAdapter? = null
    private var contentPresenter: PageContract.ContentPresenter? = null
    /**
     * Last page list from onPageResult; onPointsTaskSuccess returns early while this is null.
     */
    private var pages: List<Page>? = null
    private var pointsStateView: PointsContract? = null

    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(R.layout.activity_my_points)
        findViewById<PointsHeadlayout>(R.id.head).setListener(this)
        contentPresenter = PageContract.ContentPresenter(this, this)
        pointsStateView = PointsPresenter(this)

        // Page exposure is tracked only when the sensor SDK returns a target for this activity.
        val sensorTarget = SensorDataSdk.getSensorTarget(this)
        if (sensorTarget != null) {
            sensorTarget.putValue("pagename", "积分主页")
            sensorTarget.trackEvent("pageExposure")
        }

        findViewById<PointsTaskLayout>(R.id.task)?.setUpdate(this)
        findViewById<PointsTaskLayout>(R.id.exchange)?.setUpdate(this)

        findViewById<TabVerticalGridView>(R.id.hg_content)?.verticalSpacing = 48
        findViewById<TabVerticalGridView>(R.id.hg_content)?.horizontalSpacing = 48
        findViewById<TabVerticalGridView>(R.id.hg_content)?.setTabView(findViewById(R.id.head))
        // The selector gets this activity as its point-change listener. The grid binds to
        // rowAdapter through an ItemBridgeAdapter, so rows added later show up without rebinding.
        val selector = ContentPresenterSelector()
        selector.setPointChangeListerer(this)
        val adapter = ArrayObjectAdapter(selector)
        this.rowAdapter = adapter
        findViewById<TabVerticalGridView>(R.id.hg_content).adapter = ItemBridgeAdapter(adapter)

        // Loads here only if the activity is already marked resumed; otherwise the call to
        // initData in onResume does the first load.
        if (resumed) {
            initData()
        }
    }


    private var pageUrl: String? = null
    private var resumed: Boolean = false

    fun initData() {
        TvLogHelper.debug("UserCenterSPUtils", "initData: ")
        pageUrl = BootGuide.getBaseUrl("PAGE_POINT_5.0")
        if (contentPresenter == null) {
            contentPresenter = PageContract.ContentPresenter(this, this)
        }
        contentPresenter?.getPageContent(pageUrl, false)
    }

    /**
     * The task load is started before pages is assigned, and onPointsTaskSuccess returns early for
     * any result it sees while pages is null.
     */
    override fun onPageResult(page: List<Page>?) {
        pointsStateView?.loadPointsRule()
        // TextUtils.isEmpty treats a null token like an empty one, so both choose the logged-out
        // list.
        if (TextUtils.isEmpty(StorageManager.getEditor().getUserToken())) {
            pointsStateView?.loadListNoUser()
        } else {
            pointsStateView?.loadListUser()
        }
        this.pages = page
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun startLoading() {

    }

    override fun onRefresh() {
        pointsStateView?.loadPointsRule()
    }

    override fun onPointsRuleSuccess(imageUrl: String) {
        findViewById<PointsHeadlayout>(R.id.head).setImage(imageUrl)
    }

    override fun onPointsRuleFail(code: String, msg: String) {

    }

    override fun onPointsTaskSuccess(pointsTask: PointsTask) {
        val taskSources = pointsTask.data

        // Tasks are keyed by typeKey. If two tasks share a key, the later one wins, and a program
        // whose action type has no task gets a null task.
        val taskHashMap = hashMapOf<String, PointTaskBean>()

        taskSources.indices.forEach {
            taskHashMap[taskSources[it].typeKey] = taskSources[it]
        }

        val adapter = rowAdapter ?: return
        val pageList = pages ?: return
        if (adapter.size() > 0) {
            // rows already exist: push the updated task state to the existing items
            var index = -1
            // index runs across all pages in the same order buildRows used, so item n here is the
            // nth item created there; for example, pages of 2 and 4 programs give indices 0–1 and
            // 2–5.
            pageList.forEach { page ->
                page.programs?.forEach { program ->
                    index++
                    PointsObservable.get().notifyChange(
                            PointsObservable.PointItem(
                                    index,
                                    PointsProgramTask(taskHashMap[program.getPointActionType()], program, index)
                            )
                    )
                }
            }
        } else {
            buildRows(pageList, taskHashMap)
        }
    }

    /**
     * Numbers each program with one flat index across pages, then splits each page into ListRows
     * of three. For example, pages of 2 and 4 programs give rows [0,1], [2,3,4] and [5]. Only a
     * page's first row carries its blockTitle header, and a page with no programs adds no row, so
     * its title is not shown.
     */
    private fun buildRows(pageList: List<Page>, taskHashMap: HashMap<String, PointTaskBean>) {
        var index = -1
        pageList.forEach { page ->
            val pointsProgramTasks = arrayListOf<Any>()
            val programs: List<Program>? = page.programs
            if (programs != null) {
                programs.forEach { program ->
                    ++index
                    pointsProgramTasks.add(
                            PointsProgramTask(taskHashMap[program.getPointActionType()], program, index)
                    )
                }
            }

            val pageTitle = page.blockTitle
            val chunkList = chunkList(pointsProgramTasks, 3)
            chunkList.indices.forEach { signIndex ->
                val adapter = ArrayObjectAdapter(PointProgramTaskPresenter())
                adapter.addAll(0, chunkList[signIndex])
                val header = if (signIndex == 0 && !pageTitle.isNullOrEmpty()) {
                    HeaderItem(pageTitle)
                } else {
                    null
                }
                val taskListRow = ListRow(header, adapter)
                rowAdapter?.add(taskListRow)
            }
        }
    }

    override fun onPointsTaskFail(code: String, msg: String) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // deleteObservers removes every observer on the shared instance, not only those from this
        // screen.
        PointsObservable.get().deleteObservers()
    }


    /**
     * Splits source into consecutive subList views of chunkSize each, with the last one shorter.
     * The count is ceil(size / chunkSize): 7 items in chunks of 3 gives (7+2)/3 = 3 chunks, [0,3),
     * [3,6) and [6,7). An empty list gives no chunks, and chunkSize must be positive because 0
     * divides by zero.
     */
    fun chunkList(source: List<Any>, chunkSize: Int): List<List<Any>> {
        val sourceSize = source.size
        val size = (sourceSize + chunkSize - 1) / chunkSize
        val chunkList = ArrayList<List<Any>>(size)
        for (i in 0 until size) {
            chunkList.add(source.subList(i * chunkSize, ((i + 1) * chunkSize).run {
                if (this >= sourceSize) {
                    sourceSize
                } else this
            }))
        }

        return chunkList
    }

    override fun getCurrentPage(): String? {
        return "我的积分"
    }

    /**
     * Refreshes the header's points and reloads the page. Since rows then exist, the new task
     * results go through the update path and no rows are added.
     */
    override fun onEvent() {
        findViewById<PointsHeadlayout>(R.id.head)?.getPoint()
        initData()
    }

    @JvmField
    var traceUnit : NBSTraceUnit? = null;
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        // Marks the activity resumed and reloads the page on every resume, so returning to the
        // screen refreshes the task state.
        resumed = true
        initData()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
