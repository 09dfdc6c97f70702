/*
 * Fetches the terminal configuration from the server as one boot step, passes it to the delegate
 * and queues SceneTerminalTask as the next step. The request runs on Dispatchers.IO inside a
 * coroutine launched on delegate.scope, and parseTerminal runs back on that scope's dispatcher.
 * Failed attempts are counted through the time constructor argument, and both the success and
 * retry paths call setNextTask before setTaskFinish.
 */
package com.renrofen.cms.tasks.impl

import android.content.Context
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.tasks.AbsBootTask
import com.renrofen.cms.tasks.IBootDelegate
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 服务器端 终端信息
 */
class ServerTerminalTask(context: Context, delegate: IBootDelegate, val time: Int = 0) :
        AbsBootTask(context, delegate) {


    companion object {
        private const val MAX_RETRY_REQUEST_TIME = 5
    }

    override fun run() {
        // Any exception from the request or from parseTerminal lands here. While time is below 5,
        // a fresh task with time + 1 is queued, so starting from the default 0 there are up to six
        // attempts. After that, onRequestTerminalError is called and no further task is set.
        val exceptionHandler = CoroutineExceptionHandler { _, e ->
            if (time < MAX_RETRY_REQUEST_TIME) {
                setNextTask(ServerTerminalTask(context, delegate, time + 1))
                setTaskFinish()
            } else {
                delegate.onRequestTerminalError(e)
                setTaskFinish()
            }

        }

        delegate.scope.launch(exceptionHandler) {
            val config = withContext(Dispatchers.IO) {
                CmsRequests.getTerminalConfigSuspend()
            }

            delegate.parseTerminal(config, "from_server")

            setNextTask(SceneTerminalTask(context, delegate))
            setTaskFinish()
        }

    }
}
