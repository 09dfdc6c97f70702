/*
 * Shows a paged list of grade records for the stored user, with the current grade taken from the
 * "grade" extra. The first page is requested from initData once the layout is set in
 * onCreateComplete. Each GradeRecords response goes to onGradeRecordSuccess, which either replaces
 * or appends the adapter's data and stores the next page id. onFinish uses nextPageId and
 * lastPageId to request each following page once, and resets both when no next id remains. Both
 * page ids are null before any page is loaded, and the code uses that state to decide whether a
 * response is a first page.
 */
package com.renrofen.user.v2

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.v2.data.grade.GradeRecords
import com.renrofen.plugin.usercenter.v2.presenter.GradeCallback
import com.renrofen.plugin.usercenter.v2.presenter.GradePresenter
import com.renrofen.plugin.usercenter.v2.presenter.GradePresenterImpl
import com.renrofen.user.R
import com.renrofen.user.recycleview.GradeRecordAdapter
import com.renrofen.user.v2.presenter.PresenterCallback
import com.renrofen.utils.ToastUtil

import kotlinx.android.synthetic.main.activity_grade_record.*

/**
 * 乐点记录
 */
@NBSInstrumented
class GradeRecordActivity : BaseActivity(), GradeCallback, PresenterCallback {

    private var presenter: GradePresenter? = null
        get() {
            if (field == null) {
                field = GradePresenterImpl(this)
            }
            return field
        }

    companion object {
        const val PAGE_SIZE = 40
    }

    // Worked case: the first response sets nextPageId to "A" while lastPageId is null, so
    // lastPageId becomes "A" and page A is requested. If onFinish runs again before the response
    // changes nextPageId, the ids are equal, so only the list is redrawn and no duplicate request
    // is sent. Once a response carries no next id, both ids return to null.
    @SuppressLint("NotifyDataSetChanged")
    override fun onFinish() {
        if (nextPageId != null && nextPageId != lastPageId) {
            lastPageId = nextPageId
            val userId = StorageManager.getEditor().getUserId()
            if (userId.isNotEmpty()) {
                presenter?.loadRecords(userId, hasMore, 40, nextPageId)
            }
        } else if (nextPageId != null) {
            adapter?.notifyDataSetChanged()
        } else {
            nextPageId = null
            lastPageId = null
        }
    }

    private var adapter: GradeRecordAdapter? = null

    // Holds the page id most recently requested by onFinish, so that the same id is not requested
    // twice.
    private var lastPageId: String? = null
    // Holds the next-page id from the latest successful response. It is null before the first
    // response and after the last page.
    private var nextPageId: String? = null
    private var hasMore = false
    private val TAG = "GradeRecordActivity"

    // The up key, as mapped by SystemConfig, is always consumed: the list scrolls up 100px when it
    // can, and at the top the key does nothing, so focus does not leave the list upward.
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (SystemConfig.getInstance().getKeyCode(event) == KeyEvent.KEYCODE_DPAD_UP) {
            if (recycler_view.canScrollVertically(-1)) {
                recycler_view.smoothScrollBy(0, -100)
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    @SuppressLint("SetTextI18n")
    fun initData() {
        // The grade label is set only when the extra is present. Without it, the layout's own text
        // stays.
        intent.getStringExtra("grade")?.let {
            tv_increase?.text = "当前等级：$it"
        }
        // No request is made without a stored user id. The first request has a null nextPageId.
        val userId = StorageManager.getEditor().getUserId()
        if (userId.isNotEmpty()) {
            presenter?.loadRecords(userId, hasMore, 40, nextPageId)
        }
    }

    fun initView() {
        // This activity is passed to recycler_view as its scroll listener before the layout
        // manager and adapter are attached.
        recycler_view.setScrollListener(this)
        recycler_view.layoutManager = LinearLayoutManager(this@GradeRecordActivity)
        adapter = GradeRecordAdapter()
        recycler_view.adapter = adapter
        recycler_view.isScrollbarFadingEnabled = false
    }

    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        // The layout must be set before initData and initView, since both reach views through the
        // synthetic layout properties.
        setContentView(R.layout.activity_grade_record)
        initData()
        initView()
    }

    override fun onGetDataFailed(id: String, code: String, msg: String) {
        // A failure shows the empty view and a toast, but leaves any records already listed in
        // place.
        ll_empty_view?.visibility = View.VISIBLE
        ToastUtil.createToast(this, "$id\t\t$code\t\t$msg", Toast.LENGTH_LONG).show()
    }

    override fun onGradeRecordSuccess(gradeRecords: GradeRecords) {
        // A null data or inner list counts as empty.
        if ((gradeRecords.data?.data?.size ?: 0) > 0) {
            tv_increase?.visibility = View.VISIBLE //当前等级：
            record_header?.visibility = View.VISIBLE
            recycler_view?.visibility = View.VISIBLE
            ll_empty_view?.visibility = View.GONE

            val records = gradeRecords.data?.data
            // Both ids are null only before any page has arrived or after onFinish has reset them,
            // so the list is replaced then and appended to otherwise.
            if (nextPageId == null && lastPageId == null) {
                //如果是第一页 或者 第一页重新刷新
                adapter?.setData(records)
            } else {
                //如果是第二页 或者 加载更多
                adapter?.appendRecords(records)
            }
            // Stored after the adapter update, so the first-page test above uses the state from
            // before this response.
            nextPageId = gradeRecords.data?.nextId
            // Hide the scrollbar while there are fewer than 10 items
            try {
                if (adapter!!.itemCount < 10) {
                    recycler_view.setScrollBarSize(0)
                } else {
                    recycler_view.setScrollBarSize(resources.getDimensionPixelOffset(R.dimen.width_8px))
                }
                // Any exception in this block, including a null adapter hit through !!, is printed
                // and ignored, and the records already set in the adapter stay.
                recycler_view.setAllChileCount(adapter!!.itemCount)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else if (nextPageId == null && lastPageId == null) {
            // An empty first page hides the header and the list and shows the empty view.
            tv_increase?.visibility = View.GONE
            record_header?.visibility = View.GONE
            recycler_view?.visibility = View.GONE
            ll_empty_view?.visibility = View.VISIBLE
        }
    }

    // Only starts and ends NBS tracing around super.onCreate. The layout and the data load happen
    // in onCreateComplete.
    public override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(GradeRecordActivity::class.java.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    public override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyDown(keyCode, event)
    }


    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(GradeRecordActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }


    public override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(GradeRecordActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }


    public override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(GradeRecordActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }


    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(GradeRecordActivity::class.java.name)
        super.onStop()
    }

    override fun userOffline(message: String) {
    }
}
