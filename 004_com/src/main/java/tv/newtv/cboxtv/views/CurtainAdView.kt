package tv.newtv.cboxtv.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.renrofen.MainThreadPoster
import com.renrofen.bean.AdBeanV2
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.log.TvLogHelper
import com.renrofen.pub.ad.AdDispatcher
import com.renrofen.pub.ad.AdResultListener
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.cboxtv.focus.AdClickDispatcher

/**
 * The curtain ad (下拉广告) of a home page: requestAd2 asks for the page's curtain ad, loads its
 * picture and reports the outcome through uiState — Shown once the picture is ready, Message2 when
 * there is no ad, Dismissed when it goes away. While shown it stays for the ad's playTime seconds,
 * then dismisses itself.
 *
 * With outerControllerStart the display time and the exposure report wait for
 * runPendingAction, so the host can first run its own entrance (WindowDropDownAd's drop-down
 * animation). With useAdWaitTime the ad shows only after the remote has been left alone for
 * AD_WAIT_TIME; notifyKeyEvent, fed by the activity with every key, keeps that time.
 */
class CurtainAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    sealed class UiState2 {
        object Idle : UiState2()
        object Shown : UiState2()
        class Message2(val message: String?) : UiState2()
        object Dismissed : UiState2()
    }

    companion object {
        private const val TAG = "CurtainAdView"

        /** AdDispatcher's value type of the curtain ad space */
        private const val AD_VALUE_CURTAIN = 17

        /** seconds shown when the ad gives no playTime */
        private const val DEFAULT_PLAY_TIME = 5

        /** how long the remote has to be idle before a waiting ad shows, in ms */
        private const val AD_WAIT_TIME = 3000L

        @Volatile
        private var lastKeyTime = 0L

        /** Every key the activity dispatches; a waiting ad holds back until the keys stop. */
        @JvmStatic
        fun notifyKeyEvent(event: KeyEvent?) {
            if (event != null) {
                lastKeyTime = SystemClock.uptimeMillis()
            }
        }
    }

    /** the nav (panel) id of the page the ad belongs to */
    var pageId: String? = null

    /** true: display time and exposure start only at runPendingAction */
    var outerControllerStart = false

    /** true: show only once the remote has been idle for AD_WAIT_TIME */
    var useAdWaitTime = true

    /** sent with the request as the ad's display type */
    var displayType: String? = null

    private val state = MutableLiveData<UiState2>(UiState2.Idle)

    val uiState: LiveData<UiState2>
        get() = state

    private val imageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_XY
    }

    private var adItem: AdBeanV2.AdspacesItem? = null
    private var uploader: AdDispatcher.AdUploadCallback? = null
    private var pendingAction: Runnable? = null
    private var waitTask: Runnable? = null
    private var dismissTask: Runnable? = null
    private var shown = false
    private var finished = false

    init {
        addView(imageView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private fun setState(value: UiState2) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            state.value = value
        } else {
            state.postValue(value)
        }
    }

    private fun finishWithMessage(message: String) {
        TvLogHelper.debug(TAG, "no ad: $message")
        finished = true
        setState(UiState2.Message2(message))
    }

    fun requestAd2() {
        TvLogHelper.debug(TAG, "requestAd2 pageId=$pageId displayType=$displayType")
        finished = false
        shown = false
        val creator = AdDispatcher.createRequest().setAdType("curtain").putPanel(pageId)
        displayType?.let { creator.putDisplayType(it) }
        creator.load(object : AdResultListener {
            override fun onAdResult(result: String?) {
                MainThreadPoster.getInstance().post { onAdResult2(result) }
            }

            override fun onAdError(filed: String?, error: String?) {
                MainThreadPoster.getInstance().post {
                    if (!finished) {
                        finishWithMessage("request failed: $filed $error")
                    }
                }
            }
        })
    }

    private fun onAdResult2(result: String?) {
        if (finished) {
            return
        }
        val item = AdDispatcher.getInstance().getValue(result, AD_VALUE_CURTAIN) as? AdBeanV2.AdspacesItem
        if (item == null || TextUtils.isEmpty(item.filePath)) {
            finishWithMessage("no curtain ad")
            return
        }
        adItem = item
        uploader = AdDispatcher.getInstance().createUploader(item)
        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(null, context, item.filePath)
            .setCallback(object : LoadCallback<Drawable> {
                override fun onSuccess(drawable: Drawable?) {
                    if (finished) {
                        return
                    }
                    imageView.setImageDrawable(drawable)
                    showWhenIdle()
                }

                override fun onFailed(error: Drawable?) {
                    if (!finished) {
                        finishWithMessage("picture failed: ${item.filePath}")
                    }
                }
            }))
    }

    private fun showWhenIdle() {
        if (finished) {
            return
        }
        val wait = if (useAdWaitTime) lastKeyTime + AD_WAIT_TIME - SystemClock.uptimeMillis() else 0L
        if (wait > 0) {
            val task = Runnable { showWhenIdle() }
            waitTask = task
            MainThreadPoster.getInstance().postDelayed(task, wait)
            return
        }
        waitTask = null
        shown = true
        setState(UiState2.Shown)
        val start = Runnable { startDisplay() }
        if (outerControllerStart) {
            pendingAction = start
        } else {
            start.run()
        }
    }

    /** Runs what waits for the host, that is the display time and the exposure report. */
    fun runPendingAction() {
        val action = pendingAction
        pendingAction = null
        action?.run()
    }

    private fun startDisplay() {
        if (finished) {
            return
        }
        uploader?.onExposure()
        val seconds = adItem?.playTime?.takeIf { it > 0 } ?: DEFAULT_PLAY_TIME
        val task = Runnable { dismiss3(false) }
        dismissTask = task
        MainThreadPoster.getInstance().postDelayed(task, seconds * 1000L)
    }

    /** The user confirmed on the ad: its click is reported and its target opened. */
    fun clickAd() {
        val item = adItem ?: return
        if (!shown) {
            return
        }
        AdClickDispatcher.dispatchClick(item.eventContent, item.click)
    }

    /**
     * Ends the ad, waiting, showing or not yet answered, and reports Dismissed once. byUser tells
     * a key (back, or leaving the page) from the end of the display time.
     */
    fun dismiss3(byUser: Boolean) {
        if (finished && !shown) {
            return
        }
        TvLogHelper.debug(TAG, "dismiss3 byUser=$byUser shown=$shown")
        finished = true
        shown = false
        pendingAction = null
        waitTask?.let { MainThreadPoster.getInstance().removeCallback(it) }
        waitTask = null
        dismissTask?.let { MainThreadPoster.getInstance().removeCallback(it) }
        dismissTask = null
        setState(UiState2.Dismissed)
    }
}
