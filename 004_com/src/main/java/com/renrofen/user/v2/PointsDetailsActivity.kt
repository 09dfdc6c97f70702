/*
 * Shows a paged list of the user's points records above their current points balance. initData
 * creates PointsPresenter2 and, when a stored token exists, asks for the first page and the
 * balance, and the presenter reports back through showPointsDetails, showUserPoints,
 * showErrorMessage and showOrderStatus. Paging follows a cursor: nextId is the cursor from the
 * last response and requestedNextId is the cursor already asked for. onFinish uses the pair to
 * fetch the next page, and showPointsDetails uses it to replace or append rows.
 */
package com.renrofen.user.v2

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.v2.data.point.UserPoints
import com.renrofen.plugin.usercenter.view.LeftTitleTextLayout
import com.renrofen.user.R
import com.renrofen.user.recycleview.NormalRecyclerViewAdapter
import com.renrofen.user.v2.data.point.PointsDetails
import com.renrofen.user.v2.presenter.IPointsPresenter
import com.renrofen.user.v2.presenter.PointsPresenter2
import com.renrofen.user.v2.presenter.PointsView
import com.renrofen.user.v2.presenter.PresenterCallback
import com.renrofen.user.v2.view.PointRecyclerView
import com.renrofen.utils.ToastUtil

@NBSInstrumented
class PointsDetailsActivity : BaseActivity(), PointsView, PresenterCallback {

    companion object {
        /**
         * Number of records asked for in each loadRecordList call.
         */
        const val PAGE_SIZE = 40
    }

    private var presenter: IPointsPresenter? = null
    private var adapter: NormalRecyclerViewAdapter? = null
    /**
     * Cursor whose page has already been requested; it stops onFinish from asking for the same
     * page twice.
     */
    private var requestedNextId: String? = null
    private var nextId: String? = null
    private var isRefreshing = false

    override fun showPointsDetails(pointsDetails: PointsDetails) {
        // A response without a record list is ignored, so nextId keeps its old value.
        val data = pointsDetails.data?.data ?: return
        // Both cursors null means this is the first page, so the list is replaced; any later page
        // is appended.
        if (nextId == null && requestedNextId == null) {
            adapter?.setData(data)
        } else {
            adapter?.addData(data)
        }
        nextId = pointsDetails.data?.nextId
        try {
            // The scroll bar is hidden while fewer than 10 rows exist and is 8px wide otherwise.
            if (adapter!!.itemCount < 10) {
                findViewById<PointRecyclerView>(R.id.recycler_view).setScrollBarSize(0)
            } else {
                findViewById<PointRecyclerView>(R.id.recycler_view).setScrollBarSize(resources.getDimensionPixelOffset(R.dimen.width_8px))
            }
            findViewById<PointRecyclerView>(R.id.recycler_view).setAllChileCount(adapter!!.itemCount)
        }catch (e:Exception){}

    }

    override fun onFinish() {
        // For example, page one returns nextId "A": the first onFinish stores "A" and requests it,
        // and a second onFinish before that reply sees nextId == requestedNextId and only
        // refreshes the adapter.
        when {
            nextId == null -> {
                // There are no more pages, so both cursors are cleared; the next response is then
                // treated as a first page and replaces the list.
                nextId = null
                requestedNextId = null
            }
            nextId == requestedNextId -> adapter?.notifyDataSetChanged()
            else -> {
                requestedNextId = nextId
                StorageManager.getEditor().getToken().let {
                    if (!it.isNullOrEmpty()) {
                        presenter?.loadRecordList(it, isRefreshing, PAGE_SIZE, nextId)
                    }
                }
            }
        }
    }

    override fun userOffline(message: String) {

    }

    private fun initData() {
        presenter = PointsPresenter2(this)
        StorageManager.getEditor().getToken().let {
            if (!it.isNullOrEmpty()) {
                presenter?.loadRecordList(it, isRefreshing, PAGE_SIZE, nextId)
                presenter?.loadUserPoints(it)//  用户积分
            }
        }
    }

    private fun initView() {
        findViewById<PointRecyclerView>(R.id.recycler_view).run {
            setScrollListener(this@PointsDetailsActivity)
            layoutManager = LinearLayoutManager(this@PointsDetailsActivity)
            // Inside run, adapter is the RecyclerView's own property; the same instance is then
            // copied into the activity's field so callbacks can reach it.
            adapter = NormalRecyclerViewAdapter(this@PointsDetailsActivity, this)
            this@PointsDetailsActivity.adapter = adapter as NormalRecyclerViewAdapter
            isScrollbarFadingEnabled = false
        }
    }

    override fun showErrorMessage(code: String, msg: String) {
        ToastUtil.createToast(this, "$code\t\t$msg", Toast.LENGTH_LONG).show()
    }

    private val TAG = "PointsDetailsActivity"

    override fun showUserPoints(t: UserPoints) {
        // A missing data object or integralUsable clears the label instead of showing a stale
        // value.
        t.data?.integralUsable?.toInt()?.let {
            findViewById<TextView>(R.id.points).text = "当前积分:$it"
        } ?: run {
            findViewById<TextView>(R.id.points).text = ""
        }
    }

    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(R.layout.activity_points_details)
        findViewById<LeftTitleTextLayout>(R.id.user_info_title).setLeftTitle(getString(R.string.jfmx))
        initData()
        initView()
    }

    override fun showOrderStatus(code: String, msg: String) {
        // The failed cursor may be requested again on the next scroll.
        if (nextId != null) {
            requestedNextId = null
        }
        ToastUtil.createToast(this, "$code\t\t$msg", Toast.LENGTH_LONG).show()
    }
}
