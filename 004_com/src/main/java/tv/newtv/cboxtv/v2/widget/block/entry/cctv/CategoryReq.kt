/*
 * Fetches category program data for a channel and date on the IO dispatcher and reports start,
 * success or failure to a CategoryResult on the main thread. Setting the channel id or date, or
 * calling refresh, cancels the running request and starts a new one; a refresh skips the start
 * callback. A separate job can run a caller's action every five minutes. destroy cancels both jobs
 * and the scope and drops the listener.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.cctv

import android.text.TextUtils
import com.renrofen.cms.Request
import com.renrofen.libs.Libs
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CategoryReq(categoryResult: CategoryResult) {
    var mChannelId: String? = null
    var mDate: String? = null;
    private var mJob: Job? = null
    private var mRefreshJob: Job? = null;

    private var mCategoryResult: CategoryResult? = categoryResult
    private val viewModelJob = SupervisorJob()
    private val mainScope = CoroutineScope(Dispatchers.Main + viewModelJob)

    val mCategoryService: CategoryInter = Request.create(CategoryInter::class.java)

    private fun doRequest(refresh: Boolean) {
        // An older request is cancelled before a new one starts, so its result is not handled.
        cancel()
        if (!refresh) {
            mCategoryResult?.onStartRequest()
        }
        // setChannelId and setDate each start a request, so whichever is called first fails here
        // with code -1 until the other value is set.
        if (TextUtils.isEmpty(mChannelId)) {
            mCategoryResult?.onCategoryFailed("-1", "channelId is null");
            return
        }
        if (TextUtils.isEmpty(mDate)) {
            mCategoryResult?.onCategoryFailed("-1", "date is null");
            return
        }

        // Exceptions from the IO call are reported as code -1 with the exception message.
        val handler = CoroutineExceptionHandler { _, exception ->
            mCategoryResult?.onCategoryFailed("-1", exception.message)
        }

        mJob = mainScope.launch(handler) {
            val presult: CategoryProgram? = withContext(Dispatchers.IO) {
                return@withContext mCategoryService.getCategoryProgram(Libs.get().appKey,
                        Libs.get().channelId, mChannelId, mDate);
            };

            if (presult != null) {
                // Only errorCode "0" counts as success; a null code goes to the failure branch.
                if (presult.errorCode == "0") {
                    mCategoryResult?.onCategoryResult(refresh, presult);
                } else {
                    mCategoryResult?.onCategoryFailed(presult.errorCode, presult.errorMessage);
                }
            } else {
                // Code -2 marks a null response.
                mCategoryResult?.onCategoryFailed("-2", "get category result is null")
            }
        }
    }

    private val format = SimpleDateFormat("yyyyMMdd", Locale.getDefault())

    /**
     * Runs action after initialDelay seconds, then every repeatSeconds seconds while active;
     * repeatSeconds of zero or less runs it once. Seconds are multiplied by 1000, so 300 becomes
     * 300000 ms.
     */
    private fun CoroutineScope.launchPeriodicAsync(
            initialDelay: Long = 0L, // the first action will be executed after delaying for this many seconds.
            repeatSeconds: Long = 0L,
            action: () -> Unit
    ): Deferred<Unit> = this.async {
        if (initialDelay > 0) {
            delay(initialDelay * 1000)
        }
        action()
        if (repeatSeconds <= 0) return@async
        val delayTime = repeatSeconds * 1000
        while (isActive) {
            delay(delayTime)
            action()
        }
    }

    private fun Date.toReqString(): String {
        return format.format(this);
    }

    /**
     * Stops only the current request; the auto-refresh job and listener remain.
     */
    fun cancel() {
        mJob?.cancel()
        mJob = null;
    }

    fun destroy() {
        mJob?.cancel()
        mJob = null;

        mRefreshJob?.cancel()
        mRefreshJob = null

        mCategoryResult = null

        mainScope.cancel()
    }

    fun refresh() {
        doRequest(true);
    }

    fun setChannelId(id: String?) {
        mChannelId = id
        doRequest(false)
    }

    fun setDate(date: Date?) {
        if (date != null) {
            mDate = date.toReqString();
        } else {
            mDate = null
        }
        doRequest(false)
    }

    fun startAutoRefresh(action: () -> Unit) {
        // While a refresh job exists, further calls are ignored and the first action keeps
        // running.
        if (mRefreshJob == null) {
            mRefreshJob = mainScope.launchPeriodicAsync(initialDelay = 300L, repeatSeconds = 300L, action = action);
        }
    }

    fun stopAutoRefresh() {
        if(mRefreshJob != null) {
            mRefreshJob!!.cancel()
        }
        mRefreshJob = null;
    }
}
