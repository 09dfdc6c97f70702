/*
 * Runs startup work as a chain of tasks, each doing its work in a coroutine started by
 * launchInScope. A task's run must call setTaskFinish, which starts the next task in the chain.
 * When the network is flagged unavailable and needCheckNetWork is true, start instead subscribes
 * to GlobalObservable and retries from update once the flag turns on.
 */
package com.renrofen.cms.tasks

import android.content.Context
import com.renrofen.launchInScope
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.KeyValueStore
import com.renrofen.n1.storage.StorageManager
import com.renrofen.utils.GlobalObservable
import okhttp3.ResponseBody
import java.util.Observable
import java.util.Observer

abstract class AbsBootTask(
    val context: Context,
    val delegate: IBootDelegate) : Observer {
    val dataLocal: KeyValueStore by lazy { StorageManager.getMmkvCreator().getNamedStore("bootguide") }
    private var mIsFinish = false
    private var mNextTask: AbsBootTask? = null
    private var mWaitNetWork = false
    private var beginTime = 0L

    //将task 组装到当前的task链上，
    fun appendTask(task: AbsBootTask): AbsBootTask {
        // appendTask always returns `this`, so the null check never holds once a successor exists;
        // the call simply recurses down to the tail. The tail then either links the task or, if
        // already finished, starts it at once.
        if (mNextTask == null || mNextTask!!.appendTask(task) == null) {
            if (mIsFinish) {
                task.start()
            } else {
                mNextTask = task
            }
        }
        return this
    }

    /**
     * Returns "" when reading fails, so a failed read looks the same as an empty body.
     */
    fun ResponseBody.safeString(): String {
        try {
            return this.string()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }


    /**
     * Overwrites any existing successor, dropping the rest of the chain after this task.
     */
    fun setNextTask(task: AbsBootTask): AbsBootTask {
        mNextTask = task
        return this
    }

    fun setTaskFinish() {
        // beginTime is set only when start launches immediately, so the logged time excludes any
        // wait for the network.
        TvLogHelper.error("BootTask", "${this.javaClass.simpleName} const time=${System.currentTimeMillis() - beginTime}")
        mIsFinish = true
        if (mNextTask != null) {
            mNextTask!!.start()
        }
    }

    /**
     * 正常创建Task，不需要判断网络状况的，或者追加Task的子Task需要重写该函数
     */
    open fun needCheckNetWork(): Boolean = true

    /**
     * Task进行数据获取，和数据解析。
     */
    abstract fun run()

    fun start() {
        if (!GlobalObservable.enabled && needCheckNetWork()) {
            TvLogHelper.error("AssetTask", "网络不可用")
            mWaitNetWork = true
            GlobalObservable.addObserver(this)
        } else {
            beginTime = System.currentTimeMillis()
            launchInScope {
                TvLogHelper.error("BootTask", "${this@AbsBootTask.javaClass.simpleName} start")
                run()
            }
        }
    }

    override fun update(o: Observable?, arg: Any?) {
        if (GlobalObservable.enabled && mWaitNetWork) {
            // Clearing the flag before start keeps a later notification from launching the task a
            // second time.
            mWaitNetWork = false
            start()
            GlobalObservable.removeObserver(this)
        }
    }
}
