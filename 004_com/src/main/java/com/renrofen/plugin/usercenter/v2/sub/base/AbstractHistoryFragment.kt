/*
 * Shows the user's watch history as a focusable grid and lets the remote's menu key delete one
 * entry or the whole history. Subclasses supply the span count, the adapter and loadHistory;
 * requestData loads the "week" and "weekMore" sections into UserCenterPageMerger, whose callback
 * stores the list and posts a refresh message to uiHandler. The handler either refills the adapter
 * and returns focus to the remembered row, or shows the empty view. Both delete paths end in
 * requestData(1), and that flag reaches the handler as arg1 so an empty result also calls
 * refreshContent. While the list is rebuilt, focus is parked on rootView and later handed back by
 * requestItemFocus.
 */
package com.renrofen.plugin.usercenter.v2.sub.base

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renrofen.libs.MainLooper
import com.renrofen.TencentLog
import com.renrofen.logging.Logger
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.plugin.details.util.ContentClickTracker
import com.renrofen.plugin.details.util.EventTracker
import com.renrofen.user.HistoryAdapter
import com.renrofen.user.v2.BaseDetailSubFragment
import com.renrofen.user.v2.listener.ItemEventListener
import com.renrofen.user.v2.sub.view.CollectRecycleView
import com.renrofen.user.v2.sub.base.UserCenterPageMerger
import com.renrofen.plugin.usercenter.v2.view.CommonDialog
import com.renrofen.playback.ActionRouter
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.usercenter.UserCenterService
import com.renrofen.libs.util.SystemUtils as AppInfoUtil
import com.renrofen.libs.util.BitmapUtil
import com.renrofen.utils.FocusScaleAnimator
import com.renrofen.utils.ToastUtil

import org.json.JSONObject

import com.renrofen.user.R

/**
 * dispatchKeyEvent is a plain public method, not an override, so menu and back handling only
 * happen when the host forwards key events to it.
 */
abstract class AbstractHistoryFragment : BaseDetailSubFragment(), ItemEventListener<UserCenterPageBean.Bean>,
        View.OnFocusChangeListener,
        View.OnKeyListener {

    /**
     * Replaced as a whole by the merger callback; it starts as an empty list, so the delete guards
     * and the menu key do nothing before the first load.
     */
    private var historyList: List<UserCenterPageBean.Bean>? = ArrayList()
    /**
     * True from the moment showDeleteDialog runs until the dialog is closed with back; the JvmName
     * gives Java callers an isDeleteInProgress getter.
     */
    @get:JvmName("isDeleteInProgress")
    var deleteInProgress = false
        private set
    /**
     * The JvmName keeps this property's getter from clashing on the JVM with the getRecyclerView
     * override declared further down.
     */
    @get:JvmName("getHistoryRecycleView")
    var recyclerView: CollectRecycleView? = null
    private var adapter: HistoryAdapter? = null

    /**
     * Non-null only while a dialog exists; every close path cancels it and sets it back to null,
     * so the next menu press builds a new one.
     */
    var deleteDialog: CommonDialog? = null
    /**
     * Snapshot of the adapter's selected position; requestItemFocus reads it after a refresh to
     * return focus to the same row.
     */
    private var selectPosition = 0
    /**
     * Captured when the menu key opens the dialog and focused again when back closes it.
     */
    private var lastFocusedView: View? = null
    private var navId: String? = null
    var title: String? = null
    /**
     * Message code that marks the refresh messages sent by historyLoader.
     */
    private val refreshWhat = 1001
    private val logTag = "AbstractHistoryFragment"

    private var emptyView: View? = null
    private var emptyTextView: TextView? = null
    private var emptyLayout: LinearLayout? = null
    var emptyIcon: ImageView? = null
    var emptyImage: ImageView? = null

    // Refreshes the list or shows the empty view once history data has been loaded
    @SuppressLint("NotifyDataSetChanged")
    private var uiHandler: Handler? = Handler(Handler.Callback {
        try {
            if (it.what == refreshWhat) {
                // Read before clear() so the row can be found again after the refill. If the
                // adapter is still null, this throws and the catch below drops the message.
                selectPosition = adapter!!.selectedPosition
                // Clearing the items would take focus from a focused cell. The focusable root
                // holds it meanwhile, and requestItemFocus makes the root unfocusable again.
                if (recyclerView?.hasFocus() == true) {
                    rootView?.isFocusable = true
                    rootView?.requestFocus()
                }
                adapter?.clear()
                if (historyList.isNullOrEmpty()) {
                    // The stub only exists until its first inflate, after which findViewById
                    // returns null. So the first empty result inflates it, and later ones reuse
                    // the views cached from that inflation.
                    val viewStub = rootView?.findViewById<ViewStub>(R.id.empty_view_vs)
                    emptyView = rootView?.findViewById(R.id.v_empty)
                    val emptyText = getString(R.string.empty_history_text)
                    // Second and later empty results: shows the already inflated empty views, but
                    // only if the text view was found on the first inflation.
                    if (viewStub == null) {
                        emptyTextView?.let { textView ->
                            showEmptyView(textView, emptyIcon, emptyImage, emptyText)
                            emptyLayout?.visibility = View.VISIBLE
                            recyclerView?.visibility = View.GONE
                            emptyView?.visibility = View.VISIBLE
                        }
                    }
                    // First empty result: inflates the stub, caches its text, layout and image
                    // views, and hides the list.
                    viewStub?.let { vs ->
                        vs.inflate()?.let { view ->
                            emptyTextView = view.findViewById(R.id.empty_textview)
                            emptyLayout = view.findViewById(R.id.empty_layout)
                            if (emptyTextView != null) {
                                emptyView?.visibility = View.VISIBLE
                                emptyLayout?.visibility = View.VISIBLE
                                recyclerView?.visibility = View.GONE
                                emptyIcon = view.findViewById(R.id.iv_empty_icon)
                                emptyImage = view.findViewById(R.id.iv_empty_image)
                                emptyTextView?.let { textView ->
                                    showEmptyView(textView, emptyIcon, emptyImage, emptyText)
                                }
                            }
                        }
                    }
                    // arg1 is 1 only for loads started by requestData(1) after a delete, so
                    // emptying the history also triggers refreshContent.
                    if (it.arg1 == 1) {
                        refreshContent()
                    }
                } else {
                    Logger.d(logTag, "historyAllBean size = ${historyList?.size} , $historyList")
                    // Non-empty result: refills the adapter and hides every part of the empty
                    // view, including the layout looked up again through view.
                    adapter?.replaceAll(historyList)
                    recyclerView?.animation = null
                    recyclerView?.visibility = View.VISIBLE
                    emptyTextView?.visibility = View.GONE
                    emptyIcon?.visibility = View.GONE
                    emptyImage?.visibility = View.GONE
                    view?.findViewById<LinearLayout>(R.id.empty_layout)?.visibility = View.GONE
                    emptyView?.visibility = View.GONE
                    // The 100 ms delay lets the RecyclerView lay out the new items before
                    // requestItemFocus looks up a child by position. It runs only while focus is
                    // still somewhere inside rootView.
                    MainLooper.get().postDelayed(
                        {
                            if (rootView?.hasFocus() == true) {
                                requestItemFocus()
                            }
                        },
                        100
                    )
                }
            }
        } catch (e: Exception) {
            // Any exception here, including the adapter!! above, is logged and the refresh is
            // lost.
            Logger.e(logTag, "history = ${e.message} ")
        }
        // Returning false lets Handler fall through to handleMessage, which does nothing for a
        // plain Handler.
        false
    })

    /**
     * Receives the arg1 given to addPageData together with the list, and hands the UI work to
     * uiHandler. After onDestroy sets uiHandler to null, results are stored but not shown.
     */
    private val historyLoader: UserCenterPageMerger = UserCenterPageMerger { arg1, list ->
        historyList = list
        uiHandler?.let {
            val message = it.obtainMessage()
            message?.run {
                what = refreshWhat
                this.arg1 = arg1
                sendToTarget()
            }
        }
    }

    /**
     * 删除历史记录
     */
    private fun deleteAllHistory() {
        // The clear request is only sent when there is history on screen.
        val nullOrEmpty = historyList.isNullOrEmpty()
        if (!nullOrEmpty) {
            UserCenterService.clearHistory(object : UCCallback {
                // On failure, shows a toast, unlocks adapter focus and closes the dialog, leaving
                // the list as it was.
                override fun onFailed(resultBean: ResultBean) {
                    ToastUtil.makeText(context, "删除历史记录失败", Toast.LENGTH_SHORT).show()
                    Logger.e(logTag, "删除历史记录失败,$resultBean")
                    if (deleteDialog != null) {
                        adapter?.unlockFocus()
                        deleteDialog?.cancel()
                        deleteDialog = null
                    }

                }

                override fun onSuccess(xmlCode: String?) {
                    // Joins the ids of the removed items with commas, e.g. ids a, b and c give
                    // "a,b,c"; a null id is appended as the text "null".
                    val builder = StringBuilder()

                    historyList?.let {
                        for (i in it.indices) {
                            val data = historyList?.getOrNull(i)
                            val id = data?.contentId
                            if (i == 0) {
                                builder.append(id)
                            } else {
                                builder.append(",$id")
                            }
                        }
                    }

                    // The toast and dialog dismissal are posted to the RecyclerView so they run on
                    // its thread. requestData(1) then reloads, and the handler calls
                    // refreshContent again if the result is empty.
                    refreshContent()
                    recyclerView?.post {
                        ToastUtil.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show()
                        if (deleteDialog != null) {
                            adapter?.unlockFocus()
                            deleteDialog?.cancel()
                            deleteDialog = null
                        }
                    }
                    requestData(1)
                }
            })
        }
    }

    private fun removeSingleItem() {
        // Nothing to delete, or no adapter to read the selection from.
        if (historyList.isNullOrEmpty() || adapter == null) {
            return
        }
        Logger.d(
            logTag,
            "单点删除 selection : $selectPosition dataContentId : ${historyList?.getOrNull(selectPosition)
                ?.getContentId()}"
        )
        // Parks focus on the root, as the handler does, so it survives the removed cell.
        rootView?.isFocusable = true
        rootView?.requestFocus()
        // Uses the adapter's current selection rather than the logged selectPosition. An
        // out-of-range index yields null, and listOfNotNull then sends an empty list.
        val data = historyList?.getOrNull(adapter!!.selectedPosition)
        //单点删除
        UserCenterService.deleteHistoryList(listOfNotNull(data), object : UCCallback {
            override fun onFailed(resultBean: ResultBean) {
                if (context != null) {
                    ToastUtil.makeText(context, "删除历史记录失败", Toast.LENGTH_SHORT).show()
                }
                Logger.e(logTag, "删除历史记录失败,$resultBean")
                if (deleteDialog != null) {
                    adapter?.unlockFocus()
                    deleteDialog?.cancel()
                    deleteDialog = null
                }
            }

            // On success, shows a toast, closes the dialog and reloads with flag 1, like the
            // delete-all path.
            override fun onSuccess(xmlCode: String?) {
                Logger.d(logTag, "onResult remove")
                ToastUtil.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show()
                if (deleteDialog != null) {
                    adapter?.unlockFocus()
                    deleteDialog?.cancel()
                    deleteDialog = null
                }
                requestData(1)
            }

        })
    }

    override fun onItemLongClick(view: View?, hasFocus: Boolean, position: Int, data: UserCenterPageBean.Bean?) {

    }

    override fun onItemClick(
        contentView: View?,
        position: Int,
        data: UserCenterPageBean.Bean,
        tagName: String?
    ) {
        // Tags the sensor session with this page as the play source before navigating.
        val sensorTarget = SensorDataSdk.getSensorTarget(contentView?.context)
        sensorTarget?.apply {
            setPubValue(SensorDataSdk.PubData("playSource", "观看记录"))
        }
        // Prefers getContentId when it is non-empty and falls back to the content uuid.
        var contentId: String? = data.get_contentuuid()
        if (!(data.getContentId().isNullOrEmpty())) {
            contentId = data.getContentId()
        }
        trackHistoryClick(data, position)
        val bundle = Bundle().apply {
            putString("content_type", data.get_contenttype())
            // Type "CT" always opens details. Other types use their own action type, or
            // OPEN_DETAILS when that is empty; e.g. a non-CT item with no action type still opens
            // details.
            if ("CT" == data.get_contenttype()) {
                putString("action_type", "OPEN_DETAILS")
            } else {
                if (TextUtils.isEmpty(data.get_actiontype())) {
                    putString("action_type", "OPEN_DETAILS")
                } else {
                    putString("action_type", data.get_actiontype())
                }
            }
            // The same id is sent as both content and page uuid, with from_history set so the
            // target knows the launch came from here.
            putString("content_uuid", contentId)
            putString("page_uuid", contentId)
            putString("action_uri", "")
            putBoolean("from_history", true)
            putBoolean("action_from", false)
            putBoolean("action_ad_entry", false)
        }
        ActionRouter.dispatchBundle(context, bundle)
    }

    /**
     * Sends two click reports: sensor values with the topic fields blanked, and a
     * ContentClickTracker event carrying the position. Each has its own try, so a failure in the
     * first does not stop the second.
     */
    private fun trackHistoryClick(data: UserCenterPageBean.Bean, position: Int) {
        try {
            val masterplateId = data.get_contenttype()
            val sensorTarget = SensorDataSdk.getSensorTarget(context)
            sensorTarget?.apply {
                setPubValue(
                    SensorDataSdk.PubData("topicID", ""),
                    SensorDataSdk.PubData("topicName", ""),
                    SensorDataSdk.PubData("topicPosition", ""),
                    SensorDataSdk.PubData("recommendPosition", ""),
                    SensorDataSdk.PubData("masterplateid", "")
                )
                val substanceid: String = data.getContentId() ?: ""
                putValue("substanceid", substanceid)
                val substancename: String = data.get_title_name() ?: ""
                putValue("substancename", substancename)
                putValue("firstLevelProgramType", "")
                putValue("secondLevelProgramType", "")
                putValue("contentType", masterplateId ?: "")
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        val obj = JSONObject()
        // The click position is sent as text, e.g. 3 becomes "3"; the topic position is left
        // blank.
        val recommendPosition = position.toString()
        obj.put("recommendPosition", recommendPosition)
        obj.put("topicPosition", "")
        val ctx = context
        if (ctx != null) {
            try {
                // Created through reflection, which needs an accessible no-argument constructor;
                // any failure is caught and logged below.
                val target: EventTracker = ContentClickTracker::class.java.newInstance()
                val report = target as ContentClickTracker
                report.substanceId = data.getContentId() ?: ""
                report.substanceName = data.get_title_name() ?: ""
                report.contentType = data.get_contenttype() ?: ""
                report.actionType = data.get_actiontype() ?: ""
                report.pageTitle = "观看历史"
                report.currentPageType = "观看历史"
                report.topicId = ""
                report.topicName = ""
                report.topicPosition = ""
                report.firstLevelProgramType = ""
                report.secondLevelProgramType = ""
                Logger.d(ContentClickTracker::class.java.simpleName, "track: $target")
                target.trackEvent(ctx, obj)
            } catch (e: Exception) {
                Logger.e("TClass.java", "track: $e")
            }
        } else {
            Logger.e(ContentClickTracker::class.java.simpleName, "track: context is null...")
        }
    }

    override fun getRecyclerView(): CollectRecycleView? = recyclerView


    /**
     * The order matters: initData builds the adapter on the recyclerView that initView looks up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readIntentExtras()
        initView()
        initData()
    }

    private fun readIntentExtras() {
        // Both values are null when the host intent lacks them.
        title = activity?.intent?.getStringExtra("title")
        navId = activity?.intent?.getStringExtra("navId")
    }

    private fun initView() {
        recyclerView =
            rootView?.findViewById<CollectRecycleView>(R.id.id_usercenter_fragment_root)
        // With no item animator, replaceAll and clear redraw at once, so no animation is left
        // holding focus.
        recyclerView?.itemAnimator = null
        val layoutManager = GridLayoutManager(
            activity,
            getSpanCount()
        )
        recyclerView?.apply {

            // An empty decoration adds no offsets.
            addItemDecoration(object : RecyclerView.ItemDecoration() {})
            this.layoutManager = layoutManager
        }
        // Items of type "week" or "weekMore" take 5 spans, all others 1. So with a span count of 5
        // such an item fills a row, while other items take one cell each.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val bean = adapter?.getItem(position)
                return if (TextUtils.equals(bean?.type, "week") || TextUtils.equals(
                        bean?.type,
                        "weekMore"
                    )
                ) {
                    5
                } else {
                    1
                }
            }
        }
    }

    abstract fun getSpanCount(): Int

    abstract fun createAdapter(recyclerView: CollectRecycleView): HistoryAdapter

    /**
     * Does nothing when initView found no RecyclerView; adapter then stays null, and every later
     * refresh fails at adapter!! in the handler.
     */
    private fun initData() {
        val list = recyclerView
        if (list != null) {
            adapter = createAdapter(list)
            recyclerView?.adapter = adapter
            recyclerView?.isFocusable = false
            recyclerView?.visibility = View.VISIBLE
            val emptyView = view?.findViewById<LinearLayout>(R.id.empty_layout)
            emptyView?.visibility = View.GONE

            TencentLog.get().historyLoadFinished()
        }
    }

    /**
     * Resets the merger, then loads both sections. Each page goes to addPageData with true for
     * "week" and false for "weekMore", plus the flag: 0 normally, 1 after a delete.
     */
    private fun requestData(requestDefaultTab: Int = 0) {
        historyLoader.reset()
        loadHistory("week") { list ->
            Logger.d(logTag, "requestData: size = ${list.size}")
            for (l in list) {
                Logger.d(logTag, "requestData:isRecentData = ${l._title_name} id = ${l.contentId}")
            }
            historyLoader.addPageData(true, list, requestDefaultTab)
        }
        loadHistory("weekMore") { list ->
            Logger.d(
                logTag,
                "requestData: ${AppInfoUtil.getVersionName(activity)} ,size = ${list.size}"
            )
            for (l in list) {
                Logger.d(logTag, "requestData: isMoreData ${l._title_name} id = ${l.contentId}")
            }
            historyLoader.addPageData(false, list, requestDefaultTab)
        }
    }

    abstract fun loadHistory(
        type: String,
        callback: (list: List<UserCenterPageBean.Bean>) -> Unit
    )

    /**
     * Reloads each time the fragment is shown again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger.d(logTag, "onHiddenChanged:$hidden")
        if (!hidden) {
            restoreFocusAndReload()
        }
    }

    override fun getPageName(): String = Constant.ACTIVITY_PAGE_HISTORY

    override fun getLayoutId(): Int = R.layout.activity_history

    /**
     * Returns early without an adapter. With more than one item and a selection past the first, it
     * clamps the target to the last index, e.g. count 4 and selectPosition 6 give index 3.
     * Otherwise it reloads and calls refreshContent.
     */
    private fun requestItemFocus() {
        val count = adapter?.itemCount ?: return
        Logger.d(logTag, "requestItemFocus: count = $count ,selectPosition = $selectPosition")
        if (count > 1 && selectPosition > 0) {
            val targetIndex = if (count > selectPosition) {
                selectPosition
            } else {
                count - 1
            }
            // findViewByPosition returns null for an index that is not laid out.
            val view =
                recyclerView?.layoutManager?.findViewByPosition(targetIndex)
            // When the target view is not laid out, the child at index 1, if any, is focused instead.
            view?.requestFocus() ?: recyclerView?.getChildAt(1)?.requestFocus()
        } else {
            requestData()
            refreshContent()
        }
        // Releases the root so it no longer holds focus once a cell has been asked to take it.
        rootView?.isFocusable = false
    }

    override fun initView(contentView: View?) {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Key codes first pass through the system key mapper. Menu opens the dialog, or is swallowed
     * when it is already showing. Back closes a showing dialog and is consumed; everything else
     * returns false for the caller to handle.
     */
    fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = SystemConfig.getKeyMapperInstance().getKeyCode(event)
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                if (deleteDialog != null && deleteDialog!!.isShowing) {
                    return true
                }
                lastFocusedView = recyclerView?.findFocus()
                showDeleteDialog()
                return true
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // deleteInProgress is cleared whenever a dialog exists, even if it is not showing,
                // but back is only consumed when it is showing.
                if (deleteDialog != null) {
                    deleteInProgress = false
                    if (deleteDialog!!.isShowing) {
                        requestItemFocus()
                        lastFocusedView?.requestFocus()
                        deleteInProgress = false
                        adapter?.unlockFocus()
                        deleteDialog?.cancel()
                        deleteDialog = null
                        return true
                    }
                }
            }
        }

        return false
    }

    /**
     * Consumes no key events; key handling goes through dispatchKeyEvent.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    /**
     * Refreshes the selection snapshot and returns without a dialog when the history is empty, the
     * selection is negative, or no child of the list has focus.
     */
    open fun showDeleteDialog() {
        if (adapter != null) {
            selectPosition = adapter?.selectedPosition ?: 0
        }
        if (historyList.isNullOrEmpty() || selectPosition < 0) {
            return
        }
        val targetView = recyclerView?.focusedChild ?: return
        // Deselects the focused cell's title before the capture below.
        val deleteTextView = targetView.findViewById<TextView>(R.id.id_title)
        deleteTextView?.isSelected = false
        deleteInProgress = true
        // Captures the focused cell into a high-quality drawing cache, scales it by 1.1 through
        // BitmapUtil, records its screen location, then turns the cache off.
        targetView.destroyDrawingCache()
        targetView.isDrawingCacheEnabled = true
        targetView.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        targetView.buildDrawingCache(true)
        targetView.buildDrawingCache()
        val bmp: Bitmap = targetView.getDrawingCache(true)
        BitmapUtil.zoomImg(bmp, 1.1f, 1.1f)
        bmp.recycle()
        val location = IntArray(2)
        targetView.getLocationOnScreen(location)
        Logger.d("BackgroundTipView", "location onScreen=${location.contentToString()}")
        targetView.destroyDrawingCache()
        targetView.isDrawingCacheEnabled = false
        // A dialog left from an earlier press is shown again without its listeners being set up
        // again.
        if (deleteDialog == null) {
            deleteDialog = context?.let {
                CommonDialog(
                    it,
                    getString(R.string.remove_this_item),
                    getString(R.string.remove_all_item),
                    getString(R.string.delete_tip),
                    ""
                )
            }
            // Same cleanup as the back branch of dispatchKeyEvent: refocus, unlock adapter focus,
            // cancel and drop the dialog.
            deleteDialog?.setBackPressedListener(object : CommonDialog.BackPressedListener {
                override fun onBackPressedClick() {
                    if (deleteDialog != null) {
                        deleteInProgress = false
                        if (deleteDialog!!.isShowing) {
                            requestItemFocus()
                            lastFocusedView?.requestFocus()
                            deleteInProgress = false
                            adapter?.unlockFocus()
                            deleteDialog?.cancel()
                            deleteDialog = null
                        }
                    }
                }
            })

            deleteDialog?.setTwoOptionListener(
                object : CommonDialog.TwoOptionListener {
                    // The left option deletes the selected entry and the right one clears the
                    // whole history.
                    override fun onLeftClick() {
                        removeSingleItem()
                    }

                    override fun onRightClick() {
                        deleteAllHistory()
                    }
                }
            )
            deleteDialog?.show()
        } else {
            deleteDialog?.show()
        }

        // Focus in the grid is locked only if a dialog was actually built, which needs a non-null
        // context; each close path unlocks it again.
        if (deleteDialog != null) {
            adapter?.lockFocus()
        }
        deleteInProgress = true
    }

    /**
     * Drops pending refresh messages and the handler, so late loader results no longer touch the
     * views.
     */
    override fun onDestroy() {
        super.onDestroy()
        uiHandler?.removeCallbacksAndMessages(null)
        uiHandler = null
    }

    /**
     * Enlarges a view when it gains focus and restores its size when it loses focus.
     */
    override fun onFocusChange(view: View?, gainFocus: Boolean) {
        if (gainFocus) {
            FocusScaleAnimator.getInstance().enlargeView(view)
        } else {
            FocusScaleAnimator.getInstance().resetView(view)
        }
    }

    private fun delayedFocusRestore() {
        restoreFocusAndReload()
    }


    /**
     * Does nothing before the root view exists. When the list holds focus, the root takes it
     * first, as in the handler, then the data reloads.
     */
    private fun restoreFocusAndReload() {
        rootView?.let {
            if (recyclerView?.hasFocus() == true) {
                it.isFocusable = true
                it.requestFocus()
            }
            requestData()
        }

    }

    /**
     * Each resume reloads after 300 ms, giving the views time to settle before focus moves.
     */
    override fun onResume() {
        super.onResume()
        MainLooper.get().postDelayed(Runnable { delayedFocusRestore() }, 300)
    }

    override fun onPause() {
        super.onPause()
    }

}
