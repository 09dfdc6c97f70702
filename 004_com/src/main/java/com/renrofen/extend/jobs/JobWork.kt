/*
 * Runs the added AbsJob instances in order over one input value through cold flows on
 * Dispatchers.IO, then emits that same value. Nothing runs until a flow is collected; running is
 * set while start's flow executes and cleared on completion.
 */
package com.renrofen.extend.jobs

import com.renrofen.log.TvLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion

class JobWork<T>{
    private val jobs: MutableList<AbsJob<T>> = mutableListOf()

    private var running = false

    fun addJob(job: AbsJob<T>): JobWork<T> {
        // Duplicates are skipped, so each job runs at most once per start.
        if (jobs.contains(job)) return this

        jobs.add(job)
        return this
    }

    fun removeJob(job: AbsJob<T>) {
        jobs.remove(job)
    }

    suspend fun start(data: T): Flow<T> {
        return flow {
            running = true

            for (job in jobs) {
                TvLogHelper.debug(TAG, "start job: ${job.getName()}")
                // AbsJob.execute catches non-cancellation exceptions, so a failing job does not
                // stop later ones.
                job.execute(data)
                TvLogHelper.debug(TAG, "job: ${job.getName()} is completed")
            }
            emit(data)
        }.flowOn(Dispatchers.IO)
            .onCompletion {
                TvLogHelper.debug(TAG, "JobWork is completed")
                running = false
            }
    }


    fun startByJobName(
        jobName: String,
        data: T
    ): Flow<T> {
        return flow {
            // Only the first job with that name runs; with no match the flow completes without
            // emitting.
            jobs.find { it.getName() == jobName }?.let {
                TvLogHelper.debug(TAG, "start job: ${it.getName()}")
                it.execute(data)
                emit(data)
            }
        }.flowOn(Dispatchers.IO)
    }

    companion object {
        private const val TAG = "JobWork"
    }
}
