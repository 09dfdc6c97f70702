/*
 * Shows the home page's watch-history block: up to two recent entries plus a "more" entry, or an
 * empty-state entry when there is no history. While attached, the block is registered as a
 * callback with HistoryProvider, and onProviderResult picks the empty or item layout for
 * mViewSwitch. onViewInitialized receives that layout id and builds the matching BaseHolder
 * subclass into mHolder, which then gets the cached menu style and, for the item layout, the
 * history list. Clicks on any entry send sensor events through SensorDataSdk and
 * HistoryClickTracker, then either route a bundle through ActionRouter or open the history
 * activity. The ON_DESTROY lifecycle event unregisters the callback and drops the view, holder and
 * lifecycle references.
 */
package tv.newtv.cboxtv.v2.widget.block.other

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.renrofen.cms.bean.Page
import com.renrofen.details.CustomKeyEventHandle
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libary.components.widget.ViewSwitch
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.plugin.details.util.HistoryClickTracker
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder
import com.renrofen.provider.HostProviders
import com.renrofen.provider.ProviderCallback
import com.renrofen.provider.impl.HistoryProvider
import com.renrofen.playback.ActionRouter
import com.renrofen.log.TvLogHelper
import org.json.JSONObject
import tv.newtv.cboxtv.cms.mainPage.MainPageView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.plugin.mainpage.R

/**
 * 首页历史记录Item
 */
class HistoryItemBlock : RelativeLayout,
        ProviderCallback<UserCenterPageBean.Bean>,
        CustomKeyEventHandle, MainPageView, ViewSwitch.FocusDelegate,
        LifecycleObserver {

    /**
     * Hosts whichever of the two layouts is active; it starts on the empty layout and is set to
     * null in onDestroy.
     */
    private var mViewSwitch: ViewSwitch? = null

    /**
     * Kept so onDestroy can remove this observer from the same lifecycle it was added to.
     */
    private var mLifeCycle: Lifecycle? = null

    /**
     * Cached because the holder changes whenever the layout is swapped, and each new holder must
     * receive the style again in onProviderResult.
     */
    private var mMenuStyle: PageConfig? = null

    /**
     * Holder for the layout currently shown; null when onViewInitialized sees a layout id it does
     * not map.
     */
    private var mHolder: BaseHolder? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    /**
     * Only called with a non-empty list, so one entry shows the no_more_history hint and two or
     * more hide it; INVISIBLE keeps its space in the layout.
     */
    private fun bindData(data: List<UserCenterPageBean.Bean>) {
        if (data.size <= 1) {
            findViewById<View>(R.id.no_more_history)?.visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.no_more_history)?.visibility = View.INVISIBLE
        }
        if (mHolder is HistoryViewHolder) {
            (mHolder as HistoryViewHolder).bindData(data)
        }
    }

    /**
     * Inflates with attachToRoot true, so the layout's children become children of this block and
     * findViewById works on it directly.
     */
    private fun initialize(context: Context, attrs: AttributeSet?) {
        // Lets child views draw beyond this block's bounds and padding.
        clipChildren = false
        clipToPadding = false

        LayoutInflater.from(context).inflate(R.layout.history_item_block_layout, this, true)

        mViewSwitch = findViewById(R.id.view_switch)
        mViewSwitch?.setFocusDelegate(this)
        // Starts on the empty layout until the provider delivers a non-empty result.
        mViewSwitch?.setLayout(R.layout.history_item_empty_layout)
    }

    /**
     * Handles only ACTION_DOWN while focus is inside this block. DPAD_UP and DPAD_DOWN search for
     * the next focus within this block only. It returns true only when a target exists and accepts
     * focus. Otherwise, and for all other keys, it returns false so the caller can handle the
     * event.
     */
    override fun interruptKeyEvent(event: KeyEvent?): Boolean {
        if (event != null && hasFocus() && event.action == KeyEvent.ACTION_DOWN) {
            val focusView = findFocus()
            var next: View? = null
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    next = FocusFinder.getInstance().findNextFocus(this, focusView, FOCUS_UP)
                    return next?.requestFocus() ?: false
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    next = FocusFinder.getInstance().findNextFocus(this, focusView, FOCUS_DOWN)
                    return next?.requestFocus() ?: false
                }
            }
        }
        return false
    }

    /**
     * Registration is paired with the removal in onDetachedFromWindow, so a block off screen gets
     * no provider results; onDestroy removes it again as well.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val holder = HostProviders.getProvider(HistoryProvider::class.java)
        holder?.addCallback(this)
    }

    /**
     * Also clears mViewSwitch and mHolder, so later provider callbacks or focus requests become
     * no-ops through the null-safe calls.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        val holder = HostProviders.getProvider(HistoryProvider::class.java)
        holder?.removeCallback(this)
        mViewSwitch = null
        mHolder = null
        mLifeCycle?.removeObserver(this)
        mLifeCycle = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val holder = HostProviders.getProvider(HistoryProvider::class.java)
        holder?.removeCallback(this)
    }

    /**
     * A null or empty result switches to the empty layout at once. A non-empty one is deferred to
     * an idle handler on the calling thread's queue, and returning false from that handler removes
     * it after a single run. In both paths the menu style is applied after setLayout, so it
     * reaches the holder built for the new layout.
     */
    override fun onProviderResult(time_stamp: Long?, loginState: Int, result: List<UserCenterPageBean.Bean>?) {
        if (result.isNullOrEmpty()) {
            mViewSwitch?.setLayout(R.layout.history_item_empty_layout)
            mHolder?.setMenuStyle(mMenuStyle)
            return
        }
        Looper.myQueue().addIdleHandler {
            mViewSwitch?.setLayout(R.layout.history_item_block_item_layout)
            mHolder?.setMenuStyle(mMenuStyle)
            bindData(result)
            false
        }
    }

    /**
     * Maps the layout id just set on the ViewSwitch to its holder type; both holders look up their
     * child views from the given ViewSwitch.
     */
    override fun onViewInitialized(layout: Int, view: ViewSwitch) {
        mHolder = when (layout) {
            R.layout.history_item_empty_layout -> {
                EmptyViewHolder(view)
            }
            R.layout.history_item_block_item_layout -> {
                HistoryViewHolder(view)
            }
            else -> null
        }
    }

    /**
     * Delegates to the current holder and reports false when there is none.
     */
    override fun requestDefaultFocus(): Boolean {
        return mHolder?.requestDefaultFocus() ?: false
    }

    /**
     * The direction is ignored; this behaves like the no-argument version.
     */
    override fun requestDefaultFocus(direction: Int): Boolean {
        return mHolder?.requestDefaultFocus() ?: false
    }

    /**
     * Observes the owner's lifecycle so onDestroy runs on ON_DESTROY; a null holder or owner
     * leaves mLifeCycle null.
     */
    override fun setAppLifeCycle(appLifeCycle: LifecycleStoreHolder?) {
        mLifeCycle = appLifeCycle?.lifecycleOwner?.lifecycle
        mLifeCycle?.addObserver(this)
    }

    override fun setData(page: Page?) {
    }

    override fun setPageUUID(uuid: String?, blockId: String?, layoutCode: String?) {
    }

    /**
     * Applies the style to the current holder and stores it for holders created later by layout
     * swaps.
     */
    override fun setMenuStyle(style: PageConfig?) {
        mHolder?.setMenuStyle(style)
        mMenuStyle = style
    }

    override fun setBlockBuilder(blockBuilder: IBlockBuilder<*>?) {
    }

    override fun syncRecords(): Boolean {
        return true
    }

    /**
     * The block itself is the entry point for focus; requestDefaultFocus moves it to the right
     * child.
     */
    override fun getFirstFocusView(): View {
        return this
    }

    /**
     * Common base for the two layouts' holders; each subclass wraps the ViewSwitch showing its
     * layout.
     */
    abstract class BaseHolder(val view: ViewSwitch) {

        abstract fun requestDefaultFocus(): Boolean

        /**
         * Resolves the activity class by name at runtime, so Class.forName throws
         * ClassNotFoundException if it is absent. FLAG_ACTIVITY_NEW_TASK allows starting it from a
         * non-Activity context, and the "target" extra is "history".
         */
        protected fun jumpToHistoryPage(context: Context) {
            val intent = Intent(context, Class.forName("com.renrofen.user.v2.CollectionDetailActivity"))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("target", "history")
            context.startActivity(intent)
        }

        abstract fun setMenuStyle(style: PageConfig?)
    }

    /**
     * Click handler on the no_history view. It reports the click only when a sensor target exists,
     * and it always opens the history page afterwards.
     */
    class EmptyViewHolder(view: ViewSwitch) : BaseHolder(view) {

        init {
            view.findViewById<View>(R.id.no_history)?.setOnClickListener {
                val sensor = SensorDataSdk.getSensorTarget(view.context)
                val extra = JSONObject()
                if (sensor != null) {
                    sensor.putValue("ClickType", "按钮")
                    sensor.putValue("substanceid", "")
                    sensor.putValue("contentType", "")
                    sensor.putValue("recommendPosition", "历史-1")
                    sensor.putValue("substancename", "暂无观看历史")
                    sensor.trackEvent("contentClick")
                    extra.put("original_substanceid", sensor.findValue("firstLevelPanelID", ""))
                    extra.put("original_substancename", sensor.findValue("firstLevelPanelName", ""))
                    extra.put("original_Secsubstanceid", sensor.findValue("secondLevelPanelID", ""))
                    extra.put("original_Secsubstancename", sensor.findValue("secondLevelPanelName", ""))
                    extra.put("topicID", sensor.findValue("topicID", ""))
                    extra.put("topicName", sensor.findValue("topicName", ""))
                    extra.put("topicPosition", sensor.findValue("topicPosition", ""))
                    extra.put("ClickType", sensor.findValue("ClickType", "按钮"))
                    extra.put("firstLevelProgramType", "")
                    extra.put("masterplateid", sensor.findValue("masterplateid", ""))
                    val context = view.context
                    if (context != null) {
                        try {
                            // Any exception from creating or using the tracker is logged and
                            // swallowed, so the jump below still happens.
                            val target = HistoryClickTracker::class.java.newInstance()
                            target.substanceId = ""
                            target.substanceName = "暂无观看历史"
                            target.contentType = ""
                            target.recommendPosition = "历史-1"
                            TvLogHelper.d(HistoryClickTracker::class.java.simpleName, "track: $target")
                            target.trackEvent(context, extra)
                        } catch (e: Exception) {
                            TvLogHelper.e("TClass.java", "track: ", e)
                        }
                    }
                }
                jumpToHistoryPage(it.context)
            }
        }

        override fun requestDefaultFocus(): Boolean {
            return view.requestFocus()
        }

        override fun setMenuStyle(style: PageConfig?) {
            // Without a style, menuStyle falls back to 0 and both focus edges are null.
            view.findViewById<ScaleRelativeLayout>(R.id.no_history)?.setMenuStyle(style?.menuStyle ?: 0,
                    "1",
                    style?.pageFocusEdge,
                    style?.blockFocusEdge)
        }
    }

    /**
     * Fixed two item slots, history_item_1 and history_item_2, plus the "more" entry. List indexes
     * 0 and 1 always refer to those two slots.
     */
    class HistoryViewHolder(view: ViewSwitch) : BaseHolder(view) {

        private val holderList = ArrayList<HistoryItemHolder>()

        init {
            holderList.add(HistoryItemHolder(view.findViewById(R.id.history_item_1)))

            holderList.add(HistoryItemHolder(view.findViewById(R.id.history_item_2)))

            // The "more" entry reports a position that depends on which slots hold data, then
            // opens the full history page.
            view.findViewById<ScaleRelativeLayout>(R.id.history_item_more)?.let {
                it.setMenuStyle(0, "1", null, null)
                it.setUseFocusable(false)
                it.setOnClickListener { _view ->
                    val sensor = SensorDataSdk.getSensorTarget(view.context)
                    val extra = JSONObject()
                    //历史是个容器，点击'全部'时，按位置往前找含数据的位置作为recommendPosition
                    //当一个item都没有时，记为1位置; 有一个item时，recommendPosition为2；
                    //当2个item都有时就是3位置
                    val position = when {
                        holderList[1].hasData() -> {
                            3
                        }
                        holderList[0].hasData() -> {
                            2
                        }
                        else -> {
                            1
                        }
                    }
                    if (sensor != null) {
                        sensor.putValue("ClickType", "按钮")
                        sensor.putValue("substanceid", "")
                        sensor.putValue("contentType", "")
                        sensor.putValue("actiontype", "")
                        sensor.putValue("recommendPosition", "历史-" + position)
                        sensor.putValue("substancename", "我的观看历史")
                        sensor.trackEvent("contentClick")
                        extra.put("original_substanceid", sensor.findValue("firstLevelPanelID", ""))
                        extra.put("original_substancename", sensor.findValue("firstLevelPanelName", ""))
                        extra.put("original_Secsubstanceid", sensor.findValue("secondLevelPanelID", ""))
                        extra.put("original_Secsubstancename", sensor.findValue("secondLevelPanelName", ""))
                        extra.put("topicID", sensor.findValue("topicID", ""))
                        extra.put("topicName", sensor.findValue("topicName", ""))
                        extra.put("topicPosition", sensor.findValue("topicPosition", ""))
                        extra.put("ClickType", sensor.findValue("ClickType", "按钮"))
                        extra.put("firstLevelProgramType", "")
                        extra.put("masterplateid", sensor.findValue("masterplateid", ""))
                        val context = view.context
                        if (context != null) {
                            try {
                                val target = HistoryClickTracker::class.java.newInstance()
                                target.substanceId = ""
                                // Position 1 means no slot ever held data, so it is reported under
                                // the empty-history name.
                                if (position == 1) target.substanceName = "暂无观看历史"
                                else target.substanceName = "我的观看历史"
                                target.contentType = ""
                                target.recommendPosition = "历史-" + position
                                TvLogHelper.d(HistoryClickTracker::class.java.simpleName, "track: $target")
                                target.trackEvent(context, extra)
                            } catch (e: Exception) {
                                TvLogHelper.e("TClass.java", "track: ", e)
                            }
                        }

                    }
                    jumpToHistoryPage(_view.context)
                }
            }
        }

        private fun clearBindData(index: Int) {
            holderList[index].clear()
        }

        /**
         * Binds entry i to slot i and clears any slot without an entry. For example, a one-entry
         * list binds slot 0 and hides slot 1, and entries past the second are ignored.
         */
        fun bindData(data: List<UserCenterPageBean.Bean>) {
            holderList.forEachIndexed { index, historyItemHolder ->
                if (data.size > index) {
                    historyItemHolder.bind(data[index], index)
                } else {
                    clearBindData(index)
                }
            }
        }

        /**
         * Focuses the first slot only when it is visible, which is the case once it has been
         * bound.
         */
        override fun requestDefaultFocus(): Boolean {
            if (holderList.size > 0 && holderList[0].view.visibility == View.VISIBLE) {
                return holderList[0].view.requestFocus()
            }
            return false
        }

        /**
         * Styles both item slots and the "more" entry the same way.
         */
        override fun setMenuStyle(style: PageConfig?) {
            holderList.forEach {
                it.setMenuStyle(style)
            }
            view.findViewById<ScaleRelativeLayout>(R.id.history_item_more)?.setMenuStyle(style?.menuStyle ?: 0,
                    "1",
                    style?.pageFocusEdge,
                    style?.blockFocusEdge)
        }
    }

    /**
     * One history slot. It keeps the bound entry and its list index for the click handler, and its
     * view is both the click target and the focus owner.
     */
    class HistoryItemHolder(val view: View) : View.OnClickListener {
        private var bean: UserCenterPageBean.Bean? = null

        private var position = 0

        /**
         * Both views are found by tag and may be null; every use below is null-safe.
         */
        private val titleText = view.findViewWithTag<MarqueeTextView>("history_title")

        private val progress = view.findViewWithTag<TextView>("history_progress")

        init {
            if (view is ScaleRelativeLayout) {
                view.setUseFocusable(false)
                view.setOnClickListener(this)
                // The title scrolls only while its slot has focus.
                view.setOnFocusChangeListener { v, hasFocus ->
                    titleText?.setMarqueeEnable(hasFocus)
                }
                view.setMenuStyle(0, "1", null, null)
            }
        }

        /**
         * Returns 0 for null or unparsable input and prints the stack trace instead of throwing.
         */
        private fun safeToInt(data: String?): Int {
            val ret: Int = try {
                data?.toInt() ?: 0
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }
            return ret
        }

        /**
         * The title gets the child name in full-width parentheses when present. Progress at or
         * above 99 shows as finished; for example, 99 gives "已看完" and 42 gives "看至42%".
         */
        fun bind(data: UserCenterPageBean.Bean, position: Int) {
            this.bean = data
            this.position = position
            val builder = StringBuilder(data._title_name)
            if (!TextUtils.isEmpty(data.programChildName)) {
                builder.append("（${data.programChildName}）")
            }
            titleText?.text = builder
            if (data.progress.toInt() >= 99) {
                progress?.text = "已看完"
            } else {
                progress?.text = "看至" + data.progress + "%"
            }
            view.visibility = View.VISIBLE
        }

        /**
         * Blanks and hides the slot but leaves bean and position as they were, so hasData still
         * reports true for a slot that was bound earlier.
         */
        fun clear() {
            titleText?.text = ""
            progress?.text = ""
            view.visibility = View.GONE
        }

        fun hasData(): Boolean {
            return bean != null
        }

        /**
         * Does nothing until bind has run. contentId, when non-empty, replaces the content uuid
         * and is used for tracking and routing. Content type "CT", or an empty action type, routes
         * as OPEN_DETAILS; otherwise the entry's own action type is used.
         */
        override fun onClick(v: View?) {
            bean?.let { data ->
                var contentUuid: String? = data.get_contentuuid()
                if (!TextUtils.isEmpty(data.contentId)) {
                    contentUuid = data.contentId
                }
                val extra = JSONObject()
                SensorDataSdk.getSensorTarget(view.context)?.let {
                    it.putValue("ClickType", "内容")
                    it.putValue("substanceid", contentUuid)
                    it.putValue("contentType", data._contenttype ?: "")
                    it.putValue("substancename", data.get_title_name() ?: "")
                    // The list index is 0-based, so slot index 0 is reported as "历史-1".
                    it.putValue("recommendPosition", "历史-${position + 1}")
                    extra.put("playSource", "观看记录")
                    // Receives the same extra object before the panel and topic fields are added
                    // below.
                    it.setNextSensorParam(extra)
                    it.trackEvent("contentClick")
                    extra.put("original_substanceid", it.findValue("firstLevelPanelID", ""))
                    extra.put("original_substancename", it.findValue("firstLevelPanelName", ""))
                    extra.put("original_Secsubstanceid", it.findValue("secondLevelPanelID", ""))
                    extra.put("original_Secsubstancename", it.findValue("secondLevelPanelName", ""))
                    extra.put("topicID", it.findValue("topicID", ""))
                    extra.put("topicName", it.findValue("topicName", ""))
                    extra.put("topicPosition", it.findValue("topicPosition", ""))
                    extra.put("firstLevelProgramType", it.findValue("firstLevelProgramType", ""))
                    extra.put("masterplateid", it.findValue("masterplateid", ""))
                }
                val context = view.context
                if (context != null) {
                    try {
                        val target = HistoryClickTracker::class.java.newInstance()
                        target.substanceId = contentUuid
                        target.substanceName = data.get_title_name() ?: ""
                        target.contentType = data._contenttype ?: ""
                        target.recommendPosition = "历史-${position + 1}"
                        TvLogHelper.d(HistoryClickTracker::class.java.simpleName, "track: $target")
                        target.trackEvent(context, extra)
                    } catch (e: Exception) {
                        TvLogHelper.e("TClass.java", "track: ", e)
                    }
                }


                val bundle = Bundle()
                bundle.putString("content_type", data.get_contenttype())
                if ("CT" == data.get_contenttype()) {
                    bundle.putString("action_type", "OPEN_DETAILS")
                } else {
                    if (TextUtils.isEmpty(data.get_actiontype())) {
                        bundle.putString("action_type", "OPEN_DETAILS")
                    } else {
                        bundle.putString("action_type", data.get_actiontype())
                    }
                }
                bundle.putString("content_uuid", contentUuid)
                // Both the content and page uuid are set to the same resolved id.
                bundle.putString("page_uuid", contentUuid)
                bundle.putString("action_uri", "")
                bundle.putBoolean("from_history",true)
                bundle.putBoolean("action_from", false)
                bundle.putBoolean("action_ad_entry", false)
                ActionRouter.dispatchBundle(v?.context, bundle)
            }
        }

        /**
         * Only slots whose view is a ScaleRelativeLayout are styled; other views are left
         * untouched.
         */
        fun setMenuStyle(style: PageConfig?) {
            if (view is ScaleRelativeLayout) {
                view.setMenuStyle(style?.menuStyle ?: 0,
                        "1",
                        style?.pageFocusEdge,
                        style?.blockFocusEdge)
            }
        }

    }
}
