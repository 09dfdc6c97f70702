/*
 * Shows a horizontal Leanback row of scheduled programs (CategoryData), each with a start time,
 * title, live badge and not-online badge, and sends a "contentView" analytics event when items
 * first come into focus. create() must be called first: it builds the ArrayObjectAdapter bound to
 * this presenter, and without it bindData shows nothing. bindData then stores the page and tab,
 * keeps the list, picks the selected index with resetListIndex, and fills the adapter or diffs it.
 * Each bound view holder gets a reference back to this presenter. On focus it reads mDataList,
 * currentItem and hasUpload from it to choose which items to report.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.cctv

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.DiffCallback
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.Presenter
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.cms.bean.LiveInfo
import com.renrofen.cms.bean.LiveParam
import com.renrofen.cms.bean.Page
import com.renrofen.TimeUtils2
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libary.components.widget.PointLine
import com.renrofen.libary.datetime.DateUtils
import com.renrofen.libs.Constant
import com.renrofen.libs.widget.LeanHorizontalGridView
import com.renrofen.log.TvLogHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.PageDisplay
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView
import tv.newtv.cboxtv.v2.widget.block.other.MarqueeTextView
import tv.newtv.plugin.mainpage.R

/**
 * mListener is handed to every view holder at bind time and cleared by destroy().
 */
class CategoryProgramPresenter(private var mListener: CategoryActionListener?) : Presenter() {

    /**
     * The last non-null list passed to bindData; view holders read it directly to pick analytics
     * items, and resetUpload clears their isUpload flags.
     */
    private var mDataList: List<CategoryData>? = null
    private var mArrayObjectAdapter: ArrayObjectAdapter? = null
    private var mPage: Page? = null
    private var mMenuStyle: PageConfig? = null
    private var mTabPosition: Int = 0
    /**
     * The index chosen by resetListIndex; it is the centre of the window of items reported on
     * focus.
     */
    private var currentItem: Int = 0
    /**
     * Stays false until the first focus-driven upload pass; after that, a focus reports only the
     * focused item if it has not been reported yet.
     */
    private var hasUpload: Boolean? = false
    private var mListView: LeanHorizontalGridView? = null
    /**
     * Full date-time pattern used only by toTimeStamp, unlike the holder's HH:mm pattern for
     * labels.
     */
    private var dataFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    class CategoryProgramViewHolder(view: View) : Presenter.ViewHolder(view),
        View.OnFocusChangeListener, View.OnClickListener {
        private val blockPosterView = view.findViewById<StandardPosterView>(R.id.block_poster)
        // 开播时间
        private val timeText = view.findViewById<TextView>(R.id.time_text)
        // 未上线角标
        private val notUpLine = view.findViewById<View>(R.id.not_up_line)
        // 直播中
        private val cctvRun = view.findViewById<View>(R.id.cctv_run)
        // 标题
        private val titleText = view.findViewById<MarqueeTextView>(R.id.special_title)

        // Distance the title's top margin moves when the poster gains or loses focus.
        private val moveSpace = view.context.resources.getDimensionPixelSize(R.dimen.height_12px)
        private var mData: CategoryData? = null
        private var mCategoryActionListener: CategoryActionListener? = null
        // Index of this item in the adapter, used for callbacks and as the analytics position; 0
        // when no adapter was given.
        private var mPosition: Int = 0
        private var mPage: Page? = null
        private var mPointLine: PointLine? = view.findViewById(R.id.point_line)
        private var mTabPosition: Int = 0
        // Short HH:mm pattern for the start-time label; it can be replaced through setDataFormat
        // and is applied on the next bind.
        private var dataFormat: SimpleDateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        private var sensor: ISensorTarget? = SensorDataSdk.getSensorTarget(view.context)
        private var mPresenter: CategoryProgramPresenter? = null

        init {
            blockPosterView?.setBlockOnFocusListener(this)
            blockPosterView?.setBlockOnCLickListener(this)
        }

        override fun onClick(v: View?) {
            mCategoryActionListener?.onCategoryClick(mData, mPosition)
        }

        // Focus gain adds moveSpace to the title margin and focus loss subtracts it, so the margin
        // returns to its start value only if gains and losses alternate.
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            titleText?.setMarqueeEnable(hasFocus)
            titleText?.layoutParams?.let {
                if (it is ViewGroup.MarginLayoutParams) {
                    if (hasFocus) {
                        it.topMargin += moveSpace
                    } else {
                        it.topMargin -= moveSpace
                    }
                    // The margin is changed in place on the existing layout params, so a new
                    // layout pass is needed for it to show.
                    view.requestLayout()
                }
            }

            mCategoryActionListener?.onCategoryFocusChange(mData, mPosition, hasFocus)

            // Only gaining focus triggers analytics; losing focus only notifies the listener.
            if (hasFocus) {
                setContentViewData(mPosition)
            }
        }

        /**
         * 上传view数据
         */
        private fun setContentViewData(selectedIndex: Int) {
            var leftIndex: Int
            var rightIndex: Int
            // Window worked for a list of 10: currentItem 0 gives 0..5, currentItem 9 gives 4..9,
            // currentItem 4 gives 2..6. Branches are checked in order, so a list of size 1 takes
            // the first branch and gives 0..0.
            val currentItem = mPresenter?.getCurrentItem()

            val dataList = mPresenter?.mDataList
            when (currentItem) {
                0 -> {
                    leftIndex = 0
                    rightIndex = Math.min(5, (dataList?.size ?: 1) - 1)
                }
                (dataList?.size ?: 1) - 1 -> {
                    rightIndex = (dataList?.size ?: 1) - 1
                    leftIndex = Math.max(rightIndex - 5, 0)
                }
                else -> {
                    leftIndex = Math.max((currentItem ?: 2) - 2, 0)
                    rightIndex = Math.min((currentItem ?: -2) + 2, (dataList?.size ?: 1) - 1)
                }
            }
            // With an empty list the first branch gives 0..-1; this resets it to 0..0, and the
            // range checks in the loop below then skip it.
            if (leftIndex > rightIndex) {
                leftIndex = 0
                rightIndex = 0
            }
            TvLogHelper.error("CctvSpecialBlockPresenter", "currentItem = $currentItem  ,size = ${dataList?.size} ,leftIndex = $leftIndex  ,rightIndex = $rightIndex")
            // After the first pass, a focused item that has not yet been reported is sent alone
            // and the method returns. If that item was already reported, the window loop below
            // runs again, but it skips items already marked.
            if (mPresenter?.getHasUpload() == true
                && selectedIndex in 0 until (dataList?.size ?: 0)) {
                if (dataList?.getOrNull(selectedIndex)?.isUpload == 0) {
                    uploadContentView(dataList[selectedIndex], selectedIndex, mPage)
                    return
                }
            }
            for (it in leftIndex..rightIndex) {
                if (it in 0 until (dataList?.size ?: 0)) {
                    if (dataList?.getOrNull(it)?.isUpload == 0) {
                        uploadContentView(dataList[it], it, mPage)
                    }
                }
            }
            // Marks the first pass done, so later focus changes take the single-item path above.
            mPresenter?.setHasUpload(true)
        }

        /**
         * 埋点
         * @param valueData CategoryData
         * @param position Int
         * @param page Page?
         */
        private fun uploadContentView(valueData: CategoryData?, position: Int, page: Page?) {
            // Nothing is sent, and no item is marked, unless the global switch equals "1".
            if (!TextUtils.equals("1", Constant.contentViewSwitch)) {
                return
            }
            // Marking happens before the event is sent, so later passes skip this item even though
            // trackEvent is not checked.
            valueData?.isUpload = 1
            sensor?.let { it.putValue("substanceid", valueData?.programTxId ?: "") }
            sensor?.let { it.putValue("substancename", valueData?.programName ?: "") }
            // Items without a programTxId are tagged with the schedule type; items with one are
            // tagged "TX-CP".
            sensor?.putValue("contentType", if (TextUtils.isEmpty(valueData?.programTxId)) "央视待播节目单" else "TX-CP")
            sensor?.putValue("firstLevelProgramType", "")
            sensor?.putValue("secondLevelProgramType", "")
            // Reported position is 1-based: index 0 is sent as "1".
            sensor?.putValue("recommendPosition", (position + 1).toString())
            sensor?.let { it.putValue("topicID", page?.blockId ?: "") }
            sensor?.let { it.putValue("topicName", page?.blockTitle ?: "") }
            sensor?.putValue("original_substanceid", "")
            sensor?.putValue("original_substancename", "")
            sensor?.putValue("original_contentType", "")
            sensor?.putValue("original_firstLevelProgramType", "")

            val obj = JSONObject()
            // Tab data comes from the page group at mTabPosition; when it is missing, the literal
            // fallback strings are sent instead.
            obj.put("tabTitle", page?.groups?.getOrNull(mTabPosition)?.name ?: "name")
            obj.put("channelChar", page?.groups?.getOrNull(mTabPosition)?.channelName ?: "channelName")
            obj.put("tcContentId", valueData?.columnId)
            obj.put("tcCode", valueData?.tcCode)
            // premiereTime is left empty when the item has no start time.
            obj.put("premiereTime", if (valueData?.startTime != null) DateUtils.formatDateTime(valueData.startTime!!) else "")
            sensor?.trackEvent("contentView", obj)
        }

        /**
         *  绑定数据
         */
        fun bindData(page: Page?,
                     menuStyle: PageConfig?,
                     adapter: ArrayObjectAdapter?,
                     data: CategoryData?,
                     listener: CategoryActionListener?,
                     tabPosition: Int, presenter: CategoryProgramPresenter) {
            // The presenter is kept so that focus handling can read its shared list, currentItem
            // and upload flag.
            mPresenter = presenter
            mPage = page
            mData = data
            mCategoryActionListener = listener
            mPosition = adapter?.indexOf(data) ?: 0
            mTabPosition = tabPosition
            // The label is empty when there is no data or no start time; otherwise the start time
            // is shown in dataFormat.
            timeText?.text = if (data == null ||
                    data.startTime == null) "" else
                formatTime(data.startTime!!, dataFormat)

            titleText?.text = data?.programName

            notUpLine?.visibility = isNoUpVisible(data)
            // The live badge needs both isLive and a columnStatus other than "0".
            cctvRun?.visibility = if (isLive(data)
                    && data?.columnStatus != "0") View.VISIBLE else View.GONE

            // PointLine is told whether this item is the first and whether it is the last; this is
            // skipped for an empty adapter.
            adapter?.let {
                if (it.size() > 0) {
                    val full = mPosition == 0
                    val isEnd = mPosition == it.size() - 1
                    mPointLine?.setHiddenLines(full, isEnd)
                }
            }

            blockPosterView?.setMenuStyle(menuStyle)
            blockPosterView?.setPage(page, null)
            blockPosterView?.let { it.setData(data) }
        }

        // Visible when columnStatus is "0". Otherwise it is visible only if the program has not
        // started, or if it is not live, has no programTxId and isShield is "1"; in every other
        // case it is GONE. A live item with status "1" has already started, so it gets GONE.
        private fun isNoUpVisible(data: CategoryData?): Int {
            val isLive = isLive(data)
            val isAfterTime = !isLive
            val isNoId = data?.programTxId.isNullOrEmpty()
            val isNoUpShield = data?.isShield == "1"
            if (data?.columnStatus != "0") {
                // The local Boolean isAfterTime does not hide the method: the call with
                // parentheses still resolves to isAfterTime(data).
                if (!(isAfterTime && isNoId && isNoUpShield) && !isAfterTime(data)) { //判断不在直播节目播出时间或主键为空
                    return View.GONE
                }
            }
            return View.VISIBLE
        }

        /**
         * 判断节目是否是在直播节目播出时间段
         * 当前时间大于播出开始时间且小于播出结束时间即是在直播节目播出时间段
         * @param data CategoryData?
         * @return Boolean
         */
        private fun isLiveTime(data: CategoryData?): Boolean {
            // A missing start or end counts as 0, so an item with neither gets the range 0..0 and
            // is never in its live window; both ends are inclusive.
            if (data != null) {
                val dtstart = data.startTime ?: 0
                val dtend = data.endTime ?: 0
                val timeS = TimeUtils2.currentTime()
                return timeS in dtstart..dtend
            }
            return false
        }

        /**
         * 判断节目是否是直播中
         * 当有直播参数并且是在直播播出时间就是真正的直播中
         * @param data CategoryData?
         * @return Boolean
         */
        private fun isLive(data: CategoryData?): Boolean {
            // Both checks must hold: the stream-level LiveInfo.isLiveTime and this program's own
            // start/end window. Missing or empty liveParams means not live.
            if (data != null) {
                //直播参数
                val liveParams: List<LiveParam>? = data.liveParams
                if (liveParams != null) {
                    if (liveParams.isEmpty()) {
                        return false
                    }
                    val liveInfo = LiveInfo()
                    liveInfo.liveParamList = liveParams
                    return liveInfo.isLiveTime() && isLiveTime(data)
                }
            }
            return false
        }

        /**
         * 判断节目开始时间是否在当前系统时间之后
         * 当前时间小于播出开始时间
         * @param data CategoryData?
         * @return Boolean
         */
        private fun isAfterTime(data: CategoryData?): Boolean {
            // A missing start time counts as 0, so such an item never counts as upcoming.
            if (data != null) {
                val dtstart = data.startTime ?: 0
                val timeS = TimeUtils2.currentTime()
                return timeS < dtstart
            }
            return false
        }

        // Any formatting failure is logged and gives an empty label instead of throwing.
        private fun formatTime(value: Long, format: SimpleDateFormat): String {
            try {
                return format.format(Date(value))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }

        // Only the listener is dropped; data, page and presenter references stay until the holder
        // is bound again.
        fun unBind() {
            mCategoryActionListener = null
        }

        fun getDataFormat(): SimpleDateFormat {
            return dataFormat
        }

        fun setDataFormat(dataFormat: SimpleDateFormat) {
            this.dataFormat = dataFormat
        }
    }


    /**
     * Holders or items of any other type are left untouched.
     */
    override fun onBindViewHolder(holder: ViewHolder?, data: Any?) {
        if (holder is CategoryProgramViewHolder && data is CategoryData) {
            holder.bindData(mPage, mMenuStyle, mArrayObjectAdapter, data, mListener, mTabPosition, this)
        }
    }

    override fun onUnbindViewHolder(holder: ViewHolder?) {
        if (holder is CategoryProgramViewHolder) {
            holder.unBind()
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches item views itself.
     */
    override fun onCreateViewHolder(container: ViewGroup): ViewHolder {
        val itemView = LayoutInflater.from(container.context).inflate(
                R.layout.cctv_special_block_program_item_layout,
                container, false)
        return CategoryProgramViewHolder(itemView)
    }

    /**
     * Any old and new pair counts as the same item, so only the content check decides whether a
     * row is rebound. Contents match when columnId and startTime joined by "_" are equal, e.g.
     * "12_1700" against "12_1700".
     */
    private val diffCallback = object : DiffCallback<CategoryData>() {
        override fun areItemsTheSame(oldItem: CategoryData, newItem: CategoryData): Boolean {
            return true
        }

        override fun areContentsTheSame(oldItem: CategoryData, newItem: CategoryData): Boolean {
            return oldItem.columnId + "_" + oldItem.startTime == newItem.columnId + "_" + newItem.startTime
        }
    }

    /**
     * Does nothing until create() has made the adapter.
     */
    fun updateData(data: List<CategoryData>?) {
        mArrayObjectAdapter?.setItems(data, diffCallback)
    }

    fun clearData() {
        mArrayObjectAdapter?.clear()
    }

    fun getItemCount(): Int {
        return mArrayObjectAdapter?.size() ?: 0
    }

    /**
     * Both paths position the selection before the adapter content changes. The only difference is
     * that a non-refresh call on an empty adapter uses addAll instead of a diff. A null program or
     * list leaves the adapter and mDataList unchanged, but page, tab and listView are still
     * replaced.
     */
    fun bindData(refresh: Boolean, page: Page?, data: CategoryProgram?,
                 listView: LeanHorizontalGridView?,
                 tabTitlePosition: Int, assign: String,
                 handle: (() -> Unit)?) {
        mListView = listView
        mPage = page
        mTabPosition = tabTitlePosition
        if (data != null) {
            val list = data.data
            if (list != null) {
                mDataList = list
                val adapter = mArrayObjectAdapter
                if (adapter != null) {
                    if (!refresh) { // 非刷新
                        resetListIndex(listView, data, assign, handle)
                        if (adapter.size() == 0) {
                            adapter.addAll(0, list)
                        } else {
                            updateData(list)
                        }
                    } else { // 刷新数据 先定位焦点 再刷新
                        resetListIndex(listView, data, assign, handle)
                        updateData(data.data)
                    }
                }
            }
        }
    }

    /**
     * "start" selects 0, and "end" selects the last index (-1 for an empty list, 0 for a missing
     * one). Any other value selects the last item whose start time is before now: for start times
     * of now-2h, now-1h and now+1h it picks 1, and if none has started it stays 0.
     */
    private fun resetListIndex(programListView: LeanHorizontalGridView?, result: CategoryProgram?,
                               assign: String, handle: (() -> Unit)?) {
        val curTimeStamp = System.currentTimeMillis()
        currentItem = 0
        when (assign) {
            "start" -> {
                currentItem = 0
            }
            "end" -> {
                currentItem = result?.data?.size?.minus(1) ?: 0 // 因为索引从0开始
            }
            else -> {
                var preIndex = 0
                result?.data?.forEach {
                    val startTimeTimeStamp = it.startTime ?: 0
                    if (startTimeTimeStamp < curTimeStamp) {
                        currentItem = preIndex
                    }
                    preIndex++
                }
            }
        }

        TvLogHelper.debug("SpecialBlockPresenter", "selectedIndex=$currentItem")
        // The grid selection is moved before handle runs, so the callback sees the new position.
        programListView?.selectedPosition = currentItem
        handle?.invoke()
    }

    /**
     * Parses the full date-time pattern into epoch milliseconds; null or empty gives 0. A string
     * that does not match makes SimpleDateFormat.parse throw ParseException, which is not caught
     * here.
     */
    private fun toTimeStamp(value: String?): Long {
        if (value.isNullOrEmpty()) {
            return 0
        }
        return dataFormat.parse(value).time
    }

    fun setMenuStyle(style: PageConfig?) {
        mMenuStyle = style
    }

    /**
     * Each call replaces the adapter, so the returned bridge adapter and later bindData calls must
     * use the same call's result.
     */
    fun create(): RecyclerView.Adapter<*> {
        mArrayObjectAdapter = ArrayObjectAdapter(this)
        return ItemBridgeAdapter(mArrayObjectAdapter)
    }

    /**
     * mDataList, currentItem, hasUpload and mListView are not cleared here.
     */
    fun destroy() {
        mArrayObjectAdapter?.clear()
        mArrayObjectAdapter = null
        mPage = null
        mListener = null
        mMenuStyle = null
    }

    fun getHasUpload(): Boolean? {
        return hasUpload
    }

    fun setHasUpload(hasUpload: Boolean?) {
        this.hasUpload = hasUpload
    }

    /**
     * Clears both the presenter flag and every item flag, so the next focus reports a full window
     * again.
     */
    fun resetUpload() {
        this.hasUpload = false
        mDataList?.forEach {
            it.isUpload = 0
        }
    }

    fun getMListView(): LeanHorizontalGridView? {
        return mListView
    }

    fun setMListView(mListView: LeanHorizontalGridView?) {
        this.mListView = mListView
    }

    fun getCurrentItem(): Int {
        return currentItem
    }

    /**
     * Moves the centre of the analytics window without changing the grid's selection.
     */
    fun setCurrentItem(currentItem: Int) {
        this.currentItem = currentItem
    }

    /**
     * Implemented by the owner of this presenter to receive per-item focus changes and clicks,
     * together with the adapter index.
     */
    interface CategoryActionListener {
        fun onCategoryFocusChange(data: CategoryData?, position: Int, hasFocus: Boolean)
        fun onCategoryClick(data: CategoryData?, position: Int)
    }

}
