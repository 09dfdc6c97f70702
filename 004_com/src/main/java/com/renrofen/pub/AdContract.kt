/*
 * Fetches advertising data for the caller and hands the raw response text to an IAdCallback. Most
 * requests turn their arguments into a string map with generateParams, run the blocking SDK call
 * getAD on an RxJava io thread, and deliver the result on the Android main thread. getAdByUrl goes
 * through CmsRequests.getJson instead, and getAdSync returns the result directly on the calling
 * thread. The channel, type and carousel variants log the response through parseAdResult before
 * forwarding it, while getAd forwards it as is.
 */
package com.renrofen.pub

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.host.utils.Host
import com.renrofen.libs.ad.AD
import com.renrofen.libs.util.SystemUtils
import com.renrofen.pub.ad.ADConfig
import com.renrofen.pub.ad.ADItem
import com.renrofen.pub.ad.IAdCallback
import com.renrofen.pub.utils.LogUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import tv.newtv.ottsdk.NewtvSdk

/**
 * Groups the Presenter contract for ad requests with its single implementation, AdPresenter.
 */
class AdContract {

    interface Presenter {
        // cms广告接口
        fun getAd(adType: String?, columnID: String?, seriesID: String?,
                  position: String?, duration: String?, extend: String?, callback: IAdCallback?)

        /**
         * Blocks the calling thread until the SDK answers, so it should not be called on the main
         * thread. It returns an empty buffer when the SDK gives nothing.
         */
        fun getAdSync(adType: String?, columnID: String?, seriesID: String?,
                      position: String?, duration: String?, extend: String?): StringBuffer?

        /**
         * 直接使用 ad 也请求接口
         * @param adType
         * @param panel panel code
         * @param secondPannel 二级panelcode
         * @param carousel 广告位code
         */
        fun getCarouselAd(adType: String, panel: String?,
                          secondPannel: String?, carousel: String?,
                          callback: IAdCallback?)

        /**
         * 直接使用ad url请求接口
         */
        fun getAdByUrl(url: String, callback: IAdCallback?)

        /**
         * The map's entries are copied into the request parameters after the built-in ones, so a
         * key in the map overrides a parameter of the same name.
         */
        fun getAdByType(adType: String?,
                        adLoc: String?, flag: String?,
                        map: Map<*, *>?,
                        callback: IAdCallback?)

        /**
         * 按频道获取广告
         * @param adType 广告类型
         * @param adLoc 广告位置
         * @param firstChannel 一级panel
         * @param secondChannel 二级panel
         * @param topicId 专题id
         */
        fun getAdByChannel(adType: String?,
                           adLoc: String?, flat: String?,
                           firstChannel: String?, secondChannel: String?,
                           topicId: String?, map: Map<*, *>?,
                           callback: IAdCallback?)
    }

    /**
     * The context is used only to read the device MAC when getAdByUrl builds its URL.
     */
    class AdPresenter(val context: Context) : Presenter {

        /**
         * Handle that destroy cancels and then clears.
         */
        var ad: AD? = null

        /**
         * 广告项
         */
        var adItem: ADItem? = null

        /**
         * The URL is the base value stored under "AD" plus "/ad", with the device MAC as deviceid
         * and the url argument as the "at" query value, inserted without escaping.
         */
        override fun getAdByUrl(url: String, callback: IAdCallback?) {
            val requestUrl = String.format("%s/ad?deviceid=%s&at=%s",
                    CmsRequests.getBootGuildValue("AD"),
                    SystemUtils.getDeviceMac(context),
                    url)
            CmsRequests.getJson(requestUrl, object : CmsResultCallback {
                // The CMS error code and message are passed through unchanged.
                override fun onCmsError(id: Long, errorCode: String?, errorMsg: String?) {
                    callback?.onAdError(errorCode, errorMsg)
                }

                override fun onCmsResult(result: String?, id: Long) {
                    parseAdResult(StringBuffer(result), null, callback)
                }

            })
        }

        /**
         * Null arguments add no key, but empty strings do. For example, position "" still produces
         * pos="". The named keys at, column, pos, programset and vtt are written first, so pairs
         * from extend with the same name replace them.
         */
        private fun generateParams(
                adType: String? = null,
                columnID: String? = null,
                seriesID: String? = null,
                position: String? = null,
                duration: String? = null,
                extend: String? = null): HashMap<String, String> {
            val paramMap = HashMap<String, String>()
            if (null != adType) paramMap["at"] = adType
            if (columnID != null) paramMap["column"] = columnID
            if (null != position) paramMap["pos"] = position
            if (null != seriesID) paramMap["programset"] = seriesID
            if (null != duration) paramMap["vtt"] = duration
            // extend is read as "k=v&k2=v2". Each piece is split on "=", and only pieces with at
            // least two parts are kept. "a=1&b" yields only a=1, and "k=v=w" yields k=v because
            // only the second part is used.
            if (null != extend) {
                val arr = extend.split("&")
                for (v in arr) {
                    val a = v.split("=")
                    if (a.size > 1) paramMap[a[0]] = a[1]
                }
            }
            return paramMap
        }


        override fun getAdSync(
                adType: String?,
                columnID: String?,
                seriesID: String?,
                position: String?,
                duration: String?,
                extend: String?): StringBuffer? {
            return getAD(generateParams(adType, columnID, seriesID, position, duration, extend))
        }

        override fun getAd(
                adType: String?,
                columnID: String?,
                seriesID: String?,
                position: String?,
                duration: String?,
                extend: String?,
                callback: IAdCallback?) {
            // The emitter sends exactly one value and never signals completion, so only onNext or
            // onError reaches the observer.
            Observable.create(ObservableOnSubscribe<StringBuffer> { e ->
                val paramMap = generateParams(adType, columnID, seriesID, position, duration, extend)
                e.onNext(getAD(paramMap))
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<StringBuffer> {
                        // Every error, including one thrown by the SDK inside the emitter, is
                        // reported with an empty error code.
                        override fun onError(e: Throwable) {
                            callback?.onAdError("", e.message)
                        }

                        override fun onComplete() {

                        }

                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(t: StringBuffer) {
                            // Unlike the other asynchronous variants, this passes the raw text
                            // straight to the callback and skips parseAdResult and its logging.
                            callback?.onAdResult(t.toString())
                        }

                    })
        }

        //TODO 未实现生命周期监听，可能存在内存泄露
        override fun getCarouselAd(adType: String, panel: String?, secondPannel: String?, carousel: String?, callback: IAdCallback?) {
            // Column and series come from the shared ADConfig rather than from the caller.
            // Position is passed as "", so the request always carries pos="".
            Observable.create(ObservableOnSubscribe<StringBuffer> { e: ObservableEmitter<StringBuffer> ->
                ADConfig.get().run {
                    val paramMap: HashMap<String, String> =
                            generateParams(adType, columnId, seriesID, "")
                    // Missing panel codes are sent as empty values rather than left out, so the
                    // keys are always present.
                    paramMap.put("panel", panel ?: "")
                    paramMap["secondpanel"] = secondPannel ?: ""
                    paramMap["carousel"] = carousel ?: ""
                    e.onNext(getAD(paramMap))
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<StringBuffer> {
                        override fun onError(e: Throwable) {
                            callback?.onAdError("", e.message)
                        }

                        override fun onComplete() {

                        }

                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(t: StringBuffer) {
                            parseAdResult(t, null, callback)
                        }

                    })
        }

        /**
         * A null answer from the SDK is replaced by an empty buffer. RxJava 2 rejects null in
         * onNext, and this keeps the callback receiving "" instead of an error.
         */
        private fun getAD(paramMap: HashMap<String, String>): StringBuffer {

            val ad = NewtvSdk.getInstance().adObj
            return ad.getAD(paramMap) ?: StringBuffer()
        }

        /**
         * Here flag is accepted but not forwarded into the request.
         */
        @SuppressLint("CheckResult")
        override fun getAdByType(adType: String?, adLoc: String?,
                                 flag: String?, map: Map<*, *>?,
                                 callback: IAdCallback?) {
            getAdWithType(adType, adLoc, flag, map, callback)
        }

        override fun getAdByChannel(adType: String?, adLoc: String?,
                                    flat: String?, firstChannel: String?,
                                    secondChannel: String?, topicId: String?,
                                    map: Map<*, *>?, callback: IAdCallback?) {
            getAdWithChannel(adType, adLoc, flat, firstChannel, secondChannel, topicId, map, callback)
        }


        /**
         * 是否含有自己的数据，就是 event
         */
        fun isAdHasEvent(): Boolean {
            // True only when an item exists, its eventType is exactly "uri", and its eventContent
            // is non-empty. Any other event type counts as having no event.
            return adItem != null
                    && !TextUtils.isEmpty(adItem?.eventType)
                    && "uri" == adItem?.eventType
                    && !TextUtils.isEmpty(adItem?.eventContent)
        }

        /**
         * After this call, isAdHasEvent returns false until adItem is set again.
         */
        fun destroy() {
            ad?.cancel()
            ad = null
            adItem = null
        }

        /**
         * Parameters are read inside the io-thread emitter, so ADConfig values are taken at
         * subscription time, not when the method is called. adLoc becomes the "pos" parameter.
         */
        fun getAdWithChannel(adType: String?,
                             adLoc: String?,
                             flag: String?,
                             firstChannel: String?,
                             secondChannel: String?,
                             topicId: String?,
                             map: Map<*, *>?,
                             callback: IAdCallback?) {
            LogUtils.e("AdConstract", "getAdByChannel")
            Observable.create(ObservableOnSubscribe<StringBuffer> { e: ObservableEmitter<StringBuffer> ->
                val info = ADConfig.get()
                StringBuilder()
                val paramMap: HashMap<String, String> =
                        generateParams(adType, info.columnId, info.seriesID, adLoc)
                paramMap.put("panel", firstChannel ?: "")
                paramMap["secondpanel"] = secondChannel ?: ""
                // topic and secondcolumn are always sent, with "" standing in for null.
                paramMap["topic"] = topicId ?: ""
                paramMap["secondcolumn"] = info.secondColumnId ?: ""
                e.onNext(getAD(paramMap))
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<StringBuffer> {
                        override fun onError(e: Throwable) {
                            callback?.onAdError("", e.message)
                        }

                        override fun onComplete() {

                        }

                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(t: StringBuffer) {
                            // The caller's map is passed along to parseAdResult but is not added
                            // to the request here.
                            parseAdResult(t, map, callback)
                        }
                    })
        }

        fun getAdWithType(adType: String?,
                          adLoc: String?,
                          flag: String?,
                          map: Map<*, *>?,
                          callback: IAdCallback?) {
            LogUtils.e("AdConstract", "getAdByType")
            // Only at and pos come from generateParams here. Column and series are not added,
            // unlike the channel variant.
            val paramMap: HashMap<String, String> = generateParams(adType, position = adLoc)
            // This is read from Host's context, not from the presenter's context field.
            paramMap["appversion"] = SystemUtils.getVersionName(Host.getContext())
            // Keys are stringified, and null keys are skipped. Values go through a string
            // template, so a null value is sent as the text "null". Entries are copied after
            // appversion and can overwrite at, pos or appversion.
            map?.run {
                for ((key, value) in map) {
                    if (key != null) paramMap.put(key.toString(), "$value")
                }
            }

            // The map is already built on the caller's thread, so only the SDK call itself runs on
            // io.
            Observable.create(ObservableOnSubscribe<StringBuffer> { e ->
                e.onNext(getAD(paramMap))
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<StringBuffer> {
                        override fun onError(e: Throwable) {
                            callback?.onAdError("", e.message)
                        }

                        override fun onComplete() {

                        }

                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(t: StringBuffer) {
                            parseAdResult(t, map, callback)
                        }
                    })
        }

        /**
         * @param append 可以为空
         */
        private fun parseAdResult(result: StringBuffer, append: Map<*, *>?, callback: IAdCallback?) {
            // The whole response is logged at error level before the callback sees it. The append
            // map does not affect what is delivered.
            val resultText = result.toString()
            LogUtils.e("AdConstract", "adResult=$resultText")
            callback?.onAdResult(resultText)

        }

        fun AdPresenter() {}

    }


}
