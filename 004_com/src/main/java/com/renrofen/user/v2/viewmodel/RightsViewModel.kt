/*
 * Loads the user's paid-card list, an order code's details and its swap result from NetClient's
 * user-center API, sending the stored token as a bearer header, and publishes each result to a
 * LiveData field. Every request subscribes on the io scheduler and observes on the main thread.
 * The swap request polls: a pending, unlisted or failed response reschedules it on the shared
 * Timer after one second. Polling continues until a usable response, a stop code or MAX_LOOP_COUNT
 * ends the chain with a callback and a paySuccess value. onCleared cancels that Timer.
 */
package com.renrofen.user.v2.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renrofen.cms.RetryWithDelay
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.bean.CCTVRightsBean
import com.renrofen.plugin.usercenter.bean.OrderCodeBean
import com.renrofen.plugin.usercenter.bean.PaySuccesOrderCodeBean
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class RightsViewModel : ViewModel() {
    /**
     * Set to the list on errorCode 0 and to null on any other code.
     */
    var cctvRights: MutableLiveData<CCTVRightsBean> = MutableLiveData()

    /**
     * Posted with the details result, or with null for a null response or one of the three stop
     * codes; other error codes post nothing.
     */
    var orderCode: MutableLiveData<OrderCodeBean> = MutableLiveData()

    /**
     * Posted once per swap chain when it ends: the result on success, otherwise null.
     */
    var paySuccess: MutableLiveData<PaySuccesOrderCodeBean> = MutableLiveData()

    /**
     * Requests made in the current swap polling chain; reset to 0 on a usable result, a stop code
     * or when the limit is hit.
     */
    var loopCount = 0
    /**
     * Shared by every rescheduled swap poll and cancelled in onCleared. After that, schedule calls
     * throw IllegalStateException, which the surrounding catch blocks log.
     */
    var timer = Timer()

    /**
     * Makes a single request without polling; results arrive on the main thread but are still
     * posted.
     */
    private fun getOrderCodeDetailsInner(orderCode: String) {
        TvLogHelper.debug(TAG, "getOrderCodeDetailsInner")
        val token = StorageManager.getEditor().getToken()

        NetClient.userCenterNewApi.getPaidCardDetails(
            "Bearer $token", orderCode
        )
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<OrderCodeBean>() {
                override fun dealwithUserOffline(message: String?) {
                    TvLogHelper.debug(TAG, "dealwithUserOffline, message: $message")
                }

                override fun onSubscribe(d: Disposable) {
                    TvLogHelper.debug(TAG, "onSubscribe")
                }

                override fun onNext(result: OrderCodeBean) {
                    TvLogHelper.debug(TAG, "result: ${result.errorCode}")
                    // 60017, 994003 and 992013 are treated as stop codes, logged with messages for
                    // a logged-out user, a user forced offline and an invalid token.
                    when (result.errorCode) {
                        0 -> {
                            TvLogHelper.debug(TAG, "errorCode is 0")
                            if (result.response == null) {
                                TvLogHelper.debug(TAG, "cdKey and cNo is null")
                                this@RightsViewModel.orderCode.postValue(null)
                            } else {
                                this@RightsViewModel.orderCode.postValue(result)
                            }
                        }
                        60017 -> {
                            this@RightsViewModel.orderCode.postValue(null)
                            TvLogHelper.error(TAG, "用户未登录")
                        }
                        994003 -> {
                            this@RightsViewModel.orderCode.postValue(null)
                            TvLogHelper.error(TAG, "改用户被踢下线")
                        }
                        992013 -> {
                            this@RightsViewModel.orderCode.postValue(null)
                            TvLogHelper.error(TAG, "token失效")
                        }
                    }
                }

                override fun onComplete() {
                    TvLogHelper.debug(TAG, "onComplete")
                }
            })
    }

    /**
     * Runs one polling step. Worked example: the first call sees loopCount 0 and sends request 1,
     * and each reschedule increments the count, so after request 10 the next step finds loopCount
     * equal to MAX_LOOP_COUNT, reports null and resets to 0. Rescheduled steps pass a null
     * callback, so only the first request's outcome can reach the caller's callback; later
     * outcomes reach observers only through paySuccess.
     */
    private fun getOrderCodeSwapInner(orderCode: String, callback: OrderSwapCallback?) {
        TvLogHelper.debug(TAG, "getOrderCodeSwapInner")
        val token = StorageManager.getEditor().getToken()
        // 如果同时调用访问10次orderCode，那么停止循环访问
        if (MAX_LOOP_COUNT == loopCount) {
            TvLogHelper.debug(TAG, "getOrderCodeSwap loopNumber is $MAX_LOOP_COUNT")
            callback?.onSwapResult(null)
            paySuccess.postValue(null)
            loopCount = 0
            return
        }
        loopCount++

        NetClient.userCenterNewApi.getPaidCardSwap(
            "Bearer $token", orderCode
        )
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<PaySuccesOrderCodeBean>() {
                override fun dealwithUserOffline(message: String?) {
                    TvLogHelper.debug(TAG, "dealwithUserOffline, message: $message")
                }

                // A stream error also schedules another step one second later, which counts
                // against the same limit.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    try {
                        timer.schedule(object : TimerTask() {
                            override fun run() {
                                getOrderCodeSwapInner(orderCode, null)
                            }
                        }, 1000)
                    } catch (e: Exception) {
                        TvLogHelper.error(TAG, "onError, exception: $e")
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    TvLogHelper.debug(TAG, "onSubscribe")
                }

                override fun onNext(result: PaySuccesOrderCodeBean) {
                    TvLogHelper.debug(TAG, "result: ${result.errorCode}")
                    when (result.errorCode) {
                        0 -> {
                            TvLogHelper.debug(TAG, "errorCode is 0")
                            // Code 0 without a response keeps polling instead of ending the chain,
                            // unlike getOrderCodeDetailsInner, which posts null.
                            if (result.response == null) {
                                TvLogHelper.debug(TAG, "cdKey and cNo is null")
                                try {
                                    timer.schedule(object : TimerTask() {
                                        override fun run() {
                                            getOrderCodeSwapInner(orderCode, null)
                                        }
                                    }, 1000)
                                } catch (e: Exception) {
                                    TvLogHelper.error(TAG, "reponse is null, exception: $e")
                                }
                            } else {
                                // Resetting here lets a later chain start counting from zero.
                                loopCount = 0
                                callback?.onSwapResult(result)
                                paySuccess.postValue(result)
                            }
                        }
                        60017 -> {
                            // Stop codes end the chain at once with null, without waiting for the
                            // limit.
                            loopCount = 0
                            callback?.onSwapResult(null)
                            paySuccess.postValue(null)
                            TvLogHelper.error(TAG, "用户未登录")
                        }
                        994003 -> {
                            loopCount = 0
                            callback?.onSwapResult(null)
                            paySuccess.postValue(null)
                            TvLogHelper.error(TAG, "改用户被踢下线")
                        }
                        992013 -> {
                            loopCount = 0
                            callback?.onSwapResult(null)
                            paySuccess.postValue(null)
                            TvLogHelper.error(TAG, "token失效")
                        }
                        else -> {
                            // Any unlisted error code is retried after one second.
                            try {
                                timer.schedule(object : TimerTask() {
                                    override fun run() {
                                        getOrderCodeSwapInner(orderCode, null)
                                    }
                                }, 1000)
                            } catch (e: Exception) {
                                TvLogHelper.error(TAG, "errorCode: ${result.errorCode}, exception: $e")
                            }
                        }
                    }
                }

                override fun onComplete() {
                    TvLogHelper.debug(TAG, "onComplete")
                }
            })
    }

    /**
     * Stops pending polls so no further swap step runs after the ViewModel is cleared;
     * subscriptions are not disposed, so an in-flight request still reaches its observer.
     */
    override fun onCleared() {
        super.onCleared()
        timer.cancel()
    }

    fun getOrderCodeDetails(orderCode: String) {
        TvLogHelper.debug(TAG, "getOrderCodeDetails")
        getOrderCodeDetailsInner(orderCode)
    }

    /**
     * orderCode，第一次访问的代表初始orderCode，循环访问不需要传
     */
    fun getOrderCodeSwap(
        orderCode: String = "",
        callback: OrderSwapCallback? = null
    ) {
        // Does not reset loopCount, so a call made while a chain is still polling shares that
        // chain's count.
        TvLogHelper.debug(TAG, "getOrderCodeSwap")
          getOrderCodeSwapInner(orderCode, callback)
    }

    /**
     * offset and limit are passed through as strings for paging.
     */
    fun getCctvRights(offset: String, limit: String) {

        val token = StorageManager.getEditor().getToken()
        NetClient.userCenterNewApi.getPaidCardList(
            "Bearer $token", offset, limit
        )
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<CCTVRightsBean>() {
                override fun dealwithUserOffline(message: String?) {
                    TvLogHelper.debug(TAG, "dealwithUserOffline, message: $message")
                }

                override fun onSubscribe(d: Disposable) {
                    TvLogHelper.debug(TAG, "onSubscribe")
                }

                override fun onNext(result: CCTVRightsBean) {
                    TvLogHelper.debug(TAG, "result: ${result.errorCode}")
                    when (result.errorCode) {
                        0 -> {
                            // Assigned with value rather than postValue, which relies on observeOn
                            // delivering onNext on the main thread.
                            cctvRights.value = result
                            TvLogHelper.debug(TAG, "mCCTVRights.response.cards size: ${cctvRights.value?.response?.cards?.size}")
                        }
                        else -> {
                            cctvRights.value = null
                            TvLogHelper.debug(TAG, "onNext, errorCode: ${result.errorCode}")
                        }
                    }
                }

                override fun onComplete() {
                    TvLogHelper.debug(TAG, "onSubscribe")
                }
            })
    }

    companion object {
        private const val TAG = "rightsViewModel"
        // 循环访问订单使用码的次数
        private const val MAX_LOOP_COUNT = 10
    }
}
