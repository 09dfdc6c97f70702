/*
 * Shows up to two entries from a mixed list (search programs, recommendation beans or
 * watch-history beans) as focusable text rows in a TV top bar, and reports exposure and click
 * analytics for them. setData stores the list and section or scene IDs, fills and lays out both
 * rows and sets the focus chain; reportVisibleItems sends exposure events afterwards. A click on a
 * row maps the row to its list index, records a click event and next-page data, then navigates
 * through ActionRouter for history beans or JumpScreenUtils for the rest. Row views are looked up
 * through a small id-keyed cache filled on first lookup.
 */
package com.renrofen.plugin.topbar.view

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.log.Logger2
import com.renrofen.playback.ActionRouter
import com.renrofen.utils.FocusScaleAnimator
import org.json.JSONObject
import tv.newtv.cboxtv.MainActivity
import tv.newtv.cboxtv.focus.JumpScreenUtils
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class TopBarBlockView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private var page: Page? = null

    /**
     * Down-focus target kept for the one-row layout, where tv_one is the last row; it is only
     * applied by a later setData call.
     */
    private var focusDownNextId: Int? = null

    /**
     * mList 可能存放 Program、SensorAutoData.DataBean 或者 UserCenterPageBean.Bean
     */
    private var mList: List<Any>? = null


    private var mSectionId: String? = null

    private var mSceneId: String? = null

    private var mSensorTarget: ISensorTarget? = null

    /**
     * Sends a "topClick" event for a watch-history entry; the original name depends on whether the
     * host context is MainActivity, and any JSON or reporting exception is printed and swallowed
     * so a click still navigates.
     */
    private fun reportHistoryClick(any: UserCenterPageBean.Bean) {
        try {
            setNextPageJsonObject("观看记录")
            val jsonObject = JSONObject()
            jsonObject.put("ClickType", "历史") //点击类型
            jsonObject.put("contentType", any.get_contenttype()) // 子内容类型
            jsonObject.put("substanceid", any.contentId) // 子内容ID
            jsonObject.put("substancename", any._title_name) // 子内容名称
            jsonObject.put("navigatSort", mTopBarSort) // 导航栏排序
            jsonObject.put("original_substanceid", "") // 原子内容ID
            jsonObject.put(
                "original_substancename",
                if (context is MainActivity) "副导航" else "副panel"
            ) // 原子内容名称
            jsonObject.put("original_contentType", "") // 原子内容类型
            jsonObject.put("detailpageType", "") // 跳转页面类型
            jsonObject.put("original_firstLevelProgramType", "") //  原节目一级目录类型
            jsonObject.put("original_secondLevelProgramType", "") // 原节目二级目录类型
            mSensorTarget?.trackEvent("topClick", jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds one recommendation item event with experiment, strategy, recall and log IDs from the
     * bean plus the stored section and scene IDs; isClick picks "itemClick", otherwise it is an
     * "itemShow" exposure.
     */
    private fun reportItemEvent(
        dataBean: SensorAutoData.DataBean?,
        index: Int?,
        isClick: Boolean = false
    ) {
        try {
            setNextPageJsonObject("搜索")
            val jsonObject = JSONObject()
            // Flags come from the analytics target and fall back to false when no target has been
            // set.
            val isItemFlow = mSensorTarget?.getValue("isItemFlow", false) ?: false
            val isItemTheme = mSensorTarget?.getValue("isItemTheme", false) ?: false
            jsonObject.put("isItemFlow", isItemFlow) // 是否算法流
            jsonObject.put("isItemTheme", isItemTheme) // 是否算法主题
            jsonObject.put("substanceid", dataBean?.contentId) // 子内容ID
            jsonObject.put("substancename", dataBean?.title) // 子内容名称
            jsonObject.put("substancecode", "") // 子内容编码
            jsonObject.put("contentType", dataBean?.contentType) // 子内容类型
            jsonObject.put("firstLevelProgramType", "") // 一层类目
            jsonObject.put("secondLevelProgramType", "") // 二层类目
            // Null or empty IDs are written as empty strings so the key is always present.
            jsonObject.put("section_id", if (mSectionId.isNullOrEmpty()) "" else mSectionId) // 栏目ID
            jsonObject.put(
                "scene_id",
                if (mSceneId.isNullOrEmpty()) "" else mSceneId
            ) // 场景ID
            jsonObject.put("exp_id", dataBean?.exp_id) // 实验ID
            jsonObject.put("strategy_id", dataBean?.strategy_id) // 策略ID
            jsonObject.put("retrieve_id", dataBean?.retrieve_id) // 召回ID
            jsonObject.put("log_id", dataBean?.log_id) // 日志ID
            if (index != null) {
                // The position is 1-based: the first list item (index 0) is reported as
                // module_sort 1; with a null index the key is left out.
                jsonObject.put("module_sort", index + 1)
            }
            jsonObject.put("weight", dataBean?.weight) // 权重
            if (isClick) {
                mSensorTarget?.trackEvent("itemClick", jsonObject)
            } else {
                // Exposure is sent only when Constant.itemViewSwitch is exactly "1"; clicks are
                // not gated by it.
                if (TextUtils.equals("1", Constant.itemViewSwitch)) {
                    // 曝光埋点由 itemViewSwitch 控制开关
                    mSensorTarget?.trackEvent("itemShow", jsonObject)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Chooses the click report by the item's runtime type; items of any other type produce no
     * event.
     */
    private fun trackItemClick(any: Any?) {
        if (any is Program) {
            val program = any
            setNextPageJsonObject("搜索")
            val jsonObject = JSONObject()
            jsonObject.put("ClickType", "搜索") //点击类型
            jsonObject.put("contentType", program.getContentType()) // 子内容类型
            // Falls back to the content ID and title when the substance fields are null or empty.
            jsonObject.put(
                "substanceid",
                if (program.getSubstanceid().isNullOrEmpty()) program.getContentId() else program.getSubstanceid()
            ) // 子内容ID
            jsonObject.put(
                "substancename",
                if (program.getSubstancename().isNullOrEmpty()) program.getTitle() else program.getSubstancename()
            ) // 子内容名称
            jsonObject.put("navigatSort", mTopBarSort) // 导航栏排序
            jsonObject.put("original_substanceid", "") // 原子内容ID
            jsonObject.put(
                "original_substancename",
                if (context is MainActivity) "副导航" else "副panel"
            ) // 原子内容名称
            jsonObject.put("original_contentType", "") // 原子内容类型
            jsonObject.put("detailpageType", "") // 跳转页面类型
            jsonObject.put("original_firstLevelProgramType", "") //  原节目一级目录类型
            jsonObject.put("original_secondLevelProgramType", "") // 原节目二级目录类型
            mSensorTarget?.trackEvent("topClick", jsonObject)
        } else if (any is SensorAutoData.DataBean) {
            // The bean came from mList, so indexOf gives its row position, e.g. the second row
            // reports module_sort 2.
            reportItemEvent(any, mList?.indexOf(any), true)
        } else if (any is UserCenterPageBean.Bean) {
            //观看记录
            reportHistoryClick(any)
        }
    }


    /**
     * Hands a next-page context to SensorDataSdk with only the page source filled in; the click
     * reporters call it before any navigation runs.
     */
    private fun setNextPageJsonObject(pageSource: String) {
        val jsonObject = JSONObject()
        jsonObject.put("topicID", "") // 父专题ID
        jsonObject.put("topicName", "") // 专题名称
        jsonObject.put("topicPosition", "") // 父专题位置
        jsonObject.put("thBlockCode", "") // 父位置ID
        jsonObject.put("recommendPosition", "") // 子专题位置
        jsonObject.put("tacticMsg", "") // 父策略ID
        jsonObject.put("dataMsg", "") // 接口相关
        jsonObject.put("masterplateid", "") // 页面ID
        jsonObject.put("playSource", pageSource) // 页面来源
        jsonObject.put("firstLevelPanelID", "") // 一级panelID
        jsonObject.put("firstLevelPanelName", "") // 一级panel名称
        jsonObject.put("secondLevelPanelID", "") // 二级panelID
        jsonObject.put("secondLevelPanelName", "") // 二级panel名称
        SensorDataSdk.setNextSensorData(jsonObject)
    }

    /**
     * Applies the focused or unfocused text style to a row; views that are not TextViews are
     * ignored. Focus grows the row by 1.05 and scrolls long text as a marquee, loss of focus
     * resets the scale and ends it with an ellipsis.
     */
    fun updateFocusStyle(v: View?, hasFocus: Boolean) {
        Logger2.TvLogHelper.debug(TAG, "onFocusChange: hasFocus=$hasFocus")
        when (v) {
            is TextView -> {
                v.isSelected = hasFocus
                if (hasFocus) {
                    v.setTextColor(resources.getColor(R.color.color_1A1A1A))
                    v.ellipsize = TextUtils.TruncateAt.MARQUEE
                    FocusScaleAnimator.getInstance().scaleViewBy(v, false, 1.05f)
                } else {
                    v.setTextColor(resources.getColor(R.color.color_E5E5E5))
                    v.ellipsize = TextUtils.TruncateAt.END
                    FocusScaleAnimator.getInstance().resetView(v, false)
                }
            }
        }

    }

    fun hide() {
        visibility = View.GONE
    }

    /**
     * Reports exposures only when the first item is a recommendation bean, so search and history
     * lists send nothing; each bean gets its own 0-based index.
     */
    fun reportVisibleItems() {
        // An empty or missing list returns without touching visibility.
        if (mList.isNullOrEmpty()) {
            Logger2.TvLogHelper.debug(TAG, "onVisible: mList.isNullOrEmpty() return ")
            return
        }
        visibility = View.VISIBLE
        if (mList?.getOrNull(0) is SensorAutoData.DataBean) {
            mList?.forEachIndexed { index, item ->
                if (item is SensorAutoData.DataBean) {
                    reportItemEvent(item, index)
                }
            }
        }
    }

    /**
     * Both rows are cleared first so stale text from a previous list never shows when the new list
     * is shorter.
     */
    fun setData(
        page: Page? = null,
        sceneId: String? = null,
        sectionId: String? = null,
        list: List<Any>?
    ) {
        Logger2.TvLogHelper.debug(TAG, "setData list.size=${list?.size}")
        this.mList = list
        this.page = page
        this.mSectionId = sectionId
        this.mSceneId = sceneId
        (getCachedView(R.id.tv_one) as TextView).text = ""
        (getCachedView(R.id.tv_two) as TextView).text = ""
        // An empty list hides the whole block and leaves the layout and focus chain as they were.
        if (list.isNullOrEmpty()) {
            visibility = View.GONE
            return
        } else {
            visibility = View.VISIBLE
        }
        // One item: larger top margin, tv_two hidden and tv_one pointing down to the stored target
        // if setFocusDownNextId was called earlier. Two or more: smaller margin, tv_two shown and
        // tv_one pointing down to tv_two.
        val layoutParams = (getCachedView(R.id.tv_one) as TextView).layoutParams as LayoutParams
        if (list.size <= 1) {
            layoutParams.topMargin = resources.getDimensionPixelOffset(R.dimen.height_58px)
            (getCachedView(R.id.tv_two) as TextView).visibility = GONE
            focusDownNextId?.let {
                (getCachedView(R.id.tv_one) as TextView).nextFocusDownId = it
            }
        } else {
            layoutParams.topMargin = resources.getDimensionPixelOffset(R.dimen.height_20px)
            (getCachedView(R.id.tv_two) as TextView).visibility = VISIBLE
            (getCachedView(R.id.tv_one) as TextView).nextFocusDownId = R.id.tv_two
        }
        (getCachedView(R.id.tv_one) as TextView).layoutParams = layoutParams
        // Only indexes 0 and 1 are rendered; items past the second are ignored, and an item of an
        // unknown type shows as empty text.
        list.forEachIndexed { index: Int, any: Any ->
            if (index == 0) {
                (getCachedView(R.id.tv_one) as TextView).text = when (any) {
                    is SensorAutoData.DataBean -> {
                        any.title
                    }
                    is Program -> {
                        any.getTitle()
                    }
                    is UserCenterPageBean.Bean -> {
                        any._title_name
                    }
                    else -> {
                        ""
                    }
                }
            } else if (index == 1) {
                (getCachedView(R.id.tv_two) as TextView).text = when (any) {
                    is SensorAutoData.DataBean -> {
                        any.title
                    }
                    is Program -> {
                        any.getTitle()
                    }
                    is UserCenterPageBean.Bean -> {
                        any._title_name
                    }
                    else -> {
                        ""
                    }
                }
            }
        }
    }

    /**
     * Every return path calls onClickEventExit so it stays paired with the enter call.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        Logger2.TvLogHelper.debug(TAG, "onClick:mList.size=${mList?.size} ")
        if (mList.isNullOrEmpty()) {
            NBSActionInstrumentation.onClickEventExit()
            return
        }
        // A view other than the two rows keeps index at -1, getOrNull returns null and the click
        // does nothing.
        var index = -1
        when (v?.id) {
            R.id.tv_one -> {
                //第一个
                index = 0
            }
            R.id.tv_two -> {
                //第二个
                index = 1
            }
        }
        val any = mList?.getOrNull(index)
        if (any != null) {
            // 观看记录出来的
            if (any is UserCenterPageBean.Bean) {
                // The content ID, when not empty, replaces the content UUID and is used as both
                // content and page UUID.
                var contentUUID: String? = any.get_contentuuid()
                if (!TextUtils.isEmpty(any.getContentId())) {
                    contentUUID = any.getContentId()
                }
                val mBundle = Bundle()
                mBundle.putString("content_type", any.get_contenttype())
                // Content type "CT" always opens details; other types use their own action type,
                // or open details when it is empty.
                if ("CT" == any.get_contenttype()) {
                    mBundle.putString("action_type", "OPEN_DETAILS")
                } else {
                    if (TextUtils.isEmpty(any.get_actiontype())) {
                        mBundle.putString(
                            "action_type",
                            "OPEN_DETAILS"
                        )
                    } else {
                        mBundle.putString("action_type", any.get_actiontype())
                    }
                }
                mBundle.putString("content_uuid", contentUUID)
                mBundle.putString("page_uuid", contentUUID)
                mBundle.putString("action_uri", "")
                mBundle.putBoolean("from_history", true)
                mBundle.putBoolean("action_from", false)
                mBundle.putBoolean("action_ad_entry", false)
                // The click is reported before dispatch so the next-page data is set before the
                // route runs.
                trackItemClick(any)
                ActionRouter.dispatchBundle(context, mBundle)
            } else {
                //搜索出来的
                Logger2.TvLogHelper.debug(TAG, "onClick: item else")
                trackItemClick(any)
                JumpScreenUtils.jump(any)
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Sets the down target on tv_two right away and keeps it for tv_one, which only takes it when
     * a one-item setData follows.
     */
    fun setFocusDownNextId(id: Int) {
        focusDownNextId = id
        (getCachedView(R.id.tv_two) as TextView).nextFocusDownId = id
    }

    /**
     * Navigation-bar position written into topClick events; stays -1 until setTopBarSort is
     * called.
     */
    private var mTopBarSort: Int = -1

    /**
     * The analytics target may be null, in which case every trackEvent call is skipped.
     */
    fun setSensorTarget(iSensorTarget: ISensorTarget?) {
        mSensorTarget = iSensorTarget
    }

    fun setTopBarSort(index: Int) {
        mTopBarSort = index
    }

    companion object {
        private const val TAG = "TopBarBlockView"
    }

    /**
     * 缓存Views
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * After clearing, the next getCachedView call looks each view up again with findViewById.
     */
    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns the cached view or finds it in this layout and caches it; a lookup that finds
     * nothing is not cached, so it is retried on the next call.
     */
    fun getCachedView(resId: Int): View? {
        var mView = viewCache[resId]
        if (mView == null) {
            mView = findViewById(resId)
            if (mView != null) {
                viewCache[resId] = mView
            }
        }
        return mView
    }

    /**
     * The layout is inflated into this view itself, so tv_one and tv_two are its children, and
     * both rows send their clicks to this class's onClick.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_top_bar_block_view, this, true)
        getCachedView(R.id.tv_one).let {
            (it as TextView).setOnClickListener(this)
        }
        getCachedView(R.id.tv_two).let {
            (it as TextView).setOnClickListener(this)
        }
    }
}
