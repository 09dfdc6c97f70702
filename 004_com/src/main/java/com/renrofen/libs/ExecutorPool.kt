/*
 * Holds named executor services in a map guarded by the instance lock, creating each on demand or
 * up front, and hands tasks to them by name. Groups prepared explicitly get a fixed or
 * single-thread pool. An unknown group requested later gets a single-thread executor, except the
 * global group, which gets an unbounded cached pool. Every thread runs inside a ThreadGroup named
 * after its group. Shutdown stops an executor but leaves it mapped under its name.
 */
package com.renrofen.libs

import java.util.HashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory

import kotlin.jvm.JvmStatic

class ExecutorPool {
    private val mPool: HashMap<String, ExecutorService?> = HashMap()

    @Synchronized
    fun prepareExecutor(group: String, count: Int) {
        // An existing group keeps its executor, so preparing "a" with 4 and then 2 threads still
        // leaves 4.
        if(!mPool.containsKey(group)){
            val executor = Executors.newFixedThreadPool(count, object : ThreadFactory {
                val threadGroup = ThreadGroup(group)
                override fun newThread(r: Runnable): Thread {
                    return Thread(threadGroup, r)
                }
            })
            mPool[group] = executor
        }
    }

    @Synchronized
    fun prepareSingleExecutor(group: String){
        if(!mPool.containsKey(group)){
            val executor = Executors.newSingleThreadExecutor(object : ThreadFactory {
                val threadGroup = ThreadGroup(group)
                override fun newThread(r: Runnable): Thread {
                    return Thread(threadGroup, r)
                }
            })
            mPool[group] = executor
        }
    }

    @Synchronized
    fun getExecutor(group: String): ExecutorService? {
        // A name mapped to null falls through and is replaced.
        if (mPool.containsKey(group) && mPool[group] != null) {
            return mPool[group]
        }

        val executor: ExecutorService
        if (group == GLOBAL) {
            //不限制线程数量
            executor = Executors.newCachedThreadPool(object : ThreadFactory {
                val threadGroup = ThreadGroup(group)
                override fun newThread(r: Runnable): Thread {
                    return Thread(threadGroup, r)
                }
            })
        } else {
            executor = Executors.newSingleThreadExecutor(object : ThreadFactory {
                val threadGroup = ThreadGroup(group)
                override fun newThread(r: Runnable): Thread {
                    return Thread(threadGroup, r)
                }
            })
        }
        mPool[group] = executor
        return executor
    }

    @Synchronized
    fun shutdown(group: String) {
        val executor = mPool[group]
        executor?.shutdown()
    }

    @Synchronized
    fun shutdownNow(group: String) {
        val executor = mPool[group]
        executor?.shutdownNow()
    }

    fun execute(runnable: Runnable) {
        getExecutor(GLOBAL)?.execute(runnable)
    }

    fun submit(runnable: Runnable) {
        getExecutor(GLOBAL)?.submit(runnable)
    }

    fun execute(group: String, runnable: Runnable) {
        val executor = getExecutor(group)
        // After shutdown the map still returns the old executor, so this check skips the task
        // rather than handing it to a stopped executor.
        if (executor != null && !executor.isShutdown)
            executor.execute(runnable)
    }

    fun submit(group: String, runnable: Runnable) {
        getExecutor(group)?.submit(runnable)
    }

    companion object {
        /**
         * Created lazily on first get(); get() is synchronized on the companion so two threads
         * cannot build two instances.
         */
        private var instance: ExecutorPool? = null

        private fun getInstance():ExecutorPool{
            if(instance == null){
                instance = ExecutorPool()
            }
            return instance!!
        }

        @JvmStatic
        @Synchronized
        fun get():ExecutorPool{
            return getInstance()
        }
    }
    /**
     * Name of the unbounded cached pool used by the group-less execute and submit.
     */
    private val GLOBAL = "cboxtv_global"
}
