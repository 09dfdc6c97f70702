/*
 * Splits one loaded Page into several page copies, each carrying at most column programs, and
 * hands the original page plus the copies to the listener. limitPrograms first trims the list to
 * column items when subDataToColumnCount is set, so in that mode at most one copy results. Each
 * slice then gets cell codes numbered from 1 within its own slice through assignCellCodes.
 */
package tv.newtv.cboxtv.views.replace

import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import tv.newtv.cboxtv.views.LowMemLayoutReplace
import tv.newtv.cboxtv.views.PageLoadCallback
import tv.newtv.cboxtv.views.ShortRecommendListener

class ReplacePageSplitter : PageLoadCallback {

    private fun assignCellCodes(
        programs: List<Program>,
        cellHeadString: String?,
        replaceData: LowMemLayoutReplace.ReplaceData
    ): List<Program> {
        // Mutates the Program objects in place and returns the same list; with cellHead "A" a
        // three-item slice gets A1, A2 and A3, and specialParam is forced to "0" when
        // clearSpecialParam is set.
        programs.forEachIndexed { index, program ->
            if (replaceData.clearSpecialParam) {
                program.specialParam = "0"
            }
            program.cellCode = "$cellHeadString${index + 1}"
        }
        return programs
    }

    private fun limitPrograms(
        programs: List<Program>?,
        replaceData: LowMemLayoutReplace.ReplaceData
    ): List<Program>? {
        return programs?.let {
            if (replaceData.subDataToColumnCount && it.size > replaceData.column) {
                return@let it.subList(0, replaceData.column)
            }
            it
        }
    }

    override fun onPageLoaded(
        result: ModelResult<List<Page>>?,
        page: Page,
        replaceData: LowMemLayoutReplace.ReplaceData,
        listener: ShortRecommendListener?
    ) {
        val resultData = mutableListOf<Page>()

        val programs = limitPrograms(page.programs, replaceData)

        //split the programs into pages of columnCount programs each
        programs?.let { prog ->

            with(replaceData) {
                // For 10 programs and column 4, pageCount is ceil(2.5) = 3, giving slices [0,4),
                // [4,8) and [8,10); for the last slice end is clamped from 12 to 10.
                val pageCount = Math.ceil(prog.size.toDouble() / column.toDouble()).toInt()

                for (i in 0 until pageCount) {
                    with(page.copy()) {
                        blockType = "0"
                        // Only the first slice may keep the block title, and only when
                        // allowBlockTitle is true; every other copy has its title blanked.
                        if (i != 0 || !replaceData.allowBlockTitle) {
                            blockTitle = ""
                            haveBlockTitle = "0"
                        }
                        haveCellTitle = "1"

                        var start = i * replaceData.column//从第几个元素开始
                        var end = start + replaceData.column//到第几个元素结束（不包括）
                        end = if (end > prog.size) prog.size else end

                        val partitionData = assignCellCodes(
                            prog.subList(start, end),
                            replaceData.cellHead,
                            replaceData
                        )
                        this.programs = partitionData
                        resultData.add(this)
                    }
                }
            }

        }

        // Called even when programs is null, in which case resultData is an empty list.
        listener?.onPageSelected(page, resultData)
    }
}
