/*
 * Runs tracking events one at a time on an IO coroutine, taking them from a single unbounded
 * channel. track only enqueues. start launches the consumer, and until it runs, sent events wait
 * in the channel. The consumer keeps one LinkedList that every event's before, track and after
 * steps read and change as shared history.
 */
package com.renrofen.aitv2.track

import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.ktx.viewmodel.ViewModelScope
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class SensorTrack private constructor() {
    companion object {
        /**
         * Created lazily on first access, and the constructor is private, so this is the only
         * instance.
         */
        val instant by lazy { SensorTrack() }
    }

    /**
     * UNLIMITED capacity means send never suspends for space, so events queue until the consumer
     * takes them.
     */
    private val channel = Channel<TrackEvent>(Channel.UNLIMITED)

    private val trackCoroutineScope =
        ViewModelScope(SupervisorJob() + Dispatchers.Main.immediate)

    @ExperimentalCoroutinesApi
    fun start() {
        val list = LinkedList<TrackEvent>()
        trackCoroutineScope.launch(Dispatchers.IO) {
            // Events are handled in the order received. A step returning false skips the remaining
            // steps, and an exception is printed before the loop moves to the next event.
            for (event in channel) {
                val time = System.currentTimeMillis()
                try {
                    //埋点前处理
                    if (event.beforeTrack(list)) {
                        //执行埋点
                        if (event.onTrack(list)) {
                            //埋点后
                            event.afterTrack(list)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val timeAfter = System.currentTimeMillis()
                Logger2.instance.log("track over use ${timeAfter - time} ,liftsize:${list.size}")
            }
        }
    }

    fun track(trackEvent: TrackEvent) {
        // Launched on the main-immediate scope, so send runs at once when called on the main
        // thread and otherwise after a dispatch.
        trackCoroutineScope.launch {
            Logger2.instance.log("SensorTrack channelsend ${trackEvent.trackEventType}")
            channel.send(trackEvent)
        }
    }
}
