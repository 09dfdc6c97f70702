/*
 * Shows search results for a keyword. setKey sends the keyword to the CMS service and parses the
 * returned facet list into SearchBean tabs for a horizontal tab strip. Below the strip sits one
 * SearchResultFragment that loads results for the selected tab. Tab focus changes are debounced
 * through ResultHandler, which re-runs the fragment's search for the newly focused tab, while
 * dispatchKeyEvent moves D-pad focus between the strip and the fragment's list. setFragmentManager
 * must be called before a search result arrives, and the handler only exists once a first result
 * has been parsed.
 */
package com.renrofen.cboxtv.plugin.search.custom

import android.content.Context
import android.os.Handler
import android.os.Message
import android.support.v4.app.FragmentManager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import com.renrofen.TencentLog
import com.renrofen.cboxtv.plugin.search.R
import com.renrofen.cboxtv.plugin.search.SearchPlugin
import com.renrofen.cboxtv.plugin.search.adapter.SearchAdapter
import com.renrofen.cboxtv.plugin.search.b.SearchBean
import com.renrofen.cboxtv.plugin.search.fragment.AbstractBaseFragment
import com.renrofen.cboxtv.plugin.search.fragment.SearchResultFragment
import com.renrofen.cboxtv.plugin.search.listener.RecyclerFocus
import com.renrofen.cboxtv.plugin.search.listener.SearchFocusChange
import com.renrofen.cboxtv.plugin.search.listener.SearchResultDataInfo
import com.renrofen.libs.Libs
import com.renrofen.libs.util.ScreenUtils
import com.renrofen.libs.widget.NewTvRecycleView
import com.renrofen.logger.LoggerMap
import com.renrofen.plugin.cms.CmsCallback
import com.renrofen.plugin.cms.CmsRemote3

/**
 * Implements SearchResultDataInfo so the result fragment can report back through
 * updateFragmentList.
 */
class SearchResultLayout @JvmOverloads constructor(context: Context,
                                                   attrs: AttributeSet? = null,
                                                   defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr), View.OnFocusChangeListener, SearchResultDataInfo {
    /**
     * Rebuilt on every parsed result and holding only resultFragment; index 0 is treated as the
     * current fragment by key handling and isNotLoading.
     */
    var mFragments: MutableList<AbstractBaseFragment>? = null
    var adapter: SearchAdapter? = null
    lateinit var mSearchResultImg: ImageView
    lateinit var mSearchResultEmpty: View
    lateinit var mLeftArrow: ImageView
    lateinit var mLeftArrow2: ImageView
    lateinit var mLeftPoint: ImageView
    lateinit var mLeftPoint2: ImageView
    var mLoadingLayout: LinearLayout? = null
    lateinit var mLoadingImg: View
    lateinit var tabContainer: ViewGroup
    internal var mRecyclerView: NewTvRecycleView? = null
    /**
     * Id returned by the latest cmsRemote.load; results whose id differs are ignored.
     */
    var requestId: Long = 0
    var totalCount: String? = "0"
    var gridLayoutManager: RecyclerView.LayoutManager? = null
    /**
     * Index into entries of the tab whose content is shown or scheduled; reset to 0 by each
     * setKey.
     */
    private var focusPosition = 0
    private var keyWord: String? = ""
    /**
     * Tab data filled from the CMS response; this same list is handed to SearchAdapter, so
     * clearing it is followed by notifyDataSetChanged.
     */
    private val entries = ArrayList<SearchBean>()
    private var fragmentManager: FragmentManager? = null
    private var resultFragment: SearchResultFragment? = null
    internal var fragmentContainer: FrameLayout? = null
    private var handler: Handler? = null
    private var currentFragment: AbstractBaseFragment? = null
    private var empty: Boolean = false
    /**
     * Incremented by each setKey and captured per request, so error callbacks from superseded
     * searches are dropped.
     */
    private var searchSerial = 0

    init {
        View.inflate(getContext(), R.layout.newtv_search_result_page_list_result, this)
        fragmentContainer = findViewById(R.id.rl_fragment_container)
        mSearchResultImg = findViewById(R.id.id_search_result_empty_img)
        mSearchResultEmpty = findViewById(R.id.id_search_result_empty)
        mLeftArrow = findViewById(R.id.id_result_left_arrow)
        mLeftArrow2 = findViewById(R.id.id_result_left_arrow2)
        mLeftPoint = findViewById(R.id.id_result_left_point)
        mLeftPoint2 = findViewById(R.id.id_result_left_point2)
        mLoadingLayout = findViewById(R.id.search_loading)
        mLoadingImg = findViewById(R.id.search_loading_image)
        tabContainer = findViewById(R.id.tab_container)
        mRecyclerView = findViewById(R.id.id_result_recyclerview)
    }

    fun isNotLoading(): Boolean {
        // True when there is no fragment yet or the first fragment reports it is not loading.
        return null == mFragments || mFragments!!.size <= 0 || !mFragments!![0].isLoading
    }

    fun isEntriesEmpty(): Boolean {
        return entries.size == 0
    }

    /**
     * Handles the two delayed messages: focusMessageId reloads the fragment for focusPosition, and
     * requestFocusMessageId moves focus into the fragment's list.
     */
    private inner class ResultHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            if (msg.what == focusMessageId
                    && resultFragment != null) {
                // Resets the fragment, points it at the newly focused tab, searches with the
                // current keyword, and clears its remembered position with -1.
                resultFragment!!.refresh()
                initFragment(focusPosition, resultFragment!!)
                resultFragment!!.search(keyWord!!)
                resultFragment!!.currentPosition = -1
            } else if (msg.what == requestFocusMessageId) {
                if (currentFragment!!.recyclerView != null) {
                    currentFragment!!.recyclerView!!.requestFocus()
                }
            }
        }
    }

    /**
     * Configures the fragment from tab i; an index outside entries, or an empty list, leaves the
     * fragment untouched.
     */
    private fun initFragment(i: Int, fragment: SearchResultFragment) {
        if (entries.isNotEmpty() && i < entries.size) {
            // A tab whose statsField is "contentType" searches with an empty filter and status 1;
            // any other tab filters by its statsValue with status 0.
            if (TextUtils.equals("contentType", entries[i].statsField)) {
                fragment.doSearch("")
                fragment.status = 1
            } else {
                fragment.doSearch(entries[i].statsValue!!)
                fragment.status = 0
            }
            fragment.query = keyWord!!
            fragment.panelName = entries[i].name!!

            val keyWord = keyWord
            // With an empty keyword the fragment is refreshed right away.
            if (keyWord!!.length == 0) {
                fragment.refresh()
            }
        }
    }

    fun updateLoadingMargin(isAlbumType: Boolean) {
        if (this.mLoadingLayout != null) {
            val lp = mLoadingLayout!!.layoutParams as RelativeLayout.LayoutParams
            // Album layout centres the loading view horizontally: for a 1920 screen and a
            // dimension of 180, (1920 - 180) = 1740, then 1740 / 2 = 870. Otherwise a fixed left
            // margin is used.
            lp.leftMargin = if (isAlbumType) ((ScreenUtils.getScreenW() - resources.getDimension(R.dimen.width_180px)).toInt() / 2) else resources.getDimension(R.dimen.width_624px).toInt()
            lp.topMargin = resources.getDimension(R.dimen.width_453px).toInt()
            mLoadingLayout!!.layoutParams = lp
        }
    }

    /**
     * Only ACTION_DOWN events are intercepted; every other action, and any unhandled key, falls
     * through to the default dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val focus = findFocus()
        if (event.action == KeyEvent.ACTION_DOWN) {
            // While the tab strip holds focus, focus may only move down into the results or
            // sideways inside the strip.
            if (mRecyclerView!!.hasFocus()) {
                //down
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    currentFragment = mFragments!![0]

                    if (currentFragment != null) {
                        // DOWN is swallowed while results are still loading, so focus cannot land
                        // in a list that is being filled.
                        if (currentFragment!!.isLoading) {
                            return true
                        }

                        if (currentFragment!!.recyclerView != null) {
                            // Focus moves into the result list 200 ms later through the handler
                            // instead of immediately; the key is consumed either way.
                            handler!!.sendEmptyMessageDelayed(requestFocusMessageId, 200)
                            return true
                        }
                    }
                }

                //up
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // UP is consumed so focus cannot leave the tab strip upward.
                    return true
                }

                //left
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // The search for the next view is limited to the strip as root, so LEFT and
                    // RIGHT never move focus out of it; the key is consumed even when no neighbour
                    // exists.
                    val v = FocusFinder.getInstance().findNextFocus(mRecyclerView, focus, View.FOCUS_LEFT)
                    if (v != null) {
                        v.requestFocus()
                    }
                    return true
                }

                //right
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    val v = FocusFinder.getInstance().findNextFocus(mRecyclerView, focus, View.FOCUS_RIGHT)
                    if (v != null) {
                        v.requestFocus()
                    }
                    return true
                }
            }
            // From here the keys concern the result fragment's list.
            currentFragment = mFragments!![0]
            val recyclerView = if (currentFragment == null) null else currentFragment!!.recyclerView!!
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                var ret = false
                if (currentFragment != null && currentFragment!!.recyclerView != null && currentFragment!!.recyclerView!!.hasFocus()) {
                    // The fragment's list handles UP first; afterwards, if item 0 is the first
                    // completely visible item, focus is sent back to the tab strip, whichever row
                    // had focus.
                    recyclerView!!.dispatchKeyEvent(event)
                    gridLayoutManager = if (currentFragment!!.recyclerView == null) null else currentFragment!!.recyclerView!!.layoutManager
                    if (gridLayoutManager is GridLayoutManager) {
                        val gridLayoutManager1 = gridLayoutManager as GridLayoutManager
                        val firstCompletelyPosition = gridLayoutManager1.findFirstCompletelyVisibleItemPosition()
                        Log.d(LOG_TAG, "firstCompletelyPosition = $firstCompletelyPosition")
                        if (firstCompletelyPosition == 0) {
                            focusFirstItem()
                        }
                    }
                    ret = true
                }

                if (ret) {
                    return true
                }
            }

            // BACK inside the result list scrolls it to the top and returns focus to the tabs
            // instead of leaving the page.
            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                if (recyclerView!!.hasFocus()) {
                    recyclerView.smoothScrollToPosition(0)
                    focusFirstItem()
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Returns focus to the adapter's focused tab, or to the tab list itself.
     */
    private fun focusFirstItem() {
        // Re-reads the adapter from the strip, since setKey may have cleared the field.
        adapter = mRecyclerView!!.adapter as SearchAdapter?
        val focusedView = if (adapter != null) adapter!!.focusedView else null
        if (focusedView != null) {
            focusedView.requestFocus()
        } else {
            mRecyclerView!!.requestFocus()
        }
    }

    fun focusFirstVisibleTab() {
        // Checks the children at indices 0, 1 and 2 in order and focuses the first one that is not
        // GONE; if all three are GONE nothing is focused.
        for (i in 0..2) {
            val child = tabContainer.getChildAt(i)
            if (child.visibility != View.GONE) {
                child.requestFocus()
                break
            }
        }
    }

    /**
     * Starts a new search: resets tab state, detaches the old adapter and requests facet counts
     * for the keyword from the CMS service.
     */
    fun setKey(key: String) {
        LoggerMap.get().put("keyWord", key)
        focusPosition = 0
        keyWord = key
        // The value captured here is compared in notifyContent, so only the newest search can show
        // an error state.
        val serial = ++searchSerial
        updateLoadingMargin(false)
        try {
            // Old tabs are cleared and the adapter notified before it is dropped, so the strip
            // does not keep showing the previous keyword's tabs.
            entries.clear()
            if (adapter != null) {
                adapter!!.notifyDataSetChanged()
                adapter = null
            }

            if (mRecyclerView != null) mRecyclerView!!.setNewTvAdapter(null)

            val params = HashMap<String, String>()
            params["keyword"] = keyWord!!
            params["statsField"] = "videoType,contentType"
            params["isLight"] = "1"
            val cmsRemote = SearchPlugin.appInfo.getService("cmsRemote") as CmsRemote3
            // The callback runs when the CMS responds; both success and error paths update views
            // of this layout.
            requestId = cmsRemote.load(cmsRemote.getState(), params, object : CmsCallback.CmsCallbackStub2() {
                override fun notifyEvent(result: String, id: Long) {
                    // Responses for any request other than the latest one are ignored.
                    if (id == requestId) {
                        entries.clear()
                        try {
                            val obj = NBSJSONObjectInstrumentation.init(result)
                            val arr = obj.getJSONArray("data")
                            var i = 0

                            // getString throws when count or name is missing, which lands in the
                            // catch below and shows the empty view; statsField and statsValue are
                            // optional.
                            while (arr.length() > i) {
                                val bean = SearchBean()
                                val childObj = arr.getJSONObject(i)

                                bean.count = childObj.getString("count")
                                bean.name = childObj.getString("name")
                                bean.statsField = childObj.optString("statsField")
                                bean.statsValue = childObj.optString("statsValue")

                                // For the entry with this fixed name, its count is reported
                                // through TencentLog and stored as totalCount.
                                if ("全部" == bean.name) {
                                    TencentLog.get().searchClickAndResultNum(keyWord, bean.count)
                                    totalCount = bean.count
                                }

                                entries.add(bean)
                                i++
                            }

                            Log.e(LOG_TAG, "size  " + entries.size)

                            // After setKey cleared the adapter this branch builds a new one; the
                            // else branch only runs if an adapter was set again in the meantime.
                            if (adapter == null) {
                                adapter = SearchAdapter(entries,
                                        object : SearchFocusChange {
                                            override fun onSearchFocusChange(number: Int) {
                                                // Debounces tab focus: each change cancels the
                                                // pending reload and schedules a new one 300 ms
                                                // later. Moving from tab 0 to 1 to 2 within 300 ms
                                                // only loads tab 2; returning to the tab already in
                                                // focusPosition schedules nothing.
                                                handler!!.removeMessages(focusMessageId)
                                                if (focusPosition != number) {
                                                    focusPosition = number
                                                    Log.e(LOG_TAG, " number " + number)
                                                    handler!!.sendEmptyMessageDelayed(focusMessageId, 300)
                                                }
                                            }
                                        })

                                mRecyclerView!!.layoutManager = LinearLayoutManager(Libs.get().context, LinearLayoutManager.HORIZONTAL, false)
                                mRecyclerView!!.setNewTvAdapter(adapter)
                                mRecyclerView!!.setAlign(2)
                                mRecyclerView!!.requestDefaultFocus()
                            } else {
                                adapter!!.pendingFocus = true
                                adapter!!.notifyDataSetChanged()
                            }
                            // Focus is cleared after attaching the tabs; a new handler is created
                            // for each parsed result.
                            mRecyclerView!!.clearFocus()
                            handler = ResultHandler()
                            Log.d(LOG_TAG, "initFragment: keyWord == " + keyWord!!)
                            when {
                                entries.size != 0 -> {
                                    mSearchResultImg.visibility = View.GONE
                                    mSearchResultEmpty.visibility = View.GONE
                                }
                                else -> {
                                    Log.d(LOG_TAG, "initFragment: data is empty..............")
                                    showEmptyView()
                                }
                            }
                            // Any earlier fragment list is discarded; one new SearchResultFragment
                            // replaces it.
                            if (mFragments != null) {
                                mFragments!!.clear()
                                mFragments = null
                            }

                            mFragments = ArrayList()
                            resultFragment = SearchResultFragment()
                            // The new fragment starts on the first tab, matching the focusPosition
                            // reset in setKey.
                            initFragment(0, resultFragment!!)
                            // Lets the fragment send focus back to the tab strip's default item.
                            resultFragment!!.setRecyclerFocus(object : RecyclerFocus {
                                override fun setRecyclerFocus() {
                                    if (mRecyclerView != null) {
                                        mRecyclerView!!.requestDefaultFocus()
                                    }
                                }
                            })
                            resultFragment!!.setResultDataInfo(this@SearchResultLayout)
                            resultFragment!!.setLoadingViews(mLoadingLayout!!, mLoadingImg)

                            mFragments!!.add(resultFragment!!)
                            // Requires setFragmentManager to have been called earlier; the
                            // fragment replaces whatever was in the container.
                            fragmentManager!!.beginTransaction().replace(R.id.rl_fragment_container, resultFragment).commit()

                        } catch (e: Exception) {
                            // A parse or view error ends as the empty state instead of a partly
                            // built page.
                            Log.d(LOG_TAG, "onCmsResult: " + e.message)
                            showEmptyView()
                            e.printStackTrace()
                        }
                    }
                }

                override fun notifyContent(cid: Long, errorType: String, errorMsg: String) {
                    // Errors from a search that a later setKey has replaced are ignored.
                    if (serial != searchSerial) return
                    showEmptyView()
                    mLoadingLayout!!.visibility = View.GONE
                    Log.e(LOG_TAG, "onCmsError  $errorType")
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Shows both empty-result views and hides the loading layout if present.
     */
    private fun showEmptyView() {
        Log.d(LOG_TAG, "showEmptyView: data is empty..............")
        mSearchResultEmpty.visibility = View.VISIBLE
        mSearchResultImg.visibility = View.VISIBLE

        if (this.mLoadingLayout != null) {
            mLoadingLayout!!.visibility = View.GONE
        }
    }

    /**
     * Only hides the empty-result views; the loading layout's visibility is left to the fragment
     * that received it in setLoadingViews.
     */
    private fun showLoadingView() {
        Log.d(LOG_TAG, "showLoadingView: =====================")
        mSearchResultEmpty.visibility = View.GONE
        mSearchResultImg.visibility = View.GONE
    }

    /**
     * INVISIBLE is used instead of GONE so the arrows keep their space and the layout does not
     * shift.
     */
    fun setLeftArrowsVisible(visible: Boolean) {
        if (visible) {
            mLeftArrow.visibility = View.VISIBLE
            mLeftArrow2.visibility = View.VISIBLE
            mLeftPoint.visibility = View.VISIBLE
            mLeftPoint2.visibility = View.VISIBLE
        } else {
            mLeftArrow.visibility = View.INVISIBLE
            mLeftArrow2.visibility = View.INVISIBLE
            mLeftPoint.visibility = View.INVISIBLE
            mLeftPoint2.visibility = View.INVISIBLE
        }
    }

    override fun onFocusChange(view: View, hasFocus: Boolean) {

    }

    fun setFragmentManager(supportFragmentManager: FragmentManager) {
        this.fragmentManager = supportFragmentManager
    }

    fun setEmpty(empty: Boolean) {
        this.empty = empty
    }

    /**
     * Called by the fragment; both arguments are ignored. The empty view appears only when nothing
     * is loading and either no fragment exists or no tabs were parsed; otherwise the empty views
     * are hidden.
     */
    override fun updateFragmentList(fragment: AbstractBaseFragment, isGone: Boolean) {
        if (isNotLoading()) {
            if (mFragments == null || mFragments!!.size <= 0 || isEntriesEmpty()) {
                showEmptyView()
            } else {
                Log.d(LOG_TAG, "setEmptyViewVisible111: show loading view.......")
                showLoadingView()
            }
        } else {
            Log.d(LOG_TAG, "setEmptyViewVisible222: show loading view.......")
            showLoadingView()
        }
    }

    companion object {

        private val LOG_TAG = "NewTVSearchResult"
        private val focusMessageId = 1
        private val requestFocusMessageId = 2

        @JvmStatic
        fun isInsideRecyclerView(view: View?): Boolean {
            var view = view
            while (view != null) {
                if (view is RecyclerView) {
                    return true
                }
                // The root view's parent is not a View; stop there.
                view = view.parent as? View
            }
            return false
        }
    }
}
