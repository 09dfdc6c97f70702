package tv.newtv.cboxtv.v2.widget.block.match

import com.renrofen.cms.bean.MatchBean

/**
 * 赛程栏目下的节点
 * categoryId 栏目ID
 * */
data class MatchNormal(val categoryId: String?, val data: MatchBean.Match)
