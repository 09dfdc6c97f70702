/*
 * First boot-guide request step: fetches the guide via getBootGuideSuspend on the IO dispatcher,
 * parses it as "from_server", stores the completion time under "bootguide_complete" and queues
 * ServerTerminalTask. A coroutine exception handler retries with a new task carrying time + 1
 * after 5000 ms, and hands over to ServerBoot2Task once MAX_RETRY_REQUEST_TIME is reached.
 */
package com.renrofen.cms.tasks.impl

import android.content.Context
import com.renrofen.MainThreadPoster
import com.renrofen.cms.CmsLibary
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.tasks.AbsBootTask
import com.renrofen.cms.tasks.IBootDelegate
import com.renrofen.n1.storage.StorageManager
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 接口请求
 */
class ServerBootTask(context: Context, delegate: IBootDelegate, var time: Int = 0) : AbsBootTask(context, delegate) {

    companion object {
        /**
         * With time starting at 0 and retries while time < 5, up to six attempts are made before
         * falling back.
         */
        private const val MAX_RETRY_REQUEST_TIME = 5
    }

    override fun run() {
        val handler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
                CoroutineExceptionHandler {
            // The handler's context parameter shadows the task's context, so task members are
            // reached through this@ServerBootTask.
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                if (time < MAX_RETRY_REQUEST_TIME) {
                    MainThreadPoster.getInstance().postDelayed({
                        this@ServerBootTask.setNextTask(
                                ServerBootTask(
                                        context = this@ServerBootTask.context, delegate = this@ServerBootTask.delegate,
                                        time = this@ServerBootTask.time + 1
                                )
                        )
                        this@ServerBootTask.setTaskFinish()
                    }, 5000)
                } else {
                    this@ServerBootTask.setNextTask(ServerBoot2Task(this@ServerBootTask.context,this@ServerBootTask.delegate))
                    this@ServerBootTask.setTaskFinish()
                }
            }
        }
        delegate.scope.launch(handler) {
            // The parameter is CmsLibary.appKey and CmsLibary.channelId joined with +, wrapped in
            // a string template.
            val params = "${CmsLibary.appKey+CmsLibary.channelId}"
            val message = withContext(Dispatchers.IO) {
                CmsRequests.getBootGuideSuspend(params)
            }
            var content: String = message?.safeString() ?: ""
            delegate.parse(content, "from_server")
            StorageManager.getConfig().put("bootguide_complete", System.currentTimeMillis().toString())
            setNextTask(ServerTerminalTask(context, delegate))
            setTaskFinish()
        }
    }


}
