/*
 * Contract for block views: set the left-more poster, query its visibility.
 */
package tv.newtv.cboxtv.v2.widget.block.base

import com.renrofen.cms.bean.Program

interface IBlockView {

    fun setLeftMorePosterView(program: Program?, isVisible: Boolean?)

    fun leftMorePosterViewIsVisible(): Boolean?
}
