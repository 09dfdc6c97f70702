/*
 * Turns sync start, completion and error callbacks into events on a shared flow, and lets callers
 * run code once a given sync type has finished. The ISyncResult callbacks record a syncing flag
 * for each type and emit typed events from the MainScope. invokeOnSyncComplete reads that flag
 * and, if a sync is running, collects the flow in a lifecycle scope until the matching completion
 * arrives. One instance is shared through the companion's lazy accessor.
 */
package com.renrofen.uaction

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.renrofen.uc.ISyncResult
import com.renrofen.uc.bean.ResultBean
import com.renrofen.user.log.TagLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow

class UActionSync private constructor() : ISyncResult, CoroutineScope by MainScope() {
    private val logger = TagLogger.create("UActionSync")

    /** Base of all sync events, stamped with a unique id at creation. */
    open class SyncEvent(val uniqueId: Long = System.nanoTime())

    class SyncCompleteEvent(val typeName: String) : SyncEvent()
    class SyncStartEvent(val typeName: String) : SyncEvent()
    class SyncErrorEvent(val typeName: String, val result: ResultBean?) : SyncEvent()

    /**
     * Syncing flag for each type name. onSyncStart sets it to true and onSyncComplete sets it to
     * false; onSyncError leaves it as it is.
     */
    private val syncStates = mutableMapOf<String, Boolean>()
    /**
     * A SharedFlow without replay delivers every event in order and gives a new collector only
     * events published after it subscribes. A null value is ignored by EventCollector.
     */
    private val stateFlow = MutableSharedFlow<SyncEvent?>()
    val eventFlow: Flow<SyncEvent?> = stateFlow

    /**
     * Suspends for as long as the caller's coroutine runs, and passes block only the events whose
     * type name matches.
     */
    private suspend fun collectSync(typeName: String, block: suspend (SyncEvent) -> Unit) {
        eventFlow.collect(EventCollector(typeName) {
            block(it)
        })
    }

    private inner class EventCollector(private val typeName: String, private val block: suspend (SyncEvent) -> Unit) : FlowCollector<SyncEvent?> {
        override suspend fun emit(value: SyncEvent?) {
            // Null values and events of other types fall through with no action.
            when (value) {
                is SyncStartEvent -> {
                    if (value.typeName == typeName) {
                        logger.d("SyncStart: $typeName")
                        block(value)
                    }
                }
                is SyncCompleteEvent -> {
                    if (value.typeName == typeName) {
                        logger.d("SyncComplete: $typeName")
                        block(value)
                    }
                }
                is SyncErrorEvent -> {
                    if (value.typeName == typeName) {
                        logger.d("SyncError: $typeName, result: ${value.result}")
                        block(value)
                    }
                }
            }
        }
    }

    /**
     * A type name that was never started counts as not syncing.
     */
    private fun isSyncing(typeName: String) = syncStates[typeName] ?: false

    /**
     * Runs block at once when the type is not syncing. Example: after onSyncStart("A"), a call for
     * "A" waits, events for "B" are filtered out, and onSyncComplete("A") runs block.
     */
    fun invokeOnSyncComplete(lifecycleOwner: LifecycleOwner, typeName: String, block: () -> Unit) {
        if (!isSyncing(typeName)) {
            logger.d("no syncing, invokeOnComplete: $typeName")
            block()
            return
        }
        // Collection ends after the first matching SyncCompleteEvent, or when the owner's
        // lifecycleScope is cancelled.
        lifecycleOwner.lifecycleScope.launch {
            collectSync(typeName) {
                if (it is SyncStartEvent) {
                    // nothing to do for start events
                } else if (it is SyncCompleteEvent) {
                    logger.d("sync complete, invokeOnComplete: $typeName")
                    block()
                    // Cancelling the launched coroutine ends collect, which otherwise never
                    // returns, so block runs at most once.
                    this@launch.cancel()
                } else if (it is SyncErrorEvent) {
                    // errors are not handled here
                }
            }
        }
    }

    override fun onSyncComplete(typeName: String?) {
        if (typeName != null) {
            logger.d("onSyncComplete: $typeName")
            // The flag is cleared before the event is emitted, so a later invokeOnSyncComplete for
            // this type runs its block directly.
            syncStates[typeName] = false
            // With no replay and no subscribers, the event is dropped. Waiters that register
            // afterwards rely on the cleared flag instead.
            launch {
                stateFlow.emit(SyncCompleteEvent(typeName))
            }
        }
    }

    override fun onSyncError(typeName: String?, result: ResultBean?) {
        if (typeName != null) {
            logger.d("onSyncError: $typeName, result: $result")
            launch {
                stateFlow.emit(SyncErrorEvent(typeName, result))
            }
        }
    }

    override fun onSyncStart(typeName: String?) {
        if (typeName != null) {
            logger.d("onSyncStart: $typeName")
            // The flag is set before emitting, so a caller arriving right after this sees the type
            // as syncing and waits.
            syncStates[typeName] = true
            launch {
                stateFlow.emit(SyncStartEvent(typeName))
            }
        }
    }

    companion object {
        /**
         * SYNCHRONIZED makes concurrent first accesses build a single instance.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UActionSync() }

        @JvmStatic
        val instance: UActionSync
            get() = instanceLazy.value
    }
}
