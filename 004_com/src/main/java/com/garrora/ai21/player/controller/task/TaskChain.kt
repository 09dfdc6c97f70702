/*
 * Builds and runs an ordered list of checks for one programme on one channel before playback, then
 * reports a single outcome to a TaskListener. The companion's create picks the tasks from the
 * channel's free flag and the programme's content type, and always appends CompleteTask last.
 * start launches a coroutine that runs each task in insertion order against the same
 * VideoDataStruct, so tasks pass results along by mutating that shared object. The first thrown
 * exception stops the remaining tasks and is turned into a PlayerHintViewType for
 * onResourceCheckFailed; otherwise onResourceCheckPassed receives the struct.
 */
package com.garrora.ai21.player.controller.task

import com.garrora.ai21.bean.Channel
import com.garrora.ai21.bean.PlayerProgramme
import com.garrora.ai21.bean.VideoDataStruct
import com.garrora.ai21.ktx.toSafeInt
import com.garrora.ai21.player.PlayerHintViewType
import com.garrora.ai21.player.ProgrammeType
import com.garrora.ai21.player.controller.TaskListener
import com.renrofen.aitv2.globel.Logger2
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 需要执行的任务
 */
class TaskChain(
    val videoDataStruct: VideoDataStruct,
    private val scope: CoroutineScope,
    private val callback: TaskListener
) {
    /**
     * Backing flag for isStarted; start sets it and nothing here clears it, so a chain runs once
     * unless a caller resets isStarted through the public setter.
     */
    private var started = false
    var isStarted
        get() = started
        set(value) {
            started = value
        }

    /**
     * Set only when start launches work; it stays null after a repeated start or an empty task
     * list, so destroy then cancels nothing.
     */
    var job: Job? = null

    private val tasks: MutableList<Task> = mutableListOf()

    /**
     * Random per chain and passed in every callback so the listener can tell which chain a result
     * belongs to.
     */
    val chainId = UUID.randomUUID().toString()

    /**
     * 增加Task
     */
    fun addTask(task: Task) {
        tasks.add(task)
    }

    fun destroy() {
        job?.cancel()
        // Each task is destroyed after the job is cancelled, whether or not start ever ran.
        tasks.forEach { it.destroy() }
    }

    /**
     * 开始执行
     */
    fun start() {
        // A second start is reported as a NOR_ERROR failure instead of running the tasks again.
        if (isStarted) {
            callback.onResourceCheckFailed(
                chainId,
                PlayerHintViewType.NOR_ERROR
            )
            return
        }
        isStarted = true

        //如果没有任何Task，则直接回调
        if (tasks.isEmpty()) {
            // Called synchronously on the caller's thread, unlike the launched path; chains from
            // create never get here because CompleteTask is always added.
            callback.onResourceCheckPassed(chainId, videoDataStruct)
            return
        }

        job = scope.launch {
            try {
                // Return values of run are ignored; each task sees the struct as the previous one
                // left it, and the first exception skips all later tasks.
                tasks.forEach { it.run(videoDataStruct) }
                callback.onResourceCheckPassed(chainId, videoDataStruct)
            } catch (e: TaskException) {
                e.printStackTrace()
                // CHECK_ERROR is the one case whose hint does not share its name: it maps to
                // PAY_VIEW.
                val type: PlayerHintViewType = when (e.taskExType) {
                    TaskExType.NET_ERROR -> {
                        PlayerHintViewType.NET_ERROR
                    }

                    TaskExType.LIVE_NO_START -> {
                        PlayerHintViewType.LIVE_NO_START
                    }

                    TaskExType.LIVE_STOP -> {
                        PlayerHintViewType.LIVE_STOP
                    }

                    TaskExType.NOR_ERROR -> {
                        PlayerHintViewType.NOR_ERROR
                    }

                    TaskExType.CHECK_ERROR -> {
                        PlayerHintViewType.PAY_VIEW
                    }
                }
                callback.onResourceCheckFailed(chainId, type)
            } catch (e: Exception) {
                // Any exception that is not a TaskException ends as a generic NOR_ERROR.
                e.printStackTrace()
                callback.onResourceCheckFailed(chainId, PlayerHintViewType.NOR_ERROR)
            }
        }
    }

    companion object {
        const val TAG = "TaskChain"

        fun create(
            playerProgramme: PlayerProgramme,
            channel: Channel,
            scope: CoroutineScope = MainScope(),
            callback: TaskListener
        ): TaskChain {
            Logger2.debug(TAG, "createTaskChain $playerProgramme \n $channel")
            val taskChain = TaskChain(
                videoDataStruct = VideoDataStruct(channel, playerProgramme),
                scope = scope,
                callback = callback
            )

            // A paid channel always gets ChannelCheckTask first, ahead of any content-type task.
            val needPay = channel.isFree.not()
            if (needPay) {
                taskChain.addTask(ChannelCheckTask())
            }

            //点播
            if (playerProgramme.contentType == ProgrammeType.TENCENT_VOD.value) {
                //注入频道
                if (playerProgramme.cInjectId == "1") {
                    // Injected Tencent VOD (cInjectId "1") gets the same checks as NEWTV_VOD; any
                    // other cInjectId uses TencentVodCheckTask.
                    taskChain.addTask(FreeChannelVodCheckTask())
                    if (playerProgramme.isVip()) {
                        taskChain.addTask(NewTvVipCheckTask())
                    }
                } else {
                    taskChain.addTask(TencentVodCheckTask())
                }
            } else if (playerProgramme.contentType == ProgrammeType.NEWTV_VOD.value) {
                taskChain.addTask(FreeChannelVodCheckTask())
                if (playerProgramme.isVip()) {
                    taskChain.addTask(NewTvVipCheckTask())
                }

            } else
                if (playerProgramme.contentType == ProgrammeType.TENCENT_RP.value) {
                    // PayTask is used unless the channel is free and vipFlag is non-zero; for
                    // example isFree true with vipFlag "1" adds PayTencentRpTask.
                    if (needPay) {
                        taskChain.addTask(PayTask())
                    } else if (playerProgramme.vipFlag.toSafeInt() != 0) {
                        //若节目为收费而频道不收费， 则根据收费标识判断权限
                        taskChain.addTask(PayTencentRpTask())
                    } else {
                        taskChain.addTask(PayTask())
                    }
                } else
                //NewTv直播
                    if (playerProgramme.contentType == ProgrammeType.NEWTV_LIVE.value) {
                        taskChain.addTask(NewTvLiveCheckTask())
                    } else
                    //腾讯直播
                        if (playerProgramme.contentType == ProgrammeType.TENCENT_LIVE.value) {
                            taskChain.addTask(TencentLiveCheckTask())
                        }

            //结束任务
            taskChain.addTask(CompleteTask())

            // Joins each task's toString as [a][b]… so the chosen order appears in one log line.
            var str = ""
            taskChain.tasks.forEach {
                str += "[$it]"
            }
            Logger2.i(TAG, str)

            return taskChain
        }
    }
}
