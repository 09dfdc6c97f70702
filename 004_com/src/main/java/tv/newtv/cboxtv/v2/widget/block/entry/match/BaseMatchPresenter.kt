/*
 * Base for match presenters that forwards page data, menu style and index lookups to the wrapped
 * MatchDelegate, returning null or 0 when it is absent; focus events are ignored here.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.match

import androidx.leanback.widget.Presenter
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.Page
import tv.newtv.cboxtv.cms.mainPage.PageConfig

abstract class BaseMatchPresenter(delegate: MatchDelegate):Presenter(),MatchDelegate{
    private var mDelegate: MatchDelegate? = delegate

    override fun onItemGetFocus(data: MatchBean.Match) {
    }

    override fun getMenuStyle(): PageConfig? {
        return mDelegate?.getMenuStyle()
    }

    override fun getPageData(): Page? {
        return mDelegate?.getPageData()
    }

    override fun getDataIndex(data: Any?): Int {
        return mDelegate?.getDataIndex(data) ?: 0
    }
}
