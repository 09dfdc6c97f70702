/*
 * Adds column-specific fields to sensor analytics data. When a poster's data is a Program and the
 * SDK has a sensor target, it fills subRecommendPosition if absent and sets resultIdStorey. It
 * then stores the JSON in the passed sensor target's data store, keyed by the program's identity
 * hash. When the player is prepared, the position is forced to "1" and the JSON is kept on the
 * player object.
 */
package tv.newtv.cboxtv.v2.widget.block.column.delegate

import android.content.Context
import android.view.ViewGroup

import androidx.annotation.Keep

import com.renrofen.cms.bean.Program
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk

import org.json.JSONObject

import tv.newtv.cboxtv.v2.widget.block.AbsStandardSensorDelegate
import tv.newtv.cboxtv.v2.widget.block.dataClass.IDataTransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass

@Keep
class ColumnSensorDelegate: AbsStandardSensorDelegate<PosterClass>() {
    override fun attachNextSensorParams(
        context: Context?,
        poster: PosterClass?,
        transferTarget: IDataTransferTarget?,
        transferClass: ITransferClass?,
        jsonObject: JSONObject,
        sensorTarget: ISensorTarget?
    ) {
        transferTarget?.run {
            (this.data as? Program)?.run self@{
                // Leaves the whole method, not just this block, when the SDK has no sensor target,
                // so nothing is added or stored.
                SensorDataSdk.getSensorTarget(context) ?: return
                // Identity hash, so one Program instance maps to one entry while equal but
                // distinct instances get separate keys.
                val key = System.identityHashCode(this@self).toString()
                if (!jsonObject.has("subRecommendPosition")) {
                    // A non-empty cellCode wins. Otherwise a position of 2 gives "3". With no
                    // position, the item's index in its parent is used, so the third child gives
                    // "3" and no parent gives "1".
                    val value = this@self.cellCode.takeUnless { it.isNullOrEmpty() }
                        ?: ((poster?.extends?.position ?: -1).let { v ->
                            if (v >= 0) (v + 1).toString() else {
                                val index = (poster?.itemView?.parent as? ViewGroup)
                                    ?.indexOfChild(poster?.itemView) ?: 0
                                (index + 1).toString()
                            }
                        })
                    jsonObject.put("subRecommendPosition", value)
                }
                jsonObject.put("resultIdStorey", this@self.resultIdStorey)
                sensorTarget?.dataStore?.put(
                    key,
                    jsonObject
                )
            }
        }
    }

    override fun dispatchOnPlayerPrepared(
        context: Context?,
        mTransferClass: ITransferClass?,
        transferTarget: IDataTransferTarget?,
        posterConfig: PosterClass?,
        jsonObject: JSONObject?
    ) {
        SensorDataSdk.getSensorTarget(context)?.apply {
            // Overwrites any position set earlier.
            jsonObject?.put("subRecommendPosition", "1")
            playerObj?.keep(jsonObject)
        }
    }
}
