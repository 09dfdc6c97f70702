/*
 * Second boot-guide request step: fetches the guide via getBootGuideSuspend2 on the IO dispatcher,
 * parses it as "from_server", records a completion timestamp and queues ServerTerminalTask.
 * Failures reach a custom coroutine exception handler that retries with a fresh task after 5
 * seconds, or reports the error to the delegate once retries run out.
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
 * 接口请求二
 */
class ServerBoot2Task(context: Context, delegate: IBootDelegate, var time: Int = 0) : AbsBootTask(context, delegate) {

    override fun run() {
        // Uncaught exceptions from the launched coroutine land here; the handler's own context
        // parameter shadows the task's, hence the qualified this@ServerBoot2Task references.
        val handler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
                CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                // time counts prior retries, so attempts run with time 0 through 3, four in total,
                // before the error is reported.
                if (time < 3) {
                    MainThreadPoster.getInstance().postDelayed({
                        this@ServerBoot2Task.setNextTask(
                                ServerBoot2Task(
                                        context = this@ServerBoot2Task.context, delegate = this@ServerBoot2Task.delegate,
                                        time = this@ServerBoot2Task.time + 1
                                )
                        )
                        this@ServerBoot2Task.setTaskFinish()
                    }, 5000)
                } else {
                    this@ServerBoot2Task.delegate.onRequestBootGuideError(exception)
                }
            }
        }
        delegate.scope.launch(handler) {
            val params = "${CmsLibary.appKey+CmsLibary.channelId}"
            val message = withContext(Dispatchers.IO) {
                CmsRequests.getBootGuideSuspend2(params)
            }
            // A null message yields an empty string, which is still passed to parse.
            var content: String = message?.safeString() ?: ""
            delegate.parse(content, "from_server")
            StorageManager.getConfig().put("bootguide_complete", System.currentTimeMillis().toString())
            setNextTask(ServerTerminalTask(context, delegate))
            setTaskFinish()
        }
    }


}
