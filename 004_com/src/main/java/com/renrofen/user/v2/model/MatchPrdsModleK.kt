/*
 * Asks the server which products match a voucher code and reports the parsed MatchPrdsResponse.
 * The stored token goes out as a Bearer header together with the app key and a fixed "4" argument.
 * The request runs on IO and results arrive on the main thread. Success depends on errorCode, not
 * on the error field the list models check.
 */
package com.renrofen.user.v2.model

import com.renrofen.libs.Libs
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.data.ticket.MatchPrdsResponse
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.utils.JsonUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

class MatchPrdsModleK : IMatchPrdsModleK {
    override fun getMatchPrds(vCode: String?, observe: INetObserve<MatchPrdsResponse>) {
        // vCode may be null and is passed to the API unchanged. The token is read from storage at
        // call time.
        NetClient.userCenterNewApi.matchVoucherProducts(vCode, "Bearer " + StorageManager.getEditor().getToken(),
                Libs.get().appKey, "4")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserOfflineObserver<ResponseBody>() {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(responseBody: ResponseBody) {
                        val matchPrdsResponse = JsonUtil.fromJson(responseBody.string(), MatchPrdsResponse::class.java)
                        // A null parse result is reported to observe as a failure.
                        if (matchPrdsResponse != null) {
                            // An errorCode of "0" means success. Any other code is forwarded with
                            // errorMessage exactly as received.
                            if (matchPrdsResponse!!.errorCode == "0") {
                                observe.onNetSuccess(matchPrdsResponse)
                            } else {
                                observe.onNetFail(matchPrdsResponse!!.errorCode, matchPrdsResponse!!.errorMessage)
                            }
                        } else {
                            // Unlike the list models, a null parse result carries no code or
                            // message, so an observer cannot tell it apart by code.
                            observe.onNetFail("", "")
                        }
                    }

                    override fun onComplete() {
                    }

                    // Offline handling only forwards the message, and no failure callback is also
                    // sent.
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }
                })
    }
}
