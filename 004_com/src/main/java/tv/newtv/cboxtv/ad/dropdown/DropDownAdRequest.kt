/*
 * Runs a simulated ad request as a coroutine. Each call cancels any job still pending and returns
 * an AdResult at once. The launched job later marks that result successful after a fixed
 * one-second delay, or failed if the coroutine throws. Only one job is tracked, and it is cleared
 * when it finishes or is cancelled.
 */
package tv.newtv.cboxtv.ad.dropdown

import com.renrofen.cms.bean.Nav
import com.renrofen.logging.PrefixedLogger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.newtv.cboxtv.error.AdResult

/**
 * 下拉广告广告请求
 */
class DropDownAdRequest {

    private val logger: PrefixedLogger = PrefixedLogger.getLogger("AdRequest")

    private var job : Job? = null

    private fun dispatchAdRequestFinished() {
        logger.debug("dispatchAdRequestFinished")
        job = null
    }

    fun cancelRequest() {
        if (job != null) {
            logger.debug("cancel")
            job?.cancel()
            job = null
        }
    }

    /**
     * 发送广告请求
     * @return 广告请求结果
     */
    fun requestAd(scope: CoroutineScope, nav: Nav?): AdResult {
        cancelRequest()
        logger.debug("request nav=${nav?.title}")
        val result = AdResult()

        // The handler records a thrown exception as a failure. Cancellation never reaches a
        // CoroutineExceptionHandler, so a request cancelled by cancelRequest leaves its result
        // untouched.
        job = scope.launch(CoroutineExceptionHandler { coroutineContext, throwable ->
            result.fail("",throwable.message?:"", throwable)
            dispatchAdRequestFinished()
        }) {
            // 固定延迟后返回成功
            delay(1000)

            result.success("")
            dispatchAdRequestFinished()
        }
        return result
    }
}
