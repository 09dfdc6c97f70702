package com.renrofen.plugin.rank

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.lifecycle.Observer
import com.renrofen.cms.bean.Program
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.rank.bean.RankContentBean
import com.renrofen.plugin.rank.bean.RankTabBean
import com.renrofen.plugin.rank.viewmodel.RankViewModel
import com.renrofen.plugin.rank.views.RankItemBrigdeAdapter
import com.renrofen.plugin.rank.views.RankListVerticalGridView
import com.renrofen.plugin.rank.views.TabRecyclerView
import tv.newtv.plugin.mainpage.R

/**
 * Drives the rank page: the tab row (one tab per rank list), the rank list of the selected tab,
 * the small player (RankDetailFragment) that plays the selected row, and the "now playing" texts.
 * The views come in by the keys RankDetailActivity gives them.
 */
class RankPresenter : RankLoadListener, RankSelectListener {

    companion object {
        const val TAG = "RankPresenter"
    }

    private var activity: FragmentActivity? = null
    private var viewModel: RankViewModel? = null
    private var tabView: TabRecyclerView? = null
    private var rankListView: RankListVerticalGridView? = null
    private var playingTitle: TextView? = null
    private var vipStatusIcon: ImageView? = null
    private var vipStatusContainer: View? = null
    private var resolutionStatusContainer: View? = null
    private var firstTypeText: TextView? = null
    private var secondTypeText: TextView? = null

    private var tabAdapter: TabAdapter? = null
    private var fragment: RankDetailFragment? = null
    private var tabs: List<RankTabBean> = emptyList()
    private var rankItems: List<RankContentBean> = emptyList()
    private var currentTab = -1
    private var rankFocusId: String? = null

    fun setup(
        activity: FragmentActivity,
        fragmentManager: FragmentManager?,
        viewMap: Map<String, View>,
        viewModel: RankViewModel?,
        rankIdList: String?,
        rankFocusId: String?,
        jumpSource: String?
    ) {
        this.activity = activity
        this.viewModel = viewModel
        this.rankFocusId = rankFocusId
        tabView = viewMap["tab"] as? TabRecyclerView
        rankListView = viewMap["rankList"] as? RankListVerticalGridView
        playingTitle = viewMap["rankPlayingTitle"] as? TextView
        vipStatusIcon = viewMap["rankPlayingVipStatus"] as? ImageView
        vipStatusContainer = viewMap["rankPlayingVipStatusContainer"]
        resolutionStatusContainer = viewMap["rankPlayingResolutionStatusContainer"]
        firstTypeText = viewMap["rankPlayingFirstType"] as? TextView
        secondTypeText = viewMap["rankPlayingSecondType"] as? TextView

        tabAdapter = TabAdapter(activity, rankListView)
        tabView?.adapter = tabAdapter
        tabView?.setListener(this)
        rankListView?.setListener(this)

        fragment = RankDetailFragment(rankListView, viewModel).also {
            it.setRankListener(this)
            fragmentManager?.beginTransaction()?.replace(R.id.rank_fragment_layout, it)?.commitAllowingStateLoss()
        }

        viewModel?.rankTabList?.observe(activity, Observer { bean ->
            tabs = bean?.data ?: emptyList()
            tabAdapter?.setData(tabs)
            tabAdapter?.notifyDataSetChanged()
            if (tabs.isEmpty()) {
                TvLogHelper.error(TAG, "rank tab list is empty")
                return@Observer
            }
            // The tab named by rankFocusId opens first, else the first tab.
            val index = tabs.indexOfFirst { it.contentId == rankFocusId }.takeIf { it >= 0 } ?: 0
            selectTab(index)
        })
        viewModel?.rankContentList?.observe(activity, Observer { bean ->
            showRankList(bean?.data ?: emptyList())
        })
        viewModel?.loadRankTabList(jumpSource, rankIdList)
    }

    private fun selectTab(index: Int) {
        val tab = tabs.getOrNull(index) ?: return
        currentTab = index
        tabView?.setSelectedPosition(index)
        tabAdapter?.setSelectedPosition(index)
        tabView?.scrollToPosition(index)
        tab.colorValue?.takeIf { it.isNotEmpty() }?.let {
            try {
                fragment?.updateBackgroundColor(it)
            } catch (e: IllegalArgumentException) {
                TvLogHelper.error(TAG, "bad tab color $it")
            }
        }
        viewModel?.loadRankContentList(tab.contentId, tab.showRank)
    }

    private fun showRankList(list: List<RankContentBean>) {
        rankItems = list
        fragment?.setRankList(list)
        val objectAdapter = ArrayObjectAdapter(RankListPresenter())
        objectAdapter.addAll(0, list)
        rankListView?.adapter = RankItemBrigdeAdapter(objectAdapter, list, rankListView, tabView, this)
        if (list.isEmpty()) {
            // Nothing to play: the player is released and the texts cleared.
            fragment?.playRankItem(-1, null, null)
            updatePlaying(null)
            return
        }
        rankListView?.selectedPosition = 0
        playSelected()
    }

    private fun playSelected() {
        val position = rankListView?.selectedPosition ?: 0
        val tab = tabs.getOrNull(currentTab)
        fragment?.playRankItem(position, tab?.contentId, tab?.title)
        updatePlaying(rankItems.getOrNull(position))
    }

    private fun updatePlaying(bean: RankContentBean?) {
        playingTitle?.text = bean?.title ?: ""
        firstTypeText?.text = bean?.typeName ?: ""
        secondTypeText?.text = bean?.subType ?: ""
        val vipFlag = bean?.vipFlag
        if (bean != null && !TextUtils.isEmpty(vipFlag) && "0" != vipFlag) {
            vipStatusContainer?.visibility = View.VISIBLE
            vipStatusIcon?.visibility = View.VISIBLE
            RankListPresenter().applyVipIcon(vipFlag!!, "newtv", vipStatusIcon, bean)
        } else {
            vipStatusContainer?.visibility = View.GONE
        }
        resolutionStatusContainer?.visibility =
            if (bean?.resolution.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun switchTab(step: Int) {
        if (tabs.isEmpty()) return
        val next = (currentTab + step + tabs.size) % tabs.size
        selectTab(next)
        rankListView?.requestFocus()
    }

    /** Up or down released on the rank list: the newly selected row plays. */
    override fun onLoadStart() {
        playSelected()
    }

    override fun onLoadSuccess() {
    }

    /** Left pressed twice on the rank list: the previous rank list. */
    override fun onLoadFailed() {
        switchTab(-1)
    }

    /** The player moved on to the next row by itself. */
    override fun onRefresh() {
        updatePlaying(rankItems.getOrNull(rankListView?.selectedPosition ?: 0))
    }

    /** Right pressed twice on the rank list: the next rank list. */
    override fun onFocusChanged() {
        switchTab(1)
    }

    /** A row was clicked: its detail page opens. */
    override fun onDataChanged() {
        val bean = rankItems.getOrNull(rankListView?.selectedPosition ?: 0) ?: return
        val program = Program().apply {
            contentId = bean.contentId
            contentType = bean.contentType
            title = bean.title
            l_actionType = "OPEN_DETAILS"
        }
        fragment?.jumpToProgram(program, bean.contentType)
    }

    /** Left or right released on the tab row: the focused tab's list loads. */
    override fun onItemSelected() {
        val position = tabView?.getSelectedPosition() ?: return
        if (position >= 0 && position != currentTab) {
            selectTab(position)
        }
    }

    /** OK on a tab: focus goes down to its list. */
    override fun onRelease() {
        rankListView?.requestFocus()
    }
}
