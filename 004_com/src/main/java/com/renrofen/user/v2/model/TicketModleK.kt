/*
 * Requests the coupons a user can use and delivers them as TicketDetails. Before the call it
 * builds a TerminalDTO from the app's version code, the device MAC address and a stored UUID. It
 * wraps this with appKey, vuSession and accessToken in a CouponsV2 body and posts it with the
 * bearer token. The request resubscribes through RetryWithDelay, runs on io and calls back on the
 * Android main thread. The body goes through checkUserOffline before being mapped with JsonUtil.
 */
package com.renrofen.user.v2.model

import com.renrofen.host.utils.Host
import com.renrofen.cms.RetryWithDelay
import com.renrofen.n1.storage.StorageManager
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.data.ticket.TicketDetails
import com.renrofen.plugin.usercenter.v2.model.CouponsV2
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.TerminalDTO
import com.renrofen.utils.JsonUtil
import com.renrofen.libs.util.SystemUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.util.concurrent.TimeUnit

class TicketModleK : ITicketModleK {

    override fun getUsableCoupons(token: String, appKey: String, vuSession: String, accessToken: String, observe: INetObserve<TicketDetails>) {
        // The integer version code is sent as text; for example, 120 becomes "120".
        val code = SystemUtils.getVersionCode(Libs.get().getContext()).toString()
        val deviceId = SystemUtils.getMac(Host.getApplication())
        // getMac is called a second time here, and its result is given to getString as the second
        // argument for UUID_KEY, on top of being used as deviceId.
        val uuid = StorageManager.getConfig().getString(Constant.UUID_KEY, SystemUtils.getMac(Host.getApplication()))
        val dto = TerminalDTO(code, deviceId, uuid)
        val couponsV2 = CouponsV2(appKey, vuSession, accessToken, dto)
        NetClient.userCenterNewApi.submitCouponsV2("Bearer $token", couponsV2)
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody?>() {

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: ResponseBody) {
                    // The body text is read once and shared by checkUserOffline and the JSON
                    // mapping, because a ResponseBody cannot be read twice.
                    val data = t.string()
                    if (checkUserOffline(data)) {
                        return
                    }
                    // The whole body text is mapped onto TicketDetails, and a non-null result is
                    // handed to onNetSuccess.
                    val ticketDetails = JsonUtil.fromJson<TicketDetails>(data, TicketDetails::class.java)
                    if (ticketDetails != null) {
                        observe.onNetSuccess(ticketDetails)
                    }
                }

                override fun onComplete() {

                }

                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }
            })
    }

}
