/*
 * Runs ad lookups through AdSDK as RxJava sources and routes their text results to an
 * IAdCallback2. Each AdFetch class, when subscribed, calls getAD once with a StringBuffer and
 * emits only the Int that getAD returns. The paired observer ignores that Int and reads the buffer
 * instead, so a fetch and its observer must be built with the same StringBuffer instance. Tag
 * strings for getAD are built by appendParam, and most observers pass the buffer text on through
 * notifyResult, which logs it before calling onAdStatus. AdListener feeds the same path from CMS
 * callbacks.
 */
package com.renrofen.plugin.publib.ad

import android.content.Context
import android.text.TextUtils
import com.renrofen.libs.util.LogUtils
import com.renrofen.plugin.cms.CmsCallback
import com.renrofen.plugin.cms.CmsRemote3
import com.renrofen.plugin.publib.IAdCallback2
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import tv.pelbevex.adsdk.AdSDK

class AdManager2 {

    internal class AdRequest (val context: Context) {
        var cmsAd: CmsRemote3? = null
        var timestamp: Long = 0

        internal class AdFetch<T>(private val adSlot: String,
                                  private val cid: String?, private val pid: String?,
                                  private val upid: String?,
                                  private val vid: String?, private val topic: String?,
                                  private val buffer: StringBuffer) : ObservableOnSubscribe<Int> {
            override fun subscribe(e: ObservableEmitter<Int>) {
                e.onNext(AdSDK.getInstance().getAD(adSlot, cid, pid, upid, vid, topic, buffer))
            }
        }

        internal class AdFetchSimple<T>(private val adId: String,
                                        private val extra: String, private val buffer: StringBuffer) : ObservableOnSubscribe<Int> {
            override fun subscribe(e: ObservableEmitter<Int>) {
                // The extra string goes in the argument position that AdFetch fills with upid, and
                // the other id slots stay null.
                e.onNext(AdSDK.getInstance().getAD(adId, null, null, extra, null, null, buffer))
            }
        }

        internal class AdFetchPanels<T>(private val request: AdRequest, private val panel: String,
                                        private val secondPanel: String,
                                        private val column: String?, private val adId: String,
                                        private val buffer: StringBuffer) : ObservableOnSubscribe<Int> {
            override fun subscribe(e: ObservableEmitter<Int>) {
                // Column and series ids are read from ADConfig at subscribe time, not when the
                // object is built, so config changes made before subscribing take effect.
                val config = ADConfig.get()
                val tags = StringBuilder()
                // The emptiness checks only turn null into an empty string, which appendParam then
                // drops anyway. With panel "home", secondPanel "" and column "c1", the tags become
                // "panel=home&carousel=c1".
                appendParam(tags, "panel", if (!TextUtils.isEmpty(panel)) panel else "")
                appendParam(tags, "secondpanel", if (!TextUtils.isEmpty(secondPanel)) secondPanel else "")
                appendParam(tags, "carousel", if (!TextUtils.isEmpty(column)) column else "")
                e.onNext(AdSDK.getInstance().getAD(adId, config.columnId, config.seriesId, "", null,
                        tags.toString(), buffer))
            }
        }

        internal class AdFetchConfig<T>(private val request: AdRequest, private val panel: String,
                                                  private val secondPanel: String,
                                                  private val topic: String?, private val adId: String,
                                                  private val extra: String?,
                                                  private val buffer: StringBuffer) : ObservableOnSubscribe<Int> {
            override fun subscribe(e: ObservableEmitter<Int>) {
                val config = ADConfig.get()
                val tags = StringBuilder()
                // Values are passed unchecked here because appendParam skips null or empty ones
                // itself. secondcolumn comes from ADConfig rather than from the caller.
                appendParam(tags, "panel", panel)
                appendParam(tags, "secondpanel", secondPanel)
                appendParam(tags, "topic", topic)
                appendParam(tags, "secondcolumn", config.secondColumnId)
                // Unlike AdFetchPanels, this passes the caller's extra into the fourth slot
                // instead of an empty string.
                e.onNext(AdSDK.getInstance().getAD(adId, config.columnId, config.seriesId, extra, null,
                        tags.toString(), buffer))
            }
        }

        internal class AdResultObserver(private val callback: IAdCallback2?,
                                        private val buffer: StringBuffer) : Observer<Int> {
            override fun onSubscribe(d: Disposable) {
            }

            /**
             * Reports the buffer straight to onAdStatus, without the logging that notifyResult
             * adds.
             */
            override fun onNext(t: Int) {
                callback?.onAdStatus(buffer.toString())
            }

            override fun onError(e: Throwable) {
                // Errors report an empty string as the result, whereas AdMapObserver and
                // AdRequestObserver report null.
                callback?.onAdResult("", e.message)
            }

            override fun onComplete() {
            }
        }

        internal class AdMapObserver(private val request: AdRequest, private val buffer: StringBuffer,
                                     private val map: Map<*, *>,
                                     private val callback: IAdCallback2?) : Observer<Int> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: Int) {
                notifyResult(buffer, callback)
            }

            override fun onError(e: Throwable) {
                // Reports null, not an empty string, as the result text on error.
                callback?.onAdResult(null, e.message)
            }

            override fun onComplete() {

            }
        }

        internal class AdRequestObserver(private val request: AdRequest, private val buffer: StringBuffer,
                                         private val map: Map<*, *>,
                                         private val callback: IAdCallback2?) : Observer<Int> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: Int) {
                notifyResult(buffer, callback)
            }

            override fun onError(e: Throwable) {
                callback?.onAdResult(null, e.message)
            }

            override fun onComplete() {

            }
        }

        internal class AdBufferObserver(private val request: AdRequest, private val buffer: StringBuffer,
                                        private val callback: IAdCallback2?) : Observer<Int> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: Int) {
                notifyResult(buffer, callback)
            }

            override fun onError(e: Throwable) {
                callback?.onAdResult("", e.message)
            }

            override fun onComplete() {

            }
        }

        internal class AdListener(private val request: AdRequest,
                                  private val callback: IAdCallback2?) : CmsCallback.CmsCallbackStub2() {
            override fun notifyContent(id: Long, eventContent: String?, tag: String?) {
                // Content notifications bypass the buffer path and go to onAdResult, with the tag
                // as the second argument.
                callback?.onAdResult(eventContent, tag)
            }

            override fun notifyEvent(eventContent: String, id: Long) {
                // Events are wrapped in a fresh StringBuffer so they reuse notifyResult and reach
                // onAdStatus like fetch results.
                notifyResult(StringBuffer(eventContent), callback)
            }
        }

        companion object {
            @JvmStatic
            internal fun appendParam(tags: StringBuilder,
                                     key: String,
                                     value: String?) {
                // Null or empty values add nothing, so no dangling key= appears. The ampersand is
                // written only when tags already holds a pair: adding topic=news to "panel=home"
                // gives "panel=home&topic=news".
                if (TextUtils.isEmpty(value)) {
                    return
                } else {
                    if (TextUtils.isEmpty(tags)) {
                        tags.append(key).append("=").append(value)
                    } else {
                        tags.append("&").append(key).append("=").append(value)
                    }
                }
            }

            @JvmStatic
            internal fun notifyResult(buffer: StringBuffer,
                                      callback: IAdCallback2?) {
                // The buffer is read when this runs, so it holds whatever was written into it
                // before getAD returned and the Int was emitted. The text is logged at error level
                // before it is forwarded.
                val adResult = buffer.toString()
                LogUtils.e("AdConstract", "adResult=$adResult")
                callback?.onAdStatus(adResult)
            }
        }
    }
}
