/*
 * Maps each schedule row item to one of four presenters, built once in init under integer keys, so
 * every item of one type shares a single presenter instance. updateMenuStyle forwards a new page
 * config to all four, and OnMatchItemClickListener is the callback shape they share.
 */
package tv.newtv.cboxtv.v2.widget.block.match

import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector

import tv.newtv.cboxtv.cms.mainPage.PageConfig

/**
 * 赛程表
 * 0 更多
 * 1 相关赛事
 * 2 赛程节点
 * 3 赛程结束课
 */
class MatchPresenterSelector(menuStyle: PageConfig?, listener: OnMatchItemClickListener) : PresenterSelector() {
    private var mPresenterMap: MutableMap<Int, Presenter> = mutableMapOf()
    private var mMenuStyle:PageConfig? = null
    init {
        mPresenterMap[0] = MatchMorePresenter(menuStyle,listener)
        mPresenterMap[2] = MatchItemPresenter(menuStyle,listener)
        mPresenterMap[1] = MatchSinglePresenter(menuStyle,listener)
        mPresenterMap[3] = MatchCompPresenter(menuStyle,listener)
    }
    override fun getPresenter(item: Any?): Presenter {
        // Any item that is none of the three checked types, null included, falls through to the
        // presenter under key 2; MatchNormal declares no supertype, so it lands there too.
        return when(item) {
            is MatchMore -> mPresenterMap[0]!!
            is MatchEnd -> mPresenterMap[3]!!
            is MatchSingle -> mPresenterMap[1]!!
            else -> mPresenterMap[2]!!
        }
    }

    /**
     * Each cast is a safe cast, so a key holding a different presenter type is skipped rather than
     * failing.
     */
    fun updateMenuStyle(menuStyle: PageConfig?) {
        (mPresenterMap[0] as? MatchMorePresenter)?.apply {
            updateMenuStyle(menuStyle)
        }
        (mPresenterMap[2] as? MatchItemPresenter)?.apply {
            updateMenuStyle(menuStyle)
        }
        (mPresenterMap[1] as? MatchSinglePresenter)?.apply {
            updateMenuStyle(menuStyle)
        }
        (mPresenterMap[3] as? MatchCompPresenter)?.apply {
            updateMenuStyle(menuStyle)
        }
    }
    interface OnMatchItemClickListener{
        /**
         * viewId defaults to null; the shown callers pass the clicked view's id so one listener
         * can tell the parts of a block apart.
         */
        fun onClick(item:Any?, viewId: Int? = null)
        fun onItemFocusChange(item: Any?, hasFocus:Boolean, viewId: Int? = null)
    }
}
