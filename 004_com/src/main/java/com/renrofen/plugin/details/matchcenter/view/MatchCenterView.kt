/*
 * Builds a TV match-center screen with a vertical tab list and a content area that hosts one
 * fragment at a time. setPageId starts a page load through a presenter, and its callback fills the
 * tabs, the title and the background image. Clicking a tab runs showProgram, which shows the
 * loading view, removes the current fragment and adds either a race-schedule fragment or a
 * web-view fragment into content_layout. Those fragments report back through onLoadFinished and
 * onLoadError, which switch between content and the failure layout. The key and focus overrides
 * move D-pad focus between the tab list and the hosted fragment, and sensor events are sent on
 * page view and tab click.
 */
package com.renrofen.plugin.details.matchcenter.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewParent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.contract.PageContract
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.widget.GridActionHandle
import com.renrofen.libs.widget.LeanVerticalGridView
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.matchcenter.listener.MatchCenterCallback
import com.renrofen.plugin.details.matchcenter.adapter.MatchCenterTabAdapter
import com.renrofen.plugin.details.matchcenter.fragment.MCRaceScheduleFragment
import com.renrofen.plugin.details.matchcenter.fragment.MCWebViewFragment
import com.renrofen.plugin.special.fragment.WebViewFragment
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.ShakeUtil
import org.json.JSONObject
import tv.newtv.sport.R
import kotlin.jvm.JvmOverloads

class MatchCenterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), MatchCenterCallback {

    /**
     * Created anew by each setPageId call; stays null until then.
     */
    private var presenter: PageContract.Presenter? = null
    /**
     * The fragment now in content_layout, or null; dispatchKeyEvent and focusSearch branch on its
     * type, and removeFragment resets it to null.
     */
    private var currentFragment: Fragment? = null
    /**
     * Built only in showRaceScheduleFragment and never cleared, so when an H5 tab is clicked,
     * trackTabClick still reads the node of the last schedule tab shown, or empty strings if none
     * was shown yet.
     */
    private var cateNode: MatchBean.CateNode? = null
    /**
     * The last clicked tab's program; the retry button shows it again.
     */
    private var program: Program? = null
    /**
     * Set once a page result with programs arrives; onShown checks it before sending the page-view
     * event.
     */
    private var hasPageData = false
    /**
     * Toggled by onShown and onHidden; a page result arriving while this is true sends the
     * page-view event at once.
     */
    private var shown = false

    /**
     * All views below are looked up once in init from the inflated layout and may be null if an id
     * is absent.
     */
    private var tabListView: LeanVerticalGridView? = null
    private var tabAdapter: MatchCenterTabAdapter? = null
    private var titleIcon: ImageView? = null
    private var titleText: TextView? = null
    private var recommendImage: ImageView? = null
    private var contentLayout: FrameLayout? = null
    private var deviceNotSupportLayout: LinearLayout? = null
    private var loadFailLayout: FrameLayout? = null
    private var loadFailButton: TextView? = null
    private var loadingView: View? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_match_center_view, this, true)
        tabListView = findViewById(R.id.tab_list_recycle_view)
        titleIcon = findViewById(R.id.title_icon)
        titleText = findViewById(R.id.title_text)
        recommendImage = findViewById(R.id.recommend_image)
        contentLayout = findViewById(R.id.content_layout)
        deviceNotSupportLayout = findViewById(R.id.match_center_device_not_support)
        loadFailLayout = findViewById(R.id.match_center_load_fail)
        loadFailButton = findViewById(R.id.match_center_load_fail_btn)
        loadingView = findViewById(R.id.id_loading_view)
        tabAdapter = MatchCenterTabAdapter()

        tabListView?.setGridAdapter(tabAdapter)
        // Tab clicks pick the content to show, and focus changes only toggle the marquee.
        tabAdapter?.setGridActionHandle(object :
            GridActionHandle<MatchCenterTabAdapter.Holder, Program> {
            override fun onItemClick(rvHolder: MatchCenterTabAdapter.Holder, data: Program?) {
                // Stored before the repeat check, so the retry button uses this tab even when the
                // click is ignored as a repeat.
                program = data
                // Clicking the already selected tab does nothing more; selectedPosition starts at
                // -1, so the first click at position 0 still goes through.
                if (selectedPosition == rvHolder.getAdapterPosition()) {
                    TvLogHelper.debug(TAG, "onItemClick not repeat")
                    return
                }
                selectedPosition = rvHolder.getAdapterPosition()
                showProgram(data)
                // The flag is true only for H5 tabs, meaning not SHOW_CT_SCHEDULE and with a
                // non-empty l_actionUri; a schedule tab gives false and gets second-level fields
                // from cateNode.
                trackTabClick(selectedPosition, data?.l_actionType != "SHOW_CT_SCHEDULE" && !data?.l_actionUri.isNullOrEmpty())
            }

            override fun onItemFocusChange(
                rvHolder: MatchCenterTabAdapter.Holder,
                hasFocus: Boolean,
                data: Program?,
            ) {
                rvHolder.setMarqueeEnabled(hasFocus)
            }
        })
        // Gives the tab list initial focus so the D-pad starts there.
        tabListView?.requestFocus()

        // Retry: focus goes back to the tab list and the stored program is loaded again;
        // showProgram returns at once if no tab was ever clicked.
        loadFailButton?.setOnClickListener {
            tabListView?.requestFocus()
            showProgram(program)
        }
        loadFailButton?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                loadFailButton?.animate()?.scaleX(1.1f)?.scaleY(1.1f)?.start()
            } else {
                loadFailButton?.animate()?.scaleX(1f)?.scaleY(1f)?.start()
            }
        }
    }

    /**
     * Order matters: showLoading resets all state layouts before removeFragment drops the old
     * fragment. A tab that is neither a schedule nor has an action URI leaves an empty content
     * area with loading hidden.
     */
    private fun showProgram(data: Program?) {
        data ?: return
        showLoading()
        removeFragment()
        if (data.l_actionType == "SHOW_CT_SCHEDULE") {
            showRaceScheduleFragment(data)
        } else if (!data.l_actionUri.isNullOrEmpty()) {
            showH5Fragment(data)
        } else {
            removeFragment()
            loadingView?.visibility = View.GONE
        }
    }

    /**
     * Adds a new MCWebViewFragment into content_layout, or shows the not-supported layout when the
     * system config disables match-center H5 pages.
     */
    private fun showH5Fragment(program: Program?) {
        try {
            TvLogHelper.debug(TAG, "showH5Fragment")
            program ?: run {
                TvLogHelper.error(TAG, "showH5Fragment program is null")
                return
            }
            val isDisableMatchCenterH5: Boolean = SystemConfig.getLazyInstance().isDisableMatchCenterH5()
            TvLogHelper.info(TAG, "showH5Fragment isDisableMatchCenterH5=$isDisableMatchCenterH5")
            if (isDisableMatchCenterH5) {
                showNotSupportView()
                return
            }
            // A new instance is made for each call; it gets the tab list and this view as its load
            // callback.
            val mcWebViewFragment = MCWebViewFragment(tabListView, this)
            currentFragment = mcWebViewFragment
            mcWebViewFragment.arguments = null
            // Without a FragmentActivity context it returns here, with currentFragment already set
            // and the loading view still visible.
            val activity = context as? FragmentActivity ?: return
            val transaction = activity.supportFragmentManager?.beginTransaction()
            if (!mcWebViewFragment.isAdded) {
                transaction?.add(R.id.content_layout, mcWebViewFragment, "")
            }
            (mcWebViewFragment as? WebViewFragment)?.setActionUri(
                program.title ?: "",
                program.l_actionUri ?: ""
            )
            // commitAllowingStateLoss does not throw when the activity state was already saved,
            // though the change may then be lost.
            transaction?.show(mcWebViewFragment)?.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
            TvLogHelper.error(TAG, "showH5Fragment error:${e.message}")
        }
    }

    /**
     * Hides loading, failure and content so only the not-supported message is left.
     */
    private fun showNotSupportView() {
        TvLogHelper.info(TAG, "showNotSupportView")
        loadingView?.visibility = View.GONE
        loadFailLayout?.visibility = View.GONE
        contentLayout?.visibility = View.INVISIBLE
        deviceNotSupportLayout?.visibility = View.VISIBLE
    }

    /**
     * Reads category data from the tab's l_focusId JSON and adds an MCRaceScheduleFragment for it.
     */
    private fun showRaceScheduleFragment(program: Program?) {
        try {
            TvLogHelper.debug(TAG, "showRaceScheduleFragment")
            program ?: run {
                TvLogHelper.error(TAG, "showRaceScheduleFragment program is null")
                return
            }
            val cateJson = program.l_focusId
            // Without JSON no fragment is added; only the loading view is hidden and the content
            // area stays empty.
            if (cateJson.isNullOrEmpty()) {
                TvLogHelper.info(TAG, "showRaceScheduleFragment cateJson is null return ")
                loadingView?.visibility = View.GONE
                return
            }
            var sportId = ""
            var sportName = ""
            // For example {"cateLv1":"1","cateLv2":"12","cateLv2Name":"Football"} gives sportId
            // "12", sets cateLv1Id to "1" and leaves cateLv1Name "". If parsing fails the error is
            // logged, sportId and sportName stay "", cateLv1Id and cateLv1Name keep earlier
            // values, and the fragment is still created.
            try {
                val jsonObject: JSONObject = JSONObject(cateJson)
                cateLv1Id = jsonObject.optString("cateLv1", "")
                cateLv1Name = jsonObject.optString("cateLv1Name", "")
                sportId = jsonObject.optString("cateLv2", "")
                sportName = jsonObject.optString("cateLv2Name", "")
            } catch (e: Exception) {
                e.printStackTrace()
                TvLogHelper.error(TAG, "showRaceScheduleFragment cateJson error:${e.message}")
            }
            val reservationSwitch = program.reservationSwitch
            val recommendSwitch = program.recommendSwitch

            // Only the fourth and fifth arguments (sport id and name) and the two switches come
            // from the tab; the rest are blank or null.
            cateNode = MatchBean.CateNode("", "", "", sportId, sportName, "", null, null, reservationSwitch, recommendSwitch)
            val raceScheduleFragment = com.renrofen.plugin.details.matchcenter.fragment.MCRaceScheduleFragment(program, cateNode!!, tabListView, this)
            currentFragment = raceScheduleFragment
            raceScheduleFragment.arguments = null
            val activity = context as? FragmentActivity ?: return
            val transaction = activity.supportFragmentManager?.beginTransaction()
            if (!raceScheduleFragment.isAdded) {
                transaction?.add(R.id.content_layout, raceScheduleFragment, "")
            }
            transaction?.show(raceScheduleFragment)?.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
            TvLogHelper.error(TAG, "showRaceScheduleFragment error:${e.message}")
        }
    }

    /**
     * Sent with every list field empty and scene raceCenterPage; nothing happens when there is no
     * sensor target.
     */
    private fun trackPageView() {
        val json = JSONObject().apply {
            put("firstlisttitleid", "")
            put("firstlisttitlenm", "")
            put("secondlisttitleid", "")
            put("secondlisttitlenm", "")
            put("tabTitle", "")
            put("scene", "raceCenterPage")
        }
        SensorDataSdk.getSensorTarget(context)?.let {
            it.trackEvent("racePageView", json)
        }
    }

    /**
     * Fills public and event values on the sensor target, then sends racePageView with scene
     * raceCenterPage_tab. The position passed in is the newly selected tab.
     */
    private fun trackTabClick(previousPosition: Int, isFirstLevelTab: Boolean) {
        val sensor = SensorDataSdk.getSensorTarget(context)
        sensor?.let {
            val pubData = arrayOf(
                SensorDataSdk.PubData("topicID", cateNode?.id ?: ""),
                SensorDataSdk.PubData("topicName", cateNode?.title ?: ""),
                SensorDataSdk.PubData("topicPosition", previousPosition.toString()),
                SensorDataSdk.PubData("masterplateid", ""),
            )
            it.setPubValue(*pubData)
            it.putValue("topicPosition", previousPosition.toString())
            it.putValue("topicID", cateNode?.id ?: "")// 榜单id
            it.putValue("topicName", cateNode?.title ?: "")// 榜单名称
            it.putValue("masterplateid", "")
            // H5 tabs report the page competition as the first level; schedule tabs report cateLv1
            // from the JSON as first level and cateNode as second level.
            if (isFirstLevelTab) {
                it.putValue("firstlisttitleid", competitionId)
                it.putValue("firstlisttitlenm", competitionName)
                it.putValue("secondlisttitleid", "")
                it.putValue("secondlisttitlenm", "")
            } else {
                it.putValue("firstlisttitleid", cateLv1Id)
                it.putValue("firstlisttitlenm", cateLv1Name)
                it.putValue("secondlisttitleid", cateNode?.id ?: "")
                it.putValue("secondlisttitlenm", cateNode?.title ?: "")
            }
            it.putValue("tabTitle", program?.title ?: "")
            it.putValue("scene", "raceCenterPage_tab")
        }
        // Sent without a JSON body; the fields come only from the putValue calls above, which are
        // skipped when there is no sensor target.
        sensor?.trackEvent("racePageView")
    }

    /**
     * Adapter position of the selected tab; -1 means none yet.
     */
    private var selectedPosition = -1

    /**
     * Set from each page result; null values become "".
     */
    private var competitionId = ""
    private var competitionName = ""

    /**
     * Updated by each parsed schedule-tab JSON and kept for later clicks.
     */
    private var cateLv1Id = ""
    private var cateLv1Name = ""

    /**
     * A title image wins over title text: with an image the text is blanked, with only text it is
     * shown bold and the icon hidden, and with neither both are hidden.
     */
    private fun inflateData(item: Page) {
        try {
            val titleUrl = item.blockImg
            val titleName = item.blockTitle
            if (!titleUrl.isNullOrEmpty()) {
                ImageLoader.loadImage(
                    IImageLoader.Builder<Drawable>(titleIcon, context, titleUrl)
                )
                titleText?.text = ""
            } else if (!titleName.isNullOrEmpty()) {
                titleText?.text = titleName
                titleText?.paint?.isFakeBoldText = true
                titleIcon?.visibility = View.GONE
            } else {
                titleText?.text = ""
                titleIcon?.visibility = View.GONE
            }
            val image = item.backgroundImage
            // An empty background URL loads nothing, so any image set earlier stays.
            if (!image.isNullOrEmpty()) {
                ImageLoader.loadImage(
                    IImageLoader.Builder<Drawable>(recommendImage, context, image)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            TvLogHelper.error(TAG, "inflateData error:${e}")
        }
    }

    /**
     * 是否在滚动列表中
     */
    private fun isInTabList(view: View?): Boolean {
        var v = view
        // Walks up the parent chain and stops at the first parent that is not a View, such as the
        // window root.
        while (v != null) {
            if (v == tabListView) {
                return true
            }
            val parent: ViewParent? = v.parent
            v = if (parent is View) parent else null
        }

        return false
    }

    /**
     * Shows the spinner over a visible content area and hides both the failure and the
     * not-supported layouts.
     */
    private fun showLoading() {
        TvLogHelper.info(TAG, "loadingStart")
        loadFailLayout?.visibility = View.GONE
        contentLayout?.visibility = View.VISIBLE
        deviceNotSupportLayout?.visibility = View.GONE
        loadingView?.visibility = View.VISIBLE
    }

    /**
     * Removes the current fragment, clears content_layout and resets the state layouts, so content
     * stays visible with no failure or not-supported view; errors are logged, not thrown.
     */
    private fun removeFragment() {
        TvLogHelper.debug(TAG, "removeFragment")
        try {
            if (currentFragment != null) {
                val activity = context as? FragmentActivity ?: return
                // Commits the transaction only when the fragment is still added; otherwise it is
                // left uncommitted.
                activity.supportFragmentManager?.beginTransaction()?.apply {
                    currentFragment?.also {
                        if (it.isAdded) {
                            remove(it).commitAllowingStateLoss()
                        }
                    }

                }
            }
            // Also clears any child views left in the container after the fragment is removed.
            if (contentLayout?.childCount ?: 0 > 0) {
                contentLayout?.removeAllViews()
            }
            currentFragment = null

            deviceNotSupportLayout?.visibility = View.GONE
            loadFailLayout?.visibility = View.GONE
            contentLayout?.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
            TvLogHelper.error(TAG, "removeFragment error:$e")
        }
    }

    /**
     * Called by a hosted fragment, since each gets this view as its callback. INVISIBLE keeps the
     * content area's layout size while the failure layout shows.
     */
    override fun onLoadError() {
        TvLogHelper.info(TAG, "onLoadingFail")
        loadingView?.visibility = View.GONE
        loadFailLayout?.visibility = View.VISIBLE
        contentLayout?.visibility = View.INVISIBLE
    }

    override fun onLoadFinished() {
        TvLogHelper.info(TAG, "onLoadingSuccess")
        loadingView?.visibility = View.GONE
        loadFailLayout?.visibility = View.GONE
        contentLayout?.visibility = View.VISIBLE
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Thins held-key repeats: only every third repeat passes. Repeat counts 1 and 2 are
        // consumed, 3 passes, 4 and 5 are consumed, 6 passes, and consumed events never reach
        // children.
        if (event.repeatCount > 0 && (event.repeatCount % 3) != 0) {
            return true
        }
        // A focused schedule fragment gets the key first, and if it handles the key nothing else
        // runs.
        if (currentFragment is MCRaceScheduleFragment) {
            if ((currentFragment as? MCRaceScheduleFragment)?.hasFocus() == true) {
                if ((currentFragment as? MCRaceScheduleFragment)?.dispatchKeyEvent(event) == true) {
                    return true
                }
            }
        }
        // Only ACTION_DOWN events get the tab-list handling below.
        if (event.action != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event)
        }
        when (event.keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                // UP on the first tab shakes that tab instead of leaving the list; the key is
                // consumed even if the tab view cannot be found.
                if (tabListView?.hasFocus() == true && tabListView?.selectedPosition == 0) {
                    val view: View? = tabListView?.layoutManager?.findViewByPosition(tabListView!!.selectedPosition)
                    view ?: return true
                    ShakeUtil.getInstance().startVerticalShake(view)
                    return true
                }
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                // DOWN on the last tab shakes it; with 5 items the last index is 4.
                if (tabListView?.hasFocus() == true && tabListView?.selectedPosition == tabListView?.getGridAdapter()?.getItemCount().let { it!!.minus(1) }) {
                    val view: View? = tabListView?.layoutManager?.findViewByPosition(tabListView!!.selectedPosition)
                    view ?: return true
                    ShakeUtil.getInstance().startVerticalShake(view)
                    return true
                }
            }
            // RIGHT from the tab list goes to the retry button while the failure layout shows,
            // otherwise into the hosted fragment.
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (tabListView?.hasFocus() == true) {
                    if (loadFailLayout?.visibility == View.VISIBLE) {
                        loadFailButton?.requestFocus()
                        return true
                    }
                    if (currentFragment is MCWebViewFragment) {
                        (currentFragment as? MCWebViewFragment)?.also {
                            // The web view gets focus only when its page is ready, but the key is
                            // consumed either way, so focus stays on the tabs until then.
                            if (it.isPageReady()) {
                                it.requestWebViewFocus()
                            }
                            return true
                        }
                    }
                    if (currentFragment is MCRaceScheduleFragment) {
                        (currentFragment as? MCRaceScheduleFragment)?.also {
                            it.requestDefaultRequestFocus()
                            return true
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        TvLogHelper.info(TAG, "focusSearch direction:$direction  is MCWebViewFragment?.hasFocus() =${(currentFragment as? MCWebViewFragment)?.hasFocus() == true}")
        // When focus is inside the web fragment, a LEFT search that would land in the tab list
        // returns the focused view, so focus does not move. Other searches are left to the default
        // handling.
        if (direction == View.FOCUS_LEFT && (currentFragment is MCWebViewFragment) && (currentFragment as? MCWebViewFragment)?.hasFocus() == true) {
            val nextFocus = super.focusSearch(focused, direction)
            val inTabList = nextFocus != null && (nextFocus == tabListView || isInTabList(nextFocus))

            TvLogHelper.debug(TAG, "nextFocus === tabRecyclerView=$inTabList")
            if (inTabList) {
                return focused
            }
        }

        return super.focusSearch(focused, direction)
    }

    /**
     * Only logs; the fragment and presenter are not released here.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        TvLogHelper.info(TAG, "onDetachedFromWindow")
    }

    /**
     * A null or empty id logs an error and changes nothing; otherwise a new presenter loads the
     * page.
     */
    fun setPageId(pageId: String?) {
        pageId.isNullOrEmpty().also {
            if (it) {
                TvLogHelper.error(TAG, "setPageId pageId is null")
                return
            }
        }
        presenter = PageContract.ContentPresenter(
            context, object : PageContract.ModelView {
                override fun onPageResult(page: ModelResult<ArrayList<Page>>) {
                    // Only the first page of the result is used; a missing page or one with no
                    // programs leaves the tabs unchanged.
                    val itemPage = page.data?.getOrNull(0)
                    itemPage ?: run {
                        TvLogHelper.info(TAG, "setPageId itemPage is null")
                        return
                    }
                    val programs = itemPage.programs
                    if (programs.isNullOrEmpty()) {
                        TvLogHelper.info(TAG, "setPageId programs is null")
                        return
                    }
                    // Competition fields come from the result wrapper, not the page item.
                    competitionId = page.competition ?: ""
                    competitionName = page.competitionName ?: ""
                    hasPageData = true
                    // Sends the page-view event only if onShown already ran.
                    if (shown) {
                        trackPageView()
                    }
                    tabAdapter?.setData(itemPage.programs)
                    tabAdapter?.notifyDataSetChanged()
                    inflateData(itemPage)
                }

                override fun loadingComplete() {
                    TvLogHelper.info(TAG, "loadingComplete")
                    loadingView?.visibility = View.GONE
                }

                override fun startLoading() {
                    TvLogHelper.info(TAG, "startLoading")
                    loadingView?.visibility = View.VISIBLE
                }

                // Errors are only logged; no failure layout is shown for page-load errors.
                override fun onError(context: Context, code: String?, desc: String?) {
                    TvLogHelper.error(TAG, "onError code:$code, desc:$desc")
                }
            }
        )
        presenter?.getPageContent(pageId, false)
    }

    /**
     * Only clears the flag; nothing is sent.
     */
    fun onHidden() {
        shown = false
    }

    /**
     * Sends a page-view event on each call once page data has arrived.
     */
    fun onShown() {
        shown = true
        if (hasPageData) {
            trackPageView()
        }
    }

    companion object {
        const val TAG = "MatchCenterView"
    }
}
