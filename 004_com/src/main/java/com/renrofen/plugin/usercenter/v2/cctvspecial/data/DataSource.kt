/*
 * Keeps a list of TencentSubContent items, schedules alarms for their programs through a
 * LiveManager, and passes the results to java.util.Observer instances as typed event objects.
 * setData appends a batch and resetData replaces the list; both then build alarms and broadcast
 * DataReady. changeItem records the item being played and broadcasts PlayChange. The
 * LiveStateListener callbacks forward alarm transitions as the data classes at the end of the
 * class. Observers that register late are sent the current data and play state straight away, and
 * release ends the lifecycle.
 */
package com.renrofen.plugin.usercenter.v2.cctvspecial.data

import android.content.Context
import androidx.annotation.Keep
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.libary.LiveManager
import com.renrofen.libary.LiveManagerHolder
import com.renrofen.libary.LiveStateListener
import com.renrofen.libary.datetime.DateUtils
import com.renrofen.libary.entity.AlarmEntity
import com.renrofen.libary.entity.AlarmTargetEntity
import com.renrofen.log.TvLogHelper
import java.util.Observable
import java.util.Observer

/**
 * Every broadcast calls setChanged first because Observable.notifyObservers does nothing unless
 * the changed flag is set, and it clears the flag after each notification.
 */
class DataSource : Observable(), LiveStateListener {

    /**
     * Filled only by setData and resetData, which both hold its lock while changing it and
     * notifying.
     */
    private val subContents = ArrayList<TencentSubContent>()
    /**
     * Starts as null, is set only by changeItem and is reset to null by resetData.
     */
    private var playData: Any? = null

    /**
     * This becomes null after release, so getItemState then returns 0 and findPlayItem returns
     * null.
     */
    private var liveManager: LiveManager? = LiveManagerHolder.createManager()
    /**
     * This is a System.nanoTime reading, so it is only meaningful when compared with another
     * nanoTime value and is not a wall-clock time.
     */
    private val createdAt = System.nanoTime()

    init {
        // 1000 × 60 × 5 = 300000 ms, which is five minutes.
        liveManager?.setDelay(1000L * 60 * 5)
        liveManager?.setListener(this)
    }

    // Builds one alarm per program before and after each item and marks items that are not live (status != "6")
    private fun startAlarms(context: Context, data: List<TencentSubContent>?) {
        val liveItems = ArrayList<AlarmTargetEntity>()
        // The loop index is ignored. Alarm ids come from each item's own index, so an item with
        // index 7, two pre programs and three next programs produces five targets that all have
        // the id "7".
        data?.forEachIndexed { _, it ->
            it.pre?.forEach { p ->
                val customizedJson = HashMap<String, String>()
                // Codes missing on the program or its parent item are stored as empty strings.
                // tpCode belongs to the program, and pTpCode, tcCode and vid belong to the
                // enclosing item.
                customizedJson["tpCode"] = p.tpCode ?: ""
                customizedJson["pTpCode"] = it.tpCode ?: ""
                customizedJson["tcCode"] = it.tcCode ?: ""
                customizedJson["vid"] = it.vid ?: ""
                customizedJson["tpName"] = p.programName ?: ""
                liveItems.add(
                        AlarmTargetEntity(
                                id = it.index.toString(),
                                content = arrayListOf(
                                        AlarmEntity(
                                                startTime = DateUtils.parseToMillis(p.startTime).toString(),
                                                endTime = DateUtils.parseToMillis(p.endTime).toString(),
                                                extend = customizedJson
                                        )
                                )
                        )
                )
            }
            it.next?.forEach { p ->
                val customizedJson = HashMap<String, String>()
                customizedJson["tpCode"] = p.tpCode ?: ""
                customizedJson["pTpCode"] = it.tpCode ?: ""
                customizedJson["tcCode"] = it.tcCode ?: ""
                customizedJson["vid"] = it.vid ?: ""
                customizedJson["tpName"] = p.programName ?: ""
                liveItems.add(
                        AlarmTargetEntity(
                                id = it.index.toString(),
                                content = arrayListOf(
                                        AlarmEntity(
                                                startTime = DateUtils.parseToMillis(p.startTime).toString(),
                                                endTime = DateUtils.parseToMillis(p.endTime).toString(),
                                                extend = customizedJson
                                        )
                                )
                        )
                )
            }
            // An item with status "6" is set to 0, and any other status, including null, is set to
            // 5. These are the same values getItemState returns for such items.
            it.state = if (it.status != "6") 5 else 0
        }
        liveManager?.start(context, list = liveItems)
    }

    /**
     * First registers the observer, which may already send DataReady and PlayChange. Then it sends
     * the event matching the item's current alarm state: 4 for start, 0 for end, 3 for will-start,
     * 1 for unstarted. Any other or missing state sends no specific event. A StateChange is always
     * sent afterwards.
     */
    fun updateObserver(o: Any?, observer: Observer?) {
        addObserver(observer)
        if (o is TencentSubContent) {
            val item = liveManager?.getPlayItem("${o.index}")
            val state = item?.state
            when (state) {
                4 -> {
                    observer?.update(
                            this@DataSource,
                            LiveStartTarget(
                                    id = "${o.index}",
                                    data = item?.data
                            )
                    )
                }
                0 -> {
                    observer?.update(
                            this@DataSource,
                            LiveEndTarget(id = "${o.index}")
                    )
                }
                3 -> {
                    observer?.update(
                            this@DataSource,
                            LiveWillStartTarget(
                                    id = "${o.index}",
                                    data = item?.data
                            )
                    )
                }
                1 -> {
                    observer?.update(
                            this@DataSource,
                            LiveUnStart(
                                    id = "${o.index}",
                                    data = item?.data
                            )
                    )
                }
            }
            observer?.update(
                    this@DataSource,
                    StateChange(
                            id = "${o.index}",
                            state = liveManager?.getPlayItem("${o.index}")?.state ?: 0,
                            data = item?.data
                    )
            )

            observer?.update(this@DataSource, PlayChange(playData, false))
        }
    }

    override fun addObserver(o: Observer?) {
        super.addObserver(o)
        // A new observer gets nothing until data has been loaded.
        if (subContents.isNotEmpty()) {
            o?.update(
                    this,
                    DataReady(subContents)
            )
            o?.update(this, PlayChange(playData, false))
        }
    }

    fun setData(context: Context, data: List<TencentSubContent>?) {

        synchronized(subContents) {
            // A null or empty batch leaves the list as it is, but it still triggers alarm setup
            // and a DataReady broadcast.
            if (!data.isNullOrEmpty()) {
                subContents.addAll(data)
            }
            // Only the new batch is passed in, not the full accumulated list.
            startAlarms(context, data)
            setChanged()
            notifyObservers(
                    DataReady(subContents)
            )
        }
    }

    /**
     * Stops the manager, empties the list and removes all observers, so no later callback reaches
     * anyone.
     */
    fun release() {
        liveManager?.release()
        liveManager = null
        subContents.clear()
        deleteObservers()
    }

    fun getItemState(data: Any, id: String): Int {
        // Items whose status is not "6" report 5 without asking the manager. Any other id reports
        // the manager's state, or 0 if it has none.
        return if (data is TencentSubContent && data.status != "6") {
            return 5
        } else {
            liveManager?.getPlayItem(id)?.state ?: 0
        }
    }

    fun getCreatedAt() = createdAt

    fun findPlayItem(id: String) = liveManager?.getPlayItem(id)

    fun getCurrentData() = playData

    fun changeItem(data: Any?, isClick: Boolean) {
        playData = data
        TvLogHelper.debug("TAGCCTVSpecialActivity", "notifyItemChange: ${(playData as TencentSubContent).index}")
        setChanged()
        notifyObservers(PlayChange(data, isClick))
    }

    /**
     * Clears the manager and the played item before the lock is taken. It then rebuilds alarms
     * from the whole new list.
     */
    fun resetData(context: Context, data: List<TencentSubContent>?) {
        liveManager?.clearAll()
        playData = null
        synchronized(subContents) {
            subContents.clear()
            if (!data.isNullOrEmpty()) {
                // The list has just been cleared, so inserting at 0 works the same as appending.
                subContents.addAll(0, data)
            }
            startAlarms(context, subContents)
            setChanged()
            notifyObservers(
                    DataReady(subContents)
            )
        }
    }

    /**
     * Each callback wraps its arguments in one event type. Observers tell the events apart by
     * class.
     */
    override fun onLiveBack(id: String, data: AlarmEntity?) {
        setChanged()
        notifyObservers(
                LiveBack(id, data)
        )
    }

    override fun onLiveEnd(id: String, data: AlarmEntity?) {
        setChanged()
        // The alarm entity is dropped, because LiveEndTarget carries only the id.
        notifyObservers(
                LiveEndTarget(id = id)
        )
    }

    override fun onLiveStart(id: String, data: AlarmEntity?) {
        setChanged()
        notifyObservers(
                LiveStartTarget(id, data)
        )
    }

    override fun onLiveStateChange(id: String, state: Int, data: AlarmEntity?) {
        setChanged()
        notifyObservers(
                StateChange(id, state, data)
        )
    }

    override fun onLiveWillStart(id: String, data: AlarmEntity?) {
        setChanged()
        notifyObservers(
                LiveWillStartTarget(id, data)
        )
    }

    override fun onUnStart(id: String, data: AlarmEntity?) {
        setChanged()
        notifyObservers(
                LiveUnStart(id, data)
        )
    }

    @Keep
    data class LiveStartTarget(val id: String, val data: AlarmEntity?)

    @Keep
    data class StateChange(val id: String, val state: Int, val data: AlarmEntity?)

    @Keep
    data class LiveEndTarget(val id: String)

    @Keep
    data class LiveWillStartTarget(val id: String, val data: AlarmEntity?)

    @Keep
    data class LiveUnStart(val id: String, val data: AlarmEntity?)

    @Keep
    data class LiveBack(val id: String, val data: AlarmEntity?)

    @Keep
    data class PlayChange(val data: Any?, val isClick: Boolean)

    @Keep
    data class DataReady(val data: List<TencentSubContent>?)

}
