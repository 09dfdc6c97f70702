/*
 * Builds the one-line description for a fast item. When videoType is "电视剧" it formats the series
 * name and the periods value; otherwise it uses the program name, or an empty string.
 */
package tv.newtv.cboxtv.v2.widget.block.extension.fast

import com.renrofen.bean.FastData

object FastHelper {
    private const val FAST_DESCRIPTION_FORMAT = "%s 第%s集"

    fun parseFastDescription(data: FastData): String {
        return if (data.videoType == "电视剧") {
            String.format(
                FAST_DESCRIPTION_FORMAT,
                data.seriesName,
                data.periods
            )
        } else {
            data.programName ?: ""
        }
    }

}
