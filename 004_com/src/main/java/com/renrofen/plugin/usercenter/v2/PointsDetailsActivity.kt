/*
 * Shows the user's points history as a list that loads in pages of PAGE_SIZE records by a server
 * cursor, and shows the current usable points. onCreateComplete sends the first requests and sets
 * up the list; scrolling calls onLoadMore, which requests the next page with the cursor from the
 * last response. nextId holds that cursor and loadedNextId holds the cursor already requested, so
 * each cursor is fetched once while its reply is pending; a load error clears loadedNextId so the
 * request can be retried.
 */
package com.renrofen.plugin.usercenter.v2

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.renrofen.n1.storage.StorageManager as AccountManager
import com.renrofen.utils.ToastUtil
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.recycleview.NormalRecyclerViewAdapter
import com.renrofen.plugin.usercenter.v2.data.point.PointsDetails
import com.renrofen.plugin.usercenter.v2.data.point.PointsDetailsDataBean
import com.renrofen.plugin.usercenter.v2.data.point.UserPoints
import com.renrofen.plugin.usercenter.v2.presenter.DetailsPresenter
import com.renrofen.plugin.usercenter.v2.presenter.DetailsPresenterContract
import com.renrofen.plugin.usercenter.v2.presenter.PointsDetailsView
import com.renrofen.plugin.usercenter.v2.presenter.ScrollListener
import com.renrofen.plugin.usercenter.v2.view.PointRecyclerView
import com.renrofen.plugin.usercenter.view.LeftTitleTextLayout

import tv.newtv.plugin.mainpage.R

class PointsDetailsActivity : BaseActivity(), PointsDetailsView, ScrollListener {

    companion object {
        const val PAGE_SIZE = 40
    }

    private var presenter: DetailsPresenterContract? = null
    private var adapter: NormalRecyclerViewAdapter? = null
    /**
     * Cursor for the next page, taken from the last successful response; null before the first
     * page and after the last one.
     */
    private var nextId: String? = null
    /**
     * Cursor last sent by onLoadMore; it equals nextId while that request has not yet moved the
     * cursor on.
     */
    private var loadedNextId: String? = null
    private var refreshing: Boolean = false
    private val TAG: String = "PointsDetailsActivity"

    override fun onUserPointsLoaded(t: UserPoints) {
        val usable = t.data?.integralUsable
        if (usable != null) {
            findViewById<TextView>(R.id.points).text =
                "当前积分:" + usable.toInt()
        } else {
            findViewById<TextView>(R.id.points).text = ""
        }
    }

    override fun onPointsDetailsLoaded(pointsDetails: PointsDetails) {

        val list: List<PointsDetailsDataBean>? = pointsDetails.data?.data
        // A response without a list changes nothing and keeps the current cursor.
        if (list != null) {
            // Both cursors null means this is the first page, so the list is replaced; any later
            // page is appended.
            if (nextId == null && loadedNextId == null) {
                adapter?.setData(list)
            } else {
                adapter?.addData(list)
            }
            nextId = pointsDetails.data?.nextId

            try {
                // Hides the scroll bar below 10 rows and otherwise sets it to the width_8px
                // dimension. Any exception here, including a null adapter, is swallowed, and the
                // list data set above is kept.
                if (adapter!!.itemCount < 10) {
                    // 数据小于10条时，进度条显示透明
                    findViewById<PointRecyclerView>(R.id.recycler_view).setScrollBarSize(0)
                } else {
                    findViewById<PointRecyclerView>(R.id.recycler_view).setScrollBarSize(
                        resources.getDimensionPixelOffset(
                            R.dimen.width_8px
                        )
                    )
                }
                findViewById<PointRecyclerView>(R.id.recycler_view).setAllChileCount(adapter!!.itemCount)
            } catch (e: Exception) {
            }
        }
    }

    fun loadPointsDetails() {
        // A new presenter is made on each call; with no stored token, no request is sent.
        presenter = DetailsPresenter(this)
        val token = AccountManager.getInstance().getToken()
        if (token.isNullOrEmpty()) {

        } else {
            presenter?.loadDetails(token, refreshing, PAGE_SIZE, nextId)
            presenter?.loadUserPoints(token)
        }
    }

    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(R.layout.activity_points_details)
        findViewById<LeftTitleTextLayout>(R.id.user_info_title).setLeftTitle(
            getString(
                R.string.jfmx
            )
        )
        loadPointsDetails()
        initView()
    }

    override fun onLoadMore() {
        // Example: after the first page, nextId is "a" and loadedNextId is null, so "a" is
        // requested and recorded. Further scrolls before the reply see equal values and only
        // redraw the list. When a reply brings a null cursor, the last branch clears both.
        if (nextId != null && nextId != loadedNextId) {
            loadedNextId = nextId
            val token = AccountManager.getInstance().getToken()
            if (token.isNullOrEmpty()) {

            } else {
                presenter?.loadDetails(token, refreshing, PAGE_SIZE, nextId)
            }
        } else if (nextId != null) {
            adapter?.notifyDataSetChanged()
        } else {
            nextId = null
            loadedNextId = null
        }
    }

    fun initView() {

        findViewById<PointRecyclerView>(R.id.recycler_view).setScrollListener(this)
        findViewById<PointRecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(this)
        // The adapter exists only from here on, after loadPointsDetails has sent its requests.
        adapter = NormalRecyclerViewAdapter(this, findViewById<PointRecyclerView>(R.id.recycler_view))
        findViewById<PointRecyclerView>(R.id.recycler_view).adapter = adapter
        // Keeps the scroll bar visible instead of letting it fade.
        findViewById<PointRecyclerView>(R.id.recycler_view).isScrollbarFadingEnabled = false
    }

    override fun showDetailsError(code: String, msg: String) {
        // The failed cursor may be requested again on the next scroll.
        if (nextId != null) {
            loadedNextId = null
        }
        ToastUtil.makeText(this, "$code\t\t$msg", Toast.LENGTH_LONG).show()
    }

    override fun showError(code: String, msg: String) {
        // Errors other than detail-page loads only show a toast and leave the cursors unchanged.
        ToastUtil.makeText(this, "$code\t\t$msg", Toast.LENGTH_LONG).show()
    }

    override fun userOffline(message: String) {}
}
