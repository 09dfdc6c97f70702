/*
 * Broadcasts player events to any registered java.util.Observer through one shared instance. Each
 * dispatch method, and refresh, wraps its arguments in its own event object, marks the observable
 * as changed and notifies observers synchronously on the calling thread. Observers therefore tell
 * events apart by the argument's type. Events without data use empty marker classes, and events
 * with data use data classes that compare by value. Observers must be added with the inherited
 * addObserver before an event is dispatched, because nothing is queued for observers added later.
 */
package com.renrofen.player

import com.renrofen.cms.bean.ShortData
import com.renrofen.log.TvLogHelper
import com.renrofen.tvlog.Log
import java.util.Observable

class PlayerObservable private constructor() : Observable() {

    companion object {
        const val MAX_ITEMS = 10

        // 同步延迟初始化
        private val instance: Lazy<PlayerObservable> = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            // The synchronized lazy builds exactly one instance on the first getInstance call,
            // even when several threads call it at once.
            PlayerObservable()
        }

        @JvmStatic
        fun getInstance(): PlayerObservable = instance.value
    }
    

    /**
     * 传递列表
     */
    fun dispatchPlayList(totalData: List<ShortData>?, appendData: List<ShortData>?,
                         playIndex: Int, playType: Int?) {
        // Passes empty strings rather than null for layoutCode and blockId.
        dispatchPlayListWithLayout(totalData, appendData, playIndex, playType, "", "")
    }

    /**
     * 传递列表并设置code
     */
    fun dispatchPlayListWithLayout(totalData: List<ShortData>?, appendData: List<ShortData>?,
                                   playIndex: Int, playType: Int?,
                                   layoutCode: String?, blockId: String?) {
        // setChanged must come first: notifyObservers returns without calling anyone unless the
        // changed flag is set, and it clears that flag afterwards. That is why every dispatch
        // method repeats this pair of calls.
        setChanged()
        // Every observer receives this same PlayList object, and its playIndex, layoutCode and
        // blockId are var. A change made by one observer is therefore seen by every observer
        // notified after it.
        notifyObservers(PlayList(totalData, appendData, playIndex, playType, layoutCode, blockId))
    }

    /**
     * 追加传列表
     */
    fun dispatchAppendPlayList(playType: Int?, blockId: String?) {
        setChanged()
        notifyObservers(AppendPlayList(playType, blockId))
    }
    /**
     * 追加传列表 专门为短视频模块的
     */
    fun dispatchAppendPlayListForShortVideoBlock(focusPosition: Int?, blockId: String?) {
        setChanged()
        notifyObservers(AppendPlayListForShortVideoBlock(focusPosition, blockId))
    }
    /**
     * 通知播放
     */
    fun dispatchPlayVideo(data: List<ShortData>?, playIndex: Int, playType: Int?, blockId: String?) {
        setChanged()
        notifyObservers(PlayVideo(data, playIndex, playType, blockId))
    }

    /**
     * 通知推荐列表
     */
    fun dispatchRecommendList(recommendData: List<Any?>?, recommendIndex: Int, playType: Int?) {
        setChanged()
        notifyObservers(RecommendList(recommendData, recommendIndex, playType))
    }

    /**
     * 清除消息
     */
    fun dispatchClear() {
        setChanged()
        // A fresh marker instance is made for each dispatch, and observers can only match it by
        // type because it has no fields and no value equality.
        notifyObservers(ClearEvent())
    }

    /**
     * 点击推荐列表触发
     */
    fun dispatchClickRecommendItem(clickIndex: Int, playType: Int?, blockId: String?) {
        setChanged()
        notifyObservers(ClickRecommendItem(clickIndex, playType, blockId))
    }

    fun dispatchReset() {
        setChanged()
        notifyObservers(ResetEvent())
    }

    /**
     * 通知进入全屏
     */
    fun dispatchEnterFullScreen() {
        Log.e("devuser", "dispatchEnterFullScreen: ")
        setChanged()
        notifyObservers(EnterFullScreenEvent())
    }

    /**
     * 通知退出全屏
     */
    fun dispatchExitFullScreen() {
        TvLogHelper.error("devuser", "dispatchExitFullScreen: ")
        setChanged()
        notifyObservers(ExitFullScreenEvent())
    }

    /**
     * 通知触点展示
     */
    fun dispatchContactPointShow() {
        TvLogHelper.error("PlayerObservable","dispatchContactPointShow: ")
        setChanged()
        notifyObservers(ContactPointShowEvent())
    }
    /**
     * 通知刷新播放（如支付成功后按新权益重新起播）
     */
    fun refresh() {
        setChanged()
        notifyObservers(RefreshEvent())
    }
    fun dispatchPromotionData(index: Int, state: String) {
        setChanged()
        notifyObservers(PromotionData(index, state))
    }

    /**
     * totalData and appendData may each be null. The three mutable fields are the ones observers
     * can rewrite on the shared instance.
     */
    data class PlayList(val totalData: List<ShortData>?, val appendData: List<ShortData>?, var playIndex: Int, val playType: Int?, var layoutCode: String?, var blockId: String?)
    data class AppendPlayList(val playType: Int?, val blockId: String?)
    data class AppendPlayListForShortVideoBlock(val focusPosition :Int?,val blockId: String?)
    data class PlayVideo(val data: List<ShortData>?, val playIndex: Int, val playType: Int?, val blockId: String?)
    /**
     * recommendData is typed List<Any?>, so observers must check and cast its items themselves.
     */
    data class RecommendList(val recommendData: List<Any?>?, val recommendIndex: Int, val playType: Int?)
    data class ClickRecommendItem(val clickIndex: Int, val playType: Int?, val blockId: String?)
    data class PromotionData(val index: Int, val state: String)

    /**
     * These marker events carry no data and are told apart only by their class.
     */
    class ClearEvent
    class ResetEvent
    class EnterFullScreenEvent
    class ExitFullScreenEvent
    class ContactPointShowEvent
    class RefreshEvent
}
