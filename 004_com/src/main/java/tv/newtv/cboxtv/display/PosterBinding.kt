package tv.newtv.cboxtv.display

import com.renrofen.cms.bean.Program
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView

/**
 * Shows one Program on a poster that has no block Content behind it.
 */
fun StandardPosterView.bindProgram(program: Program) {
    setData(program, null)
}
