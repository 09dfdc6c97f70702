/*
 * Runs one java.util.Timer, started when the lazily built singleton is created, that notifies
 * registered TimeTickObserver instances with "timeTick" every second after a one-second delay. The
 * notifications are delivered on the Timer's thread.
 */
package com.renrofen.timer

import com.renrofen.user.log.TagLogger
import java.util.Observable
import java.util.Timer
import java.util.TimerTask

/**
 * 每秒向观察者发送一次 timeTick 通知
 */
class TimeTickSchedule {
    private val logger = TagLogger.create("TimeTickSchedule")
    private val observable = TickObservable()


    fun addTickTask(observer: TimeTickObserver?) {
        if (observer == null) return

        logger.debug("addTimeTickTask")
        observable.addObserver(observer)
    }

    fun removeTickTask(observer: TimeTickObserver?) {
        logger.debug("removeTimeTickTask")
        observable.deleteObserver(observer)
    }

    companion object {
        private val instance =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TimeTickSchedule() }

        fun getInstance() = instance.value
    }

    class TickObservable : Observable() {

        fun notifyTick() {
            // Without setChanged, Observable.notifyObservers skips every observer, and it clears
            // the flag again after each tick.
            setChanged()
            notifyObservers("timeTick")
        }

    }

    init {
        Timer().schedule(object : TimerTask() {
            override fun run() {
                observable.notifyTick()
            }
        }, 1000, 1000)
    }
}
