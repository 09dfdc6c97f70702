/*
 * Copies a highlight video id and played duration onto a SeriessubDetail in place and returns the
 * same object; any other item type is returned untouched.
 */
package tv.newtv.cboxtv.v2.widget.block.informaionlist

import com.renrofen.cms.bean.SeriessubDetail

object HighLightDataUtil {

    /**
     * 增加高光数据到短视频中
     */
    fun generateHighLightData(item: Any, highlightVid: String?, shortVideoPlayedDuration: Int): Any {
        if (item is SeriessubDetail) {
            item.highlightVid = highlightVid
            item.shortVideoPlayedDuration = shortVideoPlayedDuration
        }
        return item
    }

}
