/*
 * Holds per-poster state for the expandable block: the rank item view plus the rank and expand
 * flags the delegate sets and reads; expand mode always reads false for ads.
 */
package tv.newtv.cboxtv.v2.widget.block.expand

import androidx.annotation.Keep

import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass
import tv.newtv.cboxtv.v2.widget.block.eight.RankItem.RankItemView

@Keep
class ScaleBlockPosterClass : PosterClass() {
    var rankView: RankItemView? = null
    var isRankBlockMode = false
    var isUseExpandMode = true
        get() = field && !isAd

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun destroy() {
        super.destroy()
        rankView = null
    }
}
