/*
 * Requests the login QR guide data and hands the raw JSON string to observe without parsing it.
 * The token is passed exactly as given, with no Bearer prefix added here. retryWhen sits above
 * subscribeOn, so any resubscription also runs on io, while callbacks come on the main thread.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.ResponseBody

class LoginQrModelK : ILoginQrModelK {

    override fun getLoginQr(token: String, client_id: String, app_key: String, channel_code: String, guid: String,
                            qua: String, forward: String, device_info: String, observe: INetObserve<String>) {
        // RetryWithDelay(3, 1, SECONDS) drives retryWhen, which can resubscribe to this request
        // after a failure before an error reaches onRequestError.
        NetClient.userCenterNewApi.getLoginGuide(token, client_id, app_key, channel_code, guid, qua, forward, device_info)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(responseBody: ResponseBody) {
                        val json = responseBody.string()
                        //异常处理
                        if (checkUserOffline(json)) {
                            // checkUserOffline is inherited from BaseObserver; when it returns
                            // true, onNetSuccess is skipped for this body.
                            return
                        }
                        // Callers receive the whole body, including any error field, and must
                        // parse it themselves.
                        observe.onNetSuccess(json)
                    }

                    override fun onRequestError(e: Throwable) {
                        // Errors reaching onRequestError become onNetFail with an empty code and
                        // message; the Throwable is not passed on.
                        observe.onNetFail("", "")
                    }
                })
    }
}
