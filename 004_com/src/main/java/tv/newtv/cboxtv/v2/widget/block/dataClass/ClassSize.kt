package tv.newtv.cboxtv.v2.widget.block.dataClass

/**
 * The pixel size a block view gives its poster (StandardPosterView -> ITransferClass.setSize).
 */
data class ClassSize(val width: Int, val height: Int)
