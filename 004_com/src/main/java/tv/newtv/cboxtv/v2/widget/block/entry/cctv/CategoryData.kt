/*
 * Keep-annotated holder for one scheduled program with its times, image, live parameters and
 * status; columnStatus and isUpload stay mutable, and isUpload defaults to 0.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.cctv

import androidx.annotation.Keep
import com.renrofen.cms.bean.LiveParam

@Keep
data class CategoryData(
    val columnId: String?,
    var columnStatus: String?,
    val endTime: Long?,
    val hImage: String?,

    val isShield: String?,
    val liveParams: List<LiveParam>?,
    val programName: String?,
    val programTxId: String?,
    val startTime: Long?,
    val tcCode: String?,

    var isUpload:Int?=0
)
