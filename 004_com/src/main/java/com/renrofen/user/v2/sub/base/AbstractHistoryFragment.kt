/*
 * Shows viewing history as a grid in a fragment; concrete subclasses supply the data request, the
 * adapter and the column count. On resume, requestData resets the merger and makes two requests,
 * "week" and "weekMore", and feeds each result to the merger. The merger's callback stores the
 * merged list and posts a message to the handler, which then rebuilds the adapter or shows an
 * empty view. The menu key opens a dialog to delete the selected item or clear all history; both
 * call the user-center service, delete local launcher history and request the data again. The
 * deleting flag, commonDialog and the adapter's focus lock together track whether that dialog is
 * active.
 */
package com.renrofen.user.v2.sub.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renrofen.TencentLog
import com.renrofen.cms.history_broadcast.LauncherHistoryManager
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.log.Logger2
import com.renrofen.plugin.details.util.EventTracker
import com.renrofen.plugin.details.util.HistoryClickTracker
import com.renrofen.plugin.usercenter.v2.view.CommonDialog
import com.renrofen.uaction.UActionSync
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.user.HistoryAdapter
import com.renrofen.user.R
import com.renrofen.user.v2.BaseDetailSubFragment
import com.renrofen.user.v2.listener.ItemEventListener
import com.renrofen.user.v2.sub.view.CollectRecycleView
import com.renrofen.user.view.LoginState
import com.renrofen.usercenter.UserCenterService
import com.renrofen.utils.KeepFocusUtil
import com.renrofen.utils.SystemUtils
import com.renrofen.utils.ToastUtil
import com.renrofen.utils.FocusScaleAnimator
import com.renrofen.view.TypeFaceTextView
import com.renrofen.MainThreadPoster
import com.renrofen.playback.ActionRouter

import org.json.JSONObject

/**
 * Subclasses implement the three abstract members. The span count sets the GridLayoutManager's
 * columns and is also the width given to section header rows.
 */
abstract class AbstractHistoryFragment : BaseDetailSubFragment(), android.view.View.OnFocusChangeListener, android.view.View.OnKeyListener, ItemEventListener<UserCenterPageBean.Bean> {
    /**
     * Called twice per refresh, with "week" and then "weekMore". Results reach the screen only
     * when the callback is invoked, because the callback is what hands the list to the merger.
     */
    abstract fun requestHistoryData(type: String, callback: (List<UserCenterPageBean.Bean>) -> Unit);
    abstract fun createAdapter(recyclerView: CollectRecycleView): HistoryAdapter;
    abstract fun getSpanCount(): Int
    var title: String? = null

    /**
     * Assigned in initView from the layout and null until onViewCreated runs; the JvmName gives
     * Java callers a getter with a different name.
     */
    @get:JvmName("getHistoryRecycleView")
    var collectRecycleView: CollectRecycleView? = null
    @get:JvmName("getPrimaryLoginState")
    var loginState: LoginState? = null
    /**
     * Shown instead of loginState when the list is empty and the user is not logged in;
     * getVisibleLoginState returns it whenever loginState is not visible.
     */
    var loginState2: LoginState? = null
    private var adapter: HistoryAdapter? = null

    var commonDialog: CommonDialog? = null
    /**
     * Adapter position saved before each rebuild and when the delete dialog opens;
     * requestItemFocus uses it to put focus back on the same cell.
     */
    private var selectPosition = 0
    /**
     * The view that had focus inside the grid when the menu key opened the dialog; it gets focus
     * back when back closes the dialog.
     */
    private var savedFocusView: android.view.View? = null
    private var emptyTextView: TextView? = null
    private var navId: String? = null
    var emptyIconView: ImageView? = null
    var emptyImageView: ImageView? = null
    private var emptyLayout: LinearLayout? = null
    /**
     * True from showDeleteDialog until the dialog is dismissed or closed with back; while it is
     * true, center and enter key presses are consumed.
     */
    private var deleting = false
    /**
     * Message code checked by the handler callback; any other message code is ignored.
     */
    private val updateWhat = 1001

    private val TAG = "AbstractHistoryFragment"

    /**
     * Called with the merged list and a from value. An empty list hides the primary login state; a
     * non-empty one shows it and hides loginState2. The list is stored and a message carrying from
     * in arg1 is posted, so the view rebuild runs in the handler callback. After onDestroy the
     * handler is null and no message is sent.
     */
    private var dataRepository: UserCenterPageMerger = UserCenterPageMerger { from, data ->
        if (data.isEmpty()) {
            loginState?.visibility = android.view.View.GONE
        } else {
            loginState2?.visibility = android.view.View.GONE;
            loginState?.visibility = android.view.View.VISIBLE
        }
        historyList = data;
        val msg = handler?.obtainMessage()
        msg?.apply {
            what = updateWhat
            arg1 = from
            sendToTarget()
        }
    }

    /**
     * Built without a Looper argument, so it runs on the looper of the thread that creates the
     * fragment. Any exception during the rebuild is logged and swallowed, including one thrown by
     * the adapter!! when the adapter is missing. Returning false lets Handler go on to its own
     * handleMessage.
     */
    @SuppressLint("NotifyDataSetChanged")
    private var handler: Handler? = Handler(Handler.Callback {
        // 更新界面
        try {
            if (it.what == updateWhat) {
                // 记录选中的位置
                selectPosition = adapter!!.selectedPosition
                // Grid focus is checked before the adapter is cleared. If the grid had focus,
                // KeepFocusUtil.keepActivityFocus is called, and requestItemFocus runs 100 ms
                // after a non-empty list is shown.
                var isRefocus = false
                if (collectRecycleView?.hasFocus() == true) {
                    isRefocus = true
                    KeepFocusUtil.keepActivityFocus(activity)
                }
                adapter?.clear()
                if (historyList.isNullOrEmpty()) {
                    // A ViewStub replaces itself when inflated, so this lookup finds it only on
                    // the first empty result. Later empty results get null here and reuse the
                    // cached empty views in the branch below.
                    val stub = contentView?.findViewById<ViewStub>(R.id.empty_view_vs)
                    val title: String
                    // Logged-in users see a prompt and the primary login state. Logged-out users
                    // see an empty title and loginState2.
                    if (UCUtils.isLogined()) {
                        title = "暂无相关内容，去看看别的内容吧~"
                        loginState2?.visibility = android.view.View.GONE
                        loginState?.visibility = android.view.View.VISIBLE
                    } else {
                        loginState2?.visibility = android.view.View.VISIBLE
                        loginState?.visibility = android.view.View.GONE
                        title = ""
                    }
                    if (stub == null && emptyTextView != null) {
                        showEmptyView(emptyTextView, emptyIconView, emptyImageView, title)
                        emptyLayout?.visibility = android.view.View.VISIBLE
                        collectRecycleView?.visibility = android.view.View.GONE
                    }
                    if (stub != null) {
                        val emptyView = stub.inflate()
                        if (emptyView != null) {
                            emptyTextView = emptyView.findViewById(R.id.empty_textview)
                            emptyLayout = emptyView.findViewById(R.id.empty_layout)
                            if (emptyTextView != null) {
                                emptyLayout?.visibility = android.view.View.VISIBLE
                                collectRecycleView?.visibility = android.view.View.GONE
                                emptyIconView = emptyView.findViewById(R.id.iv_empty_icon)
                                emptyImageView = emptyView.findViewById(R.id.iv_empty_image)
                                showEmptyView(emptyTextView, emptyIconView, emptyImageView, title)
                            }
                        }
                    }
                    // arg1 carries the from value that the merger passed to its callback;
                    // refreshContent runs only when it is 1 and the list is empty.
                    if (it.arg1 == 1) {
                        refreshContent()
                    }
                } else {
                    Logger2.TvLogHelper.debug(TAG, "historyAllBean size = " + historyList?.size + " , " + historyList)
                    // Non-empty path: the list replaces the adapter content, the grid becomes
                    // visible and every empty-view part is hidden, including the layout found by
                    // id in case the cached field was never set.
                    adapter?.replaceAll(historyList)
                    collectRecycleView?.animation = null
                    collectRecycleView?.visibility = android.view.View.VISIBLE
                    emptyTextView?.visibility = android.view.View.GONE
                    emptyIconView?.visibility = android.view.View.GONE
                    emptyImageView?.visibility = android.view.View.GONE
                    view?.findViewById<LinearLayout>(R.id.empty_layout)?.visibility = android.view.View.GONE
                    if (isRefocus) {
                        MainThreadPoster.getInstance().postDelayed(Runnable { requestItemFocus() }, 100)
                    }
                }
            }
        } catch (e: Exception) {
            Logger2.TvLogHelper.error(TAG, "history = " + e.message + " ")
        }
        return@Callback false
    })

    private var historyList: List<UserCenterPageBean.Bean>? = arrayListOf();


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger2.TvLogHelper.debug(TAG, "onHiddenChanged:$hidden");
    }

    override fun onPause() {
        super.onPause();
    }

    override fun onResume() {
        super.onResume();
        requestData();
    }

    /**
     * Resets the merger before both requests so results from an earlier refresh are not merged
     * with new ones. The "week" result is added with true and the "weekMore" result with false.
     * requestDefaultTab is passed through to addPageData with each result.
     */
    private fun requestData(requestDefaultTab: Int = 0) {
        dataRepository.reset();
        requestHistoryData("week") { history ->
            Logger2.TvLogHelper.debug(TAG, "requestData: size = ${history.size}");
            history.forEach {
                Logger2.TvLogHelper.debug(TAG, "requestData:isRecentData = ${it._title_name} id = ${it.contentId}");
            }
            dataRepository.addPageData(true, history, requestDefaultTab);
        }
        requestHistoryData("weekMore") { history ->
            Logger2.TvLogHelper.debug(TAG, "requestData: ${SystemUtils.getVersionName(activity)} ,size = ${history.size}");
            history.forEach {
                Logger2.TvLogHelper.debug(TAG, "requestData: isMoreData ${it._title_name} id = ${it.contentId}");
            }
            dataRepository.addPageData(false, history, requestDefaultTab);
        }
    }

    /**
     * Runs only when initView found the recycler view. The adapter is created by the subclass and
     * kept in adapter, which the handler, the span lookup and the delete paths all read.
     */
    private fun initData() {
        collectRecycleView?.let {
            val historyAdapter = createAdapter(it);
            adapter = historyAdapter;
            collectRecycleView?.adapter = historyAdapter;
            collectRecycleView?.isFocusable = false;
            collectRecycleView?.visibility = android.view.View.VISIBLE;
            view?.findViewById<LinearLayout>(R.id.empty_layout)?.visibility = android.view.View.GONE;
            TencentLog.get().historyLoadFinished();
        }
    }


    /**
     * When the adapter has at most one item or the saved position is 0 or less, it requests the
     * data again and refreshes instead of focusing. Otherwise the position is clamped to the last
     * item: count 5 with selectPosition 7 gives 4, while count 10 with selectPosition 3 keeps 3.
     * The contentView is made non-focusable in both cases.
     */
    private fun requestItemFocus() {
        val adapter: HistoryAdapter = adapter ?: return
        val count = adapter.itemCount
        Logger2.TvLogHelper.debug(TAG, "requestItemFocus: count = $count ,selectPosition = $selectPosition")
        if (count <= 1 || selectPosition <= 0) {
            requestData()
            refreshContent()
        } else {
            val selection = if (count > selectPosition) selectPosition else count - 1
            this.adapter?.notifyItemRangeChanged(selection, 1)
            // Focus is posted to the recycler view so it runs after the item change has been
            // processed.
            collectRecycleView?.post { focusItemAt(selection) }
        }
        contentView?.isFocusable = false
    }

    /**
     * When no view is laid out at the position, focus falls back to the recycler view's second
     * child, at child index 1.
     */
    private fun focusItemAt(selection: Int) {
        val view: android.view.View?
        val layoutManager = collectRecycleView?.layoutManager
        view = layoutManager?.findViewByPosition(selection)
        if (view is TypeFaceTextView) {
            // 标题项不可聚焦，改聚焦其后的一项
            collectRecycleView?.layoutManager?.findViewByPosition(selection + 1)?.requestFocus()
                ?: collectRecycleView?.getChildAt(1)?.requestFocus()
        } else if (view != null) {
            view.requestFocus()
        } else {
            collectRecycleView?.getChildAt(1)?.requestFocus()
        }
    }

    /**
     * Looks up the grid and both login states in contentView, then sets up a grid with
     * getSpanCount columns. Moving focus up out of the grid calls showToolbarPage.
     */
    private fun initView() {
        collectRecycleView = contentView?.findViewById(R.id.id_usercenter_fragment_root)
        loginState = contentView?.findViewById(R.id.id_login_state)
        loginState2 = contentView?.findViewById(R.id.id_login_state2)
        // With no item animator, replaced items show at once and do not animate.
        collectRecycleView?.itemAnimator = null
        val gridLayoutManager = GridLayoutManager(activity, getSpanCount())
        collectRecycleView?.addItemDecoration(object : RecyclerView.ItemDecoration() {})
        collectRecycleView?.setFocusOutListener(object : CollectRecycleView.IFocusOutListener {
            override fun onFocusOut(direction: Int) {
                if (direction == android.view.View.FOCUS_UP) {
                    showToolbarPage()
                }
            }
        })
        collectRecycleView?.layoutManager = gridLayoutManager
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Section headers of type "week" or "weekMore" take the whole row and every other
                // item takes 1. A missing item counts as 1.
                val data: UserCenterPageBean.Bean = adapter?.getItem(position) ?: return 1
                return if (TextUtils.equals(data.type, "week") || TextUtils.equals(data.type, "weekMore")) {
                    getSpanCount()
                } else 1
            }
        }
    }

    /**
     * Order matters: initData needs the recycler view that initView looks up. requestData itself
     * runs later, in onResume.
     */
    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState);
        readIntentExtras();
        initView();
        initData();
    }

    /**
     * Requests data again only after UActionSync reports that the "history" sync is complete for
     * this fragment.
     */
    override fun forceUpdateData(delay: Long) {
        UActionSync.instance.invokeOnSyncComplete(this, "history") {
            requestData();
        }
    }

    fun isDeletingState(): Boolean {
        return deleting
    }

    /**
     * Deletes the item at the adapter's current selection. getOrNull gives null for an
     * out-of-range index, in which case null is passed instead of a list. On success it deletes
     * local launcher history, shows a toast, closes the dialog and unlocks adapter focus, then
     * calls requestData(1). On failure it shows a toast only when a context is present and closes
     * the dialog the same way.
     */
    private fun deleteSelectedHistory() {
        if (historyList.isNullOrEmpty() || adapter == null) {
            return
        }
        Logger2.TvLogHelper.debug(TAG, "单点删除 selection : $selectPosition dataUserId : ${historyList?.getOrNull(selectPosition)?.contentId}")
        val user: UserCenterPageBean.Bean?
        val selectedPosition: Int = adapter!!.selectedPosition
        user = historyList?.getOrNull(selectedPosition)
        UserCenterService.deleteHistoryList(user?.let { listOf(it) }, object : UCCallback {
            override fun onSuccess(result: String?) {
                Logger2.TvLogHelper.debug(TAG, "onResult remove")
                LauncherHistoryManager.deleteHistory(user) //删除本地历史记录
                ToastUtil.createToast(activity, "删除成功", 0).show()
                if (commonDialog != null) {
                    adapter?.unlockFocus()
                    commonDialog?.cancel()
                    commonDialog = null
                }
                requestData(1)
            }

            override fun onFailed(resultBean: ResultBean) {
                if (context != null) {
                    ToastUtil.createToast(context, "删除历史记录失败", 0).show()
                }
                Logger2.TvLogHelper.error(TAG, "删除历史记录失败,$resultBean")
                if (commonDialog != null) {
                    adapter?.unlockFocus()
                    commonDialog?.cancel()
                    commonDialog = null
                }
            }
        })
    }


    override fun getPageName(): String {
        return Constant.ACTIVITY_PAGE_HISTORY
    }

    /**
     * Returns whichever login state is visible; when loginState is hidden or missing, loginState2
     * is returned.
     */
    override fun getVisibleLoginState(): LoginState? = if (loginState?.visibility == android.view.View.VISIBLE) loginState else loginState2

    /**
     * Tags the sensor target with the play source, tracks the click, then builds a bundle that
     * ActionRouter dispatches.
     */
    override fun onItemClick(view: android.view.View?, position: Int, bean: UserCenterPageBean.Bean, hasFocus: String?) {
        val sensorTarget = SensorDataSdk.getSensorTarget(view?.context)
        sensorTarget?.setPubValue(SensorDataSdk.PubData("playSource", "观看记录"))
        // A non-empty content id wins over the content uuid. An item with both "A1" and uuid "U9"
        // opens "A1"; with an empty content id it opens "U9". The same value fills content_uuid
        // and page_uuid.
        var contentid = bean.get_contentuuid()
        if (!TextUtils.isEmpty(bean.getContentId())) contentid = bean.getContentId()
        trackHistoryItem(bean, position)
        val userCenter = Bundle()
        userCenter.apply {
            putString("content_type", bean.get_contenttype())
            // Type "CT" always opens details. Other types use their own action type, or
            // OPEN_DETAILS when it is empty.
            if ("CT" == bean.get_contenttype()) {
                putString("action_type", "OPEN_DETAILS")
            } else {
                if (TextUtils.isEmpty(bean.get_actiontype())) {
                    putString("action_type", "OPEN_DETAILS")
                } else {
                    putString("action_type", bean.get_actiontype())
                }
            }
            putString("content_uuid", contentid)
            putString("page_uuid", contentid)
            putString("action_uri", "")
            putBoolean("from_history", true)
        }
        userCenter.apply {
            putBoolean("action_from", false)
            putBoolean("action_ad_entry", false)
        }
        ActionRouter.dispatchBundle(context, userCenter)
    }


    /** 删除历史记录  */
    open fun showDeleteDialog() {
        // Takes the current selection from the adapter and stops on an empty list or a negative
        // selection before setting deleting.
        if (adapter != null) {
            selectPosition = adapter?.selectedPosition ?: 0
        }
        if (historyList.isNullOrEmpty()) {
            return
        }
        if (selectPosition < 0) {
            return
        }
        deleting = true

        // The dialog is created once and reused until a close path sets it to null. Its left
        // option deletes the selected item and its right option clears all history, and dismissing
        // it resets deleting.
        if (commonDialog == null) {
            commonDialog = if (context != null) CommonDialog(context!!, getString(R.string.remove_this_item), getString(R.string.remove_all_item), getString(R.string.delete_tip), "") else null
            commonDialog?.setTwoOptionListener(object : CommonDialog.TwoOptionListener {
                override fun onLeftClick() {
                    deleteSelectedHistory()
                }

                override fun onRightClick() {
                    deleteAllHistory()
                }
            })
            commonDialog?.setOnDismissListener {
                deleting = false
            }
            commonDialog?.setBackPressedListener(object : CommonDialog.BackPressedListener {
                override fun onBackPressedClick() {
                    if (commonDialog != null) {
                        deleting = false
                        if (commonDialog?.isShowing == true) {
                            savedFocusView?.postDelayed({ savedFocusView?.requestFocus() }, 50)
                            deleting = false
                            adapter?.unlockFocus()
                            commonDialog?.cancel()
                            commonDialog = null
                        }
                    }
                }
            })
            commonDialog?.show()
        } else {
            commonDialog!!.show()
        }
        // Adapter focus stays locked while the dialog exists. Every close path (success, failure,
        // back) calls unlockFocus before cancelling the dialog.
        commonDialog?.let {
            adapter?.lockFocus()
        }
        deleting = true
    }

    /** 菜单键弹出删除对话框，返回键关闭对话框 */
    fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The raw event is mapped to a key code by SystemConfig, and only ACTION_DOWN events are
        // handled.
        val keyCode = SystemConfig.getInstance().getKeyCode(event)
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                // Back is consumed only while the dialog is showing. Focus is then restored
                // through requestItemFocus and savedFocusView, and the dialog is cancelled and
                // released.
                KeyEvent.KEYCODE_BACK -> {
                    if (commonDialog != null) {
                        deleting = false
                        if (commonDialog?.isShowing == true) {
                            requestItemFocus()
                            savedFocusView?.requestFocus()
                            deleting = false
                            adapter?.unlockFocus()
                            commonDialog?.cancel()
                            commonDialog = null
                            return true
                        }
                    }
                }
                // Center and enter are consumed while the dialog shows or a delete is pending, so
                // no item click fires under the dialog.
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                    if (commonDialog?.isShowing == true || deleting) {
                        return true
                    }
                }
                // The focused view is saved before the dialog takes focus, so back can return
                // focus to it.
                KeyEvent.KEYCODE_MENU -> {
                    if (commonDialog?.isShowing == true) {
                        return true
                    }
                    savedFocusView = collectRecycleView?.findFocus()
                    showDeleteDialog()
                    return true
                }
            }
        }
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_history
    }

    /**
     * Pending update messages are dropped, and nulling the handler makes later merger callbacks
     * send nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    override fun onItemLongClick(view: android.view.View?, hasFocus: Boolean, position: Int, data: UserCenterPageBean.Bean?) {
    }

    override fun onViewFocused(view: android.view.View?) {
    }

    /**
     * Enlarges a view when it gains focus and resets its size when it loses focus.
     */
    override fun onFocusChange(v: android.view.View?, hasFocus: Boolean) {
        if (hasFocus) {
            FocusScaleAnimator.getInstance().enlargeView(v)
        } else {
            FocusScaleAnimator.getInstance().resetView(v)
        }
    }

    /** 清空历史记录  */
    private fun deleteAllHistory() {
        // Does nothing for an empty list. Otherwise it asks the service to clear all history and,
        // on success, deletes every item of the current list from local launcher history.
        if (historyList.isNullOrEmpty()) {
            return
        }

        UserCenterService.clearHistory(object : UCCallback {
            override fun onSuccess(result: String?) {
                val stringBuilder = StringBuilder()
                LauncherHistoryManager.deleteHistory(historyList)
                if (historyList != null) {
                    for (i in historyList!!.indices) {
                        if (i == 0) {
                            stringBuilder.append(historyList?.getOrNull(i)?.contentId)
                        } else {
                            stringBuilder.append("," + historyList?.getOrNull(i)?.contentId)
                        }
                    }
                }
                refreshContent()
                // The toast and the dialog close are posted to the recycler view's queue, so they
                // run after refreshContent.
                collectRecycleView?.post {
                    ToastUtil.createToast(activity, "删除成功", 0).show()
                    if (commonDialog != null) {
                        adapter?.unlockFocus()
                        commonDialog?.cancel()
                        commonDialog = null
                    }
                }
                // Passes 1 through requestData to the merger, as the single-item delete does.
                requestData(1)
            }

            override fun onFailed(resultBean: ResultBean) {
                ToastUtil.createToast(context, "删除历史记录失败", 0).show()
                Logger2.TvLogHelper.error(TAG, "删除历史记录失败,$resultBean")
                if (commonDialog != null) {
                    adapter?.unlockFocus()
                    commonDialog?.cancel()
                    commonDialog = null
                }
            }
        })
    }

    /**
     * Tracks a click in two ways. First it blanks the sensor target's topic and position values
     * and records content id, title and type, with a null turned into "". Then it fills a
     * HistoryClickTracker and sends it with params. An exception in either part is caught and only
     * logged or printed.
     */
    private fun trackHistoryItem(data: UserCenterPageBean.Bean, position: Int) {
        try {
            val contenttype = data.get_contenttype()
            val sp = SensorDataSdk.getSensorTarget(context)
            if (sp != null) {
                sp.setPubValue(
                    SensorDataSdk.PubData("topicID", ""),
                    SensorDataSdk.PubData("topicName", ""),
                    SensorDataSdk.PubData("topicPosition", ""),
                    SensorDataSdk.PubData("recommendPosition", ""),
                    SensorDataSdk.PubData("masterplateid", "")
                )
                val contentId = data.getContentId()
                val titleName = data.get_title_name()
                //内容播放统计
                sp.putValue("substanceid", contentId ?: "")
                sp.putValue("substancename", titleName ?: "")
                sp.putValue("firstLevelProgramType", "")
                sp.putValue("secondLevelProgramType", "")
                sp.putValue("contentType", contenttype ?: "")
            }
        } catch (e: Exception) {
            e.printStackTrace();
        }
        // The position is sent as a string: position 3 becomes "3", and the topic position is left
        // empty.
        val params = JSONObject()
        params.put("recommendPosition", position.toString() + "")
        params.put("topicPosition", "")
        val trackContext = context
        if (trackContext != null) {
            try {
                // The tracker is created by reflection with newInstance; a failure lands in the
                // catch below and is logged.
                val target: EventTracker = HistoryClickTracker::class.java.newInstance()
                (target as HistoryClickTracker).apply {
                    substanceId = data.getContentId() ?: ""
                    substanceName = data.get_title_name() ?: ""
                    contentType = data.get_contenttype() ?: ""
                    actionType = data.get_actiontype() ?: ""
                    originalSubstanceName = "观看历史"
                    currentPageType = "观看历史"
                    topicId = ""
                    topicName = ""
                    topicPosition = ""

                    firstLevelProgramType = ""
                    secondLevelProgramType = ""
                }
                Logger2.TvLogHelper.debug(HistoryClickTracker::class.java.simpleName, "track: $target")
                target.trackEvent(trackContext, params)
            } catch (e: Exception) {
                Logger2.TvLogHelper.exception("TClass.java", "track: ", e)
            }
        } else {
            Logger2.TvLogHelper.error(HistoryClickTracker::class.java.simpleName, "track: context is null...")
        }
    }

    /**
     * Reads the title and navId extras from the hosting activity's intent; both stay null when
     * there is no activity or the extra is missing.
     */
    private fun readIntentExtras() {
        title = activity?.intent?.getStringExtra("title")
        navId = activity?.intent?.getStringExtra("navId")
    }

    override fun getTitleName(): String {
        return "观看历史"
    }

    override fun getPageTag(): String {
        return "myHistoryPage"
    }

    override fun getRecyclerView(): CollectRecycleView? {
        return collectRecycleView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns false, so key events go on to normal handling; menu and back are handled in
     * dispatchKeyEvent.
     */
    override fun onKey(v: android.view.View?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }
}
