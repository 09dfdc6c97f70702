/*
 * Callback for a block click carrying an integer type and optional match.
 */
package tv.newtv.cboxtv.v2.widget.block.match

import com.renrofen.cms.bean.MatchBean

interface OnBlockClickListener {
    fun onBlockClick(type: Int, data: MatchBean.Match?)
}
