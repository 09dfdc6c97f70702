/*
 * Runs one CMS request on an IO thread and reports the body or an error to a CmsResultCallback on
 * the main thread, tagging each call with executorId. execute subscribes once, and cancel disposes
 * the subscription. The mCancel flag makes callbacks that arrive after cancellation do nothing.
 * Success and error both end by calling cancel, so at most one network result reaches the
 * callback.
 */
package com.renrofen.cms

import android.text.TextUtils
import com.renrofen.log.TvLogHelper
import com.renrofen.playback.PlayErrorMessages
import com.renrofen.utils.LoadingSwitch
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.ResponseBody

class Executor(private val request: Observable<ResponseBody>?, val callback: CmsResultCallback?) {

    var disposable: Disposable? = null
        private set
    private var mCancel = false
    /**
     * Creation time in milliseconds, passed to every callback so a caller can match replies to
     * requests.
     */
    var executorId : Long = System.currentTimeMillis()
        private set


    fun cancel() {
        mCancel = true
        if (this.disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        disposable = null
    }

    fun execute(executorResult: String? = null): Executor {

        // A non-empty cached result is delivered at once, but the network request still runs, so
        // the callback may be called a second time.
        if(executorResult!=null&&!TextUtils.isEmpty(executorResult)){
            callback?.onCmsResult(executorResult,executorId)
        }

        // When offline, this reports "2003,000" and skips subscribing, so disposable stays null.
        if (!LoadingSwitch.getInstance().isNetworkAvailable) {
            callback?.onCmsError(executorId,"2003,000",PlayErrorMessages.getCodeMessage("2003,000"))
            return this
        }
        request?.subscribeOn(Schedulers.io())
            ?.retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Observer<ResponseBody> {

                override fun onError(e: Throwable) {

                    TvLogHelper.error(TAG, "onError($executorId)",e)
                    if (mCancel) {
                        return
                    }
                    TvLogHelper.debug(TAG,"id=$executorId error=${e.message}")
                    if (e is Exception) {
                        val exceptionHandle = ExceptionHandle.handleException(e)
                        callback?.onCmsError(executorId,exceptionHandle.code,exceptionHandle.message)
                    }else{
                        callback?.onCmsError(executorId,"2008",e.message)
                    }
                    cancel()
                }

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                    // cancel may run before the subscription exists, so it is disposed here to
                    // stop the request from continuing.
                    if (mCancel) {
                        cancel()
                    }
                }

                override fun onNext(t: ResponseBody) {
                    if (mCancel) {
                        return
                    }
                    // Reads the whole body into a String.
                    val value = t.string()
                    callback?.onCmsResult(value, executorId)
                    cancel()
                }

                override fun onComplete() {

                }
            })
        return this
    }

    companion object {
        const val TAG = "Executor"
    }
}
