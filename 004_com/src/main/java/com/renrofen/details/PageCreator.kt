/*
 * Builds page floors lazily, in batches of pageSize, and hands each one to a PageCreateCallback on
 * the main thread. setPageData or appendPages supplies the list, and createIfIdle starts a chain.
 * In that chain, each posted Runnable creates one floor and then calls createNextFloor to post the
 * next, until the current batch or the list runs out. onPositionChanged and onChildAttached raise
 * currentPage to open the next batch. With load-more enabled, nothing is created until
 * PlayerObservable sends its first ResetEvent. init registers with PlayerObservable, and only
 * destroy unregisters it and cancels the pending post.
 */
package com.renrofen.details

import android.view.View
import com.renrofen.MainThreadPoster
import com.renrofen.cms.bean.BlockState
import com.renrofen.cms.bean.Page
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.log.TvLogHelper
import com.renrofen.player.PlayerObservable
import com.renrofen.tvlog.Log
import tv.newtv.cboxtv.cms.mainPage.FocusEdgeConfig
import tv.newtv.plugin.mainpage.R
import java.util.Observable
import java.util.Observer
import kotlin.math.ceil

class PageCreator(delegate: PageCreateCallback) : Observer {

    /**
     * Cleared by destroy; the posted task reaches it only through a null-safe call.
     */
    private var delegate: PageCreateCallback? = delegate

    //播放器是否就绪
    private var playerReady = false
    //父节点ID
    private var parentId: Int? = null
    //楼层变化后的回调
    private var pageCallback: FocusEdgeConfig? = null

    //当前是否正在创建中的状态
    private var creating = false

    /**
     * Floors below this index have already been handed to the delegate.
     */
    private var createIndex = 0 //当前layout在上一次创建的index
    /**
     * With 4, batch 0 covers indices 0–3 and batch 1 covers 4–7, because creation stops once
     * createIndex reaches (currentPage + 1) * pageSize.
     */
    private var pageSize = 4 // 每次创建的layout数量
    private var currentPage = 0
    //上下文是否销毁
    private var destroyed = false
    private var loadEnabled = false

    //已经创建结束了
    private var allCreated = false

    /**
     * Kept so that destroy and setPageData can remove a post that has not run yet.
     */
    private var pendingTask: Runnable? = null

    /**
     * 楼层数据源
     * */
    private var pages: MutableList<Page> = mutableListOf()


    init {
        PlayerObservable.getInstance().addObserver(this)
    }

    /**
     * 创建下一个楼层(若index<目标index)
     * */
    private fun createNextFloor() {
        if (destroyed) {
            TvLogHelper.error(TAG, "上下文已销毁，不再继续执行创建")
            return
        }

        if (pages.isEmpty()) {
            //没有加载数据
            return
        }

        //如果开启了滚动加载，则需要等级了播放器就绪通知
        if (loadEnabled && !playerReady) {
            return
        }

        if (createIndex >= (currentPage + 1) * pageSize) {
            //当前已经创建够了，停止
            Log.e(TAG, "已创建至当前分页最后一层 index=$createIndex page=$currentPage")
            creating = false
            return
        }

        val page = pages.getOrNull(createIndex)
        if (page != null) {
            //如果有下一个需要创建的layout
            creating = true
            // The Page is captured at posting time, but createIndex is read when the task runs.
            // The task clears pendingTask first and rechecks destroyed, since it may run after
            // destroy.
            val task = Runnable {
                pendingTask = null
                if (destroyed) {
                    TvLogHelper.error(TAG, "上下文已销毁，不再继续执行创建")
                } else {
                    Log.e(TAG, "创建底部楼层(index=$createIndex)")
                    delegate?.onItemCreated(parentId, createIndex, page, pageCallback)
                    createIndex++
                    //创建下一个
                    if (createIndex < pageSize * (currentPage + 1)) {
                        createNextFloor()
                    } else {
                        creating = false
                    }
                }
            }
            pendingTask = task
            MainThreadPoster.getInstance().post(task)
        } else {
            // Running past the end of the list marks everything as created; appendPages clears
            // this flag again.
            TvLogHelper.error(TAG, "已经创建完了")
            creating = false
            allCreated = true
        }
    }


    /**
     * Allows only one chain at a time. While a task is posted, creating stays true and new
     * triggers are dropped. The running chain still reaches pages appended meanwhile, because it
     * reads the list at each step.
     */
    private fun createIfIdle() {
        if (creating) {
            return
        }
        createNextFloor()
    }

    //填充分部数据
    fun appendPages(pageResult: List<Page>?) {
        if (pageResult.isNullOrEmpty()) {
            return
        }
        allCreated = false
        pages.addAll(pageResult)
        createIfIdle()
    }

    /**
     * 销毁
     * */
    fun destroy() {
        destroyed = true
        delegate = null
        pendingTask?.also {
            MainThreadPoster.getInstance().removeCallback(it)
            pendingTask = null
        }
        PlayerObservable.getInstance().deleteObserver(this)
    }

    /**
     * 是否加载结束
     * */
    fun isAllCreated(): Boolean {
        return allCreated
    }

    /**
     * 是否允许继续加载
     * */
    fun isCreatingEnabled(): Boolean {
        // True only while a chain is active and load-more is on.
        return creating && loadEnabled
    }

    fun onPositionChanged(position: Int) {
        // Example with pageSize 4 and currentPage 1: position 5 gives ceil(1.25) = 2, and 5 % 4 ==
        // 1, so batch 2 opens. Position 4 gives 1, and the method returns without change.
        val page = ceil(position / pageSize.toDouble())
        if (page <= currentPage) {
            return
        }
        if (position % pageSize == 1) {
            currentPage++
            createIfIdle()
        }
    }


    //渲染出一个楼层
    fun onChildAttached(child: View) {
        //获取当前布局的位置
        val position = child.getTag(R.id.data_position) as? Int ?: 0
        // A missing tag counts as position 0. If at most pageSize ADDED floors remain from here
        // down and no chain is running, the next batch opens.
        val adds = pages.subList(position, pages.size)
            .filter {
                it.blockState == BlockState.ADDED
            }
        Log.d(TAG, "${position}层以下已经创建的楼层数量 -> ${adds.size}")
        if (adds.size <= pageSize && !creating) {
            currentPage++
            createIfIdle()
        }
    }

    fun setPageData(
        parentId: Int?,
        pageResult: List<Page>?,
        pageCallback: FocusEdgeConfig?
    ) {
        this.parentId = parentId
        this.pageCallback = pageCallback
        // Resets the cursors and removes any pending post before the new list loads, so no task
        // from the previous list runs.
        this.pages.clear()
        this.allCreated = false
        pendingTask?.also {
            MainThreadPoster.getInstance().removeCallback(it)
            pendingTask = null
        }
        creating = false
        createIndex = 0
        currentPage = 0
        if (pageResult.isNullOrEmpty()) {
            return
        }
        pages.addAll(pageResult)
        TvLogHelper.error(TAG, "pageResult(size=${pages.size})")
        createIfIdle()
    }

    //开启滚动加载
    fun enableLoadMore() {
        // Once set, the flag is never cleared; when the config disallows load-more, the call
        // leaves it unchanged.
        if (SystemConfig.getInstance().isLoadMoreEnabled()) {
            loadEnabled = true
        }
    }

    override fun update(p0: Observable?, arg: Any?) {
        if (arg is PlayerObservable.ResetEvent) {
            // Only the first ResetEvent starts creation; playerReady is never reset, so later
            // events change nothing.
            val playerJustReady = !playerReady
            playerReady = true
            if (playerJustReady) {
                TvLogHelper.error(TAG, "接收到播放器播放就绪的通知，分发创建底部楼层推荐")
                createIfIdle()
            }
        }
    }

    companion object {

        private const val TAG = "PageCreate"
    }

}
