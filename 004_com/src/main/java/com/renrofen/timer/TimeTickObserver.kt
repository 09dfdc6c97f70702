/*
 * Hands each Observer update to MainThreadPoster.postAtFrontOfQueue, which then runs schedule with
 * the update's argument.
 */
package com.renrofen.timer

import com.renrofen.MainThreadPoster
import java.util.Observable
import java.util.Observer

/**
 * 时间定时
 */
abstract class TimeTickObserver : Observer {

    override fun update(o: Observable?, arg: Any?) {
        MainThreadPoster.getInstance().postAtFrontOfQueue { schedule(arg) }
    }

    abstract fun schedule(arg: Any?)
}
