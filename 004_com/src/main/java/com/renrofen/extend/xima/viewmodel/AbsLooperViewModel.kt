package com.renrofen.extend.xima.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * A view model that polls a server value: the job asks [fetchAccessInfo] every interval until
 * [hasResult] turns true or the timeout's attempts are used up, and hands each answer, with its
 * attempt number and the attempt count, to [onLooperResult]. With [isLoopEnabled] the polling
 * starts over after the last attempt.
 */
abstract class AbsLooperViewModel<T, P> : ViewModel() {

    abstract suspend fun fetchAccessInfo(): T?

    abstract fun onLooperResult(info: T?, current: Int, total: Int, loopPara: P?)

    open fun hasResult(): Boolean = false

    open fun isLoopEnabled(): Boolean = false

    /**
     * A failed request counts as an empty answer.
     */
    fun createLooperJob(interval: Long = 4000L, timeout: Long = 5 * 60 * 1000L, targetModel: P? = null): Job {
        val total = (timeout / interval).toInt().coerceAtLeast(1)
        return viewModelScope.launch {
            do {
                for (current in 1..total) {
                    if (!isActive || hasResult()) {
                        return@launch
                    }
                    val info = try {
                        fetchAccessInfo()
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        null
                    }
                    onLooperResult(info, current, total, targetModel)
                    if (current < total) {
                        delay(interval)
                    }
                }
            } while (isLoopEnabled() && isActive && !hasResult())
        }
    }

    open fun reset() {
    }
}
