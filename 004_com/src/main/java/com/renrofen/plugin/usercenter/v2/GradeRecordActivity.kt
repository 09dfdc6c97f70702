/*
 * Shows the signed-in user's grade records as a paged list, backed by a GradePresenter that
 * answers through the GradeView callbacks. Startup sends the first request, and showRecords either
 * fills the adapter or swaps to the empty layout. Paging works by cursor: each response's nextId
 * is stored, and onLoadMore, called by PointRecyclerView through ScrollListener, asks for the next
 * page with it. nextId and lastRequestId together decide whether a response replaces the list or
 * is appended to it, and they stop the same cursor from being requested twice.
 */
package com.renrofen.plugin.usercenter.v2

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.cms.bean.Page
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.n1.storage.StorageManager as AccountManager
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.recycleview.GradeRecordAdapter
import com.renrofen.utils.ToastUtil
import com.renrofen.plugin.usercenter.v2.data.grade.GradeList
import com.renrofen.plugin.usercenter.v2.data.grade.GradeRecords
import com.renrofen.plugin.usercenter.v2.data.grade.GradeRule
import com.renrofen.plugin.usercenter.v2.data.grade.GradeShortTerm
import com.renrofen.plugin.usercenter.v2.data.grade.UserIncrease
import com.renrofen.plugin.usercenter.v2.presenter.GradePresenter
import com.renrofen.plugin.usercenter.v2.presenter.GradePresenterImpl
import com.renrofen.plugin.usercenter.v2.presenter.GradeView
import com.renrofen.plugin.usercenter.v2.presenter.ScrollListener
import com.renrofen.plugin.usercenter.v2.view.PointRecyclerView
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class GradeRecordActivity : BaseActivity(), GradeView, ScrollListener {

    companion object {
        /**
         * Sent as the page size with every loadRecords request.
         */
        const val PAGE_SIZE = 40
    }

    private var presenter: GradePresenter? = null

    /**
     * Creates the presenter on first use, with this activity as its view, and reuses that instance
     * for every later request.
     */
    private fun getPresenter(): GradePresenter? {
        if (presenter == null) {
            presenter = GradePresenterImpl(this)
        }
        return presenter
    }

    /**
     * The content view must be set before loadData and initView, because both look up views by id.
     */
    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(R.layout.activity_grade_record)
        loadData()
        initView()
    }

    override fun userOffline(message: String) {

    }

    /**
     * Registering this class as the scroll listener is what lets the list trigger onLoadMore, and
     * turning off fading keeps the scrollbar shown.
     */
    fun initView() {
        findViewById<PointRecyclerView>(R.id.recycler_view)?.setScrollListener(this)
        findViewById<PointRecyclerView>(R.id.recycler_view)?.layoutManager = LinearLayoutManager(this)
        adapter = GradeRecordAdapter()
        findViewById<PointRecyclerView>(R.id.recycler_view)?.adapter = adapter
        findViewById<PointRecyclerView>(R.id.recycler_view)?.isScrollbarFadingEnabled = false

    }

    /**
     * The cursor of the last page request sent from onLoadMore. While it and nextId are both null,
     * the next response is treated as the first page.
     */
    private var lastRequestId: String? = null
    /**
     * Cursor returned with the latest page. It is null before the first response, and null when
     * the server sends no cursor.
     */
    private var nextId: String? = null
    /**
     * Only assigned here, so every request passes false.
     */
    private var isFirstPage = false
    private var adapter: GradeRecordAdapter? = null
    private val tag = "GradeRecordActivity"
    @SuppressLint("SetTextI18n")
    fun loadData() {
        // The optional "grade" extra fills the level label. Without it, the label keeps its layout
        // text.
        val extra = intent.getStringExtra("grade")
        if (extra != null){
            findViewById<TextView>(R.id.tv_increase)?.text = "当前等级：$extra"
        }
        // Requests are only sent for a non-empty user id. Otherwise nothing loads and the layout
        // stays as inflated.
        val accountId = AccountManager.getInstance().getUserId()
        if (accountId.isNotEmpty()) {
            getPresenter()?.let {
                it.loadRecords(accountId, isFirstPage, PAGE_SIZE, nextId)
            }
        }
    }

    /**
     * This and the other pass-through overrides keep the default GradeView behaviour.
     */
    override fun showGradeList(list: GradeList?) {
        super.showGradeList(list)
    }

    override fun showShortTerm(term: GradeShortTerm?) {
        super.showShortTerm(term)
    }

    override fun showGradeRule(rule: GradeRule) {
        super.showGradeRule(rule)
    }

    override fun showRecords(gradeRecords: GradeRecords) {
        // A null body or null list counts as empty, the same as a list of size zero.
        if ((gradeRecords.data?.data?.size ?: 0) > 0) {
            findViewById<TextView>(R.id.tv_increase)?.visibility = View.VISIBLE
            findViewById<View>(R.id.record_header)?.visibility = View.VISIBLE
            findViewById<PointRecyclerView>(R.id.recycler_view)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_empty_view)?.visibility = View.GONE
            val data = gradeRecords.data?.data

            // First page replaces the list, later pages are appended
            if (nextId == null && lastRequestId == null) {
                adapter?.setData(data)
            } else {
                adapter?.appendData(data)
            }

            // Example: the first response carries nextId "a". onLoadMore then sends "a" and sets
            // lastRequestId to "a", so the next response is appended rather than replacing the
            // list.
            nextId = gradeRecords.data?.nextId
            try {
                // With fewer than 10 items the scrollbar size is 0 and the bar is hidden. With 40
                // items it is the 8px dimension.
                if (adapter!!.itemCount < 10)
                    findViewById<PointRecyclerView>(R.id.recycler_view)?.setScrollBarSize(0) else findViewById<PointRecyclerView>(
                    R.id.recycler_view
                )?.setScrollBarSize(resources.getDimensionPixelOffset(R.dimen.width_8px))
                // Given the total item count after the merge, not just this page's size.
                findViewById<PointRecyclerView>(R.id.recycler_view)?.setAllChileCount(adapter!!.itemCount)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            // An empty response hides the label, the header and the list, and shows the empty
            // layout in their place.
            findViewById<TextView>(R.id.tv_increase)?.visibility = View.GONE
            findViewById<View>(R.id.record_header)?.visibility = View.GONE
            findViewById<PointRecyclerView>(R.id.recycler_view)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_empty_view)?.visibility = View.VISIBLE
        }

    }

    /**
     * Shows the empty layout without hiding the list, and toasts id, code and message separated by
     * tabs.
     */
    override fun showError(id: String, code: String, msg: String) {
        findViewById<LinearLayout>(R.id.ll_empty_view)?.visibility = View.VISIBLE
        ToastUtil.showToast(this, "$id\t\t$code\t\t$msg")
    }

    // The up key scrolls the list itself and is always consumed
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Compares the key code mapped by SystemConfig. When the list can scroll up it moves 100px
        // up; at the top nothing moves and the key still goes no further.
        return if (SystemConfig.getInstance().getKeyCode(event) == KeyEvent.KEYCODE_DPAD_UP) {
            if (findViewById<PointRecyclerView>(R.id.recycler_view).canScrollVertically(-1)) {
                findViewById<PointRecyclerView>(R.id.recycler_view).smoothScrollBy(0, -100)
            }
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    override fun showUserIncrease(increase: UserIncrease) {
        super.showUserIncrease(increase)
    }

    // Requests the next page once per nextId; otherwise only refreshes the list
    @SuppressLint("NotifyDataSetChanged")
    override fun onLoadMore() {
        // Runs only for a cursor not yet requested, so repeated scroll callbacks on the same
        // nextId send a single request.
        if (nextId != null && nextId != lastRequestId) {
            lastRequestId = nextId
            val accountId = AccountManager.getInstance().getUserId()
            if (accountId.isNotEmpty()) {
                getPresenter()?.let {
                    it.loadRecords(accountId, isFirstPage, PAGE_SIZE, nextId)
                }
            }
        } else {
            if (nextId != null) {
                // The cursor is already requested and its response is awaited, so only the
                // existing items are redrawn.
                adapter?.notifyDataSetChanged()
            } else {
                nextId = null
                // With no cursor, both values go back to null, so the next response would replace
                // the list as a first page.
                lastRequestId = null
            }
        }
    }

    override fun showPageList(list: MutableList<Page>?) {
        super.showPageList(list)
    }

    override fun showMessage(msg: String) {
        super.showMessage(msg)
    }
    var traceUnit : NBSTraceUnit? = null
    /**
     * super.onCreate runs between the start of tracing and its end marker.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(GradeRecordActivity::class.java.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Each lifecycle override wraps its super call in the matching begin and end instrumentation
     * calls.
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(GradeRecordActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(GradeRecordActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(GradeRecordActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    /**
     * Reports the stop to the state monitor before the base class handles it.
     */
    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(GradeRecordActivity::class.java.name)
        super.onStop()
    }

}
