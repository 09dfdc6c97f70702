/*
 * Requests the current user's exchange records from the new user-center API and delivers them,
 * parsed into MyExchangeList, to an INetObserve. The token is read from StorageManager on every
 * call. The request runs on the IO scheduler, and the result is handled on the main thread.
 */
package com.renrofen.user.v2.model

import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.user.v2.data.point.MyExchangeList
import com.renrofen.utils.JsonUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

class ExchangeListModleK : IExchangeListModleK {

    override fun getExchangeList(mode: Int, ignoreGoods: Boolean, ignoreProduct: Boolean, observe: INetObserve<MyExchangeList>) {
        // mode, ignoreGoods and ignoreProduct are forwarded unchanged; no retryWhen is attached to
        // this request.
        NetClient.userCenterNewApi.getExchangeList("Bearer ${StorageManager.getEditor().getToken()}",
                mode,
                ignoreGoods,
                ignoreProduct)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :UserOfflineObserver<ResponseBody>(){
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onComplete() {
                    }

                    override fun onNext(responseBody: ResponseBody) {
                        val data = responseBody.string()
                        // The raw body goes straight to JsonUtil with no checkUserOffline step,
                        // and a null parse result sends no callback.
                        val exchangeList = JsonUtil.fromJson(data, MyExchangeList::class.java)
                        if (exchangeList != null) observe.onNetSuccess(exchangeList)
                    }

                })
    }


}
