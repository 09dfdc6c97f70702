package com.renrofen.extend.jobs

import com.renrofen.log.TvLogHelper
import kotlin.coroutines.cancellation.CancellationException

abstract class AbsJob<T> : Job2<T> {
    companion object {
        private const val TAG = "AbsJob"
    }

    fun <T> List<T>.getOrNull(index: Int): T? {
        if (this.size > index && index >= 0) {
            return this[index]
        }
        return null
    }

    /**
     * Exceptions other than cancellation from onStart or doWork are logged and handed to onError, not rethrown; onFinish
     * still runs, but nothing runs when canExecute rejects.
     */
    override suspend fun execute(data: T) {
        if (!canExecute(data)) return

        try {
            onStart()
            doWork(data)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            TvLogHelper.error(TAG, "Error executing job: ${getName()}", e)
            onError(e)
        } finally {
            onFinish()
        }
    }

    open fun canExecute(data: T): Boolean {
        return true
    }

    abstract suspend fun doWork(data: T?)

    open fun onStart() {

    }

    open fun onFinish() {}

    abstract fun getName(): String

    abstract fun onError(e: Exception)
}
