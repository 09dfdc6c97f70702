package tv.newtv.cboxtv.v2.widget.block.match

import com.renrofen.cms.bean.MatchBean

/**
 * "更多"
 */
class MatchMoreV2(
    /**
     * 当前点击的二级栏目
     * */
    val secoundCategoryTree: MatchBean.CateNode?,
    /**
     * 当前点击的一级栏目
     * */
    val firstCategoryTree: MatchBean.CateNode?
) {
}
