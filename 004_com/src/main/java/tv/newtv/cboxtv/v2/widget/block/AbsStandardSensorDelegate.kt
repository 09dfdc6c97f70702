/*
 * Collects sensor parameters into one JSONObject that lasts as long as the delegate.
 * appendPubSensorParam writes entries into it, and both getSensorParam and onBlockClick let the
 * subclass add more through attachNextSensorParams, but only when SensorDataSdk returns a sensor
 * target for the context. onBlockClick also hands the object to that target, and onPlayerPrepared
 * passes it to an overridable hook.
 */
package tv.newtv.cboxtv.v2.widget.block

import android.content.Context

import androidx.annotation.Keep

import com.renrofen.cms.bean.Program
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk

import org.json.JSONObject

import tv.newtv.cboxtv.v2.widget.block.dataClass.IDataTransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass

/**
 * Keeps the class from being removed or renamed when the code is shrunk.
 */
@Keep
abstract class AbsStandardSensorDelegate<T : PosterClass> : IStandardSensorDelegate<T> {


    /**
     * Every method here works on this same instance, so changes made by callers or by
     * attachNextSensorParams carry over to later calls.
     */
    private val mPubParams: JSONObject = JSONObject()

    override fun appendPubSensorParam(key: String, value: Any?) {

        // Putting a key that already exists replaces its value, and org.json's put with a null
        // value removes the key.
        mPubParams.put(key, value)
    }

    override fun getSensorParam(
        context: Context?,
        poster: T?,
        target: IDataTransferTarget?,
        itc: ITransferClass?
    ): JSONObject? {

        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        if (sensorTarget != null) {

            attachNextSensorParams(context, poster, target, itc, mPubParams, sensorTarget)
        }
        // Always returns the shared object, never null and never a copy; with no sensor target it
        // holds only the entries added so far.
        return mPubParams
    }

    open fun dispatchOnPlayerPrepared(
        context: Context?,
        itc: ITransferClass?,
        target: IDataTransferTarget?, pc: T?,
        params: JSONObject?
    ) {

    }

    override fun onPlayerPrepared(
        context: Context?,
        itc: ITransferClass?,
        target: IDataTransferTarget?, pc: T?
    ) {
        dispatchOnPlayerPrepared(context, itc, target, pc, mPubParams)
    }

    override fun onBlockClick(
        context: Context?, poster: T?, target: IDataTransferTarget?, itc: ITransferClass?
    ) {
        // Clicks whose target data is not a Program send nothing to the sensor target.
        if (target != null) {
            val data = target.data
            if (data is Program) {

                val sensorTarget = SensorDataSdk.getSensorTarget(context)
                if (sensorTarget != null) {

                    attachNextSensorParams(context, poster, target, itc, mPubParams, sensorTarget)
                    sensorTarget.setNextSensorParam(mPubParams)
                }
            }
        }
    }

    /**
     * Takes poster as PosterClass? rather than T, so implementations must cast it to use subtype
     * members.
     */
    abstract fun attachNextSensorParams(
        context: Context?,
        poster: PosterClass?,
        target: IDataTransferTarget?,
        itc: ITransferClass?,
        params: JSONObject,
        sensorTarget: ISensorTarget?
    )
}
