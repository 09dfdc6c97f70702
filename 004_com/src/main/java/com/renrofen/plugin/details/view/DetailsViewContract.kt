/*
 * Declares what a details screen's view must accept from its caller: category, match and
 * match-time data, titles, the program, button visibility and tab selection, plus capturing and
 * restoring focus through FocusKeeper. Only the last two methods have bodies, so every implementer
 * must supply all the others.
 */
package com.renrofen.plugin.details.view

import android.content.Context
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.RaceSubContent

interface DetailsViewContract {
    fun setCategoryData(data: MatchBean.CateNode?)
    fun setMatchData(data: List<MatchBean.Match>?, index: Int, cateNode: MatchBean.CateNode?)
    fun setMatchTimeData(data: MutableList<MatchBean.MatchTime>?)
    fun setMatchTimeIndex(index: Int)
    fun setTitles(title: String?, subTitle: String?)
    fun setTableTitle(tableTitle: String)
    fun setProgram(program: Program?)
    fun setButtonVisibility(like: Boolean, collect: Boolean, reservation: Boolean, ticket: Boolean)
    fun setSelectedTab(tag: String?)
    fun getFocusKeeper(): FocusKeeper?
    fun focusFirstItem()
    fun restoreFocus(focusKeeper: FocusKeeper?)
    fun resetState()
    fun refreshView()
    fun selectCategory(index: Int, cateNode: MatchBean.CateNode?)
    fun showLoading()
    fun getMyContext(): Context
    fun hasFocus(): Boolean

    /**
     * Empty default bodies let an implementer ignore sub-content and content results unless it
     * displays them.
     */
    fun setSubContentsResult(result: List<RaceSubContent>?) {
    }

    fun setNewTvCtInfoResult(result: RaceContent?) {
    }
}
