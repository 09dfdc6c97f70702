/*
 * Shows the signed-in user's rights cards in a vertical TV grid, loaded page by page from
 * RightsViewModel, and opens an exchange-code dialog for a card. Each resume clears the list and
 * requests page 1 of 20. The cctvRights observer appends each page to allCards and to the grid's
 * adapter. The selection listener records the focused position and asks for the next page when
 * focus nears a page's end. A click on an unused card requests its order-code details, and the
 * orderCode observer shows them in a CCTVExchangeCodeDialog.
 */
package com.renrofen.user.v2

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.log.Logger2.TvLogHelper
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.bean.CCTVRightsBean
import com.renrofen.plugin.usercenter.bean.OrderCodeBean
import com.renrofen.plugin.usercenter.v2.view.CCTVExchangeCodeDialog
import com.renrofen.plugin.usercenter.view.LeftTitleTextLayout
import com.renrofen.user.v2.viewmodel.RightsViewModel
import com.renrofen.utils.SystemUtils
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class RightsActivity : BaseActivity() {

    /**
     * Set to this activity in onCreateComplete; used for resources in the focus listener and cast
     * back to RightsActivity to open the dialog.
     */
    var context: Context? = null

    private var titleLayout: LeftTitleTextLayout? = null
    private var titleContainer: FrameLayout? = null
    private var rightsLine: ImageView? = null
    private var emptyUp: ImageView? = null
    private var emptyDown: ImageView? = null
    private var emptyTip: TextView? = null

    private lateinit var presenter: RightsPresenter
    private var recycleView: VerticalGridView? = null
    private var adapter: ArrayObjectAdapter? = null
    /**
     * Holds only the most recently received page.
     */
    private var cards: MutableList<CCTVRightsBean.ResponseDTO.CardsDTO>? = mutableListOf()
    /**
     * Every loaded card in grid order; the click handler looks up the selected card here by grid
     * position, so it must match the adapter's contents.
     */
    private var allCards: MutableList<CCTVRightsBean.ResponseDTO.CardsDTO>? = mutableListOf()
    /**
     * Server-reported total, null until a response carrying a total arrives; paging stays off
     * while it is null.
     */
    private var totalCount: Int? = 0    //总数
    private var pageSize: Int = 20    //每页条数
    private var pageNumber: Int = 1    //页码
    /**
     * Kept equal to allCards.size after each page, and compared with pageNumber * pageSize to tell
     * whether the last requested page has arrived.
     */
    private var total: Int = 0    //已加载总数
    /**
     * Size of the latest page, used to find where that page starts in the adapter.
     */
    private var requestCount: Int = 0    //当前请求数量
    private var viewModel: RightsViewModel? = null
    private var selectedPosition: Int = 0    //当前选中的item
    /**
     * Running card number, reset with the list so numbering starts again at 1.
     */
    private var index: Int = 0

    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(R.layout.activity_rights)
        context = this
        // initView must run before initData, because initView creates the ArrayObjectAdapter that
        // initData wraps and gives to the grid; in the other order the grid would get no adapter.
        initView()
        initData()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this::class.java.name)
        super.onResume()
        // Resetting the paging state and clearing both lists before asking for page 1 stops a page
        // that was loaded earlier from being appended a second time.
        total = 0
        pageNumber = 1
        requestCount = 0
        index = 0
        allCards?.clear()
        adapter?.clear()
        TvLogHelper.debug(TAG, "onResume before getRightsList")
        viewModel?.getCctvRights(pageNumber.toString(), pageSize.toString())
        NBSAppInstrumentation.activityResumeEndIns()
    }

    private fun initData() {
        TvLogHelper.debug(TAG, "initData")
        index = 0
        viewModel = ViewModelProviders.of(this).get(RightsViewModel::class.java)
        // 我的权益
        viewModel?.cctvRights?.observe(this, Observer { bean ->
            totalCount = bean?.response?.total
            // A response with no total is ignored completely, so its cards are not added either.
            totalCount ?: return@Observer
            TvLogHelper.debug(TAG, "mTotal is $totalCount")
            // A zero total hides the title row and divider and shows the empty-state images and
            // tip instead.
            if (totalCount != 0) {
                titleContainer?.visibility = View.VISIBLE
                rightsLine?.visibility = View.VISIBLE
                emptyUp?.visibility = View.GONE
                emptyDown?.visibility = View.GONE
                emptyTip?.visibility = View.GONE
            } else {
                titleContainer?.visibility = View.GONE
                rightsLine?.visibility = View.GONE
                emptyUp?.visibility = View.VISIBLE
                emptyDown?.visibility = View.VISIBLE
                emptyTip?.visibility = View.VISIBLE
            }
            cards = bean?.response?.cards
            requestCount = cards!!.size
            TvLogHelper.debug(TAG, "requesetCurrent is $requestCount")
            cards?.let { allCards?.addAll(it) }
            // After page 2 of 20 cards, allCards holds 40, so total is 40 and requestCount is 20.
            total = allCards!!.size
            TvLogHelper.info(TAG, "requestTotal is $total")
            // The numbering continues across pages because index is reset only when the list
            // starts again from page 1. For example, the first card of page 2 gets 21.
            cards?.forEach {
                it.index = ++index
            }
            // Inserts the new page at total - requestCount, which is where it starts; in the
            // example above that is index 20, the end of the first page.
            adapter?.addAll(total - requestCount, cards as MutableList<out Any>?)
        })
        // Leanback's ItemBridgeAdapter connects the ArrayObjectAdapter and its RightsPresenter to
        // the RecyclerView-based grid.
        val itemBridgeAdapter = adapter?.let { MyItemBridgeAdapter(it) }
        recycleView?.adapter = itemBridgeAdapter
        recycleView?.requestFocus()

        /**
         * 兑换码返回
         */
        viewModel?.orderCode?.observe(this, Observer { bean ->
            TvLogHelper.debug(
                TAG, "getOrderList observer, " + bean?.response
            )
            // Each non-null response opens a new dialog built from its title, cdNo, cdKey, content
            // and url.
            bean?.response?.let {
                CCTVExchangeCodeDialog(
                    context as RightsActivity,
                    it.title,
                    it.cdNo,
                    it.cdKey,
                    it.content,
                    it.url
                ).show()
            }
        })
    }

    /**
     * Inner so the listeners can read allCards, selectedPosition and viewModel from the activity.
     */
    inner class MyItemBridgeAdapter(adapter: ObjectAdapter) : ItemBridgeAdapter(adapter) {
        override fun onBind(viewHolder: ViewHolder) {
            super.onBind(viewHolder)
            TvLogHelper.info(TAG, "onBind: ")
            // Installed again on every bind, replacing any listener that a recycled view holder
            // still carries.
            viewHolder.itemView.onFocusChangeListener =
                View.OnFocusChangeListener { v, hasFocus ->
                    val yellowColor = context?.resources?.getColor(R.color.color_362300)
                    val whiteColor = context?.resources?.getColor(R.color.color_80_E5E5E5)
                    // A focused row gets the focus button background and the color_362300 text; an
                    // unfocused row gets the unfocus background and color_80_E5E5E5.
                    if (hasFocus) {
                        v?.findViewById<TextView>(R.id.exchange)?.background =
                            viewHolder.itemView.context.resources.getDrawable(R.drawable.cctv_exchange_btn_bg_focus)

                        yellowColor?.let {
                            v?.findViewById<TextView>(R.id.index)?.setTextColor(it)
                            v?.findViewById<TextView>(R.id.rights_Name)?.setTextColor(it)
                            v?.findViewById<TextView>(R.id.start_time)?.setTextColor(it)
                            v?.findViewById<TextView>(R.id.expired_time)?.setTextColor(it)
                            v?.findViewById<TextView>(R.id.stateDes)?.setTextColor(it)
                            v?.findViewById<TextView>(R.id.exchange)?.setTextColor(it)
                        }
                        // The name TextView is marked selected only while its row has focus.
                        // TextView marquee scrolling needs this state.
                        v?.findViewById<TextView>(R.id.rights_Name)?.isSelected = true
                    } else {
                        v?.findViewById<TextView>(R.id.exchange)?.background =
                            viewHolder.itemView.context.resources.getDrawable(R.drawable.cctv_exchange_btn_bg_unfocus)

                        whiteColor?.let {
                            v?.findViewById<TextView>(R.id.index)?.setTextColor(it)
                            v?.findViewById<TextView>(R.id.rights_Name)?.setTextColor(it)
                            v?.findViewById<TextView>(R.id.start_time)?.setTextColor(it)
                            v?.findViewById<TextView>(R.id.expired_time)?.setTextColor(it)
                            v?.findViewById<TextView>(R.id.stateDes)?.setTextColor(it)
                            v?.findViewById<TextView>(R.id.exchange)?.setTextColor(it)
                        }
                        v?.findViewById<TextView>(R.id.rights_Name)?.isSelected = false
                    }
                }
            //兑换
            viewHolder.itemView.setOnClickListener {
                // The click is skipped whenever SystemUtils.shouldThrottle() returns true.
                if (SystemUtils.shouldThrottle()) {
                    return@setOnClickListener
                }
                // Uses the position last reported by the grid's selection listener, not this
                // holder's own position; getOrNull yields null when that position is outside
                // allCards.
                val exchangeCode = allCards?.getOrNull(selectedPosition)?.orderCode
                val stateName = allCards?.getOrNull(selectedPosition)?.stateName
                TvLogHelper.debug(
                    TAG,
                    "select exchangeCode is $exchangeCode, stateName is $stateName"
                )
                // Only a card whose stateName is exactly "UNUSED" and whose orderCode is present
                // sends a request; the reply arrives through the orderCode observer.
                if (exchangeCode != null && stateName == "UNUSED") {
                    viewModel?.getOrderCodeDetails(exchangeCode)
                }
            }
        }

    }

    private fun initView() {
        TvLogHelper.debug(TAG, "initView")
        recycleView = findViewById(R.id.recycle_rights)
        titleLayout = findViewById(R.id.user_info_title)
        titleContainer = findViewById(R.id.ll_rights_title)
        rightsLine = findViewById(R.id.rights_line)
        emptyUp = findViewById(R.id.empty_up)
        emptyDown = findViewById(R.id.empty_down)
        emptyTip = findViewById(R.id.empty_tip)
        titleLayout?.setLeftTitle(getString(R.string.my_rights))

        // VerticalGridView spacing between rows, in pixels.
        recycleView?.setItemSpacing(24)

        recycleView?.setOnChildViewHolderSelectedListener(object :
            OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                parent: RecyclerView?,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
                super.onChildViewHolderSelected(parent, child, position, subposition)
                // Until a total is known, neither paging nor selectedPosition is updated.
                totalCount ?: return
                // 分页
                if (position % pageSize == 18
                    && total < totalCount!!
                    && total == pageNumber * pageSize
                ) {
                    // Also requires the focused position to lie below the server total before the
                    // next page is requested.
                    if (position < totalCount!!) {
                        ++pageNumber//下一页
                        viewModel?.getCctvRights(pageNumber.toString(), pageSize.toString())
                    }
                }
                selectedPosition = position

            }

            override fun onChildViewHolderSelectedAndPositioned(
                parent: RecyclerView?,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
            }
        })
        // Must run before initData, which wraps this adapter in MyItemBridgeAdapter.
        presenter = RightsPresenter()
        adapter = ArrayObjectAdapter(presenter)
    }

    override fun onStart() {
        // Reports the activity start to the instrumentation's state monitor before the normal
        // start runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(this::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this::class.java.name)
        super.onStop()
    }

    companion object {
        private const val TAG = "RightsActivity"
    }

    var traceUnit:NBSTraceUnit? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so that the creation work, including whatever
        // BaseActivity does there, falls inside the traced span.
        NBSTraceEngine.startTracing(this::class.java.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only delegates to the base class; no keys are handled here.
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        // Restart instrumentation brackets the superclass call in the same way as create and
        // resume.
        NBSAppInstrumentation.activityRestartBeginIns(this::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

}
