/*
 * Shows a filter panel as a vertical stack of value rows, one row per filter item returned by the
 * CMS. loadFilters clears the panel, stores default selections and sends the category request
 * through the FilterPresenter's loader. onFilterLoaded then tears down old rows and creates a
 * NewTvRecycleView for each item, tagged with its filter key. applyDefaultValues uses those tags
 * to find rows and preselect values, and moveFocus uses the order of filterKeys to step focus up
 * and down. Clicks store the chosen title in selectedValues and go to the FilterChangeListener,
 * while onMeasure and onLayout stack the rows below a top gap and resize the popup to match.
 */
package com.renrofen.plugin.filter.v3.filter

import android.content.Context
import android.graphics.Rect
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.renrofen.cms.bean.FilterItem
import com.renrofen.cms.bean.FilterValue
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.listing.FilterPresenterHolder.FilterServicePresenter
import com.renrofen.libs.util.CmsServiceHelper
import com.renrofen.libs.Libs
import com.renrofen.libs.router.LogReporter
import com.renrofen.utils.ScreenUtils2
import com.renrofen.libs.widget.AdapterListen
import com.renrofen.libs.widget.NewTvRecycleView
import com.renrofen.plugin.cms.CmsRemote3
import com.renrofen.plugin.filter.R
import com.renrofen.plugin.filter.presenter.FilterLoaderCallback
import com.renrofen.plugin.filter.presenter.FilterPresenter
import com.renrofen.plugin.filter.view.FilterView
import org.json.JSONException
import org.json.JSONObject

open class FilterContentView : ViewGroup, FilterView {

    /**
     * Category passed to loadFilters; when it is empty, onFilterLoaded builds no rows.
     */
    private var categoryId: String? = null

    private var params: MutableMap<String, Any>? = null

    private var filterItems: List<FilterItem>? = null

    /**
     * Popup hosting this panel; onMeasure resizes it and the Back key clears its filters while it
     * is showing.
     */
    private var popUpWindow: FilterPopupController? = null

    internal var filterChangeListener: FilterChangeListener? = null

    // Only used as the lock while the old rows are torn down
    private val filterRecyclerViews = mutableListOf<NewTvRecycleView>()

    /**
     * Filter keys in row order, so index i matches the row added at position i; moveFocus relies
     * on this.
     */
    private val filterKeys = mutableListOf<String>()

    private var rowHeight = 0

    /**
     * Set to false by loadFilters and to true only after a successful result has produced rows.
     */
    @JvmField
    var hasFilters = false

    /**
     * True from loadFilters until onFilterLoaded runs, whatever the result.
     */
    @JvmField
    var loading = false

    /**
     * Maps a filter key to the title last clicked in that row; only clearSelections empties it.
     */
    internal var selectedValues = HashMap<String, String?>()

    /**
     * Maps a filter key to the default title parsed by applyDefaultValues; entries stay across
     * loads unless overwritten.
     */
    private var defaultValues = HashMap<String, String?>()


    private val paddingRect = Rect()

    private var topHeight = 0
    private var titleBarHeight = 0
    private var itemSpacing = 0
    private var leftOffset = 0
    private var rightOffset = 0
    private var panelWidth = 0

    private var contentWidth = 0

    private lateinit var focusLine: View

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        setClipChildren(true)
        setClipToPadding(true)
        topHeight = context.resources.getDimensionPixelSize(R.dimen.height_56px)
        titleBarHeight = context.resources.getDimensionPixelSize(R.dimen.height_36px)
        itemSpacing = context.resources.getDimensionPixelSize(R.dimen.width_28px)
        leftOffset = context.resources.getDimensionPixelSize(R.dimen.width_120px)
        rightOffset = context.resources.getDimensionPixelSize(R.dimen.width_200px)
        panelWidth = context.resources.getDimensionPixelSize(R.dimen.width_368px)
        // Rows are this wide because onLayout starts each one at leftOffset.
        contentWidth = ScreenUtils2.getScreenWidth() - leftOffset

        ContextCompat.getDrawable(context, R.drawable.popu_focus)?.getPadding(paddingRect)

        focusLine = ImageView(context)
        focusLine.setBackgroundResource(R.drawable.list_pop_line)
        focusLine.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setBackgroundColor(0xFF000000.toInt())
        rowHeight = context.resources.getDimensionPixelSize(R.dimen.height_110px)

        // Ties this view to a new FilterPresenter; loadFilters dereferences it with !!, so it must
        // exist before any load.
        if (filterPresenter == null) {
            filterPresenter = FilterPresenter(context)
            filterPresenter!!.setReference(this)
        }
    }

    fun setOnFilterChange(listener: FilterChangeListener?) {
        this.filterChangeListener = listener
    }

    fun setPopUpWindow(p: FilterPopupController?) {
        this.popUpWindow = p
    }


    /**
     * Drops the popup and listener references so later Back presses and clicks no longer reach
     * them.
     */
    fun reset2() {
        popUpWindow = null
        filterChangeListener = null
    }

    /**
     * Reads a JSON object of filter key to value and stores each value as that key's default. Any
     * row already built for the key is told to select it. Rows built later pick the default up in
     * onFilterLoaded.
     */
    fun applyDefaultValues(json: String?) {
        if (!TextUtils.isEmpty(json)) {
            try {
                val obj = JSONObject(json)
                val keys = obj.keys()

                while (keys.hasNext()) {
                    val key = keys.next()
                    // Values are split on a literal pipe and only the first part is kept, so
                    // "Action|Drama" becomes "Action".
                    defaultValues[key] = "\\|".toPattern().split(obj.getString(key)).let {
                        if (it.isNotEmpty()) it[0] else null
                    }

                    val recyclerView: RecyclerView? = findViewWithTag(key)
                    if (recyclerView != null) {
                        (recyclerView.adapter as FilterValueAdapter?)?.selectTitle(defaultValues[key])
                    }
                }
            } catch (e: JSONException) {
                // On malformed JSON processing stops, and keys already read keep their stored
                // defaults.
                e.printStackTrace()
            }
        }
    }

    private var filterPresenter: FilterPresenter? = null

    /**
     * Starts a filter load. Defaults are stored before the children are removed, so only the rows
     * built in onFilterLoaded use them.
     */
    fun loadFilters(category: String?, defaultsJson: String?) {
        categoryId = category
        applyDefaultValues(defaultsJson)
        removeAllViews()
        loading = true
        hasFilters = false

        // The view must be resolved first because the next lines dereference it with !!.
        if (filterPresenter!!.view == null) {
            filterPresenter!!.resolveView()
        }
        filterPresenter!!.view!!.showLoading()
        // The category sent in the request is read back from the presenter's view, not taken from
        // the category argument.
        val requestCategoryId = filterPresenter!!.view!!.getCategoryId()
        val dataLoader = filterPresenter!!.dataLoader
        dataLoader.callback = FilterLoaderCallback(filterPresenter!!)
        val cmsPresenter = dataLoader.cmsLoader
        // The service is fetched lazily and kept on the loader's presenter for later loads.
        if (cmsPresenter.cmsService == null) {
            cmsPresenter.cmsService = CmsServiceHelper.getCmsService()
        }

        cmsPresenter.cmsService?.let {
            // The request handle is obtained once and reused for later loads.
            if (cmsPresenter.requestId == 0L) {
                cmsPresenter.requestId = it.getState()
            }

            // Only a positive handle sends the request; otherwise nothing is sent and loading
            // stays true. Replies reach the presenter's view through PageCallback.
            if (cmsPresenter.requestId > 0L) {
                it.rankByTriple(cmsPresenter.requestId, Libs.get().getAppKey(), Libs.get().getChannelId(), requestCategoryId,
                        FilterServicePresenter.PageCallback(cmsPresenter, requestCategoryId))
            }
        }
    }

    /**
     * Marks the load finished and, on success, replaces every row with new rows built from the
     * returned items. On failure the current rows are kept and hasFilters becomes false.
     */
    override fun onFilterLoaded(result: ModelResult<List<FilterItem>>?) {
        loading = false
        if (result?.isOk() == true) {
            filterItems = result.getData()
            // Each old row is reset and its adapter emptied and detached before the views are
            // removed.
            synchronized(filterRecyclerViews) {
                val num = childCount
                if (num > 0) {
                    var r: NewTvRecycleView
                    var t: View?
                    for (post in 0 until num) {
                        t = getChildAt(post)
                        if (t is NewTvRecycleView) {
                            r = t
                            r.reset()
                            (r.adapter as FilterValueAdapter?)?.apply {
                                setData(null, "")
                                notifyDataSetChanged()
                            }
                            r.setNewTvAdapter(null)
                        }
                    }
                }
            }
            filterKeys.clear()
            removeAllViews()

            // These early returns leave the panel empty and hasFilters unchanged.
            if (TextUtils.isEmpty(this.categoryId)) {
                return
            }
            if (null == filterItems) {
                return
            }
            if (0 == filterItems!!.size) {
                return
            }
            for (post in 0 until filterItems!!.size) {
                val item = filterItems!![post]
                val view = NewTvRecycleView(context)
                view.setClipToPadding(true)
                view.setClipChildren(true)
                view.setAutoUpdateMargin(true)
                view.setHasFixedSize(false)
                view.setAlign(2)
                view.setDirection(0, itemSpacing, titleBarHeight)
                val w = LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                view.layoutParams = w

                val adapter = FilterValueAdapter(view, object : AdapterListen<FilterValue> {
                    override fun onFocusChange(view: View?, position: Int, hasFocus: Boolean, isInTouchMode: Boolean, data: FilterValue?, viewData: MutableList<FilterValue>?) {
                    }

                    override fun onItemClick(data: FilterValue, position: Int) {
                        // The row index is read from the tag at click time, after the tag has been
                        // set further down.
                        val index = view.getTag(R.id.tag_filter_index) as Int
                        Log.d("FilterContentView", "onItemClick: key =${item.filterKey} ,value = ${data.title} position = ${index}")
                        selectedValues[item.filterKey!!] = data.title
                        Log.d("FilterContentView", "onItemClick: map = ${selectedValues.toString()}")

                        // Reports the current selection of six fixed keys as one comma-joined
                        // string; keys with no selection print as null.
                        LogReporter.log(14, "${selectedValues["videoType"]},${selectedValues["videoClass"]},${selectedValues["year"]},${selectedValues["area"]},${selectedValues["sortType"]},${selectedValues["vipFlag"]}")

                        // The listener receives the row's filter key, the value's key and title,
                        // and the row index.
                        filterChangeListener?.onFilterChanged(item.filterKey, data.key, data.title, index)
                    }
                })
                adapter.setAutoRequestFocus(false)
                // The row starts with the key's default title selected, or with an empty title
                // when there is no default.
                view.setNewTvAdapter(adapter)
                (view.adapter as FilterValueAdapter?)?.setData(item.filterValue, if (defaultValues.containsKey(item.filterKey)) defaultValues[item.filterKey] else "")

                // Both tags hold the filter key: the plain tag serves findViewWithTag lookups, and
                // tag_filter_title serves moveFocus.
                view.tag = item.filterKey
                // Every item must have a non-null filterKey, or this line throws.
                filterKeys.add(item.filterKey!!)

                val lp = view.layoutParams
                if (lp is ViewGroup.MarginLayoutParams) {
                    lp.topMargin = 0
                    lp.bottomMargin = 0
                }
                view.setTag(R.id.tag_filter_title, item.filterKey)
                view.setTag(R.id.tag_filter_index, post)
                addView(view, lp)
            }

            hasFilters = true
        } else {
            hasFilters = false
        }
    }

    /**
     * Creates the map lazily and returns the same instance on every call.
     */
    override fun getMap(): MutableMap<String, Any> {
        if (params == null) {
            params = mutableMapOf()
        }
        return params!!
    }

    /**
     * On key down, Back closes the popup's filters while it is showing, and the up and down arrows
     * try to move between rows. Anything not consumed goes to the default dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                if (popUpWindow != null && popUpWindow!!.isShowing()) {
                    popUpWindow!!.clearFilters()
                    return true
                }
            } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (moveFocus(ViewGroup.FOCUS_DOWN)) {
                    return true
                }
            } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (moveFocus(ViewGroup.FOCUS_UP)) {
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Moves focus from the focused row to the row above or below it by its index in filterKeys.
     * With three rows and focus on index 2, pressing down gives 3, which is not below childCount,
     * so false is returned. A focused row whose key is not listed gives -1, so pressing down moves
     * to row 0.
     */
    private fun moveFocus(direction: Int): Boolean {
        val focused = getFocusedChild()

        val num = this.childCount
        if (focused is RecyclerView) {
            var pos = filterKeys.indexOf(focused.getTag(R.id.tag_filter_title) as String?)
            if (direction == ViewGroup.FOCUS_DOWN) {
                pos += 1
            } else if (direction == ViewGroup.FOCUS_UP) {
                pos -= 1
            }
            if (pos >= num || pos < 0) {
                return false
            }

            // The index must be valid both for the children and for filterKeys before the lookup.
            if (num > pos && filterKeys.size > pos) {
                val nextView: View? = findViewWithTag(filterKeys[pos])
                if (nextView != null && nextView is NewTvRecycleView) {
                    nextView.requestDefaultFocus()
                    return true
                }
            }
        }
        return false
    }

    /**
     * Height is topHeight plus each row's measured height, with every row exactly contentWidth
     * wide and capped at rowHeight. For example, a top of 50 and two rows of 100 give 250.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val len = childCount
        var child: View?
        var height = topHeight
        for (post in 0 until len) {
            child = getChildAt(post)
            if (child is RecyclerView) {
                measureChild(child, View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(rowHeight, View.MeasureSpec.AT_MOST))
                height += child.measuredHeight
            }
        }

        setMeasuredDimension(widthMeasureSpec, height)

        if (this.popUpWindow != null) {
            this.popUpWindow?.apply {
                // The popup is resized to the full screen width and the newly computed height.
                this@apply.popupWindow?.update(ScreenUtils2.getScreenWidth(), height)
            }
        }
    }

    /**
     * Rows are placed one below another from topHeight, spanning from leftOffset to the measured
     * width. With a top of 50 and rows of 100, the second row spans 150 to 250.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val len = childCount
        var child: View?
        var targetTopY = topHeight
        for (post in 0 until len) {
            child = getChildAt(post)
            if (child is RecyclerView) {
                val targetBottomY = targetTopY + child!!.measuredHeight
                val f = leftOffset

                child?.layout(f, targetTopY, measuredWidth, targetBottomY)
                targetTopY += child!!.measuredHeight
            }
        }
    }

    override fun getCategoryId(): String? {
        return categoryId
    }

    override fun showLoading() {

    }

    override fun onLabelLoaded(data: ArrayList<SubContent>?) {

    }

    override fun hideLoading() {
    }

    /**
     * Returns the height from the last onMeasure: the top gap plus all row heights.
     */
    fun getContentHeight(): Int {
        return measuredHeight
    }

    /**
     * Forgets every clicked selection; defaults and rows are left as they are.
     */
    fun clearSelections() {
        Log.d("FilterContentView", "clearMap: ===================");
        selectedValues.clear();
    }

    /**
     * The position is the index of the row whose value was clicked.
     */
    interface FilterChangeListener {
        fun onFilterChanged(filterKey: String?, key: String?, title: String?, position: Int)
    }

    /**
     * The filter screen's side of the panel: a changed value, and whether the panel can be used.
     */
    interface OnFilterChange {
        fun onChange(key: String?, value: String?, name: String?, type: Int)

        fun isCanUse(canUse: Boolean)
    }

}
