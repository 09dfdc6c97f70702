/*
 * Adds the sub-program shown by an alternate-image poster to a sensor report.
 * attachNextSensorParams reads the flipper's current index from the StandardPosterView and picks
 * that sub-program from the Program. It writes the sub-program's fields into the given JSON
 * object, falling back to the parent Program. It then stores the object in the sensor target's
 * data store, keyed by the Program's identity hash.
 */
package tv.newtv.cboxtv.v2.widget.block.alternateimage.delegate

import android.content.Context
import com.renrofen.cms.bean.Program
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import org.json.JSONObject
import tv.newtv.cboxtv.v2.widget.block.AbsStandardSensorDelegate
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView
import tv.newtv.cboxtv.v2.widget.block.alternateimage.AlternateImageDataUtil
import tv.newtv.cboxtv.v2.widget.block.dataClass.IDataTransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass

class AlternateImageSensorDelegate : AbsStandardSensorDelegate<PosterClass>(){

    override fun attachNextSensorParams(
        context: Context?,
        poster: PosterClass?,
        transferTarget: IDataTransferTarget?,
        transferClass: ITransferClass?,
        jsonObject: JSONObject,
        sensorTarget: ISensorTarget?
    ) {
        // Any failed precondition returns before jsonObject is touched: flipping unsupported, no
        // target or non-Program data, no SDK sensor target for the context, no poster, a
        // non-StandardPosterView item view, or an index with no sub-program.
        if (!AlternateImageDataUtil.supportAlterImageFlipper(transferClass?.pageData, transferClass?.data)) {
            return
        }
        if(transferTarget == null) return
        val dataObj = transferTarget.data
        if (dataObj !is Program) return
        if(SensorDataSdk.getSensorTarget(context) == null) return
        // The key comes from the object's identity, not its fields, so it follows this Program
        // instance.
        val key = System.identityHashCode(dataObj).toString()
        if(poster == null) return
        val posterView = poster.itemView as? StandardPosterView ?: return
        val currentIndex = posterView.getCurrentAlternateImageIndex()
        val subProgram = dataObj.subPrograms?.getOrNull(currentIndex) ?: return
        // Holds the position first: cellCode, else the 1-based index, such as "3" for index 2; the
        // variable is reused for the title further down.
        var recommendTitle: CharSequence? = (
                if (subProgram.cellCode.isNullOrEmpty()) (currentIndex + 1).toString() else subProgram.cellCode
        )
        if(!recommendTitle.isNullOrEmpty()){
            jsonObject.put("subRecommendPosition", recommendTitle)
        }
        jsonObject.put("resultIdStorey", subProgram.resultIdStorey)
        jsonObject.put("tacticMsg", if(subProgram.tacticMsg.isNullOrEmpty()) dataObj.tacticMsg else subProgram.tacticMsg)
        jsonObject.put("dataMsg", if(subProgram.reportData.isNullOrEmpty()) dataObj.reportData else subProgram.reportData)
        jsonObject.put("actiontype", if(subProgram.l_actionType.isNullOrEmpty()) dataObj.l_actionType else subProgram.l_actionType)
        jsonObject.put("substanceid", if(subProgram.substanceid.isNullOrEmpty()) dataObj.substanceid else subProgram.substanceid)
        jsonObject.put("substancename", if(subProgram.substancename.isNullOrEmpty()) dataObj.substancename else subProgram.substancename)
        jsonObject.put("contentType", if(subProgram.contentType.isNullOrEmpty()) dataObj.contentType else subProgram.contentType)
        // The title falls back in order: sub-program recommendTitle, sub-program title, parent
        // recommendTitle, parent title.
        recommendTitle = if(subProgram.recommendTitle.isNullOrEmpty()) subProgram.title else subProgram.recommendTitle
        if(recommendTitle.isNullOrEmpty()){
            recommendTitle = if(dataObj.recommendTitle.isNullOrEmpty()) dataObj.title else dataObj.recommendTitle
        }
        jsonObject.put("recommendTitle", recommendTitle)
        jsonObject.put("firstLevelProgramType", if(subProgram.firstLevelProgramType.isNullOrEmpty()) dataObj.firstLevelProgramType else subProgram.firstLevelProgramType)
        jsonObject.put("secondLevelProgramType", if(subProgram.secondLevelProgramType.isNullOrEmpty()) dataObj.secondLevelProgramType else subProgram.secondLevelProgramType)
        // Fields are written into jsonObject even when sensorTarget is null; only the storing step
        // is skipped then.
        sensorTarget?.dataStore?.put(key, jsonObject)
    }

}
