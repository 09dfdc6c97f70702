/*
 * Builds sensor parameters for a block as a JSONObject, collects public parameters by key, and
 * receives block-click and player-prepared events for sensor reporting.
 */
package tv.newtv.cboxtv.v2.widget.block

import android.content.Context
import org.json.JSONObject
import tv.newtv.cboxtv.v2.widget.block.dataClass.IDataTransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass

interface IStandardSensorDelegate<T : PosterClass> {
    fun getSensorParam(context: Context?, block: T?, extra: IDataTransferTarget?, iTransferClass: ITransferClass?): JSONObject?
    fun appendPubSensorParam(key: String, value: Any?)
    fun onBlockClick(context: Context?, block: T?, extra: IDataTransferTarget?, iTransferClass: ITransferClass?)
    /**
     * The default body is empty, so implementations override it only if they react to player
     * preparation.
     */
    fun onPlayerPrepared(context: Context?, iTransferClass: ITransferClass?, iDataTransferTarget: IDataTransferTarget?, block: T? ){}
}
