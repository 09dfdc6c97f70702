/*
 * Builds and tracks sensor report data for a poster that flips between the sub-programs of one
 * Program. getUpdateContentViewSensorExtraData assembles a JSON object for the sub-program now
 * shown, taking each field from the sub-program and falling back to the parent Program when that
 * field is null or empty. The isUpload flags on the Program and its sub-programs record what has
 * been reported: setSensorUploaded marks the parent and the current sub-program, isUpload reads
 * them back, and resetUpload clears them all. findValueFromExtraData is a standalone lookup in a
 * JSON object.
 */
package tv.newtv.cboxtv.v2.widget.block.alternateimage

import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import org.json.JSONObject

object PosterSensorDataUtil {

    /**
     * Walks the keys and returns the value of the first exact match; a null argument, a missing
     * key or a caught exception all give an empty string, not null.
     */
    fun findValueFromExtraData(extraData: JSONObject?, extraKey: String?): Any? {
        if (extraData != null && extraKey != null) {
            try {
                val iterator = extraData.keys()
                while (iterator.hasNext()) {
                    val key: String = iterator.next()
                    if (extraKey == key) {
                        return extraData[key]
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return ""
    }

    fun getUpdateContentViewSensorExtraData(dataBean: Any?, currentSubProgramIndex: Int, supportSubProgram: Boolean): JSONObject? {
        if (!supportSubProgram) {
            return null
        }
        val program = (dataBean as? Program) ?: return null
        val subProgram = program.subPrograms?.getOrNull(currentSubProgramIndex) ?: return null

        val extra = JSONObject()

        val cellCode = subProgram.cellCode
        // The position is the sub-program's cellCode, else its 1-based index, so index 0 without a
        // cellCode reports "1".
        val recommendPosition = if (cellCode.isNullOrEmpty()) (currentSubProgramIndex + 1).toString() else cellCode
        if (!recommendPosition.isNullOrEmpty()) {
            extra.put("subRecommendPosition", recommendPosition)
        }

        extra.put("resultIdStorey", subProgram.resultIdStorey)
        // Each field below prefers the sub-program value and falls back to the parent; if both are
        // null, JSONObject.put removes the key instead of storing null.
        extra.put("tacticMsg", (if (subProgram.tacticMsg.isNullOrEmpty()) program.tacticMsg else subProgram.tacticMsg))
        extra.put("dataMsg", (if (subProgram.reportData.isNullOrEmpty()) program.reportData else subProgram.reportData))
        extra.put("substanceid", (if (subProgram.substanceid.isNullOrEmpty()) program.substanceid else subProgram.substanceid))
        extra.put("substancename", (if (subProgram.substancename.isNullOrEmpty()) program.substancename else subProgram.substancename))
        extra.put("contentType", (if (subProgram.contentType.isNullOrEmpty()) program.contentType else subProgram.contentType))
        extra.put("firstLevelProgramType", (if (subProgram.firstLevelProgramType.isNullOrEmpty()) program.firstLevelProgramType else subProgram.firstLevelProgramType))
        extra.put("secondLevelProgramType", (if (subProgram.secondLevelProgramType.isNullOrEmpty()) program.secondLevelProgramType else subProgram.secondLevelProgramType))
        extra.put("actiontype", (if (subProgram.l_actionType.isNullOrEmpty()) program.l_actionType else subProgram.l_actionType))
        extra.put("recommendTitle", (if (subProgram.title.isNullOrEmpty()) program.title else subProgram.title))

        return extra
    }

    /**
     * With sub-programs, both flags must agree: a parent flag of 0 gives false, otherwise the
     * current sub-program flag must be 1, and an out-of-range index gives false.
     */
    fun isUpload(program: Program, currentSubProgramIndex: Int, supportSubProgram: Boolean): Boolean {
        if (!supportSubProgram) {
            return program.isUpload == 1
        }
        val subProgram = program.subPrograms?.getOrNull(currentSubProgramIndex)
        if (program.isUpload == 0) {
            return false
        }
        return subProgram?.isUpload == 1
    }

    fun resetUpload(program: Program) {
        program.isUpload = 0
        program.subPrograms?.forEach {
            it.isUpload = 0
        }
    }

    fun setSensorUploaded(program: Program, currentSubProgramIndex: Int) {
        program.isUpload = 1
        val subProgram = program.subPrograms?.getOrNull(currentSubProgramIndex)
        subProgram?.isUpload = 1
    }

    fun supportSubProgram(page: Page?, posterData: Any?): Boolean {
        return AlternateImageDataUtil.supportAlterImageFlipper(page, posterData)
    }
}
