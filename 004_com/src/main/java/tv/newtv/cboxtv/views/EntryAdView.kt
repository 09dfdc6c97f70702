/*
 * Shows a startup ad, either an image or a video, from the cached config and then removes itself
 * from its parent. When attached to a window, loadCachedAd builds an AdV2 from the "ad_cache"
 * string, registers this view as its listener and starts it. AdV2 calls changeAD, which passes the
 * item through AdShowManager.enqueueOrShow, and that manager calls showAd back to render it. Timer
 * callbacks drive the countdown; completion or a key press leads through enterMain to onStop,
 * which cancels the ad, releases the player, runs onDestroy and detaches the view. The companion
 * flag sAdStopped is set by onStop and never cleared here, so every later instance skips the ad.
 */
package tv.newtv.cboxtv.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.AdPlayerView
import com.renrofen.AppContext
import com.renrofen.bean.AdBeanV2
import com.renrofen.cms.bean.Program
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Libs
import com.renrofen.libs.ad.ADPlayerCallBack
import com.renrofen.libs.ad.AdV2
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.login.LoginSpUtil
import com.renrofen.player2.AdPlayerViewFactory
import com.renrofen.pub.ad.AdDispatcher
import com.renrofen.utils.JsonUtil

import tv.newtv.cboxtv.AdShowListener
import tv.newtv.cboxtv.AdShowManager
import tv.newtv.cboxtv.focus.AdClickDispatcher
import tv.newtv.cboxtv.focus.JumpScreenUtils
import tv.newtv.cboxtv.tvchannel.ChannelSyncTask
import tv.newtv.plugin.mainpage.R

import java.util.Locale

/**
 * 开机画面
 */
@NBSInstrumented
class EntryAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), AdV2.ADListener, ADPlayerCallBack, LifecycleObserver, AdShowListener{

    /**
     * Created lazily by playVideoAd on first video, released and set to null by onStop.
     */
    var videoView: AdPlayerView? = null
    var imageView: ImageView? = null
    var eventType: TextView? = null
    var mRootView: RelativeLayout? = null
    var mAD: AdV2? = null
    /**
     * Set only by onStop; timer and completion callbacks return early once it is true, and
     * enterMain exits the app instead of continuing.
     */
    var mStoped = false
    /**
     * Becomes true only when showAd gets an item with a file path; dispatchKeyEvent ignores keys
     * until then, and onDestroy resets it.
     */
    var isShowingAD = false
    var networkRetryNumber = 0
    /**
     * Last item passed to showAd, possibly null; read by the key handler and the countdown text.
     */
    var mADItem: AdBeanV2.AdspacesItem? = null
    /**
     * Recreated for every showAd call; onTimeChange reports play progress through it.
     */
    var adUpload: AdDispatcher.AdUploadCallback? = null
    private var lifecycle:Lifecycle?=null

    /**
     * Lifecycle callbacks, including the onCreate that inflates the layout, arrive only when the
     * host is a FragmentActivity.
     */
    init {
        if (context is FragmentActivity){
            lifecycle = context.lifecycle
            lifecycle?.addObserver(this)
        }
    }

    private fun loadCachedAd() {
        if (sAdStopped) {
            return
        }
        // An empty default is used when nothing has been cached.
        val adCache = StorageManager.getConfig().getString("ad_cache", "")
        TvLogHelper.debug(TAG, "adCache=$adCache")
        // The safe cast yields null when the dispatcher returns anything other than an AdV2, which
        // sends the user straight to the main screen.
        mAD = AdDispatcher.getInstance().getValue(adCache, 1) as? AdV2
        if (mAD != null) {
            // A non-null ad built from an empty cache string is still skipped.
            if (!TextUtils.isEmpty(adCache)) {
                // The manager must exist before start(), because changeAD looks it up by context
                // to show or queue items.
                AdShowManager.createInstance(context)
                mAD!!.setAdListener(this)
                mAD!!.start()
            } else {
                TvLogHelper.debug(TAG, "AD=null")
                enterMain()
            }
        } else {
            enterMain()
        }
    }

    private fun enterMain() {
        // After a stop, reaching this path closes the whole app and records the exit status rather
        // than returning to the main screen.
        if (mStoped) {
            ActivityStacks.get().ExitApp(context)
            LoginSpUtil.setExitAppStatus(true)
            return
        }

        // The channel sync runs only on API 21 or later and only for the "sony" flavor.
        if (Build.VERSION.SDK_INT >= 21) {
            if (Libs.get().flavor == "sony") {
                ChannelSyncTask(context).execute()
            }
        }
        leaveAd()
    }

    private fun leaveAd() {
        stopAd()
    }

    fun stopAd() {
        onStop()
    }

    /**
     * The player is created once inside splash_video_view and kept hidden until it is configured;
     * later calls reuse it and only swap source and duration.
     */
    private fun playVideoAd(filePath: String, playTime: Int) {
        TvLogHelper.debug(TAG, "prepareVideoView()")
        if (videoView == null) {
            val videoContainer = findViewById<FrameLayout>(R.id.splash_video_view)
            videoView = AdPlayerViewFactory.createAdPlayerView(AppContext.getContext())
            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT)
            videoView?.visibility = View.GONE
            videoView?.setCallback(this)
            videoView?.layoutParams = params
            videoContainer?.addView(videoView, params)
        }
        imageView?.visibility = View.GONE
        videoView?.visibility = View.VISIBLE
        videoView?.setDataSource(filePath)
        videoView?.setTotalTime(playTime)
        videoView?.play()
    }

    /**
     * AdShowManager decides whether the item shows now or waits; if no manager exists for this
     * context, the item is dropped.
     */
    override fun changeAD(item: AdBeanV2.AdspacesItem) {
        val instance = AdShowManager.findInstance(context)
        instance?.enqueueOrShow(this,item)
    }

    override fun insideLoadAD(): Boolean = true

    /**
     * Every event is consumed, so no key reaches child views or default handling. Only key-up
     * while an ad is showing acts: Enter or centre jumps to the parsed Program, but only when
     * eventContent is present, then reports the click and stops; arrows, Escape and Back skip to
     * the main screen.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event != null){
            if (event.action == KeyEvent.ACTION_UP && isShowingAD) {
                when (event.keyCode) {
                    KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> if (mADItem?.eventContent != null) {
                        val instance = AdShowManager.findInstance(context)
                        instance?.onPause()
                        JumpScreenUtils.jump(JsonUtil.fromJson(mADItem?.eventContent, Program::class.java))
                        if (mAD?.currentAdItem != null) {
                            AdClickDispatcher.dispatchClick(mAD?.currentAdItem?.click)
                        }
                        stopAd()
                    }

                    KeyEvent.KEYCODE_DPAD_RIGHT,
                    KeyEvent.KEYCODE_DPAD_LEFT,
                    KeyEvent.KEYCODE_DPAD_UP,
                    KeyEvent.KEYCODE_DPAD_DOWN,
                    KeyEvent.KEYCODE_ESCAPE,
                    KeyEvent.KEYCODE_BACK -> enterMain()
                }
            }
            return true
        }
        return true
    }

    /**
     * Ignored after stop so that a late completion cannot trigger enterMain a second time.
     */
    override fun onComplete() {
        if (mStoped) {
            return
        }
        enterMain()
    }

    override fun onTimeAD(itemTime: Int, total: Int) {
        if (mStoped) {
            return
        }
        mAD?.updateTime(itemTime, total)
    }

    /**
     * The countdown is posted so that the text update runs on the UI thread; for example, total 15
     * and current 10 show 5 seconds.
     */
    override fun onTimeChange(itemTime: Int, current: Int, total: Int) {
        TvLogHelper.error(TAG, "onTimeChange: $current,$total")
        if (mStoped) {
            return
        }
        adUpload?.onTmPoint(itemTime)
        val countDownView = findViewById<TextView>(R.id.count_down)
        post { updateCountDown(countDownView,total,current,this) }
    }

    fun getErrorMessage(m: Int): String? {
        return "您的终端设备异常，错误码：" + m
    }

    fun initViews() {
        System.out.print("EntryActivity init")
        eventType = findViewById(R.id.event_type)
        imageView = findViewById(R.id.splash_image_view)
        mRootView = findViewById(R.id.root_view)
    }

    /**
     * Moves on only when AdV2 reports the whole ad finished; otherwise nothing happens here.
     */
    override fun videoPlayComplete() {
        if (mAD?.isPlayComplete == true){
            AdShowManager.findInstance(context)?.scheduleShowNext()
            TvLogHelper.debug("zsyTime", "videoPlayComplete enterMain: =========================")
            enterMain()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A previous stop by any instance makes a newly attached view remove itself at once.
        if (!sAdStopped) {
            loadCachedAd()
        } else {
            onStop()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // Inflates into this view itself, so initViews can find the splash children afterwards.
        FrameLayout.inflate(context,R.layout.activity_splash2,this)
        initViews()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop(){
        // Flags are set and the listener cleared before cancel(), so callbacks raised during
        // teardown return early. The player is released and unparented, onDestroy runs, and
        // finally this view removes itself from its parent.
        onPause()
        mStoped = true
        sAdStopped = true
        if (mAD != null) {
            mAD!!.setAdListener(null)
            mAD!!.cancel()
        }
        if (videoView != null){
            videoView?.release()
            val parent = videoView?.parent
            if (parent != null && parent is ViewGroup){
                parent.removeView(videoView)
            }
            videoView = null
        }
        onDestroy()
        val parent = parent
        if (parent != null && parent is ViewGroup){
            parent.removeView(this)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause(){

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(){
        // Clears the image drawable and unregisters from the lifecycle; when the stored "is_start"
        // value matches, it blanks the sensor topic fields, then asks the manager to schedule the
        // next ad.
        imageView?.setImageDrawable(null)
        lifecycle?.removeObserver(this)
        val isStart = StorageManager.getConfig().getString("is_start", "")
        TvLogHelper.debug(TAG, "onDestroy: isStart = $isStart")
        if (TextUtils.equals(isStart, "是")) {
            val sensorTarget = SensorDataSdk.getSensorTarget(context)
            sensorTarget?.setPubValue(SensorDataSdk.PubData("topicID", ""),
                    SensorDataSdk.PubData("topicName", ""),
                    SensorDataSdk.PubData("topicPosition", ""),
                    SensorDataSdk.PubData("recommendPosition", ""),
                    SensorDataSdk.PubData("masterplateid", ""))
        }
        isShowingAD = false
        val instance = AdShowManager.findInstance(context)
        instance?.scheduleShowNext()
    }

    override fun showAd(adspacesItem: AdBeanV2.AdspacesItem?): Boolean {
        // Logs the current call stack at debug level.
        TvLogHelper.debug(TAG, "changeAD: "+Log.getStackTraceString(Throwable("xxxxxxxx")))
        // A new uploader is made even for a null item, before the null check.
        adUpload = AdDispatcher.getInstance().createUploader(adspacesItem)
        mADItem = adspacesItem
        val filePath = adspacesItem?.filePath
        val type = adspacesItem?.type
        // Always returns true; a missing item or file path goes straight to the main screen.
        if (adspacesItem == null || filePath == null) {
            enterMain()
            return true
        }
        isShowingAD = true
        // For an image, both the loaded and the failure drawable become the root background. A
        // video goes to the player. Any other type shows nothing but still marks the ad as
        // showing.
        if ("image" == type) {
            imageView?.visibility = View.VISIBLE
            videoView?.visibility = View.GONE
            mAD?.loadAd(null, context, filePath, false, object : LoadCallback<Drawable> {
                override fun onSuccess(result: Drawable?) {
                    mRootView?.background = result
                }

                override fun onFailed(error: Drawable?) {
                    mRootView?.background = error
                }
            })
        } else if ("video" == type) {
            playVideoAd(filePath,adspacesItem.playTime)
        }
        return true
    }

    companion object {
        const val TAG = "EntryActivity"
        private const val SOURCE_EXTERNAL = "external"
        private var sAdStopped = false
        /**
         * Remaining time is total minus current; 0 is shown as 1 and negatives clamp to 0. For
         * example, total 15 and current 15 show 1, while current 16 shows 0. adType "1" selects
         * the first wording, and the event tip shows only when eventContent is non-empty.
         */
        private fun updateCountDown(countDownView: TextView?, total: Int, current: Int, view: EntryAdView) {
            if (countDownView == null) {
                return
            }
            countDownView.visibility = View.VISIBLE
            val remainTime: Int = total - current
            TvLogHelper.error(TAG, "run: " + view.mADItem?.toString())
            if (TextUtils.equals(view.mADItem?.adType, "1")) {
                countDownView.text = String.format(Locale.getDefault(), " 剩余时间 %d 秒 按右键可跳过 ",
                        Math.max(if (remainTime == 0) 1 else remainTime, 0))
            } else {
                countDownView.text = String.format(Locale.getDefault(), " 广告剩余时间 %d 秒 按右键可跳过 ",
                        Math.max(if (remainTime == 0) 1 else remainTime, 0))
            }
            TvLogHelper.debug(TAG, "run: mADItem.eventTip:" + view.mADItem?.eventTip)
            if (! TextUtils.isEmpty(view.mADItem?.eventContent)){
                view.eventType?.visibility = View.VISIBLE
                val eventTip = view.mADItem?.eventTip
                view.eventType?.text = eventTip
            } else{
                view.eventType?.visibility = View.GONE
                view.eventType?.text = ""
            }
        }
    }
}
