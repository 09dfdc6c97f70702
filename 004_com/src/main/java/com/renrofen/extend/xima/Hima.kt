/*
 * Holds one process-wide SharedFlow that broadcasts login results as HimaBinder values;
 * notifyBinder emits them to collectors such as the login screen.
 */
package com.renrofen.extend.xima

import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.extend.xima.log.XimaLogger
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object Hima {
    private const val TAG = "HimaNotifer"

    var job: Job? = null

    data class HimaBinder(
        val result: Boolean,
        val notifyUser: Boolean,
        val info: TencentAccessInfo.XMInfo?
    ) {
        /**
         * Declared in the body, so it is left out of equals, hashCode, copy and toString.
         */
        val timestamp: Long = System.nanoTime()
    }

    private val events = MutableSharedFlow<HimaBinder>()

    val sharedEvents: SharedFlow<HimaBinder>
        get() {
            return events
        }


    fun cancelNotifier() {
        job?.cancel()
        job = null
    }

    suspend fun notifyBinder(result: Boolean, notifyUser: Boolean, info: TencentAccessInfo.XMInfo?) {
        HimaBinder(result, notifyUser, info).apply {
            // With no replay or buffer, emit suspends until every current collector receives the
            // value; with no collectors, the value is lost.
            events.emit(this)
            XimaLogger.d(TAG, "notifyBinder emit: $this")
        }
    }


}
