/*
 * Shows a leanback vertical list of TencentSubContent items and keeps it in step with a DataSource
 * found through DataSourceManager by the context's timestamp key. setListener must be called
 * first: it builds the presenter and adapter and registers this view as an observer. After that,
 * DataReady notifications refill the list through updateData, and PlayChange notifications move
 * the selection. Each load schedules an exposure pass that reports visible rows and installs a
 * scroll listener to report rows as they come into view. Key handling throttles held keys and
 * moves focus up and down inside the grid, handing focus to mTopView from the first row.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.content.Context
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView

import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.libary.LiveStateListener
import com.renrofen.libary.datetime.DateUtils
import com.renrofen.libary.entity.AlarmEntity
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.details.util.SensorIntelligentItemLog
import com.renrofen.plugin.usercenter.v2.CCTVSpecialPresenter
import com.renrofen.plugin.usercenter.v2.cctvspecial.data.DataSource
import com.renrofen.plugin.usercenter.v2.cctvspecial.data.DataSourceManager
import com.renrofen.plugin.usercenter.v2.listener.SplashCallback
import com.renrofen.plugin.usercenter.v2.watchstate.TimestampProvider
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.ShakeUtil

import java.util.ArrayList
import java.util.Observable
import java.util.Observer

import tv.newtv.plugin.mainpage.R

class CCTVSpecialLayout : FrameLayout, LiveStateListener, Observer {
    private var verticalGridView: VerticalGridView? = null
    private var cctvSpecialPresenter: CCTVSpecialPresenter? = null
    private var list: List<TencentSubContent>? = null
    private var cctvHotHint: View? = null
    var mTopView: View? = null
    /**
     * Each setListener call appends one more adapter here, and updateData clears and refills every
     * adapter in this list.
     */
    private val mAdapterList = ArrayList<ArrayObjectAdapter>()
    private var TAG = "CCTVSpecialLayout"
    /**
     * Kept so the next exposure pass can remove it before it installs a new one.
     */
    private var exposureScrollListener: RecyclerView.OnScrollListener? = null

    /**
     * If DataSourceManager has no source for mKey, no observer is registered and the list never
     * receives data.
     */
    private fun initPresenter(gridView: VerticalGridView?, presenter: Presenter) {
        gridView?.setItemSpacing(0)
        val adapter = ArrayObjectAdapter(presenter)
        val bridgeAdapter = ItemBridgeAdapter(adapter)
        gridView?.setAdapter(bridgeAdapter)
        mAdapterList.add(adapter)
        DataSourceManager.getInstance().getSource(mKey)?.addObserver(this@CCTVSpecialLayout)
    }

    override fun update(o: Observable?, arg: Any?) {
        if (arg is DataSource.DataReady) {
            updateData(arg.data)
        } else if (arg is DataSource.PlayChange) {
            val data = arg.data
            if (data is TencentSubContent) {
                // The item's own index is used directly as the grid position.
                setSelectedPosition(data.index)
            }
        }
    }

    private fun uploadSensorLeftMenuItemShow() {

        try {
            // This removes the previous exposure listener, so only
            // one exposure listener exists per data load.
            exposureScrollListener?.let { verticalGridView?.removeOnScrollListener(it) }
            // 针对左侧列表，记录显示位置（visibility）是否曝光（uploaded）
            val itemCount = list?.size!!
            val beans = ArrayList<ItemBean>()
            for (i in 0 until itemCount) {
                val bean = ItemBean()
                bean.positon = i
                // A holder exists only for rows the grid currently has laid out, so a bound holder
                // is treated as "visible".
                val holder = verticalGridView?.findViewHolderForAdapterPosition(i)
                if (holder != null) {
                    bean.visibility = true
                } else {
                    bean.visibility = false
                    // Clearing uploaded for off-screen rows means a row is reported again each
                    // time it returns. For example, row 7 scrolled away and back is reported
                    // twice.
                    bean.uploaded = false
                }
                if (bean.visibility && !bean.uploaded) {
                    bean.uploaded = true
                    // 执行上报
                    uploadSensorItemShow(bean.positon)
                }
                beans.add(bean)
            }
            // Reuses beans and itemCount captured at load time, so positions beyond the loaded
            // size are never checked.
            exposureScrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // First refreshes visibility for every row, then the loop below reports each
                    // row that became visible since its last report.
                    for (i in 0 until itemCount) {
                        val holder = recyclerView.findViewHolderForAdapterPosition(i)
                        if (holder != null) {
                            beans.get(i).visibility = true
                        } else {
                            beans.get(i).visibility = false
                            beans.get(i).uploaded = false
                        }
                    }
                    for (bean in beans) {
                        if (bean.visibility && !bean.uploaded) {
                            bean.uploaded = true
                            // 执行上报
                            uploadSensorItemShow(bean.positon)
                        }
                    }
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                }

            }
            verticalGridView?.addOnScrollListener(exposureScrollListener!!)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    class ItemBean {
        var positon: Int = 0
        var visibility: Boolean = false
        var uploaded: Boolean = false
    }

    /**
     * Reports a 1-based position (index + 1). An out-of-range index yields a null bean rather than
     * throwing here.
     */
    internal fun uploadSensorItemShow(index: Int) {
        val bean = list?.getOrNull(index)
        TvLogHelper.error(TAG,"CCTVSpecialLayout---itemShow()---title:" + bean?.title + "---index:" + bean?.index)
        SensorIntelligentItemLog.trackItemShowWithPanel(ActivityStacks.get().currentActivity, bean, "我的央视频道", "mycctv_personal_recommend", "personal_recommend", "" + (index + 1))
    }

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        if (context is TimestampProvider) {
            // Without a TimestampProvider context, mKey stays 0L, and that value is used as the
            // source key.
            this.mKey = context.getTimestamp()
        }
        initalized(attrs)
    }

    private var mKey: Long = 0L

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // While a key is held, only repeats 5, 10, 15 and so on go through. For example,
        // repeatCount 3 is consumed and repeatCount 5 is handled.
        if (event.repeatCount > 0 && event.repeatCount % 5 != 0) {
            return true
        }

        // Compared against the DPAD codes below, so remapped keys in SystemConfig change the
        // navigation.
        val keyCode: Int = SystemConfig.getInstance().getKeyCode(event)

        ShakeUtil.getInstance().shakeOnFocusEdgeWithFlags(
            this,
            this,
            event,
            false,
            true,
            false,
            false
        );

        if (event.action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // From row 0, UP always hands off to mTopView and consumes the event, even when
                // mTopView is null.
                if (verticalGridView?.selectedPosition == 0) {
                    mTopView?.requestFocus()
                    return true
                }
                // Searches from the currently focused child inside the grid. If no target is
                // found, the event falls through to super.
                var next = FocusFinder.getInstance().findNextFocus(
                    verticalGridView,
                    verticalGridView?.findFocus(),
                    View.FOCUS_UP
                )
                if (next != null) {
                    next.requestFocus()
                    return true
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                var next = FocusFinder.getInstance().findNextFocus(
                    verticalGridView,
                    verticalGridView?.findFocus(),
                    View.FOCUS_DOWN
                )
                if (next != null) {
                    next.requestFocus()
                    return true
                }
            }
        }

        return super.dispatchKeyEvent(event)
    }

    fun initalized(attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.cctv_special_layout, this, true)
        verticalGridView = findViewById(R.id.play_list)
        verticalGridView?.setVerticalSpacing(
            context.resources.getDimensionPixelSize(
                R.dimen.height_24px
            )
        )
        verticalGridView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // 0 is RecyclerView's idle state. Image requests are paused while the list scrolls
                // and resumed once it stops.
                if (newState == 0) {
                    ImageLoader.resumeRequests(context)
                } else {
                    ImageLoader.pauseRequests(context)
                }

            }
        })
    }

    fun getListEmpty(): Boolean {
        // Having no adapter counts as empty, the same as zero items.
        val size = verticalGridView?.adapter?.itemCount ?: 0
        return size <= 0
    }

    override fun onLiveEnd(id: String, data: AlarmEntity?) {
        // A null AlarmEntity throws here.
        data!!
        val formatDateTime: String = DateUtils.formatDateTime(data.startTime.toLong())
        TvLogHelper.debug(TAG, "onLiveEnd:  $id: $formatDateTime")
    }

    override fun onLiveBack(id: String, data: AlarmEntity?) {
    }

    override fun onLiveStart(id: String, data: AlarmEntity?) {
        // A non-numeric id throws NumberFormatException.
        val p = id.toInt()
        list?.run {
            val size = list?.size !!
        }
    }

    override fun onLiveStateChange(id: String, state: Int, data: AlarmEntity?) {

    }

    override fun onLiveWillStart(id: String, data: AlarmEntity?) {
        val p = id.toInt()
        list?.run {
            val size = list?.size !!
        }
    }

    override fun onUnStart(id: String, data: AlarmEntity?) {
    }

    fun setListener(listener: SplashCallback) {
        // Each call creates a new presenter, adds another adapter, and registers as an observer
        // again.
        cctvSpecialPresenter = CCTVSpecialPresenter(listener)
        initPresenter(verticalGridView, cctvSpecialPresenter!!)
    }

    fun setTopView(mTopView: View) {
        this.mTopView = mTopView
    }

    fun setRequestFocus() {
        TvLogHelper.debug(TAG, "setRequestFocus:${verticalGridView?.selectedPosition} ")
        verticalGridView?.let {
            it.requestFocus(it.selectedPosition)
        }
    }

    fun setSelectedPosition(positon: Int) {
        verticalGridView?.setSelectedPosition(positon)
        list?.let {
            // The grid selection is set regardless of range, but the presenter update and the
            // stored value happen only for a position within the list.
            if (it.size > positon) {
                val vid = it[positon].vid
                cctvSpecialPresenter?.updatePlayingIndex(positon)
                TvLogHelper.debug("jdoe", "setSelectedPosition:${vid}_0 ")
                // Stored as "position_vid_0". For example, position 3 with vid "abc" is stored as
                // "3_abc_0".
                StorageManager.getConfig().put("vid_position", positon.toString() + "_" + vid + "_" + 0)
            }
        }
    }


    fun updateData(list: List<TencentSubContent>?) {
        // Adapters are cleared first, so a null list leaves the grid empty.
        mAdapterList.forEach { adapter -> adapter.clear() }
        this.list = list
        list?.run {
            if (isNotEmpty()) {
                // This requires the view to be attached at least two levels deep. The hint is
                // touched only when the grandparent is a CCTVSpecialPlayerView.
                val parent = this@CCTVSpecialLayout.parent.parent
                if (parent is CCTVSpecialPlayerView) {
                    cctvHotHint = parent.findViewById(R.id.cctv_hot_hint)
                    ("recommend" == first().recommend).run {
                        if (this) {
                            cctvHotHint?.run {
                                bringToFront()
                                visibility = View.VISIBLE
                            }
                        } else {
                            cctvHotHint?.run {
                                visibility = View.INVISIBLE
                            }
                        }
                    }
                }
            }
        }
        list?.apply {
            // Each adapter was just cleared, so inserting at 0 makes it hold exactly this list.
            mAdapterList.forEach { adapter -> adapter.addAll(0, list) }
        }
        // The 500 ms delay gives the grid time to lay out rows, so view holders exist for the
        // exposure check.
        postDelayed(
            {
                uploadSensorLeftMenuItemShow()
            }, 500
        )
    }


    fun notifyItemChange(data: Any?) {
    }

    fun release() {
    }

    fun uploadSensorLeftMenuItemClick() {
        try {
            // A missing grid or selected item throws, and the catch below skips the click report.
            val content = list?.getOrNull(verticalGridView?.selectedPosition!!)
            SensorIntelligentItemLog.trackTencentItemClick(
                ActivityStacks.get().currentActivity,
                content!!,
                "呼出列表"
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
