/*
 * Keeps one AlarmBuilder per target id and owns their lifetime. rebuildAlarms releases every
 * existing builder and creates fresh ones from the sources, keeping only those that armed
 * something. Each kept builder later reports back through dispatch when its task chain ends, and
 * is then released and dropped. clearAll releases everything without rebuilding.
 */
package com.renrofen.libary.alarm

import android.content.Context
import com.renrofen.libary.AlarmCallback
import com.renrofen.libary.LiveStateHandler
import com.renrofen.libary.entity.AlarmTargetEntity
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.usercenter.v2.watchstate.PlaybackInfo

/**
 * 定时器创建器，一个[AlarmBuilder]表示某个对象的定时器
 */
internal class AlarmCreator : AlarmCallback {
    /**
     * 储存定时器
     */
    private val builders: HashMap<String, AlarmBuilder> = HashMap()

    /**
     * 某个定时器执行完成后，从队列中释放并移除
     */
    override fun dispatch(id: String, builder: AlarmBuilder) {
        // An id no longer in the map is ignored, and the entry found in the map is released rather
        // than the builder argument.
        if (builders.containsKey(id)) {
            val target = builders[id]
            target?.release()
            builders.remove(id)
        }
        TvLogHelper.debug(TAG, "size=${builders.size}")
    }

    /**
     * 清除所有定时器
     */
    fun clearAll() {
        for (builder in builders.values) {
            builder.release()
        }
        builders.clear()
    }

    /**
     * 重新构建定时器
     */
    fun rebuildAlarms(
        context: Context?,
        alarmNotify: LiveStateHandler,
        alarmConfig: PlaybackInfo,
        sources: List<AlarmTargetEntity>?
    ) {
        synchronized(builders) {
            for (builder in builders.values) {
                builder.release()
            }
            builders.clear()
            sources?.let {
                for (alarmData in it) {
                    // The shared config's title becomes the id so the builder's log lines name the
                    // target; the same config object is reused for every source.
                    alarmConfig.title = alarmData.id
                    val target = AlarmBuilder(alarmData.id, alarmNotify, this@AlarmCreator)
                    // A builder that returns false is not stored, e.g. one for a target whose
                    // entries have all ended.
                    if (target.scheduleAlarms(context,alarmConfig, alarmData)) {
                        builders[alarmData.id] = target
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "AlarmCreator"
    }
}
