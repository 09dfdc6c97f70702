/*
 * Fetches a user's paid-card data from the user-center API with the stored token and exposes
 * results through three LiveData fields. The card list and order-code details are one-shot
 * requests. The order-code swap polls instead: each attempt that yields no result schedules one of
 * three TimerTask classes on timer. Those tasks call back into requestOrderCodeSwap after one
 * second, until a result, one of three listed error codes or the attempt limit ends the run.
 * loopNumber carries the attempt count across these calls, and onCleared stops the timer and
 * disposes every subscription.
 */
package com.renrofen.plugin.usercenter.v2.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renrofen.cms.RetryWithDelay
import com.renrofen.log.TvLogHelper as Logger
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.bean.CCTVRightsBean
import com.renrofen.plugin.usercenter.bean.OrderCodeBean
import com.renrofen.plugin.usercenter.bean.PaySuccesOrderCodeBean
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Timer
import java.util.concurrent.TimeUnit

class RightsViewModel : ViewModel() {
    /**
     * Number of swap requests sent in the current polling run, reset to 0 whenever a run ends. It
     * is shared by all runs, so overlapping swapOrderCode calls count against the same limit.
     */
    var loopNumber = 0
    var cctvRightsLiveData: MutableLiveData<CCTVRightsBean> = MutableLiveData<CCTVRightsBean>()
    var orderCodeLiveData: MutableLiveData<OrderCodeBean> = MutableLiveData<OrderCodeBean>()
    /**
     * Holds the swap result on success, or null when polling ends without one. It is updated with
     * postValue because the give-up branch can run on the timer's thread, since retry tasks call
     * requestOrderCodeSwap from there.
     */
    var paySuccessLiveData: MutableLiveData<PaySuccesOrderCodeBean> = MutableLiveData<PaySuccesOrderCodeBean>()
    /**
     * Single background thread that runs the delayed swap retries. Once it is cancelled in
     * onCleared, any further schedule call throws IllegalStateException, which the retry branches
     * catch and log.
     */
    var timer: Timer = Timer()
    /**
     * Collects every request subscription so that onCleared can dispose them all and results
     * arriving afterwards are dropped.
     */
    private val disposables = CompositeDisposable()

    fun loadOrderCodeDetails(orderCode: String) {
        Logger.d(TAG, "getOrderCodeDetails")
        requestOrderCodeDetails(orderCode)
    }

    private fun requestOrderCodeDetails(orderCode: String) {
        Logger.d(TAG, "getOrderCodeDetailsInner")
        val token: String = StorageManager.getEditor().getToken()
        val resource: Observable<OrderCodeBean> = NetClient.userCenterNewApi.getPaidCardDetails("Bearer $token", orderCode)
        // Requests run on the IO scheduler and results arrive on the main thread. retryWhen with
        // RetryWithDelay decides whether a failed request is resubscribed before the observer sees
        // the error.
        resource.retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<OrderCodeBean>() {
                    override fun onNext(result: OrderCodeBean) {
                        Logger.d(TAG, "result: ${result.errorCode}")
                        // Only code 0 with a response posts a value. Code 0 without a response and
                        // the three listed codes post null. Any other code posts nothing, leaving
                        // observers on their last value.
                        when (result.errorCode) {
                            0 -> {
                                Logger.d(TAG, "errorCode is 0")
                                if (result.response == null) {
                                    Logger.d(TAG, "cdKey and cNo is null")
                                    orderCodeLiveData.postValue(null)
                                } else {
                                    orderCodeLiveData.postValue(result)
                                }
                            }

                            60017 -> {
                                orderCodeLiveData.postValue(null)
                                Logger.e(TAG, "用户未登录")
                            }

                            994003 -> {
                                orderCodeLiveData.postValue(null)
                                Logger.e(TAG, "改用户被踢下线")
                            }

                            992013 -> {
                                orderCodeLiveData.postValue(null)
                                Logger.e(TAG, "token失效")
                            }
                        }
                    }

                    override fun onComplete() {
                        Logger.d(TAG, "onComplete")
                    }

                    override fun onSubscribe(d: Disposable) {
                        Logger.d(TAG, "onSubscribe")
                        disposables.add(d)
                    }

                    override fun dealwithUserOffline(message: String?) {
                        Logger.d(TAG, "dealwithUserOffline, message: $message")
                    }

                })
    }

    fun swapOrderCode(orderCode: String = "", callback: OrderCodeCallback? = null) {
        Logger.d(TAG, "getOrderCodeSwap")
        requestOrderCodeSwap(orderCode, callback)
    }

    /**
     * Internal so that the retry TimerTask classes can re-enter it. Each call is one polling
     * attempt and reads the token afresh.
     */
    internal fun requestOrderCodeSwap(orderCode: String = "", callback: OrderCodeCallback? = null) {
        Logger.d(TAG, "getOrderCodeSwapInner")
        val token: String = StorageManager.getEditor().getToken()
        // Polling gives up after MAX_LOOP_NUMBER attempts and resets the counter
        if (loopNumber == MAX_LOOP_NUMBER) {
            Logger.d(TAG, "getOrderCodeSwap loopNumber is $MAX_LOOP_NUMBER")
            callback?.onResult(null)
            paySuccessLiveData.postValue(null)
            loopNumber = 0
            return
        }
        loopNumber++
        val resource: Observable<PaySuccesOrderCodeBean> = NetClient.userCenterNewApi.getPaidCardSwap("Bearer $token", orderCode)
        resource.retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<PaySuccesOrderCodeBean>() {
                    override fun onNext(result: PaySuccesOrderCodeBean) {
                        Logger.d(TAG, "result: ${result.errorCode}")
                        when (result.errorCode) {
                            0 -> {
                                Logger.d(TAG, "errorCode is 0")
                                // A successful code with no response counts as not ready yet, so
                                // another attempt is scheduled after 1000 ms and still counts
                                // toward loopNumber.
                                if (result.response == null) {
                                    Logger.d(TAG, "cdKey and cNo is null")
                                    try {
                                        timer.schedule(SwapRetryNoResponseTask(this@RightsViewModel, orderCode), 1000L)
                                    } catch (e: Exception) {
                                        Logger.e(TAG, "reponse is null, exception: $e")
                                    }
                                } else {
                                    loopNumber = 0
                                    // callback is non-null only on the attempt started by
                                    // swapOrderCode, because every retry task passes null. A
                                    // result from a later attempt therefore reaches observers only
                                    // through paySuccessLiveData.
                                    callback?.onResult(result)
                                    paySuccessLiveData.postValue(result)
                                }
                            }

                            // These three codes end polling without a retry, and loopNumber is
                            // reset so the next run starts fresh.
                            60017 -> {
                                loopNumber = 0
                                callback?.onResult(null)
                                paySuccessLiveData.postValue(null)
                                Logger.e(TAG, "用户未登录")
                            }

                            994003 -> {
                                loopNumber = 0
                                callback?.onResult(null)
                                paySuccessLiveData.postValue(null)
                                Logger.e(TAG, "改用户被踢下线")
                            }

                            992013 -> {
                                loopNumber = 0
                                callback?.onResult(null)
                                paySuccessLiveData.postValue(null)
                                Logger.e(TAG, "token失效")
                            }

                            else -> {
                                // Any code not listed above is treated as worth retrying, and
                                // another attempt is scheduled after 1000 ms.
                                try {
                                    timer.schedule(SwapRetryTask(this@RightsViewModel, orderCode), 1000L)
                                } catch (e: Exception) {
                                    Logger.e(TAG, "errorCode: ${result.errorCode}, exception: $e")
                                }
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Errors that get past retryWhen also schedule another attempt after 1000
                        // ms, so failed requests use up the same loopNumber budget as empty
                        // replies.
                        try {
                            timer.schedule(SwapRetryOnErrorTask(this@RightsViewModel, orderCode), 1000L)
                        } catch (ex: Exception) {
                            Logger.e(TAG, "onError, exception: $ex")
                        }

                    }

                    override fun onComplete() {
                        Logger.d(TAG, "onComplete")
                    }

                    override fun onSubscribe(d: Disposable) {
                        Logger.d(TAG, "onSubscribe")
                        disposables.add(d)
                    }

                    override fun dealwithUserOffline(message: String?) {
                        Logger.d(TAG, "dealwithUserOffline, message: $message")
                    }
                })

    }

    /**
     * Loads one page of the card list, forwarding offset and limit to the API as given. It reads
     * the current token on each call.
     */
    fun loadCctvRights(offset: String, limit: String) {
        val token: String = StorageManager.getEditor().getToken()
        val resource = NetClient.userCenterNewApi.getPaidCardList("Bearer $token", offset, limit)
        resource.retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<CCTVRightsBean>() {
                    override fun onNext(result: CCTVRightsBean) {
                        Logger.d(TAG, "result: ${result.errorCode}")
                        when (result.errorCode) {
                            0 -> {
                                // Set directly rather than posted, because observeOn delivers
                                // onNext on the main thread. Any non-zero code clears the value to
                                // null.
                                cctvRightsLiveData.value = result
                                Logger.d(TAG, "mCCTVRights.response.cards size: ${cctvRightsLiveData?.value?.response?.cards?.size}")
                            }
                            else -> {
                                cctvRightsLiveData.value = null
                                Logger.d(TAG, "onNext, errorCode: ${result.errorCode}")
                            }
                        }
                    }

                    override fun onComplete() {
                        Logger.d(TAG, "onSubscribe")
                    }

                    override fun onSubscribe(d: Disposable) {
                        Logger.d(TAG, "onSubscribe")
                        disposables.add(d)
                    }

                    override fun dealwithUserOffline(message: String?) {
                        Logger.d(TAG, "dealwithUserOffline, message: $message")
                    }

                })
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling the timer discards retry tasks that have not run yet, so no new swap attempt
        // is queued after clearing. Disposing then stops in-flight requests from reaching the
        // observers.
        timer.cancel()
        disposables.dispose()
    }

    companion object {
        private const val TAG = "rightsViewModel"

        /**
         * Upper bound on swap requests per polling run, checked against loopNumber before each
         * request.
         */
        private const val MAX_LOOP_NUMBER = 10
    }

}
