package com.renrofen.extend.jobs

/**
 * Suspending, so implementations may block on I/O; JobWork runs them on Dispatchers.IO.
 */
interface Job2<T>{

    /**
     * 执行任务
     * @param data 执行任务的数据
     */
    suspend fun execute(data: T)
}
