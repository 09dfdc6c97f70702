/*
 * Runs one request Observable and reports its outcome to an UpdateCallback2, stamped with the
 * executor's creation time. When offline, execute reports NO_NETWORK without subscribing.
 * Otherwise it subscribes on the io scheduler with retries and delivers results on the main
 * thread. A cancelled flag shared with dispose stops all later callbacks.
 */
package com.renrofen.plugins.http

import android.text.TextUtils
import com.renrofen.plugins.i.UpdateCallback2
import com.renrofen.plugins.utils.NetworkMonitor
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.ResponseBody

class RequestExecutor constructor(private val observable: Observable<ResponseBody>?,
                                  val listener: UpdateCallback2?) {
  var disposable: Disposable? = null
    private set

  val startTime: Long = System.currentTimeMillis()

  private var cancelled = false

  fun dispose() {
    // Set before disposing, so a subscription that arrives later disposes itself in onSubscribe.
    cancelled = true
    if (disposable?.isDisposed == false) {
      disposable?.dispose()
    }
    disposable = null
  }

  fun execute(errHint: String? = null): RequestExecutor {
    // The hint goes to the listener first, and the request still goes ahead afterwards.
    if (errHint != null && !TextUtils.isEmpty(errHint)) {
      listener?.onError(errHint, startTime)
    }

    // 无网络时直接回调错误码，不发起请求
    if (!NetworkMonitor.getInstance().isConnected()) {
      listener?.onSuccess(startTime, ErrorCodes.NO_NETWORK, ErrorCodes.messageForCode(ErrorCodes.NO_NETWORK))
      return this
    }

    // A null observable skips the subscription, yet the executor is still returned so the caller
    // can dispose it.
    observable?.subscribeOn(Schedulers.io())
      ?.retryWhen(RetryFunction(3, 1, TimeUnit.SECONDS))
      ?.observeOn(AndroidSchedulers.mainThread())
      ?.subscribe(object : Observer<ResponseBody> {
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {
          disposable = d
          // Covers the case where dispose was called before the subscription existed and
          // disposable was still null.
          if (cancelled) {
            dispose()
          }
        }

        override fun onNext(value: ResponseBody) {
          if (cancelled) {
            return
          }
          // string() reads the whole body at once, which consumes it.
          val content = value.string()

          listener?.onError(content, startTime)
          dispose()
        }

        override fun onError(e: Throwable) {
          if (cancelled) {
            return
          }
          // Exceptions get their code and message from ExceptionHandle. Other Throwables, such as
          // Errors, report UNKNOWN_ERROR with their own message.
          if (e is Exception) {
            val rThrowable = ExceptionHandle.handleException(e)
            listener?.onSuccess(startTime, rThrowable.code, rThrowable.message)
            dispose()
            return
          }
          listener?.onSuccess(startTime, ErrorCodes.UNKNOWN_ERROR, e.message)
          dispose()
        }

      })
    return this
  }

  companion object {
    const val TAG = "Executor"
  }
}
