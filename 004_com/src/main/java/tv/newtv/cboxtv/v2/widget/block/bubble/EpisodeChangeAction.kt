package tv.newtv.cboxtv.v2.widget.block.bubble

/**
 * 分集变更外发消息
 */
data class EpisodeChangeAction(val index:Int,val position:Int)
