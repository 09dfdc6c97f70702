/*
 * Gives a PosterClass sensor delegate that adds no parameters of its own to the sensor payload.
 */
package tv.newtv.cboxtv.v2.widget.block

import android.content.Context

import com.renrofen.lib.sensor.ISensorTarget

import org.json.JSONObject

import tv.newtv.cboxtv.v2.widget.block.dataClass.IDataTransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass

class DefaultSensorDelegate : AbsStandardSensorDelegate<PosterClass>() {
    /**
     * Every argument is ignored, and the given jsonObject is left unchanged.
     */
    override fun attachNextSensorParams(
        context: Context?,
        poster: PosterClass?,
        transferTarget: IDataTransferTarget?,
        transferClass: ITransferClass?,
        jsonObject: JSONObject,
        sensorTarget: ISensorTarget?
    ) {

    }
}
