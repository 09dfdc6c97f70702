/*
 * Reservation block on the main page: it inflates a title bar and an EightBlock list, and
 * implements MainPageView. Page data, the block builder and the menu style go to the EightBlock,
 * which renders the cells. Key events, lifecycle binding, extras, click listeners and most setData
 * variants go to MainPageEvents. Focus requests prefer the poster tagged "cell_296_1" inside the
 * list's first focus view. Each time the window regains focus while a user is logged in, the list
 * reloads its data.
 */
package com.renrofen.reservation.block

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.lifecycle.lifecycleScope
import com.renrofen.cms.bean.AutoBlock
import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.AutoThemeSuggest
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.ReservationDataBean
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.libs.Libs
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.utils.SystemUtils
import tv.newtv.cboxtv.cms.mainPage.MainPageEvents
import tv.newtv.cboxtv.cms.mainPage.MainPageView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.cboxtv.focus.SearchProvinceHelper
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView
import tv.newtv.cboxtv.v2.widget.block.eight.EightBlock
import tv.newtv.plugin.mainpage.R

/**
 * JvmOverloads generates the one-, two- and three-argument constructors, so the view can be built
 * in code or inflated from XML.
 */
class ReservationBlockView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), MainPageView {

    companion object {
        const val TAG = "ReservationBlockView"
    }

    private var rootView: View? = null
    private var titleContainer: ViewGroup? = null
    private var moduleTitleImage: ImageView? = null
    private var moduleTitleIcon: ImageView? = null
    private var moduleTitleText: TextView? = null
    /**
     * List that shows the reservation posters; most MainPageView calls that change content or
     * style end up here.
     */
    private var mEightBlock: EightBlock? = null

    /**
     * Set only through setAppLifeCycle.
     */
    private var mLifecycle: LifecycleStoreHolder? = null

    private var mPage: Page? = null
    private var mPageUUID: String? = null
    /**
     * Kept as well as passed on to the list.
     */
    private var mBlockBuilder: IBlockBuilder<*>? = null

    /**
     * Runs inflation during construction, so the child views exist before any setter is called.
     */
    init {
        initialize(context, attrs)
    }

    // Fills the app key and channel placeholders and appends version and province query parameters
    private fun buildFinalUrlWithUri(baseUrl: String): String {
        val appKey = Libs.get().appKey
        val channelId = Libs.get().channelId
        val version = SystemUtils.getVersionName(context)
        val disabledProvince = SearchProvinceHelper.getDisabledProvince()

        val url = Uri.parse(baseUrl.replace("{appKey}", appKey)
                .replace("{channelCode}", channelId)).buildUpon()

        url.appendQueryParameter("version", version)
                .appendQueryParameter("provinceCode", disabledProvince)

        return url.build().toString()
    }

    private fun initialize(context: Context, attrs: AttributeSet?) {
        // attachToRoot is true, so the layout's views become children of this RelativeLayout, and
        // the returned view is this block itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_module_296_item, this, true)
        rootView?.apply {
            mEightBlock = findViewById(R.id.layout_list)
            titleContainer = findViewById(R.id.title_bar)
            // The title views are looked up by tag, not id; any tag that is missing leaves its
            // field null.
            moduleTitleImage = findViewWithTag("module_title_image")
            moduleTitleIcon = findViewWithTag("module_title_icon")
            moduleTitleText = findViewWithTag("module_title")
        }

        mLifecycle?.lifecycleOwner?.lifecycleScope?.launchWhenResumed {
            TvLogHelper.debug(TAG, "launchWhenResumed...")
        }
    }

    override fun getTopMarginSpace(): Int {
        return MainPageEvents.getDefaultIndex(this)
    }

    override fun getFirstFocusView(): View {
        // Searches only the subtree of the list's first focus view; a match that is not a
        // StandardPosterView is ignored.
        var firstFocusView = mEightBlock?.firstFocusView?.findViewWithTag<View>("cell_296_1")
        if (firstFocusView is StandardPosterView) {
            // The getter also moves focus to the preferred cell before returning it.
            firstFocusView.requestFocus()
            return firstFocusView
        }
        // Never returns null: it falls back to the list's first focus view, then to the block
        // itself.
        return (mEightBlock?.firstFocusView ?: this)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        TvLogHelper.debug(TAG, "onWindowFocusChanged... hasWindowFocus = $hasWindowFocus")
        if (hasWindowFocus) {
            // A refresh happens only when focus is gained with a logged-in user; losing focus or
            // being logged out leaves the list as it is.
            if (UCUtils.isLogined()) {
                mEightBlock?.refreshData()
            }
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        TvLogHelper.debug(TAG, "onWindowVisibilityChanged... visibility = $visibility")
    }

    override fun isPageReady(): Boolean {
        return !MainPageEvents.isDataLoading(this)
    }

    override fun requestDefaultFocus(): Boolean {
        var firstFocusView = mEightBlock?.firstFocusView?.findViewWithTag<View>("cell_296_1")
        if (firstFocusView is StandardPosterView) {
            return firstFocusView.requestFocus()
        }
        // Falls back through getFirstFocusView, which can yield the whole block.
        return getFirstFocusView().requestFocus()
    }

    override fun interruptKeyEvent(event: KeyEvent?): Boolean {
        return MainPageEvents.interceptKeyEvent(this, event)
    }

    override fun setAppLifeCycle(lifecycle: LifecycleStoreHolder?) {
        MainPageEvents.bindAppLifeCycle(this, lifecycle)
        // Stored after MainPageEvents has bound it.
        mLifecycle = lifecycle
    }

    override fun isAllowShakeRight(): Boolean {
        return MainPageEvents.isShakeEnabled(this)
    }

    override fun setBlockBuilder(blockBuilder: IBlockBuilder<*>?) {
        mBlockBuilder = blockBuilder
        // The list needs the builder to create its cells, so this must be set before data arrives.
        mEightBlock?.setBlockBuilder(blockBuilder)
    }

    override fun setData(page: Page?) {
        mPage = page
        // Only this overload and setMenuStyle reach the list.
        mEightBlock?.setData(page)
    }

    override fun setData(page: Page?, p1: AutoBlock?) {
        // This setData overload and the ones after it never touch the list; they only report to
        // MainPageEvents.
        MainPageEvents.reportAutoBlock(this, page, p1)
    }

    override fun setData(p0: SensorAutoData?) {
        MainPageEvents.reportSensorData(this, p0)
    }

    override fun setData(p0: Page?, p1: SensorAutoData?) {
        MainPageEvents.reportSensorAuto(this, p0, p1)
    }

    override fun setData(p0: Page?, p1: AutoSuggest?) {
        MainPageEvents.reportAutoSuggest(this, p0, p1)
    }

    override fun setData(p0: Page?, p1: AutoThemeSuggest?) {
        MainPageEvents.reportAutoThemeSuggest(this, p0, p1)
    }

    override fun setData(page: Page?, bean: ReservationDataBean?) {
        MainPageEvents.reportReservation(this, page, bean)
    }

    override fun setData(page: Page?, data: MutableList<TencentSubContent>?) {
        MainPageEvents.reportPageBlocks(this, page, data)
    }

    override fun setExtends(map: HashMap<*, *>?) {
        MainPageEvents.applyExtends(this, map)
    }

    override fun setItemClickListener(listener: MainPageView.ItemClickListener?) {
        MainPageEvents.bindItemClickListener(this, listener)
    }

    override fun setMenuStyle(style: PageConfig?) {
        mEightBlock?.setMenuStyle(style)
    }

    override fun setPageData(p0: Page?, p1: MutableList<Program>?) {
        MainPageEvents.reportPagePrograms(this, p0, p1)
    }

    override fun setPageUUID(uuid: String?, p1: String?, p2: String?) {
        // Only the first argument is kept.
        mPageUUID = uuid
    }

    fun setTitleGone() {
        // The container and each title child are hidden one by one.
        titleContainer?.visibility = View.GONE
        moduleTitleImage?.visibility = View.GONE
        moduleTitleIcon?.visibility = View.GONE
        moduleTitleText?.visibility = View.GONE
    }
}
