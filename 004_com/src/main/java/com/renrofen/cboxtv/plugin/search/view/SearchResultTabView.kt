/*
 * Shows the search-result header for a TV screen: a horizontal grid of result tabs, plus a
 * portrait, a name and a follow button when a person is set. setPerson inflates the layout and
 * re-binds the view fields. setData then fills the tab list and binds the person views and the
 * grid adapter, so setPerson must run first for those views to exist. The follow state sits in
 * isFollowPerson. It is queried from UserCenterService on lifecycle resume and after binding, and
 * the follow and unfollow callbacks update it along with the button's image and text. Focus
 * helpers remember the last focused child, hold right-key presses at the right edge, and move
 * focus from the follow button down to the tabs.
 */
package com.renrofen.cboxtv.plugin.search.view

import android.content.Context
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.renrofen.cboxtv.plugin.search.adapter.SearchItemAdapter
import com.renrofen.cboxtv.plugin.search.listener.SearchFocusChange
import com.renrofen.cms.bean.SearchTabDataItem
import com.renrofen.cms.bean.SearchTabPerson
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.widget.LeanHorizontalGridView
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.util.SensorDetailViewLog
import com.renrofen.plugin.details.view.SelectorView
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.usercenter.UserCenterService
import com.renrofen.utils.ShakeUtil
import com.renrofen.utils.ToastUtil
import tv.newtv.cboxtv.focus.JumpScreenUtils
import tv.newtv.cboxtv.views.BlockPosterView
import tv.newtv.plugin.mainpage.R

class SearchResultTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    private val TAG = "SearchResultTabView"
    private var tabListView: LeanHorizontalGridView? = null
    private var viewPortrait: BlockPosterView? = null
    private var tvName: TextView? = null
    private var viewFollow: SelectorView? = null
    /**
     * Compared by equality in setPerson, so setting an equal person again does not rebuild the
     * views.
     */
    private var person: SearchTabPerson? = null
    /**
     * Index of the tab that last gained focus, starting at 0; requestTabFocusView restores it.
     */
    private var currentSelect: Int = 0
    /**
     * Decides whether a follow-button click goes to removeAttention or addAttention.
     */
    private var isFollowPerson = false
    private var adapter: SearchItemAdapter? = null
    /**
     * Passed to the adapter; setData clears and refills it in place instead of replacing it.
     */
    private val tabListData = mutableListOf<SearchTabDataItem>()
    /**
     * Most recently focused descendant, recorded in requestChildFocus and cleared by setData.
     */
    private var defaultFocusView: View? = null

    var tabChangeCallback: ((tab: SearchTabDataItem?) -> Unit)? = null

    init {
        clipChildren = false
        clipToPadding = false
        (context as? LifecycleOwner)?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                refreshFollowState()
            }
        })
    }

    fun setPerson(person: SearchTabPerson?) {
        // The childCount check makes the first call inflate even with a null person, because null
        // == null would otherwise skip the rebuild.
        if (this.person != person || childCount == 0) {
            this.person = person
            removeAllViews()
            if (person != null) {
                if (null == View.inflate(context, R.layout.newtv_search_result_portrait_tab, this)) {
                    View.inflate(context, R.layout.newtv_search_result_tab, this)
                }
            } else {
                View.inflate(context, R.layout.newtv_search_result_tab, this)
            }

            // Views are looked up again after the rebuild; any id missing from the inflated layout
            // leaves its field null.
            tabListView = findViewById(R.id.rv_tab)
            viewPortrait = findViewById(R.id.view_portrait)
            tvName = findViewById(R.id.tv_name)
            viewFollow = findViewById(R.id.tv_follow)
            // Dropped so the next initTabList attaches a new adapter to the newly inflated grid.
            adapter = null
        }
    }

    private fun addAttention() {
        val content = person?.toContent()
        //关注点击埋点
        SensorDetailViewLog.uploadHeadViewClickWithType(context,content,"关注","按钮","3")
        if (content == null) {
            TvLogHelper.error("update Attention is null")
            return
        }

        uploadSearchResultClick("关注")
        // On success, the flag is set and the button switches to the followed look; on failure,
        // only a toast shows and the state is unchanged.
        UserCenterService.deleteContent(content, object : UCCallback {
            override fun onFailed(resultBean: ResultBean) {
                ToastUtil.showToastText(context, "关注失败")
            }

            override fun onSuccess(result: String?) {
                isFollowPerson = true;
                viewFollow?.setImgBg(R.drawable.selector_attention)
                viewFollow?.setText("已关注")
                ToastUtil.showToastRes(context, R.string.attention_success)
            }
        })

        // Issued right after the first call without waiting for it; its result is ignored.
        UserCenterService.addPersons(content, object : UCCallback {
            override fun onFailed(resultBean: ResultBean) {
            }

            override fun onSuccess(result: String?) {

            }
        })
    }


    private fun initLayout() {
        // Person views are bound before the tabs, and each step returns early when its views are
        // missing.
        initPerson()
        initTabList()
    }

    private fun initPerson() {
        // Without a portrait view, no click handlers are set and no follow state is fetched.
        if (viewPortrait == null) {
            return
        }
        tvName?.text = person?.name ?: ""
        viewPortrait?.setImageView(person?.headUrl)
        viewPortrait?.setOnClickListener {
            val p = person
            val content = p?.toSubContent()
            // A "person" type is rewritten to "PERSONLIB" before the jump; "personMore" items do
            // not jump but still report the click.
            if (content?.contentType == "person") {
                content?.contentType = "PERSONLIB"
            }
            if (content?.contentType != "personMore") {
                JumpScreenUtils.jump(content)
            }
            uploadSearchResultClick(p?.name, p?.contentId, p?.contentType)
        }

        viewFollow?.setOnClickListener {
            // Branches on the cached flag, so the result is only as current as the last refresh or
            // callback.
            if (isFollowPerson) {
                removeAttention()
            } else {
                addAttention()
            }
        }


        refreshFollowState()
    }


    private fun initTabList() {
        // With no data or no grid, nothing is bound and any previous adapter stays attached.
        if (tabListData.isEmpty() || tabListView == null) {
            return
        }
        if (adapter == null) {
            adapter = SearchItemAdapter(tabListData, object : SearchFocusChange {
                // For example, focus moving from tab 0 to tab 2 sets currentSelect to 2 and
                // reports tabListData[2]. Refocusing tab 2 reports nothing, and since
                // currentSelect starts at 0, first focus on tab 0 also reports nothing.
                override fun onSearchFocusChange(position: Int) {
                    if (currentSelect != position) {
                        currentSelect = position
                        tabChangeCallback?.invoke(tabListData[position])
                    }
                }
            })
            tabListView?.setGridAdapter(adapter)
        } else {
            // A reused adapter only needs refreshing, because tabListData was refilled in place.
            adapter?.notifyDataSetChanged()
        }
    }

    private fun refreshFollowState() {
        TvLogHelper.debug(TAG, "refreshFollowState: ${person?.contentId}, ${person?.contentType}")
        val p = person ?: return
        // A "person" type is queried as "PERSONX" and a null type as "PERSONLIB"; other types pass
        // through unchanged.
        UserCenterService.removeHistory(
            p.contentId ?: "",
            if (p.contentType == "person") "PERSONX" else p.contentType ?: "PERSONLIB",
            object : UCCallback {
                override fun onFailed(resultBean: ResultBean) {
                    // The flag is cleared, but the button's look is left as it was.
                    isFollowPerson = false
                    TvLogHelper.error(TAG, "getPersonState onFailed，$resultBean")
                }

                override fun onSuccess(result: String?) {
                    TvLogHelper.debug(TAG, "getPersonState onSuccess: $result")
                    // Only the exact string "exist" counts as followed; any other result, null
                    // included, shows the unfollowed look.
                    isFollowPerson = "exist" == result;
                    if (isFollowPerson) {
                        viewFollow?.setImgBg(R.drawable.selector_attention)
                        viewFollow?.setText("已关注")
                    } else {
                        viewFollow?.setImgBg(R.drawable.selector_unattention)
                        viewFollow?.setText("关注")
                    }

                }
            })
    }

    private fun removeAttention() {
        val content = person?.toContent()
        //取消关注埋点
        SensorDetailViewLog.uploadHeadViewClickWithType(context,content,"取消关注","按钮","3")
        if (content == null) {
            TvLogHelper.error("delete Attention is null")
            return
        }
        uploadSearchResultClick("取消关注")
        // On success, the flag is cleared and the button switches to the unfollowed look.
        UserCenterService.addSubscribe(
            content,
            object : UCCallback {
                override fun onFailed(resultBean: ResultBean) {
                    ToastUtil.showToastText(context, "取消关注失败")
                }

                override fun onSuccess(result: String?) {
                    isFollowPerson = false
                    viewFollow?.setImgBg(R.drawable.selector_unattention)
                    viewFollow?.setText("关注")
                    ToastUtil.showToastText(context, "取消关注成功")
                }
            }
        )
    }

    /**
     * Resets the selection, empties the data and drops the adapter so the next setData builds a
     * new one; any exception is printed and swallowed.
     */
    fun clearUI() {
        try {
            tabListView?.selectedPosition = 0
            adapter?.selectedPosition = 0
            tabListData.clear()
            adapter?.notifyDataSetChanged()
            adapter = null
            tabListView?.let { gridView -> gridView.getGridAdapter()?.clear(gridView) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            // Runs on every key-down before the focus check.
            ShakeUtil.getInstance()
                .shakeOnFocusEdgeWithFlags(this, this, event, false, false, false, true)
            val focusView = findFocus()
            // Consuming the key when nothing focusable lies to the right keeps focus from leaving
            // this view.
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {//右侧没有可获焦的控件时消费右键
                val nextFocused =
                    FocusFinder.getInstance().findNextFocus(this, focusView, View.FOCUS_RIGHT)
                if (nextFocused == null) {
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * For left and right, true only if a focusable view exists in that direction inside this view;
     * other directions always return true.
     */
    fun canScroll(direction: Int): Boolean {
        return if (View.FOCUS_LEFT == direction ||
            View.FOCUS_RIGHT == direction
        ) {
            val nextView =
                FocusFinder.getInstance().findNextFocus(this, findFocus(), direction)
            nextView != null
        } else true
    }

    /**
     * A null list leaves tabListData empty, so initTabList then binds no tabs.
     */
    fun setData(data: List<SearchTabDataItem>?) {
        TvLogHelper.error("NewTVSearchResult", "size  ${data?.size}")
        defaultFocusView = null
        tabListData.clear()
        if (data != null) {
            tabListData.addAll(data)
        }
        initLayout()
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        // Records every focus change among descendants for requestDefaultFocus.
        defaultFocusView = focused
        TvLogHelper.debug(TAG, "requestChildFocus: $child, $focused")
    }

    fun requestDefaultFocus() {
        TvLogHelper.info(TAG, "requestDefaultFocus, $defaultFocusView")
        // Falls back to the portrait if it is visible, and otherwise to this view itself.
        if (defaultFocusView != null) {
            defaultFocusView?.requestFocus()
        } else if (viewPortrait?.visibility == View.VISIBLE) {
            viewPortrait?.requestFocus()
        } else {
            requestFocus()
        }
    }

    /**
     * Returns true only for a down key pressed while the follow button has focus, after moving
     * focus to the tab grid; all other keys are left to the caller.
     */
    fun processKeyEvent(event: KeyEvent?): Boolean {
        if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (viewFollow?.hasFocus() == true) {
                    tabListView?.requestFocus()
                    return true
                }
            }
        }
        return false
    }

    private fun uploadSearchResultClick(name: String?, s: String? = null, contentType: String? = null) {
        // Null name, id and type are sent as empty values. If anything here throws, for example
        // when the stored panel name is absent or not a String, the event is dropped and only
        // logged.
        try {
            SensorDataSdk.getSensorTarget(context)?.let { sdk ->
                sdk.putValue("substanceid", s ?: "")
                sdk.putValue("substancename", name ?: "")
                sdk.putValue("contentType", contentType ?: "")
                sdk.putValue("firstLevelPanelID", "")
                sdk.putValue("firstLevelPanelName", "搜索")
                sdk.putValue("secondLevelPanelID", "")
                sdk.putValue("secondLevelPanelName", sdk.dataStore.get("secondLevelPanelName") as String)
                sdk.putValue("searchSource", "人工输入")
                sdk.trackEvent("searchResultClick")
            }
        } catch (e: java.lang.Exception) {
            TvLogHelper.error(TAG, "upLoadSearchResultClick" + e.message)
        }
    }

    fun requestTabFocusView() {
        // Restores the grid's selection to the last focused tab before giving it focus.
        tabListView?.selectedPosition = currentSelect
        tabListView?.requestFocus()
    }
}
